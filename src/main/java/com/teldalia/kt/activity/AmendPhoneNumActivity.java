/*
 * Screen for changing the account's phone number in two steps: requestVerificationCode asks the
 * server to text a code, then submitPhoneChange sends the old number, the new number and that
 * code. Both build an action with this activity as its IHttpHandler, so replies come back to
 * NoticeSuccess here or to the error callbacks inherited from BaseActivity. The current number
 * arrives as the "phone" extra and decides in initViews whether the old-number row is shown. A
 * successful change hands the new number back to the caller and closes the screen.
 */
package com.teldalia.kt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.action.EditPhoneNumAction;
import com.teldalia.kt.action.EditPhoneVerificationCodeAction;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.network.KtAction;
import com.umeng.analytics.MobclickAgent;

/**
 * 修改电话号码的界面
 */
public class AmendPhoneNumActivity extends BaseActivity implements View.OnClickListener{
    private TextView amendphoneBtnOk, amendphoneBtnCode;
    private EditText ed_amendphone_oldnum, ed_amendphone_newnum, ed_amendphone_code;
    /**
     * Current number passed in by the caller; null or empty hides the old-number row.
     */
    private String phone;
    /**
     * Read from the "source" extra, defaulting to 0 when the extra is absent.
     */
    private int source;


    /**
     * 初始化界面控件
     */
    private void initViews() {
        TextView ivTitleName = (TextView) findViewById(R.id.ivTitleName);
        ivTitleName.setVisibility(View.VISIBLE);
        ivTitleName.setText(getString(R.string.amend_phonenum_title));

        ImageView ivTitleBtnLeftButton = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
        ivTitleBtnLeftButton.setVisibility(View.VISIBLE);

        ivTitleBtnLeftButton.setOnClickListener(this);

        ed_amendphone_oldnum = (EditText) findViewById(R.id.ed_amendphone_oldnum);
        RelativeLayout amendphone_oldnum_layout = (RelativeLayout) findViewById(R.id.amendphone_oldnum_layout);
        View line = findViewById(R.id.amendphone_oldnum_line);
        // With no current number, the row and its divider are hidden and the old-number field
        // stays empty, so both requests then send an empty string as the old phone.
        if(TextUtils.isEmpty(phone)){
            amendphone_oldnum_layout.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }else{
            amendphone_oldnum_layout.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            ed_amendphone_oldnum.setText(phone);
        }

        ed_amendphone_newnum = (EditText) findViewById(R.id.ed_amendphone_newnum);
        ed_amendphone_code = (EditText) findViewById(R.id.ed_amendphone_code);

        amendphoneBtnCode = (TextView) findViewById(R.id.amendphone_btn_code);
        amendphoneBtnCode.setOnClickListener(this);

        amendphoneBtnOk = (TextView) findViewById(R.id.amendphone_btn_ok);
        amendphoneBtnOk.setOnClickListener(this);

    }

    /**
     * 提交修改手机号码的请求
     */
    private void submitPhoneChange(){
        // Only the new number and the code are checked for emptiness after trimming; the old
        // number is sent as it stands, possibly empty.
        String oldPhone = ed_amendphone_oldnum.getText().toString().trim();
        String newPhone = ed_amendphone_newnum.getText().toString().trim();
        if(newPhone.length() <= 0){
            Toast.makeText(this, getString(R.string.amend_phonenum_hint2), Toast.LENGTH_SHORT).show();
            return;
        }
        String code = ed_amendphone_code.getText().toString().trim();
        if(code.length() <= 0){
            Toast.makeText(this, getString(R.string.amend_phonenum_codehint), Toast.LENGTH_SHORT).show();
            return;
        }
        // The uuid comes from the LoveSdk singleton, and passing this activity as handler routes
        // the reply back to NoticeSuccess or the inherited error callbacks.
        EditPhoneNumAction action = new EditPhoneNumAction(this, this, LoveSdk.getLoveSdk().getUuid(), oldPhone,
                newPhone, code);
        action.sendMessage(true, getString(R.string.tips_network_waiting));
    }

    /**
     * 修改手机号码获取短信码
     */
    private void requestVerificationCode(){
        String oldPhone = ed_amendphone_oldnum.getText().toString().trim();
        String newPhone = ed_amendphone_newnum.getText().toString().trim();
        if(newPhone.length() <= 0){
            Toast.makeText(this, getString(R.string.amend_phonenum_hint2), Toast.LENGTH_SHORT).show();
            return;
        }
        EditPhoneVerificationCodeAction action = new EditPhoneVerificationCodeAction(this, this,
                LoveSdk.getLoveSdk().getUuid(), oldPhone, newPhone);
        action.sendMessage(true, getString(R.string.tips_network_waiting));
    }

    private void goBack(){
        finish();
    }

    /**
     * 接收服务器响应的接口
     */
    @Override
    public void NoticeSuccess(KtAction action) {
        dismissDialogs();
        // A code request only shows the server's description; the user stays on the screen to type
        // the code.
        if(action instanceof EditPhoneVerificationCodeAction){
            showMessage(action.getKtMessage().getResDesc());
        }else if(action instanceof EditPhoneNumAction){
            showMessage(action.getKtMessage().getResDesc());
            Intent intent = new Intent();
            // The number is read from the field again when the reply arrives and goes back under
            // the "mobile" extra with RESULT_CANCELED, so a caller must accept that result code to
            // pick it up.
            intent.putExtra("mobile", ed_amendphone_newnum.getText().toString().trim());
            setResult(RESULT_CANCELED, intent);
            finish();
        }
        // BaseActivity's NoticeSuccess has an empty body, so this call has no further effect.
        super.NoticeSuccess(action);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.amendphone_btn_code){
            requestVerificationCode();
        }else if(v.getId() == R.id.amendphone_btn_ok){
            submitPhoneChange();
        }else if(v.getId() == R.id.ivTitleBtnLeftButton){
            goBack();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amend_phonenum);

        phone = getIntent().getStringExtra("phone");
        source = getIntent().getIntExtra("source", 0);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back is handled by finishing directly; the false return reports the key as not consumed,
        // but finish has already been requested.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page "AP" ends here and starts again in onResume, keeping the analytics start and end
        // calls paired.
        MobclickAgent.onPageEnd("AP");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AP");
        MobclickAgent.onResume(this);
    }

}
