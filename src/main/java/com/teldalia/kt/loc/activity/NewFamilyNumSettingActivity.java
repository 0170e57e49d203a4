/*
 * Shows and edits the current wearer's list of family phone numbers. On create it sends a query
 * through SocketManager, shows a progress dialog and registers NewFamilyNumSettingReceiver for the
 * query, push and set actions. The list lives in the static NewFamilyNumAdapter.mNewFamilyList,
 * which the adapter draws and the activity reads and changes directly. Tapping a row or the footer
 * opens NewFamilyNumEditingActivity with request code NEW_FAMILY_NUM, and its result replaces or
 * appends the entry at the returned position. Saving checks custom-relation entries for a name and
 * sends the whole list. Leaving with changes asks for confirmation through MyDialog, whose doOk
 * and doCancel finish or stay.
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
import java.util.Iterator;
import java.util.List;

/**
 * 新家人号码列表
 */
public class NewFamilyNumSettingActivity extends CustomTitleBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener, MyDialog.OnMyDialogListener {

    /**
     * Relation names loaded in initViews from a string array. It is static so the static adapter
     * can read it, indexed by a preset picId from 0 to 5.
     */
    private static String[] relationArray;
    /**
     * Request code shared by row edits and footer additions; onActivityResult only applies results
     * that carry it.
     */
    public static int NEW_FAMILY_NUM = 119;
    List<NewFamilyNumData> newFamilyNums = new ArrayList<>();
    /**
     * Reference entries that hasChanges and containsName compare the current list against, matched
     * by name.
     */
    List<NewFamilyNumData> savedFamilyNums = new ArrayList<>();
    NewFamilyNumAdapter adapter;
    Wearer wearer;

    private ListView familyNumListView;
    private List<NewFamilyNumData> loadedFamilyNums = new ArrayList<>();
    /**
     * Baseline size for hasChanges: any list larger or smaller than this counts as changed. It
     * starts at 0.
     */
    int initialCount = 0;

    // 缓存数据
    private List<NewFamilyNumData> cachedFamilyNums = new ArrayList<>();

    private MyDialog dialog;
    CustomProgressDialog progressDialog;

    /**
     * Bound to this activity. It is registered in onCreate and unregistered in onDestroy, so the
     * two calls must stay paired.
     */
    BroadcastReceiver receiver = new NewFamilyNumSettingReceiver(
            NewFamilyNumSettingActivity.this);

    /**
     * Listens for the query, push and set actions that carry replies for this screen.
     */
    private void registerNewFamilyReceiver() {
        // 注册广播
        IntentFilter newFamilyNumberFilter = new IntentFilter();
        newFamilyNumberFilter.addAction("com.teldalia.kt.newfamilynumberquery");
        newFamilyNumberFilter.addAction("com.teldalia.kt.newfamilynumberpush");
        newFamilyNumberFilter.addAction("com.teldalia.kt.newfamilynumberset");
        registerReceiver(receiver, newFamilyNumberFilter);
    }

    /**
     * Stores the wearer in the field that saveNewFamilyNumbers also checks. With no wearer, no
     * query is sent and no progress dialog is shown.
     */
    private void queryNewFamilyNumbers() {
        wearer = LoveSdk.getLoveSdk().wearer;
        if (null != wearer) {
            // 查询新家人号码
            SocketManager.addNewFamilyNumbersQueryPkg(wearer.imei);

            progressDialog = new CustomProgressDialog(this)
                    .createDialog(R.drawable.refresh_normal).setMessage(getString(R.string.setting));
            progressDialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is routed through confirmExit, and super is skipped so the system does not
        // finish the activity by itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回前的确认
            confirmExit();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_familynumlists);

        initViews();

        // 查询家人号码
        queryNewFamilyNumbers();

        // 注册广播
        registerNewFamilyReceiver();

        // Tracks this activity in the shared AppUtils list; onDestroy removes it again.
        AppUtils.activityS.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 解除广播监听
        unregisterReceiver(receiver);
        AppUtils.activityS.remove(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // -1 is Activity.RESULT_OK. A result with this code is expected to carry extras, because
        // they are read without a null check.
        if (resultCode == -1 && requestCode == NEW_FAMILY_NUM) {

            // 选择返回的关系编号用来获取头像
            int savedPic = data.getExtras().getInt("picId");
            // 对应列表的位置，用来识别修改的是哪一个
            int position = data.getExtras().getInt("position");
            // 保存的名字，需要显示
            String name = data.getExtras().getString("name");
            // 保存的手机号码，需要显示
            String mobile = data.getExtras().getString("mobile");

            // Remove then insert replaces an edited entry in place. For a footer addition the
            // position equals the size, so nothing is removed and the entry is appended. Example:
            // size 3, position 3, no removal, 3 <= 3, added at index 3, size 4. A position beyond
            // the size is ignored.
            if (position < NewFamilyNumAdapter.mNewFamilyList.size()) {
                NewFamilyNumAdapter.mNewFamilyList.remove(position);
            }
            if (position <= NewFamilyNumAdapter.mNewFamilyList.size()) {
                NewFamilyNumAdapter.mNewFamilyList.add(position, new NewFamilyNumData(position, mobile, savedPic, name));
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FN");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FN");
        MobclickAgent.onPause(this);
    }
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.ivTitleBtnRightText) {
            // 保存家人号码
            saveNewFamilyNumbers();

        } else if (v.getId() == R.id.ivTitleBtnLeftButton) {
            // 退出设置
            confirmExit();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Name and number come from the row's text views, so for a preset relation the editor
        // receives the displayed relation name. picId comes from the list.
        TextView numText = view.findViewById(R.id.new_familynum_item_tv_num);
        String number = (numText.getText() != null) ? numText.getText().toString().trim() : "";

        TextView nameText = view.findViewById(R.id.new_familynum_item_name);
        String name = (nameText.getText() != null) ? nameText.getText().toString().trim() : "";

        Intent editIntent = new Intent(this, NewFamilyNumEditingActivity.class);
        editIntent.putExtra("position", position);
        editIntent.putExtra("picId", NewFamilyNumAdapter.mNewFamilyList.get(position).picId);
        editIntent.putExtra("name", name);
        editIntent.putExtra("mobile", number);

        //携带已经保存的数据到下一个页面
        startActivityForResult(editIntent, NEW_FAMILY_NUM);
    }

    private void initViews() {
        setTitle(getString(R.string.set_familynum_title));
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        // 添加保存按钮
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(getString(R.string.setting_save));
        rightText.setOnClickListener(this);

        // 家人号码列表
        familyNumListView = (ListView) findViewById(R.id.familynum_lists);
        // Creating the adapter does not reset the static list, so entries already in it stay
        // visible.
        adapter = new NewFamilyNumAdapter(this);
        // 添加底部按钮
        View footerView = LayoutInflater.from(this).inflate(R.layout.newfn_list_footer, null);
        footerView.setOnClickListener(new AddFamilyNumClickListener());
        familyNumListView.addFooterView(footerView);

        familyNumListView.setAdapter(adapter);
        familyNumListView.setOnItemClickListener(this);

        // Must be loaded before rows with a preset picId are drawn, because getView indexes this
        // array.
        relationArray = getResources().getStringArray(R.array.relations_array2);
    }

    //保存家人号码
    private void saveNewFamilyNumbers() {

        // A picId above 5 marks a custom relation, and such an entry must have a name. The first
        // entry without one stops the save and shows its 1-based index. Example: the third entry
        // has picId 7 and an empty name, so the hint shows 3 and nothing is sent.
        for (int i = 0; i < NewFamilyNumAdapter.mNewFamilyList.size(); i++) {

            if (NewFamilyNumAdapter.mNewFamilyList.get(i).picId > 5
                    && (null == NewFamilyNumAdapter.mNewFamilyList.get(i).name
                    || "".equals(NewFamilyNumAdapter.mNewFamilyList.get(i).name))) {

                Toast.makeText(this,
                        String.format(getResources().getString(R.string.set_familynum_hint5), (i + 1)),
                        Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Without a wearer from queryNewFamilyNumbers there is no IMEI to address, so the save is
        // silently dropped.
        if (null == wearer) {
            return;
        }

        // 保存家人号码
        SocketManager.addNewFamilyNumbersSetPkg(wearer.imei, NewFamilyNumAdapter.mNewFamilyList);

        //显示加载中对话框
        progressDialog = new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal).setMessage(getString(R.string.setting));
        // The dialog stays up until the receiver handles the set reply.
        progressDialog.show();
    }

    // 未提交的修改需要确认退出
    private void confirmExit() {
        // Only unsaved changes trigger the dialog; otherwise the screen closes at once.
        if (hasChanges()) {
            dialog = new MyDialog(NewFamilyNumSettingActivity.this).createDialog(
                    getString(R.string.dialog_title), getString(R.string.set_familynum_hint3));
            dialog.setMyDialogListener(this);
            dialog.show();
        } else {
            finish();
        }
    }

    // 是否有修改未提交
    public boolean hasChanges() {

        // 增加了就算修改
        if (NewFamilyNumAdapter.mNewFamilyList.size() > initialCount) {
            // Any added entry makes the list longer than initialCount and counts as a change.
            return true;
        }
        // 删除的逻辑
        else if (NewFamilyNumAdapter.mNewFamilyList.size() < initialCount) {
            return true;
        } else {
            // With equal sizes, an entry whose name is not among savedFamilyNums is a change. For
            // a name that is found, a different mobile or picId in any saved entry with that name
            // is also a change.
            for (int i = 0; i < NewFamilyNumAdapter.mNewFamilyList.size(); i++) {

                // 和当前查询到的数据做比较
                if (!containsName(NewFamilyNumAdapter.mNewFamilyList.get(i).name)) {
                    return true;
                } else {
                    for (NewFamilyNumData nfnd : savedFamilyNums) {
                        if (NewFamilyNumAdapter.mNewFamilyList.get(i).name.equals(nfnd.name)) {
                            // 修改手机号或者图标的情况
                            if (!NewFamilyNumAdapter.mNewFamilyList.get(i).mobile.equals(nfnd.mobile)
                                    || NewFamilyNumAdapter.mNewFamilyList.get(i).picId != nfnd.picId) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    //查询数据是否存在
    public boolean containsName(String name) {
        // Linear scan for an exact, case-sensitive name match.
        for (NewFamilyNumData nfnd : savedFamilyNums) {
            if (nfnd.name.equals(name)) {

                return true;
            }
        }
        return false;
    }

    /**
     * Opens the editor for a new entry at the end of the list.
     */
    class AddFamilyNumClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // Caps the list at 60 entries. The new entry's position is the current size, so
            // onActivityResult appends it, and its default picId is the last index of
            // RelationData.newFNImageId.
            if (NewFamilyNumAdapter.mNewFamilyList.size() < 60) {
                Intent editIntent = new Intent(NewFamilyNumSettingActivity.this, NewFamilyNumEditingActivity.class);
                editIntent.putExtra("position", NewFamilyNumAdapter.mNewFamilyList.size());
                editIntent.putExtra("picId", RelationData.newFNImageId.length - 1);
                editIntent.putExtra("name", "");
                editIntent.putExtra("mobile", "");

                //添加新的数据到下一个页面
                startActivityForResult(editIntent, NEW_FAMILY_NUM);
            } else {
                Toast.makeText(NewFamilyNumSettingActivity.this, getString(R.string.set_familynum_hint),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Holds the family list in a static field, so every adapter instance and the activity share
     * the same list.
     */
    public static class NewFamilyNumAdapter extends BaseAdapter {

        public static List<NewFamilyNumData> mNewFamilyList = new ArrayList<>();
        private Context context;
        private LayoutInflater inflater;

        public NewFamilyNumAdapter(Context context) {
            this.context = context;
        }

        //设置数据
        public void setNewFamilyList(List<NewFamilyNumData> newFamilyList) {
            // Assigns the static field, which replaces the list for every reader, not only this
            // adapter.
            this.mNewFamilyList = newFamilyList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return (null != mNewFamilyList) ? mNewFamilyList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Rows are not looked up through getItem or getItemId; callers index mNewFamilyList by
            // position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            NewFamilyNumViewHolder holder;
            // Inflates once per recycled view and caches the child views in a holder through
            // setTag.
            if (convertView == null) {
                holder = new NewFamilyNumViewHolder();
                inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.new_familynum_list_item, null);
                holder.numText = (TextView) convertView.findViewById(R.id.new_familynum_item_tv_num);
                holder.iconImage = (ImageView) convertView.findViewById(R.id.new_familynum_item_icon);
                holder.iconNumText = (TextView) convertView.findViewById(R.id.new_familynum_item_icon_num);
                holder.nameText = (TextView) convertView.findViewById(R.id.new_familynum_item_name);
                holder.deleteLayout = (RelativeLayout) convertView.findViewById(R.id.new_familynum_item_delete);
                convertView.setTag(holder);
            } else {
                holder = (NewFamilyNumViewHolder) convertView.getTag();
            }

            // picId indexes RelationData.newImageId, so it must be within that array. The bitmap
            // is decoded on every bind.
            Bitmap bimage = BitmapFactory.decodeResource(context.getResources(), RelationData.newImageId[mNewFamilyList.get(position).picId]);

            holder.iconImage.setImageDrawable(new BitmapDrawable(bimage));
            // A new listener is created on each bind, so a recycled row deletes the entry at its
            // current position rather than a stale one.
            holder.deleteLayout.setOnClickListener(new NewFamilyNumSettingRemoveClickListener(this, position));

            holder.numText.setText(mNewFamilyList.get(position).mobile);

            // picIds above 5 are custom relations that show the stored name; lower ids show the
            // preset relation name.
            if (mNewFamilyList.get(position).picId > 5) {

                // 自定义称谓，显示名字
                holder.nameText.setText(mNewFamilyList.get(position).name);
            } else {
                // 预设称谓，显示关系名称
                holder.nameText.setText(NewFamilyNumSettingActivity.relationArray[mNewFamilyList.get(position).picId]);

                // 如果不设置监护人备注名称，依旧显示名称，保存的时候备注名称不空，只能改名称了
                if (null == mNewFamilyList.get(position).name || "".equals(mNewFamilyList.get(position).name)) {
                    // Writes the displayed relation name into the list as the entry's name, so a
                    // later save sends a non-empty name. Example: picId 2 with an empty name
                    // becomes an entry named relationArray[2].
                    mNewFamilyList.set(position, new NewFamilyNumData(
                            position, holder.numText.getText().toString().trim(), mNewFamilyList.get(position).picId, holder.nameText.getText().toString().trim()));
                }
            }

            //设置序号
            holder.iconNumText.setText(String.valueOf(position + 1));
            // The first three rows get a different index background from the rest.
            if (position < 3) {
                //设置序号的背景
                holder.iconNumText.setBackgroundResource(R.drawable.icon_newfn_num_bg1);

            } else {
                //设置序号的背景
                holder.iconNumText.setBackgroundResource(R.drawable.icon_newfn_num_bg2);
            }

            return convertView;
        }
    }

    /**
     * Cached child views of one list row.
     */
    static class NewFamilyNumViewHolder {

        ImageView iconImage;
        TextView iconNumText; //序号
        TextView numText;
        TextView nameText; //称谓
        RelativeLayout deleteLayout;
    }

    /**
     * Closes the dialog and keeps the user on the screen with their edits.
     */
    @Override
    public void doCancel() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Discards unsaved changes and leaves the screen.
     */
    @Override
    public void doOk() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        finish();
    }

}
