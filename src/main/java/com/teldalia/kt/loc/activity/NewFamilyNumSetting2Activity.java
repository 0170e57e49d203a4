/*
 * Shows and edits the family-number list of the current wearer, held in the static list
 * NewFamilyNumAdapter.mNewFamilyList. On creation it sends a query over SocketManager with a
 * progress dialog, and registers a receiver for the query, push and set broadcast actions. Tapping
 * a row or the footer opens NewFamilyNumEditing2Activity for a result, and onActivityResult writes
 * the returned entry back at its position. Saving checks that custom entries have names and then
 * sends the whole list. Leaving compares the list with savedFamilyNums and asks for confirmation
 * when they differ.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.res.MyDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**

 * @类功能描述 亲情号码设置

 */
public class NewFamilyNumSetting2Activity extends CustomTitleBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener, MyDialog.OnMyDialogListener {
	/**
	 * Request code shared by the row-edit and add paths; onActivityResult accepts only this code.
	 */
	public static int NEW_FAMILY_NUM = 119;
	CustomProgressDialog progressDialog;
	private ListView familyListView;
	NewFamilyNumAdapter adapter;
	Wearer wearer;
	List<NewFamilyNumData> familyNums = new ArrayList<NewFamilyNumData>();
	/**
	 * Baseline that registerActionReceiver and isNameSaved compare the edited list against.
	 */
	List<NewFamilyNumData> savedFamilyNums = new ArrayList<NewFamilyNumData>();
	/**
	 * Entry count that registerActionReceiver compares the current list size with.
	 */
	int position = 0;
	/**
	 * Static so the static adapter's getView can read the relation labels.
	 */
	private static String[] relationArray;
	private MyDialog dialog;

	/**
	 * Built with this activity and unregistered in onDestroy.
	 */
	BroadcastReceiver receiver = new NewFamilyNumSetting2Receiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_familynumlists);
		initViews();
		requestFamilyNums();
		registerFamilyReceiver();
		AppUtils.activityS.add(this);
	}

	/**
	 * 注册广播
	 */
	private void registerFamilyReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teldalia.kt.newfamilynumberquery");
		filter.addAction("com.teldalia.kt.newfamilynumberpush");
		filter.addAction("com.teldalia.kt.newfamilynumberset");
		registerReceiver(receiver, filter);
	}

	/**
	 * 请求数据
	 */
	private void requestFamilyNums() {
		wearer = LoveSdk.getLoveSdk().wearer;
		// With no current wearer, no query is sent and no progress dialog appears.
		if (wearer != null) {
			SocketManager.addNewFamilyNumbersQueryPkg(wearer.imei);
			progressDialog = new CustomProgressDialog(NewFamilyNumSetting2Activity.this).createDialog(R.drawable.refresh_normal).setMessage(getString(R.string.setting));
			progressDialog.show();
		}
	}

	private void initViews() {
		setTitle(getString(R.string.set_familynum_title));
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(getString(R.string.setting_save));
		rightText.setOnClickListener(this);

		familyListView = (ListView) findViewById(R.id.familynum_lists);
		adapter = new NewFamilyNumAdapter(this);
		View footView = LayoutInflater.from(this).inflate(R.layout.newfn_list_footer, null);
		footView.setOnClickListener(new AddFamilyClickListener());
		familyListView.addFooterView(footView);
		familyListView.setAdapter(adapter);
		familyListView.setOnItemClickListener(this);

		relationArray = getResources().getStringArray(R.array.relations_array2);
	}

	/**
	 * 保存数据
	 */
	private void saveFamilyNums() {
		// Entries with picId above 5 are custom and must have a name; the toast reports a 1-based
		// index, so an unnamed third entry (i = 2) gives 3. The first such entry stops the save.
		for (int i = 0; i < NewFamilyNumAdapter.mNewFamilyList.size(); i++) {
			int picId = NewFamilyNumAdapter.mNewFamilyList.get(i).picId;
			if (picId > 5) {
				String name = NewFamilyNumAdapter.mNewFamilyList.get(i).name;
				if (name == null || "".equals(name)) {
					Toast.makeText(NewFamilyNumSetting2Activity.this, String.format(getResources().getString(R.string.set_familynum_hint5), i + 1), Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}
		if (wearer != null) {
			// The whole list is sent in a single set package, not only the changed rows.
			SocketManager.addNewFamilyNumbersSetPkg(wearer.imei, NewFamilyNumAdapter.mNewFamilyList);
			progressDialog = new CustomProgressDialog(NewFamilyNumSetting2Activity.this).createDialog(R.drawable.refresh_normal).setMessage(getString(R.string.setting));
			progressDialog.show();
		}
	}
	
	/**
	 * 有改变时提示确认，否则直接退出
	 */
	private void confirmExit(){
		if(this.registerActionReceiver()){
			dialog = new MyDialog(NewFamilyNumSetting2Activity.this).createDialog(getString(R.string.dialog_title), getString(R.string.set_familynum_hint3));
			dialog.setMyDialogListener(NewFamilyNumSetting2Activity.this);
			dialog.show();
		}else{
			finish();
		}
	}
	/**
	 * 是否有改变
	 * @return
	 */
	public boolean registerActionReceiver() {
		// Any size difference counts as a change. Otherwise each entry must have a name found in
		// savedFamilyNums, and every saved entry with that name must have the same mobile and
		// picId. For example, saved (A, 123, 7) against current (A, 124, 7) returns true.
		if(NewFamilyNumAdapter.mNewFamilyList.size() > position){
			return true;
		}else if(NewFamilyNumAdapter.mNewFamilyList.size() < position){
			return true;
		}else{
			for(int i=0;i<NewFamilyNumAdapter.mNewFamilyList.size();i++){
				if(!isNameSaved(NewFamilyNumAdapter.mNewFamilyList.get(i).name)){
					return true;
				}else{
					for(NewFamilyNumData mdata : savedFamilyNums){
						if(NewFamilyNumAdapter.mNewFamilyList.get(i).name.equals(mdata.name)){
							if(!NewFamilyNumAdapter.mNewFamilyList.get(i).mobile.equals(mdata.mobile) || NewFamilyNumAdapter.mNewFamilyList.get(i).picId != mdata.picId){
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	public boolean isNameSaved(String name) {
		boolean is = false;
		for (NewFamilyNumData nData : savedFamilyNums) {
			// Linear scan using equals on the saved names; the first match ends the loop.
			if (nData.name.equals(name)) {
				is = true;
				break;
			}
		}
		return is;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == NEW_FAMILY_NUM) {
			int relation = data.getExtras().getInt("picId");
			int position = data.getExtras().getInt("position");
			String name = data.getExtras().getString("name");
			String mobile = data.getExtras().getString("mobile");
			// Removing and then inserting at the same index replaces an existing row; when
			// position equals the size, as the add path sends, nothing is removed and the entry is
			// appended. With 3 entries, position 1 replaces the second row and position 3 adds a
			// fourth. A position beyond the size after removal is dropped.
			if (position < NewFamilyNumAdapter.mNewFamilyList.size()) {
				NewFamilyNumAdapter.mNewFamilyList.remove(position);
			}
			if (position <= NewFamilyNumAdapter.mNewFamilyList.size()) {
				NewFamilyNumAdapter.mNewFamilyList.add(position, new NewFamilyNumData(position, mobile, relation, name));
				adapter.notifyDataSetChanged();
			}
		}
	}

	class AddFamilyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// At most 60 entries; a new entry gets the next index, the last icon slot in
			// newFNImageId, and empty name and mobile.
			if (NewFamilyNumAdapter.mNewFamilyList.size() < 60) {
				Intent intent = new Intent(NewFamilyNumSetting2Activity.this, NewFamilyNumEditing2Activity.class);
				intent.putExtra("position", NewFamilyNumAdapter.mNewFamilyList.size());
				intent.putExtra("picId", RelationData.newFNImageId.length - 1);
				intent.putExtra("name", "");
				intent.putExtra("mobile", "");
				startActivityForResult(intent, NEW_FAMILY_NUM);
			} else {
				Toast.makeText(NewFamilyNumSetting2Activity.this, getString(R.string.set_familynum_hint), Toast.LENGTH_SHORT).show();
			}
		}

	}

	public static class NewFamilyNumAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;
		/**
		 * Static, so it holds the same list across every adapter instance and outlives this
		 * activity.
		 */
		public static List<NewFamilyNumData> mNewFamilyList = new ArrayList<NewFamilyNumData>();

		public NewFamilyNumAdapter(Context context) {
			this.context = context;
		}

		public void setNewFamilyList(List<NewFamilyNumData> newList) {
			// Replaces the static reference with newList itself, so later edits change the
			// caller's list.
			NewFamilyNumAdapter.mNewFamilyList = newList;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mNewFamilyList.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			FamilyItemHolder itemHolder = null;
			if (convertView == null) {
				itemHolder = new FamilyItemHolder();
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.new_familynum_list_item, null);
				itemHolder.numberText = (TextView) convertView.findViewById(R.id.new_familynum_item_tv_num);
				itemHolder.iconImage = (ImageView) convertView.findViewById(R.id.new_familynum_item_icon);
				itemHolder.iconNumberText = (TextView) convertView.findViewById(R.id.new_familynum_item_icon_num);
				itemHolder.nameText = (TextView) convertView.findViewById(R.id.new_familynum_item_name);
				itemHolder.deleteButton = (RelativeLayout) convertView.findViewById(R.id.new_familynum_item_delete);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (FamilyItemHolder) convertView.getTag();
			}
			// The icon bitmap is decoded from resources on every bind; picId must be a valid index
			// into newFNImageId.
			Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), RelationData.newFNImageId[mNewFamilyList.get(position).picId]);
			itemHolder.iconImage.setImageDrawable(new BitmapDrawable(iconBitmap));
			// A new delete listener is attached on each bind, so a recycled row always removes the
			// row it now shows.
			itemHolder.deleteButton.setOnClickListener(new NewFamilyNumSetting2RemoveClickListener(this, position));
			itemHolder.numberText.setText(mNewFamilyList.get(position).mobile);
			if (mNewFamilyList.get(position).picId > 5) {
				itemHolder.nameText.setText(mNewFamilyList.get(position).name);
			} else {
				itemHolder.nameText.setText(relationArray[mNewFamilyList.get(position).picId]);
				// Preset entries with no stored name get the relation label and shown number
				// written back, so that the save check and the change check see a non-empty name.
				if (mNewFamilyList.get(position).name == null || "".equals(mNewFamilyList.get(position).name)) {
					mNewFamilyList.set(position, new NewFamilyNumData(position, itemHolder.numberText.getText().toString().trim(), mNewFamilyList.get(position).picId, itemHolder.nameText.getText().toString().trim()));
				}
			}
			itemHolder.iconNumberText.setText(String.valueOf(position + 1));
			// The number badge shows position + 1, and the first three rows get the first badge
			// background.
			if (position < 3) {
				itemHolder.iconNumberText.setBackgroundResource(R.drawable.icon_newfn_num_bg1);
			} else {
				itemHolder.iconNumberText.setBackgroundResource(R.drawable.icon_newfn_num_bg2);
			}

			return convertView;
		}

	}

	static class FamilyItemHolder {
		TextView numberText;
		ImageView iconImage;
		TextView iconNumberText;
		TextView nameText;
		RelativeLayout deleteButton;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Name and number are read from the tapped row's views, so a preset relation passes its
		// displayed label as the name.
		String number = "";
		TextView numText = (TextView) view.findViewById(R.id.new_familynum_item_tv_num);
		if (numText.getText() != null) {
			number = numText.getText().toString().trim();
		}
		String name = "";
		TextView nameText = (TextView) view.findViewById(R.id.new_familynum_item_name);
		if (nameText.getText() != null) {
			name = nameText.getText().toString().trim();
		}
		Intent intent = new Intent(NewFamilyNumSetting2Activity.this, NewFamilyNumEditing2Activity.class);
		intent.putExtra("position", position);
		intent.putExtra("picId", NewFamilyNumAdapter.mNewFamilyList.get(position).picId);
		intent.putExtra("name", name);
		intent.putExtra("mobile", number);
		startActivityForResult(intent, NEW_FAMILY_NUM);
	}
	
	@Override
	public void doCancel(){
		// Cancel keeps the unsaved list and the screen open.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}

	@Override
	public void doOk() {
		// Confirming leaves without sending; mNewFamilyList still holds the edits because it is
		// static.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.ivTitleBtnRightText){
			saveFamilyNums();
		}else if(v.getId() == R.id.ivTitleBtnLeftButton){
			confirmExit();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through confirmExit and super.onKeyDown is not called for it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the registration in onCreate, and with the activityS add made there.
		unregisterReceiver(receiver);
		AppUtils.activityS.remove(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Umeng page tracking under the tag "FN", ended before the session pause.
		MobclickAgent.onPageEnd("FN");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FN");
		MobclickAgent.onResume(this);
	}
}
