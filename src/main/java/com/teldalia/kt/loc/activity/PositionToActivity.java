/*
 * Shows the current wearer's location marks in a list and lets the user open, add or batch-delete
 * them through the long-socket server. On create it builds the title bar and list, sends a mark
 * query for the wearer held by LoveSdk, and registers PositionToActivityReceiver for the query,
 * update, delete and alert-set broadcasts. locationMarks is the list the adapter renders, and its
 * row order is the index handed to PositionToEditActivity. The title's right button cycles between
 * Edit and Save through selectMode, or reads Add when the list is empty.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.LocationMark;
import com.teldalia.kt.loc.data.QuietTime;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.longsocket.LongSocketCmd;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.utils.FunUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PositionToActivity extends CustomTitleBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private ListView listView;
    private TextView hintView;
    PositionAdapter adapter;

    Wearer wearer;
    CustomProgressDialog progressDialog;
    /**
     * True while the list is in normal mode, so the next right-button press enters edit mode;
     * false while editing, so the next press deletes the selected marks. Opening the editor resets
     * it to true.
     */
    boolean selectMode = true;
    List<LocationMark> locationMarks = new ArrayList<LocationMark>();
    /**
     * Alert IDs to delete; cleared when edit mode begins and sent as one batch by deleteSelected.
     */
    List<Long> selectedIds = new ArrayList<Long>();
    List<Integer> selectedPositions = new ArrayList<Integer>();
    /**
     * Set by refreshList; when true the right button acts as Add and opens the editor instead of
     * toggling edit mode.
     */
    private boolean listEmpty = false;
    
    /**
     * Mark type passed to every query; nothing in this class changes it from 0.
     */
    int queryType = 0;

	/**
	 * Registered in onCreate and unregistered in onDestroy; unregistering a receiver that was
	 * never registered throws IllegalArgumentException.
	 */
	BroadcastReceiver receiver = new PositionToActivityReceiver(this);
    
    private void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.locmarkquery");
        filter.addAction("com.teldalia.kt.locmarkupdate");
        filter.addAction("com.teldalia.kt.locmarkdel");
        filter.addAction("com.teldalia.kt.localertset");
        
        registerReceiver(receiver, filter);
    }
    
        
    /**
     * Shows a loading dialog and sends an update that copies every stored field of the mark at
     * index, forwarding isLocalSave as the packet's last argument. When isLocalSave is true the
     * work-mode settings are sent as well. index must lie within list, or get throws
     * IndexOutOfBoundsException.
     */
    final void sendLocMarkUpdate(List<LocationMark> list, boolean isLocalSave, int index) {
    	progressDialog = new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal).setMessage(getString(R.string.common_loading));
        progressDialog.show();
        
        SocketManager.addLocMarkUpdatePkg(list.get(index).alertID,
                list.get(index).wearerId, list.get(index).markType, list.get(index).name, list.get(index).lat, list.get(index).lon,
                list.get(index).address, isLocalSave);
        
        if(isLocalSave){
            sendWorkModeSettings();
        }
    }
    
    final void queryLocMarks() {
       // Re-reads the current wearer on each call. With no wearer, nothing is sent and no dialog
       // appears, and wearer stays null, which also makes onRestart skip its query.
       wearer = LoveSdk.getLoveSdk().wearer;

        if (wearer != null) {
            progressDialog = new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal).setMessage(getString(R.string.common_loading));
            progressDialog.show();
           SocketManager.addLocMarkQueryPkg(wearer.getWearerId(),queryType, false);
        }
    }
    
    private void initViews() {
        setTitle(getString(R.string.position_list_title));
        
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(getString(R.string.btn_edit));
        rightText.setOnClickListener(this);        
        
        listView = (ListView)findViewById(R.id.position_list);
        listView.setOnItemClickListener(this);
        hintView = (TextView)findViewById(R.id.position_hint);
        adapter = new PositionAdapter(this);
        
        // The footer row is the add entry, and its own click listener handles taps on it.
        View footView =  LayoutInflater.from(PositionToActivity.this).inflate(R.layout.quiettime_list_footer, null);  
        footView.setOnClickListener(new AddPositionClickListener());
        // The footer is added before setAdapter, which older Android versions require for
        // addFooterView.
        listView.addFooterView(footView);
        listView.setAdapter(adapter);
    }
    
    /**
     * A null or empty list shows the hint text and turns the right button into Add. Otherwise the
     * list is shown, the button reads Edit, and the adapter receives the same list object, so
     * later changes to locationMarks appear on its next notify.
     */
    final void refreshList() {
        rightText.setVisibility(View.VISIBLE);
    	if (locationMarks == null || locationMarks.size() <= 0) {
            listEmpty = true;
    		listView.setVisibility(View.GONE);
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(getString(R.string.position_list_hint1));
            rightText.setText(getString(R.string.btn_add));
    	} else {
    	    listEmpty = false;
            listView.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.GONE);
            rightText.setText(getString(R.string.btn_edit));
            adapter.setLocations(locationMarks);
    	}
    }
    
    /**
     * With selectMode true, the screen enters edit mode: the button reads Save and earlier
     * selections are dropped. Otherwise it leaves edit mode: the button goes back to Edit and the
     * selected IDs are deleted. The adapter receives the old selectMode value, so true shows the
     * delete icons, and flipping the flag afterwards keeps the two in step.
     */
    private void toggleEditMode() {
    	if (selectMode) {
    		rightText.setText(getString(R.string.btn_save));
    		selectedIds.clear();
    		selectedPositions.clear();
    	} else {
    		rightText.setText(getString(R.string.btn_edit));
            deleteSelected();
    	}
    	
    	adapter.setEditMode(selectMode);
    	selectMode = !selectMode;
    }
    
    private void goBack() {
        this.finish();
    }
    
    class AddPositionClickListener implements View.OnClickListener {
    	@Override
    	public void onClick(View v) {
    		// Leaves edit mode before opening the editor; the selected IDs are not cleared here.
    		adapter.setEditMode(false);
        	selectMode = true;
    		Intent intent = new Intent(PositionToActivity.this, PositionToEditActivity.class);
    		startActivity(intent);	
    		
    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
    	}
    }
    
    private void deleteSelected() {
        // When no marks were selected, nothing is sent and no dialog shows. The wearer ID is
        // looked up from the wearer's IMEI through LoveSdk.
        if (selectedIds != null && selectedIds.size() > 0) {
            progressDialog = new CustomProgressDialog(this);
            progressDialog.createDialog(R.drawable.refresh_normal);
            progressDialog.setMessage(getString(R.string.common_loading));
            progressDialog.show();
            
            SocketManager.addLocMarkDelPkg(LoveSdk.getLoveSdk().getIdByImei(wearer.imei), selectedIds);
        }
    }
	
	/**
	 * Renders each mark as a row with its name and an on/off switch icon, plus a delete icon per
	 * row in edit mode. setLocations keeps the caller's list by reference.
	 */
	class PositionAdapter extends BaseAdapter {
		final PositionToActivity activity = PositionToActivity.this;

		private LayoutInflater inflater;
		private Context context;
		
		List<LocationMark> locations = new ArrayList<LocationMark>();
		boolean itemsEnabled = true;
		private boolean editMode;
		
		public PositionAdapter(Context context) {
			super();

			this.context = context;
			this.notifyDataSetChanged();
		}
		
		public void setLocations(List<LocationMark> locations) {
	        this.locations = locations;
	        this.notifyDataSetChanged();
        }
		
		public void setEditMode(boolean editMode) {
			this.editMode = editMode;
			this.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return locations.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int pos, View view, ViewGroup arg2) {
			// Rows are inflated once and then reused through the ViewHolder stored in the view's
			// tag.
			ViewHolder holder = null;
			if (view == null) {
				holder = new ViewHolder();
				inflater = LayoutInflater.from(context);
				view = inflater.inflate(R.layout.position_item, null);
				holder.itemLayout = (RelativeLayout)view.findViewById(R.id.position_item_rl);
				holder.nameText = (TextView)view.findViewById(R.id.position_item_name);
				holder.name2Text = (TextView)view.findViewById(R.id.position_item_name2);

				holder.selectIcon = (ImageView)view.findViewById(R.id.position_item_select);
				holder.deleteIcon = (ImageView)view.findViewById(R.id.position_item_delete);
				view.setTag(holder);
			}else{
				holder = (ViewHolder)view.getTag();
			}
			
			// A recycled row may still show the delete icon from an earlier edit-mode pass, so the
			// icon is hidden first and shown again only when editMode holds.
			holder.deleteIcon.setVisibility(View.GONE);
			holder.itemLayout.setVisibility(View.VISIBLE);

            holder.nameText.setText(locations.get(pos).name);
            holder.name2Text.setVisibility(View.GONE);

            if (editMode) {
				holder.deleteIcon.setVisibility(View.VISIBLE);
				// A new listener is made on every bind, tying the icon to this row's current pos,
				// because the view may have served another position before.
				holder.deleteIcon.setOnClickListener(new MarkRemoveClickListener( this, pos) );
			}
            
			// The switch image follows the mark's enabled flag; the toggle listener receives the
			// holder as well as the position.
			if (locations.get(pos).enabled) {
				holder.selectIcon.setImageResource(R.drawable.kaiguan_kai);
			} else {
				holder.selectIcon.setImageResource(R.drawable.kaiguan_guan);
			}
			
			holder.selectIcon.setOnClickListener(new MarkToggleClickListener(this, pos, holder));
			
			return view;
        }
	}

	static class ViewHolder {
		TextView nameText;
		TextView name2Text;
		ImageView selectIcon;
		ImageView deleteIcon;
		RelativeLayout itemLayout;
	}
	
	/**onclick events*/
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.ivTitleBtnRightText){
		    // In the empty state the right button reads Add, so it opens the editor with no
		    // extras, which means a new mark. Otherwise it toggles edit mode.
		    if(listEmpty){
		        Intent intent = new Intent(PositionToActivity.this,PositionToEditActivity.class);
		        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(intent);
		    }else{
		        toggleEditMode();
		    }
		}
		else if(v.getId() == R.id.ivTitleBtnLeftButton){
		    goBack();
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_position_list);
        initViews();
        queryLocMarks();
        registerActionReceiver();
        AppUtils.activityS.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        AppUtils.activityS.remove(this);
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        // Back finishes the activity and returns false, so the default key handling is skipped.
        case KeyEvent.KEYCODE_BACK:
            goBack();
            return false;
        default:
            return super.onKeyDown(keyCode, event);
        }
    }
	

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long arg3) {
        adapter.setEditMode(false);
        selectMode = true;
        Intent intent = new Intent(PositionToActivity.this, PositionToEditActivity.class);
        intent.putExtra("name", locationMarks.get(pos).name);
        intent.putExtra("position", pos);
        intent.putExtra("fromPosition", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 

        startActivity(intent);
    }
	/**
	 * 离开页面
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CL");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onRestart() {
	    super.onRestart();
	    // Re-queries the marks when the screen comes back, for example from the editor; unlike
	    // queryLocMarks it shows no loading dialog.
	    if (wearer != null) {
            SocketManager.addLocMarkQueryPkg(wearer.getWearerId(),queryType, false);
         }
	}
	
	

	/**
	 * 进入页面
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CL");
		MobclickAgent.onResume(this);
	}
	
	/**send set work mode setting*/
	private void sendWorkModeSettings(){
	    // Runs only when a wearer is set and both FunUtils checks pass for its IMEI. The defaults
	    // are the sleep window 00010600, an interval of 300 and mode 0, and the wearer's stored
	    // parameters override them; when a key appears twice, the later one wins.
	    if(wearer != null && FunUtils.isOpenFrequentlyPosition(wearer.imei) && FunUtils.isTrackerSupportWeekRepeat(wearer.imei)){
	        String keToCampaceCmd = "kt*wzgz*kq*"+wearer.imei+"*";
	        
	        String bedtime = "00010600";
	        String freqTrack = "300";
	        String mode = "0";
	        String bedbeginTime = "";
	        String bedendTime ="";
	        List<WearerPara> wearerParas = LoveSdk.getLoveSdk().trackerData.getWearerSets(wearer.imei);
	        if(wearerParas != null && wearerParas.size() >0){
	            for (WearerPara p : wearerParas) {
	                if(p.key.equals("sleepPeriod")){
	                    bedtime = p.value;
	                }
	                if(p.key.equals("locMode")){
	                    mode = p.value;
	                }
	                if(p.key.equals("locInterval")){
	                    // locInterval is multiplied by 60 before sending, so "5" becomes "300". A
	                    // non-numeric value throws NumberFormatException.
	                    freqTrack = String.valueOf(Integer.parseInt(p.value)*60);
	                }
	            }
	        }
	        boolean enabled = false;
	        // The sleep period is sent as enabled only when its stored enable flag is exactly 1.
	        int enablePosition = LoveSdk.getLoveSdk().trackerData.getWearerParaEnable(wearer.imei, "sleepPeriod");
	        if(enablePosition == 1){
	            enabled = true;
	        }else{
	            enabled = false;
	        }
	        // An 8-character sleepPeriod splits into a begin and an end time: 00010600 gives 0001
	        // and 0600. Any other length sends both as empty strings.
	        if(bedtime.length()==8){
	            bedbeginTime = bedtime.substring(0, 4);
	            bedendTime = bedtime.substring(4,8);
	        }
	        // The quiet time passed to the week-repeat packet runs from 0000 to 2359 with seven 1
	        // flags.
	        final QuietTime quietTime = new QuietTime(0, 1, "0000", "2359", "1111111");
	        
	        SocketManager.addCMDSendPkg(LongSocketCmd.CMD_WZGZ_KQ, wearer.imei, keToCampaceCmd);
	        
	    	if(!FunUtils.isTrackerSupportWeekRepeat(wearer.imei)){
	    	    SocketManager.addSetWorkModePkg(wearer.imei, mode, freqTrack,
	    				bedbeginTime, bedendTime, enabled);
	    	}else{
	    	    SocketManager.addSetWorkModeHVPkg(wearer.imei, mode, freqTrack,
	    				bedbeginTime, bedendTime, enabled, true, quietTime);
	    	}
	    	// Records locSwh as 1 in the local tracker data after the packets are queued.
	    	LoveSdk.getLoveSdk().trackerData.setWearerParaStatus(wearer.imei, "locSwh", "1", -1);
	    }
	}
    
}
