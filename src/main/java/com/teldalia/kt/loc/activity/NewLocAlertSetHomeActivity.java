/*
 * Shows the default wearer's saved type-1 alerts as a numbered list, opens
 * NewLocAlertSetHomeInfoActivity to add an entry or edit a tapped one, and runs an edit mode in
 * which queued ids are deleted. onCreate builds the views, binds the click listeners, loads the
 * list from LoveSdk and registers a receiver for the query and delete actions. onRestart reloads,
 * so changes made in the info screen appear on return. The activity's editMode flag and the
 * adapter's flag move in opposite steps: toggleEditMode passes the current value to the adapter
 * and then flips it. Ids in deletedIds are sent through SocketManager when the complete text is
 * tapped.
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
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.NewLocalertData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class NewLocAlertSetHomeActivity extends CustomTitleBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView homeList;
	private TextView addButton, deleteButton;
	private HomeListAdapter homeAdapter;
	private Intent intent;
	/**
	 * Set by loadHomes; submitDeletes sends its imei and id with the delete request.
	 */
	Wearer wearer;
	CustomProgressDialog progressDialog;

	private List<NewLocalertData> homeItems = new ArrayList<NewLocalertData>();
	/**
	 * Ids queued for deletion. toggleEditMode swaps in a fresh list on every toggle, and
	 * submitDeletes sends only when it is non-empty.
	 */
	List<String> deletedIds = new ArrayList<String>();
	BroadcastReceiver receiver = new LocAlertHomeReceiver(this);

	/**
	 * Holds the value the next toggle will pass to the adapter, so it is the opposite of the
	 * adapter's flag: true here means the delete icons are hidden and the next tap on delete shows
	 * them.
	 */
	private boolean editMode = true;

	/**
	 * Registered once in onCreate and unregistered in onDestroy, so the two calls stay paired.
	 */
	private void registerActionReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teldalia.kt.newlocalertquery");
		filter.addAction("com.teldalia.kt.newlocalertdeleted");
		
		registerReceiver(receiver, filter);
	}

	/**
	 * Needs homeAdapter and rightText, so onCreate calls it only after initViews. It also resets
	 * both edit flags and hides the complete text, which drops any unfinished delete session
	 * whenever the screen is reloaded.
	 */
	final void loadHomes() {
		wearer = LoveSdk.getLoveSdk().getDefaultWearer();

		homeItems = new ArrayList<NewLocalertData>();
		homeItems.clear();

		// onItemClick indexes homeItems by row position, so the adapter must be given this same
		// list for rows and entries to line up.
		homeItems = LoveSdk.getLoveSdk().getLocalerts(wearer.imei, 1);

		homeAdapter.setItems(homeItems);

		homeAdapter.setEditMode(false);
		editMode = true;
		rightText.setVisibility(View.GONE);
	}

	private void initViews() {
		setTitle(getResources().getString(R.string.new_localert_title_set_homeaddress));
		
		leftButton.setVisibility(View.VISIBLE);
		
		rightText.setText(getString(R.string.btn_complete));
		rightText.setOnClickListener(this);

		homeList = (ListView) this.findViewById(R.id.new_localert_sethome_list);

		addButton = (TextView) this.findViewById(R.id.new_localert_sethome_list_add);
		deleteButton = (TextView) this.findViewById(R.id.new_localert_sethome_list_deleted);

		homeAdapter = new HomeListAdapter(this);
		homeList.setAdapter(homeAdapter);
		homeList.setOnItemClickListener(this);
	}

	private void bindListeners() {
		leftButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
	}
	/**
	 * getItem and getItemId return placeholders, so callers work by row position and read the
	 * backing lists directly.
	 */
	public class HomeListAdapter extends BaseAdapter
	{
		final NewLocAlertSetHomeActivity activity = NewLocAlertSetHomeActivity.this;
		private LayoutInflater inflater;
		private boolean editMode;
		List<NewLocalertData> items = new ArrayList<NewLocalertData>();
		private Context context;

		public HomeListAdapter(Context context)
		{
			this.context = context;
		}
		
		public void setItems(List<NewLocalertData> items)
		{
			this.items = items;
			notifyDataSetChanged();
		}
		
		public void setEditMode(boolean editMode)
		{
			this.editMode = editMode;
			notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{
			// A null list shows as an empty list rather than failing.
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			if(convertView == null)
			{
				holder = new ViewHolder();
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.layout_new_localert_set_home_item, null);
							
				holder.numberText = (TextView) convertView.findViewById(R.id.new_localert_set_home_item_num);
				holder.nameText = (TextView) convertView.findViewById(R.id.new_localert_set_home_item_homename);
				holder.addressText = (TextView) convertView.findViewById(R.id.new_localert_set_home_item_homeaddress);
				holder.wifiText = (TextView) convertView.findViewById(R.id.new_localert_set_home_item_homewifi_address);
				holder.deleteIcon = (ImageView) convertView.findViewById(R.id.new_localert_set_home_item_deleted);
				holder.deleteIcon.setVisibility(View.GONE);
				
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Row numbers are 1-based: position 0 shows "1".
			holder.numberText.setText(position+1+"");
			holder.nameText.setText(items.get(position).name);
			holder.addressText.setText(items.get(position).address);
			// A missing ssid shows the hint string instead of an empty field.
			holder.wifiText.setText(items.get(position).ssid != null ? items.get(position).ssid : context.getResources().getString(R.string.new_localert_set_wifi_name_hint));
			holder.deleteIcon.setVisibility(View.GONE);
			
			if(editMode)
			{
				holder.deleteIcon.setVisibility(View.VISIBLE);
				// A new listener is made on every bind and carries this row's position, so a
				// recycled view never keeps an older row's position.
				holder.deleteIcon.setOnClickListener(new HomeListRemoveListener(this, position));
			}
			else
			{
				holder.deleteIcon.setVisibility(View.GONE);
				
			}
	
			return convertView;
		}
	}
	
	static class ViewHolder 
	{
		TextView numberText;
		TextView nameText;
		TextView addressText;
		TextView wifiText;
		ImageView deleteIcon;
	}
	/**
	 * With ids queued and a known imei, this shows a progress dialog (not dismissed here) and
	 * queues the delete package, leaving the adapter in edit mode. With nothing queued, it leaves
	 * edit mode and shows a hint toast. The complete text is hidden in both cases.
	 */
	private void submitDeletes()
	{
		if(deletedIds != null && deletedIds.size() > 0)
		{
			if(wearer != null && wearer.imei != null)
			{
				progressDialog = new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal).setMessage(getString(R.string.tips_network_waiting));
				progressDialog.show();
				
				SocketManager.addNewLocAlertDelPkg(deletedIds, wearer.imei, wearer.id);
				
			}
		}
		else
		{
			homeAdapter.setEditMode(false);
			editMode = true;
			
			Toast.makeText(this, getResources().getString(R.string.new_localert_tv_hint6), Toast.LENGTH_SHORT).show();
			   
		}
		rightText.setVisibility(View.GONE);
	}
	
	private void toggleEditMode()
	{
		// getChildCount counts the row views on screen, so edit mode cannot be entered while the
		// list shows no rows.
		if(homeList.getChildCount() > 0)
		{
			// Entering or leaving edit mode throws away any ids queued before.
			deletedIds = new ArrayList<String>();
			deletedIds.clear();

			if(editMode)
			{
				rightText.setVisibility(View.VISIBLE);
				  
				homeAdapter.setEditMode(editMode);
			}
			else
			{
				rightText.setVisibility(View.GONE);
				   
				homeAdapter.setEditMode(editMode);
			}
			// Flips the flag after use, so successive taps alternate between showing and hiding
			// the icons.
			editMode = !editMode ? true : false;
		}
	}
	private void goBack()
	{
		finish();
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.ivTitleBtnLeftButton) {
			goBack();
		}
		else if(v.getId() == R.id.new_localert_sethome_list_add)
		{
			// Caps the list at 10 entries: with 10 rows, a toast is shown instead of opening the
			// add screen.
			if(homeList.getCount() < 10)
			{
				intent = new Intent(this, NewLocAlertSetHomeInfoActivity.class);
				Bundle bundle = new Bundle();
				// isEdit false, with no id, tells the info screen to create a new entry.
				bundle.putBoolean("isEdit", false);
				
				intent.putExtras(bundle);
				startActivity(intent);
			}
			else
			{
				Toast.makeText(this, this.getResources().getString(R.string.new_localert_tv_hint18), Toast.LENGTH_SHORT).show();
				  
			}
		}
		else if(v.getId() == R.id.new_localert_sethome_list_deleted)
		{
			toggleEditMode();
		}
		else if(v.getId() == R.id.ivTitleBtnRightText)
		{
			submitDeletes();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_localert_set_home_list);

		initViews();
		bindListeners();
		loadHomes();
		registerActionReceiver();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		intent = new Intent(this, NewLocAlertSetHomeInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isEdit", true);
		// Passes the tapped entry's id so the info screen can look it up; position maps directly
		// because homeItems is the adapter's list.
		bundle.putString("id", homeItems != null ? homeItems.get(position).id : null);
		
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCookie, KeyEvent event)
	{
		// Back finishes the screen and returns false; every other key goes to the default
		// handling.
		if (keyCookie == KeyEvent.KEYCODE_BACK)
		{
			goBack();
		}
		else
		{
			return super.onKeyDown(keyCookie, event);
		}
		return false;
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		
		// Reloads on return so entries added, updated or deleted elsewhere are shown.
		loadHomes();
	}
}
