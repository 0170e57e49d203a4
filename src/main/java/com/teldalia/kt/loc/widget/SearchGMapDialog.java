/*
 * A full-screen dialog that searches for places as the user types and returns a chosen place's
 * coordinates and address to a SearchListener. Each non-blank edit starts a network search centred
 * on target. The search callback stores the results and posts message 1, and mHandler then hands
 * them to the adapter on its own looper thread. A second path geocodes on a background thread and
 * posts message 0, after which addData builds three parallel lists. createDialog must run before
 * the dialog is used, because it inflates the views, creates the adapter and sets target.
 */
package com.teldalia.kt.loc.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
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

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.NearByGoogleData;
import com.teldalia.kt.loc.data.PlacesGoogleData;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.utils.PlacesGMapHttpUtils;
import com.teldalia.kt.utils.Utils;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图搜索框 Google地图
 */
@SuppressLint("InflateParams")
public class SearchGMapDialog extends Dialog {
	Context context;
	private TextView posi_cancel;
	private EditText posi_search;
	private ListView posi_listview;
	private CustomProgressDialog dialog;
	private LatLng target;
	private List<String> listNameString = new ArrayList<String>();
    List<String> listAddressString = new ArrayList<String>();
	List<LatLng> listLatLng = new ArrayList<LatLng>();
	InputtipsAdapter mInputtipsAdapter;
	SearchListener mlistener;
	List<Address> addresses = new ArrayList<Address>();
	
	public SearchGMapDialog(Context context) {
		super(context,R.style.InputDialog);
		this.context = context;
	}
	
	/**
	 * Rebuilds the name, address and coordinate lists from addresses, adding to all three together
	 * so that row i in each refers to the same Address. The summary joins the parts with no
	 * separator after the first space: "12", "Main St", null, "Springfield" and "Canada" give "12
	 * Main StSpringfieldCanada".
	 */
	final void addData(){
		listNameString=new ArrayList<String>();
        listAddressString=new ArrayList<String>();
        listLatLng=new ArrayList<LatLng>();
        listNameString.clear();
        listAddressString.clear();
        listLatLng.clear();
        for (int i = 0; i < addresses.size(); i++) {
        	String address="";
        	address =String.format("%s %s%s%s%s",
        			(addresses.get(i).getSubThoroughfare()==null)?"":addresses.get(i).getSubThoroughfare(),
        			(addresses.get(i).getThoroughfare()==null)?"":addresses.get(i).getThoroughfare(),
        			(addresses.get(i).getSubLocality()==null)?"":addresses.get(i).getSubLocality(),
        			(addresses.get(i).getLocality()==null)?"":addresses.get(i).getLocality(),
					(addresses.get(i).getCountryName()==null)?"":addresses.get(i).getCountryName());
            if(address!=null&&address!=""&&addresses.get(i).getAddressLine(0)!=null&&addresses.get(i).getAddressLine(0)!=""){
            	listNameString.add(addresses.get(i).getAddressLine(0));
            	listAddressString.add(address);
            	listLatLng.add(new LatLng(addresses.get(i).getLatitude(), addresses.get(i).getLongitude()));
            }
		}
        // The adapter shows these lists only while its places list is empty, since getCount and
        // getView check that list first.
        mInputtipsAdapter.setData(listNameString, listAddressString);
	}
	
	/**
	 * 谷歌地图本地搜索 
	 * */
	private void toAndroidSearch(final String newText) {
		// Geocoder lookups block, so the lookup runs on a new thread and hands its result back
		// through mHandler instead of touching the list views here.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Geocoder geocoder = new Geocoder(context);
					addresses = new ArrayList<Address>();
					addresses.clear();
					// Asks for up to 500 matches and replaces the shared addresses field, which
					// addData later reads on the handler's thread.
					addresses = geocoder.getFromLocationName(newText, 500);
					if (addresses != null && addresses.size() > 0) {
						// When nothing matches, no message is sent and the list keeps its earlier
						// rows.
						mHandler.sendEmptyMessage(0);
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Volatile, so the write in toHttpSearch is seen by the result callback whichever thread that
	 * callback runs on.
	 */
	private volatile String mLatestQuery;

	/**
	 * 谷歌地图网络搜索 
	 * */
	private void toHttpSearch(final String newText) {
		mLatestQuery = newText;
		// target is only set by createDialog, and before that target.latitude throws. The center
		// goes out as "lat,lng", so 48.85 and 2.35 become "48.85,2.35".
		try {
			new PlacesGMapHttpUtils(context, 3, newText, new StringBuilder(
					String.valueOf(target.latitude)).append(",")
					.append(target.longitude).toString(),
					new PlacesGMapHttpUtils.SearchGMapListener() {
				@Override
				public void refreshSearchUI(List<PlacesGoogleData> dataList) {
					// Drops late replies for older queries: after typing "caf" and then "cafe", a
					// reply for "caf" that arrives afterwards no longer matches mLatestQuery and
					// is ignored.
					if (!newText.equals(mLatestQuery)) {
						return;
					}
					// The results are kept on the dialog first, and the handler then passes that
					// same reference to the adapter.
					setPlacesDataList(dataList);
					mHandler.sendEmptyMessage(1);
				}

				@Override
				public void refreshSearchLatLng(LatLng latLng) {
				}

				@Override
				public void refreshSearchNearBy(List<NearByGoogleData> nearByDataList) {
				}
				
			});
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Wires the views, the adapter and the listeners, and keeps latLng as the search center. It
	 * returns this so the call can be chained before show().
	 */
	public SearchGMapDialog createDialog(final LatLng latLng, SearchListener listener) {
		setContentView(R.layout.layout_positionlist);
		Utils.setParams(this.getWindow().getAttributes(), context,
				1.0, 1.0);

		posi_cancel = (TextView) findViewById(R.id.loc_posi_cancel);
		posi_search = (EditText) findViewById(R.id.loc_posi_search);
		posi_listview = (ListView) findViewById(R.id.loc_position_listview);

		mInputtipsAdapter = new InputtipsAdapter(context);
		posi_listview.setAdapter(mInputtipsAdapter);
		mlistener = listener;
		target = latLng;
		posi_search.addTextChangedListener(new mTextwatcher());
		posi_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchGMapDialog.this.dismiss();
			}
		});

		/**
		 * 选择Item
		 */
		posi_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int arg2, long arg3) {

				// The places branch applies only when the clicked place has a non-empty
				// Idlocation. Its coordinates are then fetched by a second request that sends that
				// id.
				if (mInputtipsAdapter.mPlacesDataList != null
						&& mInputtipsAdapter.mPlacesDataList.size() > 0
						&& !"".equals(mInputtipsAdapter.mPlacesDataList.get(arg2).Idlocation)) {
					// The address is read before the asynchronous request, so the callback reports
					// the row that was actually clicked.
					final String chosenAddress = mInputtipsAdapter.mPlacesDataList.get(arg2).address;
					try {
						new PlacesGMapHttpUtils(context, 4,
								mInputtipsAdapter.mPlacesDataList.get(arg2).Idlocation, "",
								new PlacesGMapHttpUtils.SearchGMapListener() {
							@Override
							public void refreshSearchUI(List<PlacesGoogleData> dataList) {
							}

							@Override
							public void refreshSearchLatLng(LatLng latLng) {
								// With no coordinates, the dialog closes and shows an error toast
								// instead of calling the listener.
								if (latLng != null) {
									mlistener.refreshSearchUI(latLng, chosenAddress);
								} else {
									SearchGMapDialog.this.dismiss();
									Toast.makeText(context,context.getResources().getString(R.string.location_address_search_error), Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void refreshSearchNearBy(List<NearByGoogleData> nearByDataList) {
							}
						});
					} catch (Throwable e) {
						e.printStackTrace();
					}
				} else if (listLatLng != null && listLatLng.size() > 0
						&& listAddressString != null && listAddressString.size() > 0) {
					try {
						if (listLatLng.get(arg2) != null) {
							mlistener.refreshSearchUI(listLatLng.get(arg2), listAddressString.get(arg2));
						} else {
							Toast.makeText(context,context.getResources().getString(R.string.location_address_search_error), Toast.LENGTH_SHORT).show();
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}

				} else {
					SearchGMapDialog.this.dismiss();
					Toast.makeText(context,context.getResources().getString(R.string.location_address_search_error), Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Outside touches and the default back handling cannot cancel the dialog, so only the
		// cancel text, onKeyDown or a failed pick dismiss it.
		this.setCancelable(false);
		return this;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key dismisses the dialog directly and reports the event as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK)  {
			dismiss();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public interface SearchListener {
		void refreshSearchUI(LatLng PlaceLatlng, String address);
	}

	/**
	 * Shows up to 15 rows from one of two sources, and the places list wins over the name and
	 * address lists whenever it has any entries.
	 */
	public class InputtipsAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<String> listNameString = new ArrayList<String>();
		private List<String> listAddressString = new ArrayList<String>();
		private Context context;
		List<PlacesGoogleData> mPlacesDataList = new ArrayList<PlacesGoogleData>();

		public void setData(List<String> listName, List<String> listAddress) {
			listNameString = listName;
			listAddressString = listAddress;
			notifyDataSetChanged();
		}
		
		public InputtipsAdapter(Context context) {
			this.context = context;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// For example, 20 places give 15 rows, while no places and 3 geocoder names give 3
			// rows.
			int i = 0;
			if (mPlacesDataList != null && mPlacesDataList.size() > 0) {
				if (mPlacesDataList.size() > 0) {
					i = mPlacesDataList.size() < 15 ? mPlacesDataList.size() : 15;
				}
			} else if (listNameString != null && listNameString.size() > 0) {
				if (listNameString.size() > 0) {
					i = listNameString.size() < 15 ? listNameString.size() : 15;
				}
			}
			return i;
		}

		@Override
		public Object getItem(int position) {
			// The click handler reads the lists itself, so no item object is needed here.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A recycled row brings its tagged holder back, and that holder replaces this new one.
			ViewHolder holder = new ViewHolder();

			if (convertView == null) {
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.loc_position_list_item,null);
				holder.itemName = (TextView) convertView.findViewById(R.id.posi_list_item_name);
				holder.itemAddress = (TextView) convertView.findViewById(R.id.posi_list_item_address);
				holder.itemIcon1 = (ImageView) convertView.findViewById(R.id.posi_list_item_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.itemIcon1.setImageResource(R.drawable.inco_posi_loc);
			// Checks the sources in the same order as getCount, so position is always inside the
			// list being shown.
			if (mPlacesDataList != null && mPlacesDataList.size() > 0) {
				holder.itemName.setText(mPlacesDataList.get(position).title);
				holder.itemAddress.setText(mPlacesDataList.get(position).address);
			} else if (listNameString != null && listNameString.size() > 0) {
				holder.itemName.setText(listNameString.get(position));
				holder.itemAddress.setText(listAddressString.get(position));
			}
			return convertView;
		}

		/**
		 * Swaps in the places list and redraws, and this list then takes priority over any
		 * geocoder rows.
		 */
		public void setData(List<PlacesGoogleData> mlistData) {
			mPlacesDataList = mlistData;
			notifyDataSetChanged();
		}
	}

	static class ViewHolder {
		TextView itemName;
		TextView itemAddress;
		ImageView itemIcon1;
	}

	/**
	 * Separate from the adapter's own list and written by the search callback. Handler message 1
	 * copies this reference into the adapter.
	 */
	List<PlacesGoogleData> mPlacesDataList = new ArrayList<PlacesGoogleData>();
	public void setPlacesDataList(List<PlacesGoogleData> placesDataList) {
		mPlacesDataList = placesDataList;
	}

	/**
	 * Every edit that is not blank after trimming starts a new network search, and clearing the
	 * text leaves the current rows in place.
	 */
	public class mTextwatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable arg0) {
			String newText = arg0.toString().trim();
			if (!TextUtils.isEmpty(newText)) {
				toHttpSearch(newText);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

		}

	}

	/**
	 * Message 0 rebuilds the rows from geocoder addresses, and message 1 loads the latest place
	 * results into the adapter.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				addData();
				break;
			case 1:
				mInputtipsAdapter.setData(mPlacesDataList);
				break;
			default:
				break;
			}
		}
	};
}
