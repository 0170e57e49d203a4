/*
 * Shows one wearer's profile read-only, taking the wearer from the shared LoveSdk list by index
 * and the battery and signal from LoveSdk's per-IMEI location map. onCreate reads the index from
 * the launch extras, checks it against the list, fills every view through showWearerInfo, and
 * registers a receiver for three actions; onDestroy unregisters it. From here the user can open
 * the edit screen, the QR code screen, or confirm a delete, which queues a delete packet on
 * SocketManager behind a progress dialog. The fields power, signal and position are shared state
 * that loadWearerData and refreshBatteryAndSignal set before each call to showWearerInfo.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.res.RoundBGRelativeLayout;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChildMessageActivity extends CustomTitleBarActivity implements View.OnClickListener, MyDialog.OnMyDialogListener {
    private RoundBGRelativeLayout photoLayout;
    private TextView batteryLabel;
    private TextView batteryNum;
    private TextView signalLabel;
    private TextView qrcodeView;
    private TextView genderView;
    private TextView birthdayView;
    private TextView relationView;
    private TextView deleteButton;
    private EditText nameEdit;
    private EditText heightEdit;
    private EditText weightEdit;
    private EditText watchPhoneEdit;
    private EditText phoneEdit;
    private EditText imeiEdit;
    /**
     * Declared as a TextView but found through a cast to EditText in initViews.
     */
    private TextView phoneRelationEdit;   //手机号关系

    private ImageView photoView;// 头像
    private Drawable signalDrawable;
    private Drawable batteryDrawable;
    private String genderText;
    private String[] relations;
    private String[] relations2;

    private MyDialog dialog;

    private Intent editIntent;

    /**
     * Set from the ISFROMGETMORE extra; it decides in goBack whether a result is handed back to
     * the caller.
     */
    private boolean fromGetMore = false;

    CustomProgressDialog progressDialog;

    /**
     * The same list object held by LoveSdk.trackerData, assigned by reference, so changes to it
     * there show up here.
     */
    List<Wearer> wearers;

    DisplayImageOptions imageOptions;

    /**
     * Index into wearers; it defaults to 0 when the extra is absent, and every method reads the
     * wearer at this index.
     */
    int position;

    /**
     * Both stay 0 when no location entry exists, which shows "0%" and the lowest signal icon.
     */
    private int power = 0, signal;

    private RelativeLayout relationLayout;  //手机号关系layout

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_childmessage);

        // Views must be found before loadWearerData fills them. The receiver is registered even if
        // loadWearerData has already called finish, which keeps the unregister in onDestroy
        // matched.
        initViews();
        bindClickListeners();
        loadWearerData();
        registerActionReceiver();
        AppUtils.activityS.add(this);
    }

    /**
     * These three actions are delivered to receiver, which is built with this activity.
     */
    private void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.wearerdel");
        filter.addAction("com.teldalia.kt.trackerldpush");
        filter.addAction("com.teldalia.kt.trackerldget");
        registerReceiver(receiver, filter);
    }

    private void initViews() {
        setTitle(getString(R.string.objectmsg_title));
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        setRightButtonListener(this);
        rightButton.setImageResource(R.drawable.btn_shebei__bianji_n);
        // The add-photo icon is hidden because this screen only displays data.
        ImageView addPhotoView = (ImageView) findViewById(R.id.objectmsg_photo_add);
        addPhotoView.setVisibility(View.GONE);
        photoLayout = (RoundBGRelativeLayout) findViewById(R.id.objectmsg_photo);
        nameEdit = (EditText) findViewById(R.id.objectmsg_name);
        batteryLabel = (TextView) findViewById(R.id.objectmsg_battery);
        batteryLabel.setVisibility(View.VISIBLE);
        batteryNum = (TextView) findViewById(R.id.objectmsg_battery_num);
        batteryNum.setVisibility(View.VISIBLE);
        signalLabel = (TextView) findViewById(R.id.objectmsg_signal);
        qrcodeView = (TextView) findViewById(R.id.objectmsg_qrcode);
        genderView = (TextView) findViewById(R.id.objectmsg_gender);
        heightEdit = (EditText) findViewById(R.id.objectmsg_height);
        birthdayView = (TextView) findViewById(R.id.objectmsg_birthday);
        weightEdit = (EditText) findViewById(R.id.objectmsg_weight);
        watchPhoneEdit = (EditText) findViewById(R.id.objectmsg_watchphone);
        phoneEdit = (EditText) findViewById(R.id.objectmsg_phone);
        imeiEdit = (EditText) findViewById(R.id.objectmsg_imei);
        relationView = (TextView) findViewById(R.id.objectmsg_relation);
        deleteButton = (TextView) findViewById(R.id.objectmsg_delete);
        photoView = (ImageView) findViewById(R.id.objectmsg_myphoto);
        relations = getResources().getStringArray(R.array.relations_array);
        relations2 = getResources().getStringArray(R.array.relations_array2);
        relationLayout = (RelativeLayout) findViewById(R.id.relation_rl1);   //手机号关系layout
        phoneRelationEdit = (EditText) findViewById(R.id.objectmsg_phone_relation_et);  //手机号关系
        // Every field starts disabled, so any changes go through the edit screen.
        disableEditing();
    }

    /**
     * The hints are cleared so that empty fields show blank rather than placeholder text.
     */
    private void disableEditing() {
        nameEdit.setEnabled(false);
        nameEdit.setHint("");
        heightEdit.setEnabled(false);
        heightEdit.setHint("");
        weightEdit.setEnabled(false);
        weightEdit.setHint("");
        watchPhoneEdit.setEnabled(false);
        watchPhoneEdit.setHint("");
        phoneEdit.setEnabled(false);
        phoneEdit.setHint("");
        imeiEdit.setEnabled(false);
        imeiEdit.setHint("");
        phoneRelationEdit.setEnabled(false);   //手机号关系
    }

    private void bindClickListeners() {
        qrcodeView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * Order matters here: image options first, then the index, then the shared list, then a bounds
     * check before any wearers.get(position).
     */
    private void loadWearerData() {
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_new_fn0)
                .showImageForEmptyUri(R.drawable.icon_new_fn0)
                .showImageOnFail(R.drawable.icon_new_fn0)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .build();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("position")) {
                position = bundle.getInt("position");
            }
            if (bundle.containsKey("ISFROMGETMORE")) {
                fromGetMore = bundle.getBoolean("ISFROMGETMORE");
            }
        }
        // If trackerData is null, wearers stays null and the bounds check below closes the screen.
        if (LoveSdk.getLoveSdk().trackerData != null) {
            wearers = LoveSdk.getLoveSdk().trackerData.mWearers;
        }

        // In SDK mode the default wearer's IMEI takes precedence over the passed index; if no
        // wearer matches it, indexOfImei returns -1 and the passed index is kept.
        if (Utils.IS_SDK) {
            if (LoveSdk.getLoveSdk().getDefaultWearer() != null) {
                position = indexOfImei(LoveSdk.getLoveSdk().getDefaultWearer().imei) != -1 ? indexOfImei(LoveSdk.getLoveSdk().getDefaultWearer().imei) : position;
            }
        }

        // A null list or an index past the end finishes the activity before any view is filled,
        // e.g. position 3 with two wearers.
        if (wearers == null || wearers.size() <= position) {
            finish();
            return;
        }
        if (wearers != null && wearers.size() > 0) {
            // trackerLocs is keyed by IMEI; without an entry, power and signal keep their earlier
            // values.
            if (LoveSdk.getLoveSdk().trackerLocs != null && LoveSdk.getLoveSdk().trackerLocs.size() > 0 &&
                    LoveSdk.getLoveSdk().trackerLocs.get(wearers.get(position).imei) != null) {
                power = LoveSdk.getLoveSdk().trackerLocs.get(wearers.get(position).imei).power;
                signal = LoveSdk.getLoveSdk().trackerLocs.get(wearers.get(position).imei).getSignal();
            }
            // The signal row is shown only for tracker types above 3.
            if(LoveSdk.getLoveSdk().getTrackerType(wearers.get(position).imei) > 3) {
                signalLabel.setVisibility(View.VISIBLE);
            } else {
                signalLabel.setVisibility(View.GONE);
            }
            // Any exception thrown while filling the views is swallowed, so the fields after the
            // failing step are left as they were.
            try {
                showWearerInfo();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Package-private and final so other code in this package can call it; it re-reads power and
     * signal for the current wearer and redraws everything, but returns without effect if the
     * index is no longer valid.
     */
    final void refreshBatteryAndSignal() {
        if (wearers == null || wearers.size() <= position) {
            return;
        }

        if (LoveSdk.getLoveSdk().trackerLocs != null && LoveSdk.getLoveSdk().trackerLocs.get(wearers.get(position).imei) != null) {
            power = LoveSdk.getLoveSdk().trackerLocs.get(wearers.get(position).imei).power;
            signal = LoveSdk.getLoveSdk().trackerLocs.get(wearers.get(position).imei).getSignal();
        }
        try {
            showWearerInfo();
        } catch (Exception e) {
        }
    }

    /**
     * Fills every view from wearers.get(position) plus the power and signal fields, then picks the
     * relation picture and label by tracker kind.
     */
    private void showWearerInfo() {
        // Only gender 1 is shown as a boy; 0 and every other value are shown as a girl.
        if (wearers.get(position).gender == 1) {
            genderText = getString(R.string.objectmsg_boy);
        } else if (wearers.get(position).gender == 0) {
            genderText = getString(R.string.objectmsg_girl);
        } else {
            genderText = getString(R.string.objectmsg_girl);
        }
        genderView.setText(genderText);

        // Quarter steps: for example power 60 falls in 50–74 and gets icon_power_2, and 100 still
        // gets icon_power_3. Values outside 0–100 match no branch, so the drawable from an earlier
        // call is reused, or it is still null on the first call.
        if ((power >= 0) && (power < 25)) {
            batteryDrawable = getResources().getDrawable(R.drawable.icon_power_0);
        } else if (power >= 25 && power < 50) {
            batteryDrawable = getResources().getDrawable(R.drawable.icon_power_1);
        } else if (power >= 50 && power < 75) {
            batteryDrawable = getResources().getDrawable(R.drawable.icon_power_2);
        } else if (power >= 75 && power <= 100) {
            batteryDrawable = getResources().getDrawable(R.drawable.icon_power_3);
        }
        batteryDrawable.setBounds(0, 0, batteryDrawable.getMinimumWidth(),
                batteryDrawable.getMinimumHeight());
        batteryLabel.setCompoundDrawables(null, null, batteryDrawable, null);
        batteryLabel.setText(getString(R.string.objectmsg_battery));
        batteryNum.setText(power + "%");

        // Signal levels 2 to 5 map to icons 1 to 4; 0, 1 and anything else map to icon 0.
        switch (signal) {
            case 2:
                signalDrawable = getResources().getDrawable(R.drawable.icon_signal_1);
                break;
            case 3:
                signalDrawable = getResources().getDrawable(R.drawable.icon_signal_2);
                break;
            case 4:
                signalDrawable = getResources().getDrawable(R.drawable.icon_signal_3);
                break;
            case 5:
                signalDrawable = getResources().getDrawable(R.drawable.icon_signal_4);
                break;
            default:
                signalDrawable = getResources().getDrawable(R.drawable.icon_signal_0);
                break;
        }
        signalDrawable.setBounds(0, 0, signalDrawable.getMinimumWidth(),
                signalDrawable.getMinimumHeight());
        signalLabel.setCompoundDrawables(null, null, signalDrawable, null);
        signalLabel.setText(getString(R.string.objectmsg_signal));
        Bitmap photoMap = null;
        // Head images are cached in a static map keyed by wearer id; a failed lookup just leaves
        // photoMap null.
        try {
            photoMap = LoveSdk.mHeadImgMap.get(wearers.get(position).id);
        } catch (Exception e) {
        }
        // A cached bitmap wins; without one, gender 0 gets the girl picture and every other gender
        // the default picture.
        if (photoMap != null) {
            photoLayout.setBGBitmap(photoMap);
        } else if (wearers.get(position).gender == 0) {
            photoLayout.setBGResource(R.drawable.picture_photo_girl);
        } else {
            photoLayout.setBGResource(R.drawable.picture_photo);
        }
        // The name is shown only when the wearer has an id, even if the name itself is set.
        if (wearers.get(position).id != null) {
            nameEdit.setText(wearers.get(position).name);
        } else {
            nameEdit.setText("");
        }
        // Negative height or weight shows an empty field; 0 is displayed as "0".
        if (wearers.get(position).height >= 0) {
            heightEdit.setText(String.valueOf(wearers.get(position).height));
        } else {
            heightEdit.setText("");
        }
        // dob is read as yyyyMMdd text, so "20150312" becomes "2015-03-12"; a null or empty dob
        // shows today's date instead.
        if (wearers.get(position).dob != null && !"".equals(wearers.get(position).dob)) {
            birthdayView.setText(wearers.get(position).dob.substring(0, 4) + "-"
                    + wearers.get(position).dob.substring(4, 6) + "-"
                    + wearers.get(position).dob.substring(6, 8));
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            birthdayView.setText(sdf.format(date));
        }
        if (wearers.get(position).weight >= 0) {
            weightEdit.setText(String.valueOf(wearers.get(position).weight));
        } else {
            weightEdit.setText("");
        }
        if (wearers.get(position).mobile != null) {
            watchPhoneEdit.setText(wearers.get(position).mobile);
        } else {
            watchPhoneEdit.setText("");
        }
        if (wearers.get(position).userMobile != null) {
            phoneEdit.setText(wearers.get(position).userMobile);
        } else {
            phoneEdit.setText("");
        }
        if (wearers.get(position).imei != null) {
            imeiEdit.setText(wearers.get(position).imei);
        } else {
            imeiEdit.setText("");
        }

        // The IMEI chooses which relation picture table and label list apply below.
        String imei;
        if (wearers.get(position) != null) {
            imei = wearers.get(position).imei;
        } else {
            imei = imeiEdit.getText().toString().trim();
        }
        // For these trackers the last index of cttsImageId stands for a custom avatar, loaded from
        // imageServer plus avatarFn; without an avatar file the default icon is shown, and any
        // other index picks a built-in picture.
        if(FunUtils.isTrackerSupportCTTS(imei)){
            if (wearers.get(position).relationshipPic == RelationData.cttsImageId.length - 1 && !TextUtils.isEmpty(wearers.get(position).avatarFn)) {
                ImageLoader.getInstance().displayImage(wearers.get(position).imageServer + wearers.get(position).avatarFn, photoView, imageOptions, null);
            } else if (wearers.get(position).relationshipPic != RelationData.cttsImageId.length - 1) {
                photoView.setImageResource(RelationData.cttsImageId[wearers.get(position).relationshipPic]);
            } else {
                photoView.setImageResource(R.drawable.icon_new_fn0);
            }
            relationView.setText(wearers.get(position).relationshipName);
        } else if(FunUtils.isSupport3rdRelation(imei)) {
            photoView.setImageResource(RelationData.newFNImageId[wearers.get(position).relationshipPic]);
            if (TextUtils.isEmpty(wearers.get(position).relationshipName)) {
                relationView.setText(relations2[wearers.get(position).relationship]);
            } else if(wearers.get(position).relationship > 5){
                relationView.setText(wearers.get(position).relationshipName);
            } else{
                relationView.setText(relations2[wearers.get(position).relationship]);
            }
        } else if(LoveSdk.getLoveSdk().getTrackerType(imei) == 4) {

            photoView.setImageResource(RelationData.newImageId[wearers.get(position).relationshipPic]);
            if (TextUtils.isEmpty(wearers.get(position).relationshipName)) {
                relationView.setText(relations2[wearers.get(position).relationship]);
            } else if(wearers.get(position).relationship > 5){
                relationView.setText(wearers.get(position).relationshipName);
            } else{
                relationView.setText(relations2[wearers.get(position).relationship]);
            }
        } else {
            // Other trackers use the older picture table and the relations list, with no custom
            // names.
            photoView.setImageResource(RelationData.imageId[wearers.get(position).relationshipPic]);
            relationView.setText(relations[wearers.get(position).relationship]);
        }
    }


    /**
     * The wearer's IMEI is passed to the QR code screen; without a network only a toast is shown.
     */
    private void openQrCode() {
        if (SocketUtils.hasNetwork(this)) {
            Intent intent = new Intent(this, QRCodeActivity.class);
            intent.putExtra("imei", wearers.get(position).imei);
            startActivity(intent);
        } else {
            Toast.makeText(this, getString(R.string.err_network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Package-private and final. When opened with ISFROMGETMORE true it just finishes; otherwise
     * it sets RESULT_OK with an isDeleted extra before finishing.
     */
    final void goBack() {
        if (fromGetMore) {
            finish();
        } else {
            Intent resultData = new Intent();
            resultData.putExtra("isDeleted", true);
            setResult(RESULT_OK, resultData);
            finish();
        }
    }

    /**
     * The edit screen takes the same index into the shared list, and this screen finishes so the
     * edit screen replaces it rather than sitting on top of it.
     */
    private void editWearer() {
        editIntent = new Intent(this, HandAddChildActivity.class);
        editIntent.putExtra("index", position);
        editIntent.putExtra("isEdit", true);
        startActivity(editIntent);
        finish();
    }

    /**
     * Created as a field initializer, so it exists before onCreate registers it and before
     * onDestroy unregisters it.
     */
    BroadcastReceiver receiver = new ChildMessageReceiver(this);

    /**
     * Linear scan that returns the first wearer whose IMEI equals the argument, or -1 when the
     * list is null, empty or has no match.
     */
    private int indexOfImei(String imei) {
        if(wearers != null && wearers.size() > 0) {
            for(int i = 0; i < wearers.size(); i ++) {
                if(imei.equals(wearers.get(i).imei)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivTitleBtnRightButton) {
            editWearer();
        } else if (view.getId() == R.id.ivTitleBtnLeftButton) {
            goBack();
        } else if (view.getId() == R.id.objectmsg_qrcode) {
            openQrCode();
        } else if (view.getId() == R.id.objectmsg_delete) {
            dialog = new MyDialog(this).createDialog(getString(R.string.dialog_title), getString(R.string.delete_objecthint));
            dialog.setMyDialogListener(this);
            dialog.show();
        }
    }

    @Override
    public void doCancel() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Dismisses the confirmation, shows a waiting dialog and queues a delete packet carrying the
     * current wearer's id. The waiting dialog is not dismissed here and stays on screen after this
     * method returns.
     */
    @Override
    public void doOk() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        progressDialog = new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal)
                .setMessage(getString(R.string.tips_network_waiting));
        progressDialog.show();
        SocketManager.addWearerDelPkg(wearers.get(position).getWearerId());
    }

    /**
     * Pairs with registerActionReceiver and with the add to AppUtils.activityS in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        AppUtils.activityS.remove(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes directly, without the result that goBack sets, and returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page started in onResume; the same page name must be used in both
        // calls for them to pair.
        MobclickAgent.onPageEnd("O");           // 统计页面
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("O");           // 统计页面
        MobclickAgent.onResume(this);
    }
}
