/*
 * Shows a stored insurance policy and lets the user ask for its deletion. onCreate binds the views
 * and caches the current wearer's imei. When opened with isFromJoin true, it shows a loading
 * dialog and queues a policy-check package through SocketManager; otherwise it fills the views at
 * once from the policy held in LoveSdk. A receiver for the check and delete actions lives from
 * onCreate to onDestroy. The signature is stored as hex text, turned back into bytes and a Bitmap,
 * and scaled to 80% of the screen width.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.InsurancePolicy;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

public class InsuranceInfoActivity extends CustomTitleBarActivity implements View.OnClickListener {

    /**
     * Written only from the isFromJoin extra, so when the extra is absent it stays false and the
     * cached policy is shown immediately.
     */
    private boolean fromJoin;
    private String[] statusNames;
    private TextView stateText, babyNameText, imeiText, addressText, personNameText;
    private TextView relationText, personIdCardText, personEmailText, favoreeText, deleteButton;
    private InsurancePolicy policy;
    private ImageView signatureImage;
    private String imei;
    private Wearer wearer;
    /**
     * Built with this activity, registered for the check and delete actions in onCreate and
     * unregistered in onDestroy, so each onCreate needs its matching onDestroy.
     */
    BroadcastReceiver receiver = new InsuranceInfoReceiver(this);

    /**
     * Maps one upper-case hex digit to its value, e.g. 'A' gives 10; a character outside 0-9A-F
     * makes indexOf return -1.
     */
    private byte hexCharToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * Returns null for null input, and decodeByteArray also returns null when the bytes are not a
     * decodable image; showPolicy skips the signature in both cases.
     */
    private Bitmap toBitmap(byte[] btImg) {
        return (btImg != null) ? BitmapFactory.decodeByteArray(btImg, 0, btImg.length) : null;
    }

    private void registerActionReceiver() {
        // Caches the wearer's imei, which handleIntentExtras sends, so this must run before it.
        wearer = LoveSdk.getLoveSdk().wearer;
        imei = wearer.imei;
    }

    /**
     * Null or empty input gives null. Upper-casing first lets lower-case hex through. Each pair of
     * digits becomes one byte with the first digit shifted left 4: "1f" becomes "1F", then 1<<4 |
     * 15 = 31. Because len is length/2, an odd trailing digit is dropped.
     */
    private byte[] hexStringToBytes(String hex) {
        byte[] bytes = null;
        if (hex != null && !hex.equals("")) {
            hex = hex.toUpperCase();
            int len = (hex.length() / 2);
            char[] hexChars = hex.toCharArray();
            bytes = new byte[len];
            for (int i = 0; i < len; i++) {
                int pos = i * 2;
                bytes[i] = (byte) (hexCharToByte(hexChars[pos]) << 4 | hexCharToByte(hexChars[pos + 1]));
            }
        }
        return bytes;
    }

    private void handleIntentExtras() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("isFromJoin")) {
                fromJoin = bundle.getBoolean("isFromJoin");
            }
        }

        // In the join flow the policy must be fetched first, and the dialog stays up while the
        // check package is outstanding.
        if (fromJoin) {
            progressDialog = new CustomProgressDialog(this);
            progressDialog.createDialog(R.drawable.refresh_normal);
            progressDialog.setMessage(getString(R.string.common_loading));
            progressDialog.show();
            SocketManager.addInsurancePolicyCheckPkg(imei);
        } else {
            showPolicy();
        }
    }

    private void registerPolicyReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.insurancepolicydel");
        filter.addAction("com.teldalia.kt.insurancepolicycheck");
        registerReceiver(this.receiver, filter);
    }

    /**
     * Package-visible rather than private, so other classes in this package can call it.
     * getStatus() indexes insurance_array directly and must be a valid index into it. Relationship
     * 0 and 1 pick the father and mother strings; any other value leaves relationText unchanged.
     */
    final void showPolicy() {
        policy = LoveSdk.getLoveSdk().insurancePolicy;

        statusNames = getResources().getStringArray(R.array.insurance_array);
        stateText.setText(statusNames[policy.getStatus()]);
        babyNameText.setText(policy.getInsuredName());
        imeiText.setText(policy.getImei());
        addressText.setText(policy.getAddress());
        personNameText.setText(policy.getPhName());

        if (policy.getPhRelateship() == 0) {
            relationText.setText(getString(R.string.insure_add_father));
        } else if (policy.getPhRelateship() == 1) {
            relationText.setText(getString(R.string.insure_add_mom));
        }

        personIdCardText.setText(policy.getPhIdCardNo());
        personEmailText.setText(policy.getPhEmail());
        favoreeText.setText(policy.getPhName());

        byte[] signatureBytes = hexStringToBytes(policy.getSignature());
        Bitmap signatureBitmap = toBitmap(signatureBytes);
        if (signatureBitmap != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The 800x400 constructor sizes are overwritten: width becomes 80% of the screen and
            // height keeps the bitmap's aspect ratio, e.g. a 1080-pixel screen and a 400x200
            // signature give 864x432.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(800, 400);
            lp.width = (int) (dm.widthPixels * 0.8);
            lp.height = lp.width * signatureBitmap.getHeight() / signatureBitmap.getWidth();
            signatureImage.setLayoutParams(lp);
            signatureImage.setImageBitmap(signatureBitmap);
        }
    }

    private void initViews() {
        this.setTitle(getString(R.string.insure_check_title));
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        stateText = (TextView) findViewById(R.id.insure_check_state);
        babyNameText = (TextView) findViewById(R.id.insure_check_babyname);
        imeiText = (TextView) findViewById(R.id.insure_check_imei);
        addressText = (TextView) findViewById(R.id.insure_check_address);
        personNameText = (TextView) findViewById(R.id.insure_check_person);
        relationText = (TextView) findViewById(R.id.insure_check_relation);
        personIdCardText = (TextView) findViewById(R.id.insure_check_peridcard);
        personEmailText = (TextView) findViewById(R.id.insure_check_peremail);
        favoreeText = (TextView) findViewById(R.id.insure_add_favoree);
        signatureImage = (ImageView) findViewById(R.id.insure_check_signature);
        deleteButton = (TextView) findViewById(R.id.btn_check_delete);
        deleteButton.setOnClickListener(this);
    }

    final void goBack() {
        this.finish();
    }

    /**
     * Sends the id of the policy loaded by showPolicy, which is the only place policy is assigned,
     * so showPolicy must have run first.
     */
    private void deletePolicy() {
        progressDialog = new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal).setMessage(getString(R.string.insure_hint_joining));
        progressDialog.show();
        SocketManager.addInsurancePolicyDelPkg(policy.getId());
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.ivTitleBtnLeftButton) {
            goBack();
        } else if (v.getId() == R.id.btn_check_delete) {
            deletePolicy();
        }

    }

    CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_info);
        initViews();
        registerActionReceiver();
        handleIntentExtras();
        registerPolicyReceiver();
        AppUtils.activityS.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing keeps its window from outliving the activity.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        unregisterReceiver(receiver);
        AppUtils.activityS.remove(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and returns false, reporting the key as not
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics page name "ID" brackets the period this screen is visible.
        MobclickAgent.onPageEnd("ID");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ID");
        MobclickAgent.onResume(this);
    }
}
