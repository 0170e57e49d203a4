/*
 * Shows the insurance screen for the current wearer. On creation it sends a policy-check request
 * for the wearer's IMEI under a progress dialog. The receiver reacts to the check broadcast, and
 * loadAdvertisement then reveals the action button and starts a background task for the
 * advertisement image. updateAdView puts the image in place and closes the dialog. The action
 * button either shares the insurance, when joined, or opens the policy lookup screen once a valid
 * policy is held by the SDK.
 */
package com.teldalia.kt.loc.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.InsuranceCompany;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.res.utils.UMShareUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class InsuranceActivity extends CustomTitleBarActivity implements View.OnClickListener {
    
    private String imei;
    private Wearer wearer;
    private TextView joinOrCheckButton; // 加入保险/查询警保号
    /**
     * Chooses the button action: true means share, false means look up the policy.
     */
    boolean joined; // 是否加入保险

    CustomProgressDialog progressDialog;

    Bitmap adBitmap; // 保险广告大图
    /**
     * Applied only when set, so the image keeps the layout's own parameters otherwise.
     */
    RelativeLayout.LayoutParams adLayoutParams; // 由于不同图片大小不一样，该图片需更改布局参数

    private String errorMessage;

    BroadcastReceiver checkReceiver = new InsurancePolicyCheckReceiver(InsuranceActivity.this);
    
    InsuranceCompany company;

    ImageView adImage;

    @SuppressLint("HandlerLeak")
    Handler imageHandler = new InsuranceHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance);
        // The views are set up first so the button can start hidden; loadWearer must run before
        // the check request, which sends the IMEI it fills in.
        initViews();
        loadWearer();
        requestInsuranceCheck();
        registerCheckReceiver();
        AppUtils.activityS.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        unregisterReceiver(checkReceiver);

        AppUtils.activityS.remove(this);
    }

    private void loadWearer() {
        wearer = LoveSdk.getLoveSdk().wearer;
        if (wearer != null)
            imei = wearer.imei;
    }

    private void registerCheckReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.insurancepolicycheck");
        registerReceiver(checkReceiver, intentFilter);
    }

    // 请求是否加入该宝贝保险
    private void requestInsuranceCheck() {
        // The dialog opened here stays up until updateAdView or onDestroy dismisses it.
        progressDialog = new CustomProgressDialog(this);
        progressDialog.createDialog(R.drawable.refresh_normal);
        progressDialog.setMessage(getString(R.string.common_loading));
        progressDialog.show();
        SocketManager.addInsurancePolicyCheckPkg(imei);
    }

    private void initViews() {
        setTitle(getString(R.string.insurance_title));
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);

        joinOrCheckButton = (TextView) findViewById(R.id.btn_join_or_check);
        joinOrCheckButton.setOnClickListener(this);
        joinOrCheckButton.setVisibility(View.GONE);

        adImage = (ImageView) findViewById(R.id.iv_advertisement);
    }

    /**
     * The button becomes visible only once the check result has arrived; the image is fetched in
     * both branches.
     */
    final void loadAdvertisement() {
        joinOrCheckButton.setVisibility(View.VISIBLE);
        if (joined) { // 已加入保险
            joinOrCheckButton.setText(getString(R.string.insurance_join));
        } else { // 未加入保险，显示查警保号
            joinOrCheckButton.setText(getString(R.string.insurance_check));
        }
        // 已加入/未加入都需要下载图片
        new Thread(new InsuranceAdLoadTask(this)).start();
    }

    // 加入保险/查询保单警保号按钮处理
    private void onJoinOrCheckClicked() {
        // The checks run in order: network first, then a joined wearer goes to sharing, and only
        // then is the stored policy checked for a missing object, a zero id or a missing IMEI.
        if (!SocketUtils.hasNetwork(InsuranceActivity.this)) { // 没有网络时
            Toast.makeText(InsuranceActivity.this, getString(R.string.err_network), Toast.LENGTH_SHORT).show();
        } else if (joined) {
            shareInsurance();
        } else if (LoveSdk.getLoveSdk().insurancePolicy == null
                || LoveSdk.getLoveSdk().insurancePolicy.getId() == 0
                || LoveSdk.getLoveSdk().insurancePolicy.getImei() == null) { // 异常
            // A server error message is shown if present; otherwise a generic load failure is
            // shown.
            if (errorMessage != "" && errorMessage != null) { // 服务器错误信息存在
                Toast.makeText(InsuranceActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            } else { // 没有错误信息
                Toast.makeText(InsuranceActivity.this, getString(R.string.insurance_load_faild),
                        Toast.LENGTH_SHORT).show();
            }
        } else { // 查询保单
            Intent intent = new Intent(this, InsuranceCheckActivity.class);
            // CLEAR_TOP reuses an existing lookup screen in the task instead of stacking a second
            // one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    // 分享保险
    private void shareInsurance() {
        String content = getString(R.string.share_content_ins);
        String title = getString(R.string.share_title_ins);
        UMImage image = new UMImage(this, R.drawable.ic_share_logo);
        String url = getString(R.string.share_url);
        final UMShareUtil shareUtil = new UMShareUtil(this);
        shareUtil.openCircleShare(title, content, url, image);
        shareUtil.setMyDialogListener(new InsuranceShareListener(this));
    }

    private void closeActivity() {
        InsuranceActivity.this.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the sign-in result back to the share library's handler for this request code, if
        // one exists, so sharing through a login flow can finish.
        UMSsoHandler ssoHandler = UMServiceFactory
                .getUMSocialService("com.umeng.share").getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_join_or_check) {
            onJoinOrCheckClicked();
        } else if (v.getId() == R.id.ivTitleBtnLeftButton) {
            closeActivity();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly and reports the key as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();

            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 下载保险广告大图
     * 
     * @param url 大图地址
     * @return 返回大图Bitmap
     */
    Bitmap downloadBitmap(String url) {
        // Returns null when the URL is malformed, the connection or read fails, or the stream
        // cannot be decoded, so callers must accept a null image.
        Bitmap bitmap = null;
        HttpURLConnection conn = null;

        try {
            URL bitmapURL = new URL(url);

            conn = (HttpURLConnection) bitmapURL.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            // 将返回的输入流转换成Bitmap
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (MalformedURLException e) {
        } catch (IOException e) {
        }

        return bitmap;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("I");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("I");
        MobclickAgent.onResume(this);
    }

    /**
     * 更新保险广告界面，当保险广告图下载完毕发送消息后，由该方法更改布局参数，并将图片设置到图片组件中
     */
    final void updateAdView() {
        // The dialog is dismissed only while the activity is alive and the dialog is showing,
        // since this can run after the screen has started closing.
        if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (adLayoutParams != null) {
            adImage.setLayoutParams(adLayoutParams);
            adImage.setImageBitmap(adBitmap);
        } else {
            adImage.setImageBitmap(adBitmap);
        }
    }
}
