/*
 * Edits one location mark or creates a new one, then sends the change to the server over the long
 * socket. onCreate builds the views and then reads the launch extras: fromPosition with a position
 * index selects a cached mark to edit, and without it the screen adds a mark. For an edited mark
 * with coordinates, the address is fetched by reverse geocoding on a background thread, or through
 * a mobile map helper in the foreign build, and is shown when onRegeocodeSearched reports success.
 * Coordinates picked on the map arrive in onActivityResult, and saveLocMark checks the name and
 * place against the cached marks before sending an update or a set packet.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.LocationMark;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.utils.LocationMobileGMapUtil;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PositionToEditActivity extends CustomTitleBarActivity implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener{

	private EditText nameEdit;
	TextView positionText;
	private String originalName;
	private String inputName;
	/**
	 * Position of the edited mark in locationMarks; it stays 0 when the extra is absent.
	 */
	int index;
	GeocodeSearch geocodeSearch;

	/**
	 * Picked coordinates. A value of 0,0 means nothing has been picked yet: saveLocMark then keeps
	 * the stored place when editing and refuses to save when adding.
	 */
	double lat, lon;
	private String wearerId;
	/**
	 * Stays 0 here; it selects which marks are loaded and which type a new mark is given.
	 */
	private int markType = 0;
	CustomProgressDialog progressDialog;
	private Wearer wearer;
	
	Intent launchIntent;
	
	private String address;
	List<LocationMark> locationMarks = new ArrayList<LocationMark>();
    boolean fromPosition = false;
    BroadcastReceiver receiver = new PositionEditReceiver(this);
    
    public static final double DALIAN_LAT = 38.861624;
    public static final double DALIAN_LON = 121.523804;
    /**
     * Request code whose result onActivityResult reads as a picked address and coordinates.
     */
    public static int POSITIONTO_ADDRESS = 112;
    
    private void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.locmarkset");
        filter.addAction("com.teldalia.kt.locmarkupdate");
        filter.addAction("com.teldalia.kt.mobileaddress");
        
        registerReceiver(receiver, filter);
    }
    
    /**
     * Each call starts its own thread running GeocodeRunnable for this point.
     */
    private void startGeocodeSearch(LatLng latlng) {
		new Thread(new GeocodeRunnable(this, latlng)).start();
    }
    
    /**
     * Returns the name of the first cached mark within 200 metres of latlng, or null. With search
     * true, the mark at index is skipped by alertID, so an edited mark does not clash with its own
     * old place; with false, every mark counts. For example, a mark 150 m away is returned and one
     * 250 m away is not.
     */
    private String findNearbyMarkName(LatLng latlng, boolean search) {
    	if(search){
    		if (locationMarks != null && locationMarks.size() > 0) {
    	        for (int i=0; i<locationMarks.size(); i++) {
    	        	if(locationMarks.get(i).alertID == locationMarks.get(index).alertID){
    	        		continue;
    	        	}
    	            LatLng markLoc = new LatLng(locationMarks.get(i).lat, locationMarks.get(i).lon);
    	            float distance = AMapUtils.calculateLineDistance(latlng, markLoc); 
    	            if (distance <= 200) {
    	                return locationMarks.get(i).name;
    	            }
    	        }
    	    }
    	}else{
    		if (locationMarks != null && locationMarks.size() > 0) {
    	        for (int i=0; i<locationMarks.size(); i++) {
    	            LatLng markLoc = new LatLng(locationMarks.get(i).lat, locationMarks.get(i).lon);
    	            float distance = AMapUtils.calculateLineDistance(latlng, markLoc); 
    	            if (distance <= 200) {
    	                return locationMarks.get(i).name;
    	            }
    	        }
    	    }
    	}
        
        return null;
    }
    
    /**
     * Exact, case-sensitive comparison with every cached name; a null or empty list counts as
     * unique.
     */
    private boolean isNameUnique(String name) {
    	if (locationMarks != null && locationMarks.size() > 0) {
            for (int i=0; i<locationMarks.size(); i++) {
                if (locationMarks.get(i).name.equals(name)) {
                    return false;
                }
            }
        }
        
        return true;
    }

    private void readIntentExtras() { 
    	Bundle extras = getIntent().getExtras();
    	
    	if (extras != null) {
    		if(extras.containsKey("name")){
          	  originalName = extras.getString("name");
            }
    		
    		if(extras.containsKey("position")){
          	  index = extras.getInt("position");
            }
    	 	
    		if(extras.containsKey("fromPosition")){
          	  fromPosition = extras.getBoolean("fromPosition");
            }
    	}
    	
        // The marks come from LoveSdk's cached tracker data for this wearer and type.
        wearer = LoveSdk.getLoveSdk().wearer;
        wearerId = wearer.getWearerId();
        locationMarks = LoveSdk.getLoveSdk().trackerData.getLocationMarks(wearerId,markType);

		
        if(fromPosition){
        	if(locationMarks != null && locationMarks.size() > 0 ){
        		// Only a mark with both coordinates non-zero gets an address lookup, and its
        		// result arrives later through a callback.
        		if(locationMarks.get(index).lat != 0 && locationMarks.get(index).lon != 0){
        			LatLng latLng = new LatLng(locationMarks.get(index).lat, locationMarks.get(index).lon);
                    if(Utils.IS_FOREIGN_VERSION){
                        new LocationMobileGMapUtil(this).fetchAddress(locationMarks.get(index).lat, locationMarks.get(index).lon, "PositionToEditActivity");
                    }else{
                        startGeocodeSearch(latLng);
                    }
        		}
        	}
        }
        showOriginalName();
        // A network picked on PositionToWifiActivity names the new mark.
        if (!fromPosition && !PositionToWifiActivity.addWifiList.isEmpty()) {
            nameEdit.setText(PositionToWifiActivity.addWifiList.get(0).ssid);
            // Cleared after use so that a later add does not reuse the same network name.
            PositionToWifiActivity.addWifiList.clear();
        }
    }


    private void showOriginalName() {
        if (fromPosition) {
            nameEdit.setText(originalName);
            // Puts the cursor at the end of the trimmed name.
            nameEdit.setSelection(nameEdit.getText().toString().trim().length());
        }
    }
    
    private void initViews() {
        setTitle(getString(R.string.position_list_title));
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(getString(R.string.btn_save));
        rightText.setOnClickListener(this);
        nameEdit = (EditText)findViewById(R.id.position_edit_name);
        positionText = (TextView)findViewById(R.id.position_edit_position);
        positionText.setOnClickListener(new MapOpenClickListener(this));
        nameEdit.addTextChangedListener(new NameTextWatcher(this));
        findViewById(R.id.position_edit_wifi).setOnClickListener(this);
    }
    
    /**
     * Without a network only a toast shows. The name is trimmed, and an empty name shows hint3.
     * Each failed check shows its own toast and stops, so one press sends at most one packet.
     */
    private void saveLocMark() {
    	if (!SocketUtils.hasNetwork(this)) {
            Toast.makeText(this, getString(R.string.err_network), Toast.LENGTH_SHORT).show();
    	} else {
		    inputName = nameEdit.getText().toString().trim();
		    if (0 < inputName.length() && inputName != "") {
		    	if (fromPosition) {
		    		// If no new place was picked, the edit keeps the mark's stored coordinates.
		    		if(lat == 0 && lon == 0){lat = locationMarks.get(index).lat;lon = locationMarks.get(index).lon;}
			        if (!RegExp.StringEditRegExp(inputName)) {
			            Toast.makeText(this, getString(R.string.position_editname_hint), Toast.LENGTH_SHORT).show();
			        } else if(!originalName.equals(inputName) && !isNameUnique(inputName)){
			        	Toast.makeText(this, getString(R.string.position_editname_hint2), Toast.LENGTH_SHORT).show();
			        } else if(findNearbyMarkName(new LatLng(lat,lon),true) != null) {
			        	Toast.makeText(this, inputName+String.format(getString(R.string.position_address_hint),findNearbyMarkName(new LatLng(lat,lon),true)), Toast.LENGTH_SHORT).show();
			        } else {
			        	progressDialog = new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal).setMessage(getString(R.string.common_loading));
				        progressDialog.show();
				        // The update reuses the mark's alertID, wearer and type, and passes its
				        // notice's enabled flag as the last argument.
				        SocketManager.addLocMarkUpdatePkg(locationMarks.get(index).alertID,
				        		locationMarks.get(index).wearerId, locationMarks.get(index).markType, inputName, lat, lon,
				        		address, locationMarks.get(index).notice.enabled);
				    }
		    	} else {
		    		if (!RegExp.StringEditRegExp(inputName)) {
		                Toast.makeText(this, getString(R.string.position_editname_hint), Toast.LENGTH_SHORT).show();
		            } else if(!isNameUnique(inputName)) {
		            	Toast.makeText(this, getString(R.string.position_editname_hint2), Toast.LENGTH_SHORT).show();
		            } else if(lat == 0 && lon == 0) {
		            	Toast.makeText(this, getString(R.string.position_list_hint1), Toast.LENGTH_SHORT).show();
		            } else if(findNearbyMarkName(new LatLng(lat,lon), false) != null) {
		            	Toast.makeText(this, inputName 
		            			+String.format(getString(R.string.position_address_hint), findNearbyMarkName(new LatLng(lat,lon), false)), Toast.LENGTH_SHORT).show();
		            } else {
		                progressDialog = new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal).setMessage(getString(R.string.common_loading));
		                progressDialog.show();
		                // A new mark is sent with the last flag false and with the wearer ID taken
		                // from the cached wearer.
		                SocketManager.addLocMarkSetPkg(wearerId, inputName, markType, lat, lon, address, false);
		            }
		    	}
		    } else {
		    	Toast.makeText(this, getString(R.string.position_editname_hint3), Toast.LENGTH_SHORT).show();
		    }
		        
    	}
    }
    
    private void goBack() {
    	this.finish();
    }    

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    // A cancelled result leaves the address and coordinates unchanged, because data is read
	    // only when the result is OK.
	    if (resultCode == RESULT_OK) {
	    	String result_address = data.getStringExtra("address");
			if (requestCode == POSITIONTO_ADDRESS) {
				positionText.setText(getString(R.string.position_edit_position)+"\n"+result_address);
				address = result_address;
				// These coordinates replace any earlier pick, and they are what saveLocMark checks
				// and sends.
				lat = data.getExtras().getDouble("lat");
				lon = data.getExtras().getDouble("lon");
			}
		}
	}

	/**onclick events*/
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.ivTitleBtnRightText){
		    saveLocMark();
		}
		else if(v.getId() == R.id.ivTitleBtnLeftButton){
		    goBack();
		}
		else if(v.getId() == R.id.position_edit_wifi){
		    startActivity(new Intent(this, PositionToWifiActivity.class));
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_position_edit);
        // initViews must run before readIntentExtras, because readIntentExtras writes into
        // nameEdit.
        initViews();
        readIntentExtras();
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
        case KeyEvent.KEYCODE_BACK:
            // Back finishes the activity and returns false, so the default key handling is
            // skipped.
            goBack();
            return false;
        default:
            return super.onKeyDown(keyCode, event);
        }
        
    }

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult reuslt, int rCode) {
		// Only result code 1000 is handled. If the result has no formatted address, any earlier
		// address is shown again.
		if ( rCode == 1000) {
			if (reuslt != null && reuslt.getRegeocodeAddress() != null
					&& reuslt.getRegeocodeAddress().getFormatAddress() != null) {
				address = reuslt.getRegeocodeAddress().getFormatAddress();
            }
			if(address != null){
				positionText.setText(getString(R.string.position_edit_position)+"\n"+address);
			}
        }
		
	}

}
