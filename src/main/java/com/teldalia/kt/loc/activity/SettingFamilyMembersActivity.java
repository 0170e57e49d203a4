/*
 * Shows the default wearer's admin (avatar, relationship name, mobile) and device picture in a
 * header, and lists the other members bound to the same IMEI from the LoveSdk.wearersByImei cache.
 * onCreate binds the views and adapter, fills the list from the cache, then registers a
 * FamilyMembersReceiver built with this activity for three broadcast actions. The title-bar right
 * text flips an edit flag kept both here and in the adapter. In edit mode each row shows a delete
 * area and a manager area, whose click listeners get the adapter and that row's Wearer. Pressing
 * back in edit mode leaves edit mode instead of closing the screen.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.utils.FunUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 亲情成员界面
 * 
 */

public class SettingFamilyMembersActivity extends CustomTitleBarActivity implements AdapterView.OnItemClickListener {
	/**
	 * Created in registerActionReceiver; refreshMembers and onClick use it and rely on that having
	 * run first.
	 */
	private FamilyMemberAdapter memberAdapter;
	/**
	 * Only created when the cache has no members for this IMEI at start, so it stays null whenever
	 * cached members already exist.
	 */
	CustomProgressDialog progressDialog;
	/**
	 * Default wearer read once at creation; when it is null the header keeps its layout defaults
	 * and the list stays empty.
	 */
	Wearer wearer;
	/**
	 * Kept equal to the adapter's editing flag; onClick and toggleEditMode always change both
	 * together.
	 */
	private boolean editMode = false;// 编辑模式

	/**
	 * 初始化子功能控件
	 */
	private void registerActionReceiver() {
		// Binds the title bar, the member list and the admin header; the IMEI of the default
		// wearer read here keys every cache lookup and request below.
		wearer = LoveSdk.getLoveSdk().getDefaultWearer();

		setTitle(getString(R.string.setting_fm_title));

		leftButton.setVisibility(View.VISIBLE);// 显示左侧按钮
		// Both title-bar views share this activity as listener; onClick tells them apart by view
		// id.
		leftButton.setOnClickListener(this);
		rightText.setOnClickListener(this);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(R.string.btn_edit);

		ListView newListView = (ListView) findViewById(R.id.familymems_lv);
		// The adapter starts with an empty list, so the list shows no rows until refreshMembers
		// hands it members.
		memberAdapter = new FamilyMemberAdapter(SettingFamilyMembersActivity.this);
		newListView.setAdapter(memberAdapter);
		newListView.setOnItemClickListener(this);

		// 设置管理员信息
		ImageView iconView = (ImageView) findViewById(R.id.fm_manager_head_iv);
		ImageView trackerView = (ImageView) findViewById(R.id.fm_tracker_img);
		TextView adminNameView = (TextView) findViewById(R.id.fm_manager_name_tv);
		TextView trackerNameView = (TextView) findViewById(R.id.fm_tracker_tv);
		TextView adminNumberView = (TextView) findViewById(R.id.fm_manager_mobile_tv);

		if (wearer != null) {
			// The header avatar is chosen in this order: for CTTS-capable trackers an uploaded
			// avatar (imageServer + avatarFn) if present, else a relationship icon; otherwise one
			// of three icon arrays indexed by relationshipPic, which must be within that array's
			// range.
			if (FunUtils.isTrackerSupportCTTS(wearer.imei)) {
				Wearer tWearer = LoveSdk.getLoveSdk().findWearer(wearer.imei);
				// If findWearer returns null, no icon is set and the layout's default image stays.
				if (tWearer != null) {
					if (!TextUtils.isEmpty(wearer.avatarFn)) {// 头像文件名
						ImageLoader.getInstance().displayImage(wearer.imageServer + wearer.avatarFn, iconView);
					} else {
						// The last slot of cttsImageId is never used directly: with a 10-entry
						// array, relationshipPic 9 shows icon_new_fn0 and 0 to 8 index the array.
						if (wearer.relationshipPic != RelationData.cttsImageId.length - 1) {
							int pic = RelationData.cttsImageId[wearer.relationshipPic];
							iconView.setImageResource(pic);
						} else {
							iconView.setImageResource(R.drawable.icon_new_fn0);
						}
					}
				}
			} else {
				if (FunUtils.isSupport3rdRelation(wearer.imei)) {
					int pic = RelationData.newFNImageId[wearer.relationshipPic];
					iconView.setImageResource(pic);
				} else {
					// Tracker types above 3 use newImageId and lower types use imageId; the same
					// threshold picks the device picture further down.
					if (LoveSdk.getLoveSdk().getTrackerType(wearer.imei) > 3) {
						int pic = RelationData.newImageId[wearer.relationshipPic];
						iconView.setImageResource(pic);
					} else {
						int pic = RelationData.imageId[wearer.relationshipPic];
						iconView.setImageResource(pic);
					}
				}
			}

			// Device picture: the two model checks win first, then the tracker-type threshold
			// chooses between two generic pictures.
			if (FunUtils.isT1506(wearer.imei)) {
				trackerView.setImageResource(R.drawable.ic_t1506_p);
			} else if (FunUtils.isT1503C(wearer.imei)) {
				trackerView.setImageResource(R.drawable.ic_t1503c_p);
			} else {
				if (LoveSdk.getLoveSdk().getTrackerType(wearer.imei) > 3) {
					trackerView.setImageResource(R.drawable.ic_wear4_p);
				} else {
					trackerView.setImageResource(R.drawable.ic_wear3_p);
				}
			}

			adminNameView.setText(wearer.relationshipName);
			adminNumberView.setText(wearer.userMobile);
			trackerNameView.setText(wearer.getWearerName());

			// The request for this IMEI is queued before the cache is checked, so the dialog below
			// only appears when nothing is cached yet.
			SocketManager.addWearerBoundGetPkg(wearer.imei);
			List<Wearer> wearers = LoveSdk.getLoveSdk().wearersByImei.get(wearer.imei);
			if (wearers == null || wearers.size() < 1) {
				progressDialog = new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal).setMessage(getString(R.string.setting));
				progressDialog.show();
			}
		}
	}

	/**
	 * 切换编辑、完成模式
	 */
	final void toggleEditMode() {
		// Used only to leave edit mode, so the label always resets to the edit text; entering edit
		// mode is done inline in onClick with the complete label.
		rightText.setText(getString(R.string.btn_edit));
		editMode = !editMode;
		if (memberAdapter != null) {
			memberAdapter.setEditMode(editMode);
		}
	}

	/**
	 * 刷新初始化数据
	 */
	final void refreshMembers() {
		// Rebuilds the list from the cache and drops admin entries (isAdmin == 1): cached [admin,
		// A, B] gives [A, B].
		if (wearer != null) {
			List<Wearer> members = LoveSdk.getLoveSdk().wearersByImei.get(wearer.imei);
			List<Wearer> tempMembers = new ArrayList<Wearer>();
			if (members != null && members.size() > 0) {
				for (Wearer w : members) {
					if (w.isAdmin != 1) {
						tempMembers.add(w);
					}

				}
				// The adapter is only updated when the cache has members; with a null or empty
				// cache it keeps its previous list.
				memberAdapter.setMembers(tempMembers);
			}

			// The edit button is shown only if at least one non-admin member exists; with none it
			// is hidden even if the adapter still holds older rows.
			if (tempMembers.size() > 0) {
				rightText.setVisibility(View.VISIBLE);
			} else {
				rightText.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * 注册亲情成员处理的广播
	 */
	private void registerReceivers() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.teldalia.kt.wearerboundget");
		intentFilter.addAction("com.teldalia.kt.weareradminchange");
		intentFilter.addAction("com.teldalia.kt.wearerunbind");
		// Registered in onCreate after the first refresh and unregistered in onDestroy, so each
		// creation must be paired with one destruction.
		registerReceiver(receiver, intentFilter);
	}

	/**
	 * A field initializer, so the receiver exists before onCreate calls registerReceivers.
	 */
	BroadcastReceiver receiver = new FamilyMembersReceiver(this);

	/**
	 * 管理员变更确定提示对话框
	 */
	public void showAssignDialog(String imei, String wearerId) {
		// The IMEI and wearer id go into FamilyAdminChangeConfirmListener, which the dialog gets
		// along with the ok and cancel labels.
		ConfirmDialog confirmDialog = new ConfirmDialog(this);
		confirmDialog.createDialog(getString(R.string.setting_fm_assignment_hint), getString(R.string.setting_fm_assignment), getString(R.string.btn_ok), getString(R.string.btn_cancel), new FamilyAdminChangeConfirmListener(this, imei, wearerId)).show();
	}

	/**
	 * 解除绑定确定对话框
	 */
	public void showUnbindDialog(String imei, String wearerId, String memberId) {
		// Same pattern as the admin dialog, but the listener also carries the member id.
		ConfirmDialog confirmDialog = new ConfirmDialog(this);
		confirmDialog.createDialog(getString(R.string.setting_fm_unbind_hint), getString(R.string.setting_fm_unbind), getString(R.string.btn_ok), getString(R.string.btn_cancel), new FamilyUnbindConfirmListener(this, imei, wearerId, memberId)).show();
	}

	@Override
	public void onClick(View v) {
		// Not in edit mode: set the complete label, then flip both flags; in edit mode:
		// toggleEditMode flips back and restores the edit label.
		if (v.getId() == R.id.ivTitleBtnRightText) {
			if (!editMode) {
				rightText.setText(getString(R.string.btn_complete));
				editMode = !editMode;
				memberAdapter.setEditMode(editMode);
			} else {
				toggleEditMode();
			}

		} else if (v.getId() == R.id.ivTitleBtnLeftButton) {
			// The left button just closes the screen.
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_familymembers);// 设定当前界面的布局器
		// The order matters: views and adapter must exist before refreshMembers uses
		// memberAdapter, and the receiver is registered last.
		registerActionReceiver();
		refreshMembers();
		registerReceivers();
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, matching the registration in onCreate.
		unregisterReceiver(receiver);// 注销广播
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In edit mode back only exits edit mode and consumes the key; otherwise the default back
		// handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && editMode) {
			toggleEditMode();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page name FM pairs with onPageStart in onResume.
		MobclickAgent.onPageEnd("FM");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FM");
		MobclickAgent.onResume(this);
	}

	public class FamilyMemberAdapter extends BaseAdapter {// 亲情成员数据适配器
		final SettingFamilyMembersActivity activity = SettingFamilyMembersActivity.this;
		private LayoutInflater inflater;
		private boolean editing = false;
		/**
		 * Replaced wholesale by setMembers; getView and getCount read whatever list was last set.
		 */
		public List<Wearer> members = new ArrayList<Wearer>();
		private Context context;
		DisplayImageOptions options;

		public FamilyMemberAdapter(Context context) {
			this.context = context;
			// One icon is used while loading, for an empty URI and on failure; images are cached
			// in memory and on disk.
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_new_fn0)
					.showImageForEmptyUri(R.drawable.icon_new_fn0).showImageOnFail(R.drawable.icon_new_fn0)
					.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();
		}

		public void setMembers(List<Wearer> members) {
			this.members = members;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return members.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null only when the list is empty; otherwise position must be in range.
			return members.size() < 1 ? null : members.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so ids cannot tell rows apart.
			return 0;
		}

		public void setEditMode(boolean editMode) {// 设置编辑模式
			// Redraws so every visible row shows or hides its edit controls at once.
			editing = editMode;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MemberViewHolder holder;
			// A holder is made once per inflated row and stored as its tag; recycled rows reuse
			// it.
			if (convertView == null) {
				holder = new MemberViewHolder();
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.familymember_list_item, null);
				holder.managerLayout = (LinearLayout) convertView.findViewById(R.id.family_item_manager_ll);
				holder.numberView = (TextView) convertView.findViewById(R.id.new_familynum_item_tv_num);
				holder.iconView = (ImageView) convertView.findViewById(R.id.new_familynum_item_icon);
				holder.iconNumView = (TextView) convertView.findViewById(R.id.new_familynum_item_icon_num);
				holder.nameView = (TextView) convertView.findViewById(R.id.new_familynum_item_name);
				holder.deleteView = (RelativeLayout) convertView.findViewById(R.id.new_familynum_item_delete);
				holder.managerView = (TextView) convertView.findViewById(R.id.fm_manager_tv);
				holder.checkView = (ImageView) convertView.findViewById(R.id.family_item_manager_check);
				holder.checkLabel = (TextView) convertView.findViewById(R.id.family_item_manager_check_tv);
				convertView.setTag(holder);
			} else {
				holder = (MemberViewHolder) convertView.getTag();
			}

			Wearer sWearer = members.get(position);
			// Edit mode shows the delete area and the manager area; normal mode hides both.
			if (editing) {
				holder.deleteView.setVisibility(View.VISIBLE);
				holder.managerLayout.setVisibility(View.VISIBLE);
			} else {
				holder.deleteView.setVisibility(View.GONE);
				holder.managerLayout.setVisibility(View.GONE);

			}

			// New listeners are attached on every bind, so a recycled row always acts on the
			// member it currently shows.
			holder.managerLayout.setOnClickListener(new FamilyMemberClickListener(this, sWearer));
			holder.deleteView.setOnClickListener(new FamilyMemberAdminClickListener(this, sWearer));
			// Same avatar rules as the header, except the tracker-type test below reads the IMEI
			// of the activity's default wearer, not this row's.
			if (FunUtils.isTrackerSupportCTTS(sWearer.imei)) {
				Wearer tWearer = LoveSdk.getLoveSdk().findWearer(sWearer.imei);
				if (tWearer != null) {
					if (!TextUtils.isEmpty(sWearer.avatarFn)) {// 头像文件名
						ImageLoader.getInstance().displayImage(sWearer.imageServer + sWearer.avatarFn, holder.iconView, options, null);

					} else {
						if (sWearer.relationshipPic != RelationData.cttsImageId.length - 1) {
							int pic = RelationData.cttsImageId[sWearer.relationshipPic];
							holder.iconView.setImageResource(pic);
						} else {
							holder.iconView.setImageResource(R.drawable.icon_new_fn0);
						}
					}
				}
			} else {
				if (FunUtils.isSupport3rdRelation(sWearer.imei)) {
					int pic = RelationData.newFNImageId[sWearer.relationshipPic];
					holder.iconView.setImageResource(pic);
				} else {
					if (LoveSdk.getLoveSdk().getTrackerType(wearer.imei) > 3) {
						int pic = RelationData.newImageId[sWearer.relationshipPic];
						holder.iconView.setImageResource(pic);
					} else {
						int pic = RelationData.imageId[sWearer.relationshipPic];
						holder.iconView.setImageResource(pic);
					}
				}
			}

			holder.numberView.setText(sWearer.userMobile);
			holder.nameView.setText(sWearer.relationshipName);

			// Badge number is the position plus 2: position 0 shows "2" and position 1 shows "3";
			// those first two rows get bg1 and later rows bg2.
			holder.iconNumView.setText(String.valueOf(position + 2));
			if (position < 2) {
				holder.iconNumView.setBackgroundResource(R.drawable.icon_newfn_num_bg1);
			} else {
				holder.iconNumView.setBackgroundResource(R.drawable.icon_newfn_num_bg2);
			}
			return convertView;
		}
	}

	static class MemberViewHolder {
		TextView numberView;
		TextView nameView;
		ImageView iconView;
		TextView managerView;
		ImageView checkView;
		TextView iconNumView;
		RelativeLayout deleteView;
		LinearLayout managerLayout;
		TextView checkLabel;
	}

}
