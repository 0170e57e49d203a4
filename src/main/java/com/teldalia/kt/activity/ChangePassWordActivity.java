/*
 * Screen for changing the login password. A TextWatcher holds each of the three masked fields to
 * 16 characters while typing, and attemptChangePassword checks length and pattern, that the new
 * password differs from the old one and that it matches the confirmation. The change is then sent
 * over the long socket connection, with a progress dialog of its own. A receiver for a
 * password-change broadcast lives from onCreate to onDestroy, and backToLogin ends the session: it
 * blanks the stored passwords, stops the socket and services and reopens the login screen.
 */
package com.teldalia.kt.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.action.EditPassWordAction;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.service.ServiceUtils;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * 修改密码的界面
 */
public class ChangePassWordActivity extends BaseActivity implements View.OnClickListener{
	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;
	private EditText confirmPasswordEdit;
	private TextView changeButton;
	private ImageView backButton;
	private TextView titleText;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two steps must stay paired.
	 */
	BroadcastReceiver passwordChangeReceiver = new PasswordChangeReceiver(this);
	/**
	 * Kept apart from BaseActivity's progressDialog, so dismissDialogs does not close it; it is
	 * dismissed only in onDestroy.
	 */
	CustomProgressDialog progressDialog2;

    /**
     * 注册密码修改广播接收器
     */
    private void registerPasswordChangeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.passwordchange");
        registerReceiver(passwordChangeReceiver, intentFilter);
    }

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
		titleText = (TextView) findViewById(R.id.ivTitleName);
		titleText.setText(R.string.change_password);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		oldPasswordEdit = (EditText) findViewById(R.id.old_password_Et);
		oldPasswordEdit.setTypeface(Typeface.DEFAULT);
		oldPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
		newPasswordEdit = (EditText) findViewById(R.id.new_password_Et);
		newPasswordEdit.setTypeface(Typeface.DEFAULT);
		newPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
		confirmPasswordEdit = (EditText) findViewById(R.id.confirm_password_Et);
		confirmPasswordEdit.setTypeface(Typeface.DEFAULT);
		confirmPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
		changeButton = (TextView) findViewById(R.id.change_password_tv);

	}

	private void setListeners(){
		changeButton.setOnClickListener(this);

		// Each field gets its own watcher bound to that field, with the same 16-character cap.
		oldPasswordEdit.addTextChangedListener(new OldPasswordWatcher());
		newPasswordEdit.addTextChangedListener(new NewPasswordWatcher());
		confirmPasswordEdit.addTextChangedListener(new ConfirmPasswordWatcher());
	}

	/**
	 * 密码输入编辑框输入监听
	 */
	class OldPasswordWatcher implements TextWatcher {
		/**
		 * Text captured before the edit; afterTextChanged compares its length with maxLength.
		 */
		private CharSequence temp;
		private int selectionStart;
		private int selectionEnd;
		private final int maxLength = 16;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			temp = s;
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// 编辑框的监听事件
			selectionStart = oldPasswordEdit.getSelectionStart();
			selectionEnd = oldPasswordEdit.getSelectionEnd();

			// Once the text passes 16 characters, the character just before the cursor is deleted,
			// and the text and cursor position are set back on the field.
			if (temp.length() > maxLength) {
				s.delete(selectionStart - 1, selectionEnd);
				int tempSelection = selectionStart;
				oldPasswordEdit.setText(s);
				oldPasswordEdit.setSelection(tempSelection);
			}
		}
	}

	/**
	 * Same cap as OldPasswordWatcher, applied to the new-password field.
	 */
	class NewPasswordWatcher implements TextWatcher {
		private CharSequence temp;
		private int selectionStart;
		private int selectionEnd;
		private final int maxLength = 16;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			temp = s;
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// 编辑框的监听事件
			selectionStart = newPasswordEdit.getSelectionStart();
			selectionEnd = newPasswordEdit.getSelectionEnd();

			if (temp.length() > maxLength) {
				s.delete(selectionStart - 1, selectionEnd);
				int tempSelection = selectionStart;
				newPasswordEdit.setText(s);
				newPasswordEdit.setSelection(tempSelection);
			}
		}
	}

	/**
	 * Same cap, applied to the confirmation field.
	 */
	class ConfirmPasswordWatcher implements TextWatcher {
		private CharSequence temp;
		private int selectionStart;
		private int selectionEnd;
		private final int maxLength = 16;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			temp = s;
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// 编辑框的监听事件
			selectionStart = confirmPasswordEdit.getSelectionStart();
			selectionEnd = confirmPasswordEdit.getSelectionEnd();

			if (temp.length() > maxLength) {
				s.delete(selectionStart - 1, selectionEnd);
				int tempSelection = selectionStart;
				confirmPasswordEdit.setText(s);
				confirmPasswordEdit.setSelection(tempSelection);
			}
		}
	}

	final void goBack(){
		finish();
	}

	/**
	 * 尝试修改密码
	 */
	private void attemptChangePassword(){
		String oldPassword = oldPasswordEdit.getText().toString().trim();
		// The trimmed length must lie in 6..20; for example, a 5-character entry is rejected here
		// with the old-password hint before the pattern check runs.
		if(oldPassword.length() <= 0 || oldPassword.length() < 6 || oldPassword.length() > 20){
			Toast.makeText(this, getString(R.string.change_pass_oldhint), Toast.LENGTH_SHORT).show();
			return;
		}
		// Besides its length, the text must pass RegExp.PassWordRegExp; a failure shows the shared
		// password-format hint.
		if(!RegExp.PassWordRegExp(oldPassword)){
			Toast.makeText(this, getString(R.string.edit_hint_password),	Toast.LENGTH_SHORT).show();
			return;
		}

		// 新密码
		String newPassword = newPasswordEdit.getText().toString().trim();

		if(newPassword.length() <= 0 || newPassword.length() < 6 || newPassword.length() > 20){
			Toast.makeText(this, getString(R.string.change_pass_newhint), Toast.LENGTH_SHORT).show();
			return;
		}
		if(!RegExp.PassWordRegExp(newPassword)){
			Toast.makeText(this, getString(R.string.edit_hint_password),	Toast.LENGTH_SHORT).show();
			return;
		}
		// Reusing the old password is refused before the confirmation field is even read.
		if(oldPassword.equals(newPassword)){
			Toast.makeText(this, getString(R.string.change_pass_oldnew), Toast.LENGTH_SHORT).show();
			return;
		}

		// 确认新密码
		String confiPwd = confirmPasswordEdit.getText().toString().trim();
		if(confiPwd.length() <= 0 || confiPwd.length() < 6 || confiPwd.length() > 20){
			Toast.makeText(this, getString(R.string.change_pass_rehint), Toast.LENGTH_SHORT).show();
			return;
		}
		if(!RegExp.PassWordRegExp(confiPwd)){
			Toast.makeText(this, getString(R.string.edit_hint_password),	Toast.LENGTH_SHORT).show();
			return;
		}
		// The confirmation must equal the new password exactly, after both have been trimmed.
		if(!newPassword.equals(confiPwd)){
			Toast.makeText(this, getString(R.string.change_pass_renew),	Toast.LENGTH_SHORT).show();
			return;
		}

		// 发送修改密码请求
		if (oldPassword.length() > 0 && newPassword.length() > 0 && confiPwd.length() > 0) {
			progressDialog2  = new CustomProgressDialog(this);
			progressDialog2.createDialog(R.drawable.refresh_normal);
			progressDialog2.setMessage(getString(R.string.sending_msg_change_password));
			progressDialog2.show();
			// The request goes through SocketManager rather than through an action, with the new
			// password first and the old one second.
			SocketManager.addChangePasswordPkg(newPassword, oldPassword);
		}

	}

	/**
	 * 成功后的操作，关闭界面
	 */
	@Override
	public void NoticeSuccess(KtAction action) {
		dismissDialogs();
		// An EditPassWordAction success shows the server text and then ends the session through
		// backToLogin.
		if(action instanceof EditPassWordAction){
			showMessage(action.getKtMessage().getResDesc());
			backToLogin();
		}
		super.NoticeSuccess(action);
	}

	/**
	 * The password changed: the stored one is forgotten, the connection closed and the login screen opened.
	 */
	final void backToLogin() {
			//清空保存的密码并下线
			Utils.setSharedPreferencesAll(this, new String[]{"", ""}, new String[]{"password",
							"socket_pass"}, SocketManager.loginMethod);
			// The saved password and socket_pass were blanked just above under
			// SocketManager.loginMethod; LoveSdk's state is reset next.
			LoveSdk.getLoveSdk().resetState();
			//停止socket连接
			SocketManager.isRunning.set(false);
			// The running and connected flags are cleared and enableConn is turned off together,
			// before the services are stopped.
			SocketManager.isConnected.set(false);
			SocketManager.enableConn = false;
			//停止后台服务
			ServiceUtils.stopLoveRoundService(getApplicationContext());
			SocketUtils.stopSocketService(getApplicationContext());
			Intent intent = new Intent(this, LoginActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing LoginActivity in the
			// task; without SINGLE_TOP, that instance is itself recreated.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.change_password_tv){
			attemptChangePassword();
		}else if(v.getId() == R.id.ivTitleBtnLeftButton){
			goBack();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepassword);
		initViews();
        registerPasswordChangeReceiver();
		setListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// BaseActivity does not track the socket-request dialog, so it is closed here to avoid
		// leaking its window when the screen goes away.
		if (progressDialog2 != null && progressDialog2.isShowing()) {
			progressDialog2.dismiss();
		}
		// Pairs with registerPasswordChangeReceiver in onCreate; without that registration, this
		// call would throw.
		unregisterReceiver(passwordChangeReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes the screen; false reports the key as not consumed.
			goBack();
			result = false;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
    public void onPause() {
        super.onPause();
        // Analytics page "CP" ends here and starts again in onResume.
        MobclickAgent.onPageEnd("CP");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CP");
        MobclickAgent.onResume(this);
    }
}
