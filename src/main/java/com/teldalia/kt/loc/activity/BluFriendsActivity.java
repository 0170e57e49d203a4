/*
 * Lists the Bluetooth peripheral friends of the default wearer, each with a generated one-letter
 * avatar, and lets the user rename or delete them. onCreate runs initData first, which shows a
 * progress dialog and requests the list over the socket. It then builds the views and registers
 * the receiver for the query, update, delete and push broadcasts. refreshList reloads friends from
 * LoveSdk into FriendsAdapter and switches between the list and the empty-hint image. Tapping a
 * row outside edit mode opens a rename dialog; the Edit button shows a per-row icon with its own
 * listener, and showDeleteConfirm and deleteSelected confirm and send a delete request for
 * selectedIds.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.TrackerBluFriendsData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.CircleImageView;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @描述：蓝牙外设朋友列表
 */

public class BluFriendsActivity extends CustomTitleBarActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	// 列表
	private ListView listView;
	private FriendsAdapter adapter;
	// 被监护人
	Wearer wearer;
	// 进度
	CustomProgressDialog progressDialog;
	private ImageView hintImage;
	// 编辑对话框
	MyDialog editDialog;
	// 编辑模式
	private boolean editMode = false;
	// 数据
	List<TrackerBluFriendsData> friends = new ArrayList<TrackerBluFriendsData>();
	/**
	 * Cleared on entering edit mode; deleteSelected sends it only when it is non-empty.
	 */
	List<String> selectedIds = new ArrayList<String>();

	/**
	 * Registered for four tracker Bluetooth-friend actions in registerActionReceiver and
	 * unregistered in onDestroy.
	 */
	BroadcastReceiver receiver = new BluFriendsReceiver(this);
	private String	imagePath = Utils.IMAGE_BLUFRIE + "BluFriends"+ ".jpg";
	
	@Override
	public void onClick(View v) {
		// Only the switch into edit mode changes the UI here, and it hides this button; the back
		// key leaves edit mode through exitEditMode.
		if (v.getId() == R.id.ivTitleBtnRightText) {
			editMode = !editMode;
			if (editMode) {
				rightText.setVisibility(View.GONE);
				rightText.setText(getString(R.string.setting_save));
				selectedIds.clear();
				adapter.setEditMode(true);
			}
		} else if(v.getId() == R.id.ivTitleBtnLeftButton){
			exit();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blu_friends);
		// The list request goes out in initData before the views exist and before the receiver is
		// registered.
		initData();
		initViews();
		registerActionReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver(receiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// Rows can only be renamed in normal mode; taps do nothing while editing.
		if(!editMode){
			editDialog = new MyDialog(this).createDialog(getString(R.string.friends_blu_hint));
			// The name length limit passed to setEditTextLenght is 20 for the foreign build and 5
			// otherwise.
			if (Utils.IS_FOREIGN_VERSION) {
				editDialog.setEditTextLenght(20);
			}else{
				editDialog.setEditTextLenght(5);
			}
			// An existing name is prefilled for editing; a null or empty name shows a hint
			// instead.
			if(friends.get(position).name!=null&&!"".equals(friends.get(position).name)){
				editDialog.setEditText(friends.get(position).name);
			}else{
				editDialog.setEditTextHint(getString(R.string.friends_blu_name_hint2));
			}
			
			editDialog.setMyDialogListener(new BluFriendsEditNameListener(this, position));
			editDialog.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first leaves edit mode and consumes the key; only in normal mode does it finish
			// the activity.
			if(editMode){
				exitEditMode();
				return true;
			}else{
				exit();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BF");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BF");
		MobclickAgent.onResume(this);
	}
	
	private void registerActionReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teldalia.kt.trackerblufriendsquery");
		filter.addAction("com.teldalia.kt.trackerblufriendsupdate");
		filter.addAction("com.teldalia.kt.trackerblufriendsdel");
		filter.addAction("com.teldalia.kt.trackerblufriendspush");
		registerReceiver(receiver, filter);
	}
	
	void showDeleteConfirm(String name){
		
		// The format string takes the wearer's name first, then the friend's name.
		String hint = String.format(getString(R.string.friends_blu_del_hint),wearer.getWearerName(),name);
		
		new ConfirmDialog(this)
				.createDialog(hint,getString(R.string.title_warning),getString(R.string.btn_ok),getString(R.string.btn_cancel),new BluFriendsConfirmListener(this))
				.show();
	}
	
	private void initData(){
		wearer = LoveSdk.getLoveSdk().getDefaultWearer();
		
		progressDialog = new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal).setMessage(getString(R.string.tips_network_waiting));
		progressDialog.show();
		
		// Needs a default wearer, whose IMEI picks whose friends are fetched.
		SocketManager.addGetTrackerBluFriendsPkg(wearer.imei);
		makeRootDirectory();
	}

	final void refreshList(){
		// friends is replaced by LoveSdk's list, which may be null; a null or empty result hides
		// the list and the Edit button and shows hintImage.
		friends = new ArrayList<TrackerBluFriendsData>();
		friends.clear();
		
		friends = LoveSdk.getLoveSdk().getBluFriends(wearer.imei);
		if(friends!=null&&friends.size()>0){
			listView.setVisibility(View.VISIBLE);
			hintImage.setVisibility(View.GONE);
			adapter.setFriends(friends);
			
			// Edit becomes clickable only here, once at least one friend exists; initViews leaves
			// it disabled.
			rightText.setVisibility(View.VISIBLE);
			rightText.setEnabled(true);
		}else{
			listView.setVisibility(View.GONE);
			hintImage.setVisibility(View.VISIBLE);
			rightText.setVisibility(View.GONE);
		}
	}
	
	private void initViews(){
		titleText.setText(R.string.getmore_blufriends);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(getString(R.string.btn_edit));
		rightText.setOnClickListener(this);
		rightText.setEnabled(false);
		
		listView = (ListView) findViewById(R.id.blu_friends_list);
		listView.setOnItemClickListener(this);
		adapter = new FriendsAdapter(this);
		listView.setAdapter(adapter);
		
		hintImage = (ImageView) findViewById(R.id.blu_friends_image_hint);
	}
	
	class FriendsAdapter extends BaseAdapter {
		final BluFriendsActivity activity = BluFriendsActivity.this;

		private boolean editMode;
		private LayoutInflater inflater;
		private Bitmap avatarBitmap;
		private List<TrackerBluFriendsData> friends = new ArrayList<TrackerBluFriendsData>();
		private Context context;
		/**
		 * Eleven colour slots indexed by the last digit of a friend id; digits 0-9 use the first
		 * ten, which cycle four colours, so an id ending in 6 gives color3.
		 */
		private int[] colors = new int[] {
										R.color.blu_friends_color1,
										R.color.blu_friends_color2,
										R.color.blu_friends_color3,
										R.color.blu_friends_color4,
										R.color.blu_friends_color1,
										R.color.blu_friends_color2,
										R.color.blu_friends_color3,
										R.color.blu_friends_color4,
										R.color.blu_friends_color1,
										R.color.blu_friends_color2,
										R.color.blu_friends_color3
									};
		/**
		 * textColor is a resource id and textSize is in pixels; both go to drawTextBitmap for the
		 * 100x100 avatar.
		 */
		private int textColor = R.color.white;
		private int textSize = 35;

		public FriendsAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Keeps the list reference without copying it, so getCount reads whatever that list holds.
		 */
		public void setFriends(List<TrackerBluFriendsData> friends) {
			this.friends = friends;
			notifyDataSetChanged();
		}

		public void setEditMode(boolean editMode) {
			this.editMode = editMode;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return friends.size();
		}

		/**
		 * getItem and getItemId return fixed values; getView reads friends by position directly.
		 */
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
			// A holder is filled only for newly inflated rows; recycled rows replace it with the
			// holder kept in their tag.
			ViewHolder h = new ViewHolder();
			if (convertView == null) {
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.blu_friends_item, null);
				h.avatarView =  (CircleImageView) convertView.findViewById(R.id.blu_friends_image);
				h.avatarView.setVisibility(View.VISIBLE);
				h.nameView = (TextView) convertView.findViewById(R.id.blu_friends_name);
				h.iconView = (ImageView) convertView.findViewById(R.id.blu_friends_icon);
				h.iconView.setImageResource(R.drawable.set_quit_time_plus_normal);
				h.iconView.setVisibility(View.GONE);
				convertView.setTag(h);
			} else {
				h = (ViewHolder) convertView.getTag();
			}
			final TrackerBluFriendsData data = friends.get(position);
			String name = "";
			// Unnamed friends are shown under the generic Bluetooth-friends title string.
			if(TextUtils.isEmpty(data.name)){
				name = getString(R.string.getmore_blufriends);
			}else{
				name = data.name;
			}
			
			// 取id的最后一位数字作为头像背景颜色的下标
			int colorNum = Integer.parseInt(data.id.substring(data.id.length()-1, data.id.length()));
			
			// The id must end in a digit, since parseInt runs on its last character. The avatar
			// shows only the last character of the display name, so a name ending in Z draws Z on
			// a 100x100 square of the row's colour.
			avatarBitmap = drawTextBitmap(name.substring(name.length()-1, name.length()), 100, 100, colors[colorNum], textColor, textSize, Bitmap.Config.ARGB_8888);
			h.avatarView.setImageDrawable(new BitmapDrawable(avatarBitmap));
			h.nameView.setText(name);
			// The row icon appears only in edit mode, with a click listener given the display name
			// and the friend data.
			if(editMode){
				h.iconView.setVisibility(View.VISIBLE);
				h.iconView.setOnClickListener(new BluFriendsItemClickListener(this, name, data));
			}else{
				h.iconView.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
	
	final void exitEditMode(){
		editMode = false;
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(getString(R.string.btn_edit));
		if(adapter!=null){
			// setEditMode is skipped for an empty list, so no redraw happens when nothing is
			// shown.
			if(adapter.getCount()>0){
				adapter.setEditMode(false);
			}
		}
	}
	
	final void deleteSelected(){
		// Nothing is sent and no dialog appears when selectedIds is null or empty.
		if(selectedIds!=null){
			if(selectedIds.size()>0){
				progressDialog = new CustomProgressDialog(BluFriendsActivity.this).createDialog(R.drawable.refresh_normal).setMessage(getString(R.string.tips_network_waiting));
				progressDialog.show();
				SocketManager.addDelTrackerBluFriendsPkg(wearer.imei, selectedIds);
			}
		}
	}
	
	private void exit(){
		finish();
	}

	/**
	 * Holds a row's three views in the row's tag so getView finds them again without lookups.
	 */
	static class ViewHolder {
		TextView nameView;
		CircleImageView avatarView;
		ImageView iconView;
	}

	/**
	 * mkdir creates only the last folder of Utils.IMAGE_BLUFRIE, so its parent must already exist;
	 * any exception is ignored.
	 */
	public static void makeRootDirectory()
	{
		try
		{
			File file = new File(Utils.IMAGE_BLUFRIE);
			if (!file.exists())
				file.mkdir();
		}
		catch (Exception e)
		{
		}
	}



	public Bitmap drawTextBitmap(final String txt, final int width,
								 final int height, int bg, int txtColor, int txtSize, Bitmap.Config config) {
		Bitmap bm = null;
		Canvas c;
		try {
			bm = Bitmap.createBitmap(width, height, config);  // 创建位图
			Bitmap.Config bmConfig = bm.getConfig();
			if (bmConfig == null) {
				bmConfig = config;
			}
			// The copy is requested as mutable so the Canvas can draw on it; a null config falls
			// back to the requested one.
			bm = bm.copy(bmConfig, true);
			c = new Canvas(bm);
			c.drawColor(getResources().getColor(bg));
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(getResources().getColor(txtColor)); // 设置画笔颜色
			paint.setTextSize((float) txtSize);  // 设置字体大小
			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
			final float txtWidth = paint.measureText(txt);
			final int txtHight = height / 2;
			// Centring: with height 100, ascent -32 and descent 8, the baseline is 50 - 8 + (8 +
			// 32) / 2 = 62, which centres the ascent-descent box on y = 50. The x value is width/2
			// minus half the measured text width.
			final float baseLineY = txtHight - fontMetrics.descent;
			c.drawText(txt, width / 2.0F - txtWidth / 2, baseLineY + (fontMetrics.descent - fontMetrics.ascent) / 2, paint);
		} catch (Exception e) {
			// Any failure returns null rather than a partial bitmap, and getView then wraps that
			// null in a BitmapDrawable.
			bm = null;
		}
		return bm;
	}


}
