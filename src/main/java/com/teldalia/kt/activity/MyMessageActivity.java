/*
 * Shows the signed-in user's profile and lets the name and email be edited. onCreate binds the
 * views and asks for the profile through GetUserInfoAction, and onRestart asks again when the
 * socket is connected. NoticeSuccess then fills the fields and returns the screen to read-only.
 * The right title button drives a two-step cycle through the shared editing flag: the first tap
 * unlocks name and email, and later taps validate and send an EditUserInfoAction, whose success
 * closes the screen. Tapping the phone opens AmendPhoneNumActivity for a result.
 */
package com.teldalia.kt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.action.EditUserInfoAction;
import com.teldalia.kt.action.GetUserInfoAction;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class MyMessageActivity extends BaseActivity implements View.OnClickListener {


    private Intent intent;
    private RelativeLayout phoneRow;
    private EditText usernameEditText;
    private EditText nameEditText;
    private EditText emailEditText;
    private TextView phoneTextView;
    /**
     * True while the screen is read-only, so the next tap of the right title button unlocks the
     * fields. Only a profile reply sets it back to true.
     */
    private boolean editing = true;
    private TextView editButton;
    /**
     * Login source taken from the latest profile reply and passed to the phone screen.
     */
    private int source;


    /**
     * 填充用户信息
     *
     * @param action
     */
    private void fillUserInfo(KtAction action) {
        // The action must be a GetUserInfoAction, because every field is read through that cast.
        // NoticeSuccess checks this before calling. Null values are shown as empty text.
        if (!LoveSdk.getLoveSdk().hasSource()) {
            emailEditText
                    .setText(((GetUserInfoAction) action).getEmail() != null ? ((GetUserInfoAction) action)
                            .getEmail() : "");
            usernameEditText.setText(LoveSdk.getLoveSdk().getNameEx() != null ? LoveSdk.getLoveSdk().getNameEx() : "");
        } else {
            // 第三方登录屏蔽掉邮箱
            String email = ((GetUserInfoAction) action).getEmail() != null ? ((GetUserInfoAction) action).getEmail() : "";
            // An email containing "brand.example" is shown as empty, and any other email is shown
            // as it is.
            if(-1 == email.indexOf("brand.example")){
                emailEditText.setText(email);
            }else{
                emailEditText.setText("");
            }
            String source = Utils.getStringSharedPreferences(this, "source",
                    SocketManager.loginMethod);
            String name = LoveSdk.getLoveSdk().getNameEx() != null ? LoveSdk
                    .getLoveSdk().getNameEx() : "";
            // The stored source string picks a prefix for the display name. For example, source
            // "3" with nameEx "abc" shows "qqabc". Any value other than 2, 3 or 4 leaves the name
            // unchanged.
            if (source.equals("4")) {
                name = "sina" + name;
            } else if (source.equals("3")) {
                name = "qq" + name;
            } else if (source.equals("2")) {
                name = "wx" + name;
            }
            usernameEditText.setText(name);
        }
        nameEditText
                .setText(((GetUserInfoAction) action).getMemName() != null ? ((GetUserInfoAction) action)
                        .getMemName() : "");
        phoneTextView
                .setText(((GetUserInfoAction) action).getPhone() != null ? ((GetUserInfoAction) action)
                        .getPhone() : "");
    }

    /**
     * 保存用户信息
     *
     * @param memName
     * @param email
     * @param phone
     */
    private void saveUserInfo(String memName, String email, String phone) {
        // The reply comes back to NoticeSuccess as an EditUserInfoAction.
        EditUserInfoAction eaction = new EditUserInfoAction(
                MyMessageActivity.this, MyMessageActivity.this, LoveSdk
                .getLoveSdk().getUuid(), memName, email, phone);
        eaction.sendMessage(true, getString(R.string.tips_network_waiting));

    }

    /**
     * 控制编辑状态
     *
     * @param isEditable
     */
    private void setInputEnabled(boolean isEditable) {
        // Only name and email can be toggled. The username field and the phone view are never
        // enabled here.
        nameEditText.setEnabled(isEditable);
        emailEditText.setEnabled(isEditable);
    }


    /**
     * 初始化界面控件
     */
    private void registerForceLogoutReceiver() {
        // 设置标题
        ((TextView) findViewById(R.id.ivTitleName)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.ivTitleName))
                .setText(getString(R.string.message_my_title));
        ((ImageView) findViewById(R.id.ivTitleBtnLeftButton))
                .setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.ivTitleBtnLeftButton))
                .setOnClickListener(this);

        ((TextView) findViewById(R.id.ivTitleBtnRightText))
                .setVisibility(View.VISIBLE);

        // Every field bound here is used by NoticeSuccess, so this setup has to run before
        // requestUserInfo in onCreate.
        editButton = (TextView) findViewById(R.id.ivTitleBtnRightText);

        editButton.setText(getString(R.string.btn_edit));
        editButton.setOnClickListener(this);

        usernameEditText = (EditText) findViewById(R.id.ed_mymessage_username);
        nameEditText = (EditText) findViewById(R.id.ed_mymessage_name);
        emailEditText = (EditText) findViewById(R.id.ed_mymessage_email);
        phoneTextView = (TextView) findViewById(R.id.ed_mymessage_phone);
        phoneTextView.setOnClickListener(this);
        phoneRow = (RelativeLayout) findViewById(R.id.rl_mymessage_phone);
        phoneRow.setOnClickListener(this);
        phoneRow.setEnabled(true);

        // Builds flagged as foreign hide the phone row completely.
        if (Utils.IS_FOREIGN_VERSION) {
            phoneRow.setVisibility(View.GONE);
        }
        // Starts read-only with no hints, which is how a profile reply also leaves the screen.
        setInputEnabled(false);
        // 清空提示
        clearHints();
    }

    /**
     * 切换处理
     */
    private void toggleEditMode() {
        // In read-only mode the tap unlocks the fields, disables the phone row and turns the
        // button into Save. In edit mode it re-enables the phone row and tries to save.
        if (editing) {
            //设置可编辑
            setInputEnabled(true);
            phoneRow.setEnabled(false);
            editButton.setText(getString(R.string.btn_save));
            showEditHints();
            // 保存
        } else {
            phoneRow.setEnabled(true);
            // 校验输入
            validateAndSave();
        }
        // After entering edit mode, later taps keep trying to save until the input is valid.
        editing = false;
    }

    //参数验证
    private void validateAndSave() {
        // 昵称
        String name = nameEditText.getText().toString().trim();
        // The checks run in a fixed order: name present, name pattern, email present, email
        // pattern. The first one that fails shows its toast and nothing is sent. Both values are
        // trimmed first.
        if (name.length() > 0) {
            if (RegExp.StringEditRegExp(name)) {

                // 邮箱
                String email = emailEditText.getText().toString().trim();
                // 邮箱非空
                if (email.length() > 0) {
                    if (RegExp.EmailRegExp(email)) {
                        // The phone is always sent as an empty string, because this screen does
                        // not edit it.
                        saveUserInfo(name, email, "");
                    } else {
                        Toast.makeText(this, getString(R.string.edit_hint_email), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.message_my_emailhint), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, getString(R.string.position_editname_hint), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.message_my_namehint), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 返回时关闭Activity
     */
    private void goBack() {
        finish();
    }

    /**
     * 获取用户信息
     */
    private void requestUserInfo() {
        // The reply is handled in NoticeSuccess.
        new GetUserInfoAction(this, this, LoveSdk.getLoveSdk().getUuid())
                .sendMessage(true, getString(R.string.tips_network_waiting));
    }

    /**
     * 清空提示
     */
    private void clearHints() {
        nameEditText.setHint("");
        emailEditText.setHint("");
    }

    /**
     * 显示提示信息
     */
    private void showEditHints() {
        nameEditText.setHint(getString(R.string.message_my_namehint));
        // Puts the cursor at the end of the trimmed text. For example, "Tom " gives 3, so the
        // cursor sits before the trailing space.
        nameEditText.setSelection(nameEditText.getText().toString().trim()
                .length());


        emailEditText.setHint(getString(R.string.message_my_emailhint));
        emailEditText.setSelection(emailEditText.getText().toString().trim()
                .length());
    }

    @Override
    public void NoticeSuccess(KtAction action) {
        super.NoticeSuccess(action);
        // Dialogs are dismissed first for either reply type.
        dismissDialogs();
        if (action instanceof GetUserInfoAction) {

            // A profile reply also leaves edit mode, so that a reload resets any half-finished
            // edit.
            fillUserInfo(action);
            // 退出编辑状态
            setInputEnabled(false);
            editButton.setText(getString(R.string.btn_edit));
            phoneRow.setEnabled(true);
            editing = true;
            // Saved so that the phone screen receives the same source.
            source = ((GetUserInfoAction) action).getSource();

        } else if (action instanceof EditUserInfoAction) {
            // A successful save shows the server's description and closes the profile screen.
            showMessage(action.getKtMessage().getResDesc());
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked. RESULT_OK from any child screen closes this one, and
        // any other result with data replaces the phone text with its "mobile" extra.
        if (resultCode == RESULT_OK) {
            this.finish();
        } else {
            if (data != null) {
                String phone = data.getStringExtra("mobile");
                phoneTextView.setText(phone);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivTitleBtnRightText) { // 编辑按钮
            toggleEditMode();
        } else if (v.getId() == R.id.ivTitleBtnLeftButton) {
            goBack();
        } else if (v.getId() == R.id.rl_mymessage_phone
                || v.getId() == R.id.ed_mymessage_phone) {
            // Both the phone row and the phone text open the phone screen with the current number
            // and the source.
            intent = new Intent(MyMessageActivity.this,
                    AmendPhoneNumActivity.class);
            intent.putExtra("phone", phoneTextView.getText().toString());
            intent.putExtra("source", source);
            startActivityForResult(intent, 1001);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        registerForceLogoutReceiver();
        requestUserInfo();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen directly and reports the key as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("P");

        MobclickAgent.onPause(MyMessageActivity.this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The profile is fetched again only while the socket is connected.
        if (SocketManager.isConnected.get()) {
            requestUserInfo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics page "P", which onPause ends, and keeps the session calls paired.
        MobclickAgent.onPageStart("P");

        MobclickAgent.onResume(MyMessageActivity.this);
    }

}
