/*
 * Shows and edits the family numbers stored for the current wearer, and sends changes to the
 * device through SocketManager. On create it builds a list with a footer for adding entries,
 * queries the numbers for LoveSdk's wearer behind a progress dialog, and registers a receiver for
 * the family-number and Bluetooth-friend actions. Entries are added or edited in
 * AddContactsActivity; a RESULT_OK return reloads the list from LoveSdk's newFamilyNumbers map,
 * while entries with source 3 are renamed through a MyDialog instead. Save checks names, then
 * queues a set package for entries whose source is not 3 and a delete package for collected
 * numbers. Back asks for confirmation when the item count differs from initialCount.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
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
import com.teldalia.kt.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 亲情号码列表
 */
public class SettingCTTSActivity extends CustomTitleBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener, MyDialog.OnMyDialogListener {

    private ListView familyNumList;
    private MyDialog dialog;
    NewFamilyNumAdapter adapter;
    /**
     * Built with this activity; registered in onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver receiver = new SettingCTTSReceiver(this);
    Wearer wearer;
    CustomProgressDialog progressDialog;
    /**
     * onItemClick indexes into savedFamilyNums; it is replaced by the list from LoveSdk on each
     * RESULT_OK return from AddContactsActivity.
     */
    List<NewFamilyNumData> savedFamilyNums = new ArrayList<NewFamilyNumData>();
    /**
     * save compares the size of originalFamilyNums with the number of entries it would send.
     */
    List<NewFamilyNumData> originalFamilyNums = new ArrayList<NewFamilyNumData>();

    /**
     * hasChanges compares the item count against initialCount, and deleteFriends sends every
     * number in deletedNums in one delete package.
     */
    int initialCount = 0;
    List<String> deletedNums = new ArrayList<String>();
    /**
     * Filled from resources in initViews; it is static, so every instance of this activity shares
     * it.
     */
    private static String[] relationArray;
    /**
     * Request code for AddContactsActivity; onActivityResult reacts only to this code together
     * with RESULT_OK.
     */
    public static final int NEW_FAMILY_NUM = 999;

    /**
     * Opens a one-field naming dialog for the given entry. The length limit is 20 when
     * Utils.IS_FOREIGN_VERSION is set and 5 otherwise. The field is prefilled with the current
     * name, or shows a hint when the name is empty, and FriendNameDialogListener receives both the
     * dialog and the entry.
     */
    private void showEditDialog(final NewFamilyNumData friend) {
        final MyDialog dialog = new MyDialog(SettingCTTSActivity.this).createDialog(getString(R.string.friends_blu_hint));

        if(Utils.IS_FOREIGN_VERSION){
            dialog.setEditTextLenght(20);
        }else{
            dialog.setEditTextLenght(5);
        }

        if (!TextUtils.isEmpty(friend.name)) {
            dialog.setEditText(friend.name);
        } else {
            dialog.setEditTextHint(getString(R.string.friends_blu_name_hint2));
        }

        dialog.setMyDialogListener(new FriendNameDialogListener(this, dialog, friend));
        dialog.show();
    }

    /**
     * 注册侦听器
     */
    private void registerUpdateReceiver() {
        IntentFilter filter = new IntentFilter();
        //亲情号码
        filter.addAction("com.teldalia.kt.newfamilynumberquery");
        filter.addAction("com.teldalia.kt.newfamilynumberpush");
        filter.addAction("com.teldalia.kt.newfamilynumberset");
        //蓝牙设备名称修改、删除事件
        filter.addAction("com.teldalia.kt.trackerblufriendsupdate");
        filter.addAction("com.teldalia.kt.trackerblufriendsdel");
        //蓝牙设备数据更新事件
        filter.addAction("com.teldalia.kt.trackerblufriendspush");
        registerReceiver(receiver, filter);
    }

    /**
     * Copies LoveSdk's current wearer into the field that save and onActivityResult use. When it
     * is null, no query is sent and no dialog is shown, and save later returns at once.
     */
    private void requestFamilyNums() {

        this.wearer = LoveSdk.getLoveSdk().wearer;
        if (null != wearer) {
            SocketManager.addCTTSQueryPkg(wearer.imei);
            progressDialog = new CustomProgressDialog(SettingCTTSActivity.this).createDialog(R.drawable.refresh_normal).setMessage(getString(R.string.setting));
            progressDialog.show();
        }
    }

    /**
     * addFooterView is called before setAdapter, which older ListView versions require. The footer
     * opens AddContactsActivity without a position extra.
     */
    private void initViews() {
        setTitle(getString(R.string.set_familynum_ctts));
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(getString(R.string.setting_save));
        rightText.setOnClickListener(this);

        familyNumList = (ListView) findViewById(R.id.familynum_lists);

        adapter = new NewFamilyNumAdapter(SettingCTTSActivity.this);
        View mFooter = LayoutInflater.from(SettingCTTSActivity.this).inflate(R.layout.newfn_list_footer, null);
        mFooter.setOnClickListener(new FooterClickListener());
        familyNumList.addFooterView(mFooter);
        familyNumList.setAdapter(adapter);
        familyNumList.setOnItemClickListener(this);

        relationArray = getResources().getStringArray(R.array.relations_array2);
    }

    /**
     * Does nothing without a wearer. Every entry must have a name: the first empty one stops the
     * save with a toast that numbers it from 1, so an empty third entry shows 3.
     */
    private void save() {
        if (wearer == null) {
            return;
        }

        // check

        boolean isUpdated = false;
        if (null != adapter.items) {
            for (int i = 0; i < adapter.items.size(); i++) {
                if (TextUtils.isEmpty(adapter.items.get(i).name)) {
                    Toast.makeText(SettingCTTSActivity.this, String.format(getResources().getString(R.string.set_familynum_hint5), i + 1), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Entries with source 3 are left out of the set package.
            List<NewFamilyNumData> setNums = new ArrayList<NewFamilyNumData>();
            for (NewFamilyNumData nb : adapter.items) {
                if (nb.source != 3)
                    setNums.add(nb);
            }
            // A set package goes out only when the count to send differs from originalFamilyNums'
            // size. For example, 4 original and 5 sendable entries sends all 5, while a count that
            // stays at 4 sends nothing here.
            if (originalFamilyNums.size() != setNums.size()) {
                SocketManager.addCTTSSetPkg(wearer.imei, setNums);
                isUpdated = true;
            }
            // deleteFriends runs whatever the set check decided, so pending deletions are sent
            // even when the counts matched.
            if (deleteFriends())
                isUpdated = true;

            // The progress dialog appears if either package was queued; otherwise a toast says
            // nothing changed.
            if (isUpdated) {
                progressDialog = new CustomProgressDialog(SettingCTTSActivity.this).createDialog(R.drawable.refresh_normal).setMessage(getString(R.string.setting));
                progressDialog.show();
            } else
                Toast.makeText(SettingCTTSActivity.this, getString(R.string.set_familynum_ctts_no_change), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Asks for confirmation through a MyDialog only when hasChanges is true; doOk then closes the
     * screen and doCancel keeps it open.
     */
    private void handleBack() {
        if (hasChanges()) {
            dialog = new MyDialog(SettingCTTSActivity.this).createDialog(getString(R.string.dialog_title), getString(R.string.set_familynum_hint3));
            dialog.setMyDialogListener(this);
            dialog.show();
        } else {
            finish();
        }
    }

    /**
     * Queues one delete package holding every number in deletedNums and reports whether it did so;
     * a null or empty list sends nothing. It uses wearer.imei, which save has already checked is
     * non-null.
     */
    private boolean deleteFriends() {
        boolean isUpdated = false;
        if (deletedNums != null && deletedNums.size() > 0) {
            SocketManager.addDelTrackerBluFriendsPkg(wearer.imei, deletedNums);
            isUpdated = true;
        }
        return isUpdated;
    }

    /**
     * Compares only the item count with initialCount, so replacing one entry with another counts
     * as no change.
     */
    public boolean hasChanges() {
        return (adapter.items != null && adapter.items.size() != initialCount);
    }

    @Override
    public void doCancel() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Dismisses the confirmation dialog if it is showing, then finishes, discarding unsaved edits.
     */
    @Override
    public void doOk() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        finish();
    }

    /**
     * A null or empty list from LoveSdk leaves the adapter as it was. setItems copies the entries
     * into the adapter's own list, so adding to or removing from either list does not affect the
     * other.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == NEW_FAMILY_NUM) {
            savedFamilyNums = LoveSdk.getLoveSdk().newFamilyNumbers.get(wearer.imei);
            if (null != savedFamilyNums && savedFamilyNums.size() > 0)
                adapter.setItems(savedFamilyNums);
        }
    }

    /**
     * Right text saves; the left button goes through the same confirmation as the back key.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivTitleBtnRightText) {
            save();
        } else if (v.getId() == R.id.ivTitleBtnLeftButton) {
            handleBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_familynumlists);
        initViews();
        requestFamilyNums();
        registerUpdateReceiver();
        AppUtils.activityS.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        AppUtils.activityS.remove(this);
    }

    /**
     * Positions index savedFamilyNums, and positions at or past its size are ignored. A source 3
     * entry opens the naming dialog; any other entry opens AddContactsActivity with its position
     * as an extra.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (savedFamilyNums != null && savedFamilyNums.size() > position) {
            if (savedFamilyNums.get(position).source == 3) {
                showEditDialog(savedFamilyNums.get(position));
            } else {
                Intent intent = new Intent(SettingCTTSActivity.this, AddContactsActivity.class);
                intent.putExtra("position", position);
                startActivityForResult(intent, NEW_FAMILY_NUM);
            }
        }
    }

    /**
     * Back is routed through handleBack and returns false, so the superclass never handles it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The analytics page "FN" ends here and starts again in onResume, and the session pause and
     * resume calls are paired the same way.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FN");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FN");
        MobclickAgent.onResume(this);
    }

    /**
     * save, hasChanges and the footer read items directly. getItem returns null and getItemId
     * returns 0, so callers read entries by position from items.
     */
    public class NewFamilyNumAdapter extends BaseAdapter {
        Context context;
        private LayoutInflater inflater;
        public List<NewFamilyNumData> items = new ArrayList<NewFamilyNumData>();

        private DisplayImageOptions imageOptions;

        public NewFamilyNumAdapter(Context context) {
            this.context = context;
            // The loading, empty-URI and failure cases all show the same default icon; loaded
            // images are cached in memory and on disk.
            imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_new_fn0).showImageForEmptyUri(R.drawable.icon_new_fn0)
                    .showImageOnFail(R.drawable.icon_new_fn0).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();
        }

        /**
         * Clears and refills its own list rather than keeping the caller's list, then asks the
         * list view to redraw.
         */
        public void setItems(List<NewFamilyNumData> data) {
            items.clear();
            items.addAll(data);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Returns 0 for a null or empty list and its size otherwise; the footer is not
            // counted.
            return items != null && items.size() > 0 ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses row views through a ViewHolder kept in the view tag, so the child lookups run
         * once per inflated row.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.new_familynum_list_item, null);
                holder.numText = (TextView) convertView.findViewById(R.id.new_familynum_item_tv_num);
                holder.iconImage = (ImageView) convertView.findViewById(R.id.new_familynum_item_icon);
                holder.iconNumText = (TextView) convertView.findViewById(R.id.new_familynum_item_icon_num);
                holder.nameText = (TextView) convertView.findViewById(R.id.new_familynum_item_name);
                holder.deleteLayout = (RelativeLayout) convertView.findViewById(R.id.new_familynum_item_delete);
                holder.typeImage=(ImageView) convertView.findViewById(R.id.new_familynum_item_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //icon
            NewFamilyNumData info=items.get(position);
            if(info!=null){
                // With no avatar and a picId other than -1, the icon is the bundled image at index
                // picId in RelationData.cttsImageId; otherwise ImageLoader loads
                // Utils.URL_PIC_DOWNLOAD followed by the avatar.
                if(TextUtils.isEmpty(info.avatar) && info.picId != -1) {
                    holder.iconImage.setImageDrawable(new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(),RelationData.cttsImageId[items.get(position).picId])));
                } else {
                    String url = Utils.URL_PIC_DOWNLOAD + items.get(position).avatar;
                    ImageLoader.getInstance().displayImage(url, holder.iconImage, imageOptions);
                }
            }

            // delete
            holder.deleteLayout.setOnClickListener(new DeleteClickListener(this, position));
            // Shows the mobile alone, or mobile, "/", the short-number label, ":" and familyMobile
            // when a short number exists; for example, mobile 555 with short number 6 shows "555/"
            // + label + ":6".
            String fnum = items.get(position).mobile;
            String showString=fnum;
            if(!TextUtils.isEmpty(items.get(position).familyMobile)){
                showString=new StringBuilder(String.valueOf(fnum)).append("/")
                        .append(context.getString(R.string.set_familynum_new_short_num))
                        .append(":")
                        .append(items.get(position).familyMobile)
                        .toString();
            }
            holder.numText.setText(showString);

            holder.nameText.setText(items.get(position).name);
            // The badge counts from 1; the first three rows get one background and every later row
            // the other.
            holder.iconNumText.setText(String.valueOf(position+1));
            if(position<3)
                holder.iconNumText.setBackgroundResource(R.drawable.icon_newfn_num_bg1);
            else
                holder.iconNumText.setBackgroundResource(R.drawable.icon_newfn_num_bg2);

            // type
            holder.typeImage.setVisibility(View.VISIBLE);
            // The type image is made visible on every bind, then set for source 1, 2 or 3; any
            // other source leaves the image unchanged.
            if(info.source == 1) {
                holder.typeImage.setImageResource(R.drawable.new_fn_type_app);
            } else if(info.source == 2) {
                holder.typeImage.setImageResource(R.drawable.new_fn_type_phone);
            } else if(info.source == 3) {
                holder.typeImage.setImageResource(R.drawable.new_fn_type_friend);
            }

            return convertView;
        }
    }

    /**
     * Once the list holds 60 or more entries, a toast appears instead of the add screen; below
     * that, AddContactsActivity starts without a position extra.
     */
    class FooterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (adapter.items != null && adapter.items.size() >= 60) {
                Toast.makeText(SettingCTTSActivity.this, getString(R.string.set_familynum_hint), Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(SettingCTTSActivity.this, AddContactsActivity.class);
                startActivityForResult(intent, NEW_FAMILY_NUM);
            }
        }
    }

    /**
     * Holds one row's child views and is stored as that row's tag in getView.
     */
    static class ViewHolder {
        TextView numText;
        ImageView iconImage;
        TextView iconNumText;
        TextView nameText;
        RelativeLayout deleteLayout;
        ImageView typeImage;
    }
}
