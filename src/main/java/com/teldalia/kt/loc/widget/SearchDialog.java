/*
 * Shows a full-screen address search dialog built on the AMap services SDK. Each edit of the
 * search box sends an input-tips request for the given city code. A successful reply refills four
 * parallel lists (name, district, adcode, point) and the list adapter. Tapping a row dismisses the
 * dialog and hands that row's point and district to the SearchListener, or shows an error toast. A
 * separate geocode path, ThreadShow, sends up to five forward-geocode queries until
 * onGeocodeSearched reports the first match to the same listener. createDialog must be called
 * after the constructor to build the views before the dialog is used.
 */
package com.teldalia.kt.loc.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.utils.Utils;
import com.umeng.common.message.Log;

import java.util.ArrayList;
import java.util.List;

public class SearchDialog extends Dialog implements GeocodeSearch.OnGeocodeSearchListener {
	Context context;
	private EditText posi_search;
	private TextView posi_cancel;
	private ListView posi_listview;
	
	InputtipsAdapter mInputtipsAdapter;
	
    /**
     * The three lists and mLatLngList are kept index-aligned: entry i of each comes from the same
     * tip, so a row position indexes all of them.
     */
    List<String> listNameString = new ArrayList<String>();
    List<String> listAddressString = new ArrayList<String>();
    List<String> listCodeString = new ArrayList<String>();
    
    List<LatLonPoint> mLatLngList = new ArrayList<LatLonPoint>();
    
    SearchListener mlistener;
    
    /**
     * Set once a geocode succeeds; ThreadShow then stops querying.
     */
    private boolean ISEND_GEOCODE_QUERY = false;
    /**
     * Number of geocode queries sent since the last reset; ThreadShow caps it at five.
     */
    private int GEOCODE_QUERY = 0;
    
    public interface SearchListener {
    	void refreshSearchUI(LatLonPoint latLon,String address);
    }
    
    private GeocodeSearch geocoderSearch;   

	
	public SearchDialog(Context context) {
		super(context, R.style.InputDialog);
		this.context = context;
		
	}
	
	/**
	 * Inflates the layout, wires the views and listeners, and returns this so a call can be
	 * chained with show(). setCancelable(false) means back is handled only by onKeyDown.
	 */
	public SearchDialog createDialog(final String cityCode,final SearchListener mlistener){
		setContentView(R.layout.layout_positionlist);
		Utils.setParams(getWindow().getAttributes(), context, 1.0, 1.0);
		posi_cancel = (TextView) findViewById(R.id.loc_posi_cancel);
		posi_search = (EditText) findViewById(R.id.loc_posi_search);
		posi_listview = (ListView) findViewById(R.id.loc_position_listview);
		
		posi_search.addTextChangedListener(new mTextwatcher(cityCode));
		
		mInputtipsAdapter = new InputtipsAdapter(context);
		posi_listview.setAdapter(mInputtipsAdapter);
		
        geocoderSearch = new GeocodeSearch(context);
        geocoderSearch.setOnGeocodeSearchListener(this);
        
        this.mlistener = mlistener;
		
		posi_cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		posi_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				dismiss();
				// The row position indexes mLatLngList and listAddressString, which are refilled
				// together with the displayed names. A tip without a point, or empty lists, gives
				// the error toast instead of a callback.
				if(mLatLngList != null && mLatLngList.size() > 0 && 
						listAddressString != null && listAddressString.size() >0){
					if(mLatLngList.get(position) != null ) {
						mlistener.refreshSearchUI(mLatLngList.get(position),listAddressString.get(position));
					} else {
						Toast.makeText(context, context.getResources().getString(R.string.location_address_search_error), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.location_address_search_error), Toast.LENGTH_SHORT).show();						
				}
				
			}
		});
		setCancelable(false);
		return this;
	}
	
	/**
	 * Caches a row's child views in its tag so a recycled row skips findViewById.
	 */
	static class ViewHolder{
		TextView itemName;
		TextView itemAddress;
		ImageView itemIcon1 ;
	}
	
	/**
	 * Sends one forward geocode of the address per run while no result has arrived. Example: runs
	 * one to five each send a query and raise GEOCODE_QUERY to five; the sixth resets it to zero,
	 * and the seventh queries again.
	 */
	class ThreadShow implements Runnable{
		private String address;
		private String mCityCode;
		
		public ThreadShow(String a,String cityCode){
			this.address = a;
			this.mCityCode = cityCode;
		}
		
		@Override
		public void run() {
			try {
				if(ISEND_GEOCODE_QUERY == false && GEOCODE_QUERY < 5) {
					GEOCODE_QUERY++;
					GeocodeQuery query = new GeocodeQuery(address, mCityCode);
			        geocoderSearch.getFromLocationNameAsyn(query);
				} else {
					GEOCODE_QUERY = 0;
				}
		        
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	 /**
	  * Uses the same 1000 success code as the tips reply. Only the first address is used; it sets
	  * ISEND_GEOCODE_QUERY, notifies the listener and closes the dialog.
	  */
	 @Override
	 public void onGeocodeSearched(GeocodeResult result, int rCode) {
		 if(rCode == 1000){
			 if(result != null && result.getGeocodeAddressList()!=null && result.getGeocodeAddressList().size()>0){
	               GeocodeAddress address = result.getGeocodeAddressList().get(0);
	               ISEND_GEOCODE_QUERY = true;
	               mlistener.refreshSearchUI(address.getLatLonPoint(), address.getFormatAddress());
	               dismiss();
	               
	        }else{
	             Toast.makeText(context, context.getResources().getString(R.string.location_address_search_error), Toast.LENGTH_SHORT).show();
	        }
		 }else{
	          Toast.makeText(context, context.getResources().getString(R.string.location_address_search_error), Toast.LENGTH_SHORT).show();
	    }
		 Log.e("rCode", "rCode___->"+rCode);
	 }
	
	 @Override
	 public void onRegeocodeSearched(RegeocodeResult arg0, int arg1) {
		 
	 }	
	 
	
    /**
     * Back dismisses the dialog directly and returns false, because the dialog is not cancelable.
     */
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
  
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
            dismiss();  
            return false;
        }  
        return super.onKeyDown(keyCode,event);  
    } 
	
	public class InputtipsAdapter extends BaseAdapter{
		
		private LayoutInflater inflater;
		/**
		 * These fields shadow the dialog's lists of the same names. After setData they point at
		 * the dialog's own list objects, so clearing those lists also clears what this adapter
		 * shows.
		 */
		private List<String> listNameString = new ArrayList<String>();
	    private List<String> listAddressString = new ArrayList<String>();
	    private Context context;
	    
	    /**
	     * With both lists still empty, getCount is zero until setData runs.
	     */
	    public InputtipsAdapter(Context context) {
			super();
			this.context = context;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return listNameString.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			  // The new holder is replaced by the tagged one when a row is recycled. Rows read
			  // name and district at the same index, so both lists must be the same length.
			  ViewHolder mViewHolder = new ViewHolder();
			  if(convertView == null){
				  inflater = LayoutInflater.from(context);
				  convertView = inflater.inflate(R.layout.loc_position_list_item, null);
				  mViewHolder.itemName = (TextView) convertView.findViewById(R.id.posi_list_item_name);
				  mViewHolder.itemAddress = (TextView) convertView.findViewById(R.id.posi_list_item_address);
				  mViewHolder.itemIcon1 = (ImageView) convertView.findViewById(R.id.posi_list_item_icon);
				  convertView.setTag(mViewHolder);
			  } else{
				  mViewHolder = (ViewHolder) convertView.getTag();
			  }

			  mViewHolder.itemIcon1.setImageResource(R.drawable.inco_posi_loc);
			  mViewHolder.itemName.setText(listNameString.get(position));
			  mViewHolder.itemAddress.setText(listAddressString.get(position));
			  return convertView;
		}
		
		public void setData(List<String> listNameString, List<String> listAddressString){
			this.listNameString = listNameString;
			this.listAddressString = listAddressString;
			notifyDataSetChanged();
		}
	
	}	
	
	public class mTextwatcher implements TextWatcher {	
	    private String mCityCode;
	    
		public mTextwatcher(String cityCode) {
			mCityCode = cityCode;
		}
		
		@Override
	    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
			
		}
		
		@Override
	    public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
			
		}
		
		@Override
		public void afterTextChanged(Editable arg0) {
			// Trimmed text is sent on every edit, including when the box becomes empty.
			String newText = arg0.toString().trim();
			Inputtips inputTips = new Inputtips(context,
					new Inputtips.InputtipsListener() {
						@Override
						public void onGetInputtips(List<Tip> tipList, int rCode) {
							if (rCode == 1000) {// 正确返回
								 // All four lists are cleared and refilled together to keep their
								 // indexes aligned with the tip order.
								 listNameString.clear();
							     listAddressString.clear();
							     listCodeString.clear();
							     mLatLngList.clear();
								for(int i = 0; i<tipList.size(); i++){
									listNameString.add(tipList.get(i).getName());
							        listAddressString.add(tipList.get(i).getDistrict());
							        listCodeString.add(tipList.get(i).getAdcode());
							        mLatLngList.add(tipList.get(i).getPoint());
								}
								mInputtipsAdapter.setData(listNameString, listAddressString);
								mInputtipsAdapter.notifyDataSetChanged();
							}
						}
					});
			try {
				inputTips.requestInputtips(newText, mCityCode);
			} catch (AMapException e) {
				e.printStackTrace();
			}
		}
	}	
	
}
