/*
 * Edits one family-number entry (a name, a mobile number and a relation icon slot) that arrives as
 * intent extras, and hands the result back to the caller through setResult. The relation icons are
 * shown in a grid whose cell backgrounds come from selectedBackgrounds. Slots below 6 use a fixed
 * relation name and lock the name field. Duplicate names and numbers are checked against the
 * static list of NewFamilyNumSettingActivity.NewFamilyNumAdapter, skipping this entry's own
 * position. initViews must run before registerActionReceiver, because the second one writes into
 * the views the first one finds.
 */
package com.teldalia.kt.loc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

/**

 * @类功能描述 新添亲情号码编辑

 */
public class NewFamilyNumEditingActivity extends CustomTitleBarActivity implements View.OnClickListener, MyDialog.OnMyDialogListener {
	private EditText numberEdit;
	GridView gridView;
	imgAdapter imageAdapter;

	String[] relationNames;
	SparseIntArray selectedBackgrounds;
	EditText nameEdit;
	String name;
	private String mobile;
	private int position;
	/**
	 * Slot to highlight when the intent carries no picId; the background loop covers slots 0 to 8.
	 */
	int picId = 8;
	private MyDialog dialog;
	/**
	 * Upper bound for the initial cursor index in the name field.
	 */
	static int nameL = 4;
	/**
	 * Snapshots of the incoming extras, which hasChanges compares against the current input.
	 */
	private String originalName;
	private String originalMobile;
	private int originalPicId;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_edit_familynumlists);
		
		// 初始化视图
		initViews();

		// 初始化数据
		registerActionReceiver();
		
		AppUtils.activityS.add(this);
	}

	private void initViews() {
		setTitle(getString(R.string.set_familynum_title));
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(getString(R.string.btn_ok));
		rightText.setOnClickListener(this);

		nameEdit = (EditText) findViewById(R.id.ed_new_fn_edit_name);
		// The name length cap is 4 characters unless this is the foreign build or the stored map
		// type is 1, in which case it is 20; for example, a domestic build with type 0 allows 4.
		int type = Utils.getIntSharedPreferences(this, "key_maptype", 0, SocketManager.loginMethod);
		if(!Utils.IS_FOREIGN_VERSION && type != 1){
			nameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4)});
		}else{
			nameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20)});
		}
		numberEdit = (EditText) findViewById(R.id.ed_new_fn_edit_num);

		gridView = (GridView) findViewById(R.id.new_fn_edit_gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		imageAdapter = new imgAdapter(NewFamilyNumEditingActivity.this);
		gridView.setAdapter(imageAdapter);

		// Grid taps and name edits are handled by separate listener objects that are given this
		// activity.
		gridView.setOnItemClickListener(new NewFamilyNumEditingItemClickListener(this));

		nameEdit.addTextChangedListener(new NewFamilyNumEditingTextWatcher(this));

	}

	/**
	 * 初始化
	 */
	private void registerActionReceiver() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("position")) {
				position = extras.getInt("position");
			}
			if (extras.containsKey("picId")) {
				picId = extras.getInt("picId");
			}
			if (extras.containsKey("name")) {
				name = extras.getString("name");
			}
			if (extras.containsKey("mobile")) {
				mobile = extras.getString("mobile");
			}
		}
		
		// Taken after the extras are read and before any user input, so hasChanges sees the values
		// the screen opened with.
		originalPicId = picId;
		originalName = name;
		originalMobile = mobile;

		relationNames = getResources().getStringArray(R.array.relations_array2);

		if (name != null) {
			// A preset relation shows its label from relations_array2 instead of the passed name
			// and is not editable; for example, picId 2 shows relationNames[2] in grey.
			if (picId < 6) {
				nameEdit.setText(relationNames[picId]);
				nameEdit.setTextColor(getResources().getColor(R.color.color_gray_text));
				nameEdit.setEnabled(false);
			} else {
				nameEdit.setText(name);
				// Puts the cursor at the trimmed length capped at nameL; a 10-character name
				// leaves the cursor at index 4.
				nameEdit.setSelection(name.trim().length() > nameL ? nameL : name.trim().length());
				nameEdit.setTextColor(getResources().getColor(R.color.color_blackgray_text));
				nameEdit.setEnabled(true);
			}
		}

		if (mobile != null) {
			numberEdit.setText(mobile);
			numberEdit.setSelection(mobile.trim().length());
		}

		// Maps each slot 0 to 8 to a background resource: only the picId slot gets the highlight
		// colour and the rest get 0, which clears the background.
		selectedBackgrounds = new SparseIntArray();

		for (int i = 0; i < 9; i++) {
			if (picId == i) {
				selectedBackgrounds.append(i, R.color.color_relation_select);
			} else {
				selectedBackgrounds.append(i, 0);
			}
		}
	}

	/**
	 * 是否存在对应姓名的位置
	 * @param name
	 * @return
	 */
	boolean isNameTaken(String name) {
		// Package-private so the grid adapter can mark preset relations that another entry already
		// uses; matching its own position does not count, so re-saving an unchanged name passes.
		boolean is = false;
		for(int i=0;i<NewFamilyNumSettingActivity.NewFamilyNumAdapter.mNewFamilyList.size();i++){
			String cName = NewFamilyNumSettingActivity.NewFamilyNumAdapter.mNewFamilyList.get(i).name;
			if (cName.equals(name) && position != i) {
				is = true;
				break;
			}
		}
		return is;
	}
	
	/**
	 * 是否已经被占用
	 * @param mobile
	 * @return
	 */
	private boolean isMobileTaken(String mobile) {
		boolean is = false;
		for(int i=0;i<NewFamilyNumSettingActivity.NewFamilyNumAdapter.mNewFamilyList.size();i++){
			String cMobile = NewFamilyNumSettingActivity.NewFamilyNumAdapter.mNewFamilyList.get(i).mobile;
			if (cMobile.equals(mobile) && position != i) {
				is = true;
				break;
			}
		}
		return is;
	}

	/**
	 * Checks run in this order: name present, name passes RegExp, mobile present, mobile at least
	 * 2 characters, name not taken, then mobile not taken. The first failure shows a toast and
	 * leaves the screen open. Only when all pass are the trimmed values returned under the same
	 * four extra keys that came in.
	 */
	private void submitResult(){
		name = nameEdit.getText().toString().trim();
		mobile = numberEdit.getText().toString().trim();
		if (name != "" && name.length() > 0) {
			if(!RegExp.StringEditRegExp(name.trim())){
				Toast.makeText(NewFamilyNumEditingActivity.this, getString(R.string.position_editname_hint), Toast.LENGTH_SHORT).show();
				return;
			}
			if (mobile != "" && mobile.length() > 0) {
				if(mobile.length() < 2){
					Toast.makeText(NewFamilyNumEditingActivity.this, getString(R.string.set_familynum_new_num_hint), Toast.LENGTH_SHORT).show();
				}else{
					if(isNameTaken(name)){
						Toast.makeText(NewFamilyNumEditingActivity.this, getString(R.string.set_familynum_new_name_hint2), Toast.LENGTH_SHORT).show();
						return;
					}
					if(isMobileTaken(mobile)){
						Toast.makeText(NewFamilyNumEditingActivity.this, getString(R.string.set_familynum_new_num_hint2), Toast.LENGTH_SHORT).show();
						return;
					}
					Intent intent = new Intent();
					intent.putExtra("name", name);
					intent.putExtra("mobile", mobile);
					intent.putExtra("position", position);
					intent.putExtra("picId", picId);
					NewFamilyNumEditingActivity.this.setResult(RESULT_OK, intent);
					finish();
				}
				
			} else {
				Toast.makeText(NewFamilyNumEditingActivity.this, getString(R.string.set_familynum_new_num_hint), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(NewFamilyNumEditingActivity.this, getString(R.string.set_familynum_new_name_hint), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 确认必要提示
	 */
	private void confirmExit(){
		// Shows a discard-confirmation dialog only if something was edited; otherwise the screen
		// closes straight away.
		if(hasChanges()){
			dialog = new MyDialog(NewFamilyNumEditingActivity.this).createDialog(getString(R.string.dialog_title), getString(R.string.set_familynum_hint4));
			dialog.setMyDialogListener(NewFamilyNumEditingActivity.this);
			dialog.show();
		}else{
			finish();
		}
	}

	/**
	 * 是否有改变
	 * @return
	 */
	private boolean hasChanges() {
		// Overwrites the name and mobile fields with the trimmed input as a side effect; a change
		// of icon slot alone also counts as an edit.
		name = nameEdit.getText().toString().trim();
		mobile = numberEdit.getText().toString().trim();
		if(!originalName.equals(name) || !originalMobile.equals(mobile) || originalPicId != picId){
			return true;
		}
		return false;
	}
	
	@Override
	public void doCancel(){
		// Cancel only closes the dialog and keeps the user on the editing screen.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}

	@Override
	public void doOk() {
		// Confirming discards the edits by finishing without calling setResult.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		finish();
	}
	
	/**
	 * Grid adapter with one cell per RelationData.newImageId entry; getItem and getItemId are
	 * placeholders, and the cells are driven only by position.
	 */
	public class imgAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;

		public imgAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return RelationData.newImageId.length;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			EditItemHolder itemHolder = null;
			if (convertView == null) {
				itemHolder = new EditItemHolder();
				inflater = LayoutInflater.from(context);
				// The per-cell name label and selected-mark are hidden at first; the mark is
				// re-evaluated on every bind below.
				convertView = inflater.inflate(R.layout.relation_dialog_item, null);
				itemHolder.container = (RelativeLayout) convertView.findViewById(R.id.relation_dialog_item_rl);
				itemHolder.iconImage = (ImageView) convertView.findViewById(R.id.relation_dialog_item_icon);
				itemHolder.selectedIcon = (ImageView) convertView.findViewById(R.id.relation_dialog_item_icon2);
				itemHolder.selectedIcon.setVisibility(View.GONE);
				itemHolder.nameText = (TextView) convertView.findViewById(R.id.relation_dialog_item_name);
				itemHolder.nameText.setVisibility(View.GONE);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (EditItemHolder) convertView.getTag();
			}
			// SparseIntArray.get returns 0 for a missing key, so slots outside 0 to 8 get no
			// background.
			itemHolder.container.setBackgroundResource(selectedBackgrounds.get(position));
			itemHolder.iconImage.setBackgroundResource(RelationData.newImageId[position]);
			// The mark shows on preset slots (below 6) whose relation name is already used by a
			// different entry.
			if(position < 6 && isNameTaken(relationNames[position])){
				itemHolder.selectedIcon.setVisibility(View.VISIBLE);
			}else{
				itemHolder.selectedIcon.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	static class EditItemHolder {
		RelativeLayout container;
		ImageView iconImage;
		ImageView selectedIcon;
		TextView nameText;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.ivTitleBtnRightText){
			submitResult();
		}else if(v.getId() == R.id.ivTitleBtnLeftButton){
			confirmExit();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed to confirmExit and super.onKeyDown is not called for it, so leaving goes
		// through the change check.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng page tracking under the tag "FNE"; the page end is recorded before the session
		// pause, mirroring onResume.
		MobclickAgent.onPageEnd("FNE");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FNE");
		MobclickAgent.onResume(this);
	}
}
