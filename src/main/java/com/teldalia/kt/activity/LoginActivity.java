/*
 * Signs a user in either with a stored name and password or through QQ, WeChat or Sina OAuth via
 * the Umeng social service. Manual login checks the input, encrypts and saves the credentials to
 * preferences keyed by SocketManager.loginMethod, then asks LoveSdk to connect the socket. It
 * shows a progress dialog that a handler message removes after 30 seconds. OAuth listeners call
 * back into saveLoginInfo, which derives a password from the user id and connects the same way.
 * uid and source keep the last OAuth identity so NoticeSuccess can repeat it. Saved credentials
 * are loaded back into the fields on every onResume.
 */
package com.teldalia.kt.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.action.OldRegisterAction;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.res.utils.UMShareUtil;
import com.teldalia.kt.utils.DES;
import com.teldalia.kt.utils.Encrypt;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.OauthPassword;
import com.teldalia.kt.utils.Utils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	final private String tag = "LoginActivity";
	/**
	 * Set only by saveLoginInfo and reused by NoticeSuccess to repeat the last OAuth sign-in.
	 */
	String uid = "";
	String source = "";

	public static final String TYPE_DF = "1";
	public static final String TYPE_WX = "2";
	public static final String TYPE_QQ = "3";
	public static final String TYPE_WB = "4";
	public static final String TYPE_MOBILE = "6";

	EditText nameEdit;
	EditText pwEdit;

	private ImageView leftButton;
	private TextView titleView;

	private TextView loginButton;
	private TextView registerButton;
	private TextView forgetPwButton;
	private TextView qqButton;
	private TextView wxButton;
	private TextView sinaButton;

	private Intent intent;

	/**
	 * Created anew by each login() call; closed by the CLOSE_SOCKET message or in onDestroy.
	 */
	CustomProgressDialog progressDialog3;

	// 友盟key
	UMQQSsoHandler qqSsoHandler;
	IWXAPI wxApi;
	/**
	 * Static and replaced on every onCreate; onClick and onActivityResult read it, so
	 * registerForceLogoutReceiver must run before either.
	 */
	public static UMSocialService mController;
	/**
	 * Holds this activity. It is registered in registerNetReceiver and unregistered in onDestroy.
	 */
	BroadcastReceiver receiver = new LoginStatusReceiver(this);

	/**
	 * Builds the social service under the "com.umeng.login" descriptor and adds Sina, QQ and
	 * WeChat SSO handlers to it, then creates the WeChat API. No receiver is registered here.
	 */
	private void registerForceLogoutReceiver() {
		mController = UMServiceFactory.getUMSocialService("com.umeng.login");

		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// 添加QQ平台
		qqSsoHandler = new UMQQSsoHandler(LoginActivity.this,
				UMShareUtil.appQQID, UMShareUtil.appQQKey);
		qqSsoHandler.addToSocialSDK();

		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(LoginActivity.this,
				UMShareUtil.appWXID, UMShareUtil.appWXSecret);
		wxHandler.addToSocialSDK();
		initWeChat();
	}

	private void initWeChat() {
		wxApi = WXAPIFactory.createWXAPI(LoginActivity.this,
				UMShareUtil.appWXID, true);
		wxApi.registerApp(UMShareUtil.appWXID);
	}

	private void initViews() {
		leftButton = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
		titleView = (TextView) findViewById(R.id.ivTitleName);
		titleView.setText(R.string.login_title);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);

		nameEdit = (EditText) findViewById(R.id.login_editname);
		pwEdit = (EditText) findViewById(R.id.login_editpw);

		loginButton = (TextView) findViewById(R.id.login_btn_login);
		registerButton = (TextView) findViewById(R.id.login_btn_register);
		forgetPwButton = (TextView) findViewById(R.id.login_btn_forgetpw);
		qqButton = (TextView) findViewById(R.id.login_btn_qq);
		wxButton = (TextView) findViewById(R.id.login_btn_wx);
		sinaButton = (TextView) findViewById(R.id.login_btn_sina);

		//添加长度限制的Watcher
		nameEdit.addTextChangedListener(new UserNameWatcher());
		pwEdit.addTextChangedListener(new PasswordWatcher());
		
		// Foreign builds hide the whole third-party login block, so only name/password login stays
		// reachable.
		if (Utils.IS_FOREIGN_VERSION) {
			findViewById(R.id.other_login_ll).setVisibility(View.GONE);
		}
	}

	private void registerNetReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teldalia.kt.connect");
		filter.addAction("com.teldalia.kt.wearerquery");
		// Listens for the two app broadcast actions; onDestroy must unregister this receiver.
		this.registerReceiver(receiver, filter);
	}

	private void setClickListeners() {
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		forgetPwButton.setOnClickListener(this);
		qqButton.setOnClickListener(this);
		wxButton.setOnClickListener(this);
		sinaButton.setOnClickListener(this);
	}

	/**
	 * Skipped while LoveSdk reports a source. A stored password is passed through DES.a in
	 * "ENCODE" mode, and if that throws an Error, Encrypt.decryptPwd is used instead. An empty
	 * stored password, as after a reset, leaves the field empty.
	 */
	private void fillSavedAccount() {
		if (!LoveSdk.getLoveSdk().hasSource()) {
			String name = Utils.getStringSharedPreferences(this,
					"key_nameex", SocketManager.loginMethod);
			if (name != null && name.length() > 0) {
				nameEdit.setText(name);
				String pwdOfdes = Utils.getStringSharedPreferences(this,
						"password", SocketManager.loginMethod);
				String pwd = pwdOfdes;
				if (pwdOfdes != null && pwdOfdes.length() > 0) {
					try {
						DES des = new DES();
						pwd = des.a(pwdOfdes, "ENCODE", DES.getCodeKey());
					} catch (Error e) {
						pwd = Encrypt.decryptPwd(pwdOfdes);
					}
				}
				pwEdit.setText(pwd);
				pwEdit.setSelection(pwEdit.getText().toString().trim().length());
			}
			// Puts the cursor at the end of the name, whether or not a saved name was found.
			nameEdit.setSelection(nameEdit.getText().toString().trim().length());
		}
	}

	final void dismissProgress() {
		// Does nothing once the activity is finishing, so a late handler message does not dismiss
		// a dialog on a closing window.
		if (!isFinishing()) {
			if (progressDialog3 != null && progressDialog3.isShowing()) {
				progressDialog3.dismiss();
			}
		}
	}

	private void goBack() {
		this.finish();
	}

	private void openRegister() {
		intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);
	}

	private void openForgetPassword() {
		intent = new Intent(this, ForgetPassWordActivity.class);
		startActivity(intent);
	}

	/**
	 * Stops at the first failing check: empty name, empty password, then no network. Each failure
	 * shows a toast, and no dialog or request is started.
	 */
	private void login() {
		String name = nameEdit.getText().toString().trim();
		String pw = pwEdit.getText().toString().trim();

		if (name.length() <= 0) {
			Toast.makeText(this, getString(R.string.login_name_hint),
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (pw.length() <= 0) {
			Toast.makeText(this, getString(R.string.login_pass_hint),
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (!SocketUtils.hasNetwork(this)) {
			Toast.makeText(this, getString(R.string.err_network),
					Toast.LENGTH_SHORT).show();
			return;
		}

		progressDialog3 = new CustomProgressDialog(this)
				.createDialog(R.drawable.refresh_normal).setMessage(
						getString(R.string.logining)); // create dialog
		if (!isFinishing())
			this.progressDialog3.show();
		// Credentials are written to preferences before connectSocket is called with an empty
		// string and the login method.
		saveCredentials();
		LoveSdk.getLoveSdk().connectSocket("", SocketManager.loginMethod);
		// 30 * 1000 = 30000 ms; when it fires, the handler only dismisses the progress dialog.
		handler.sendEmptyMessageDelayed(CLOSE_SOCKET, 30 * 1000);
	}
	
	/**
	 * 保存用户账号与密码
	 */
	private void saveCredentials() {
		try {
			String name = nameEdit.getText().toString().trim();
			// On Android the default charset is UTF-8, so this encode/decode round trip leaves the
			// name as it was.
			name = new String(name.getBytes(), "UTF-8");
			String pw = pwEdit.getText().toString().trim();
			String pwdOfdes = "";
			try {
				DES des = new DES();
				// Encrypts with DES.a in "DECODE" mode, falling back to Encrypt.encryptPwd on an
				// Error. The same value is stored as both password and socket_pass.
				pwdOfdes = des.a(pw, "DECODE", DES.getCodeKey());
			} catch (Error e) {
				pwdOfdes = Encrypt.encryptPwd(pw);
			}

			Utils.setSharedPreferencesAll(this, new String[] { 
					name, pwdOfdes, pwdOfdes },
					new String[] { "key_nameex", "password",
							 "socket_pass" }, SocketManager.loginMethod);

			// Clears the stored source, marking the saved account as a name/password login. Any
			// exception in this method is swallowed, and the preferences may then be partly
			// written.
			Utils.setSharedPreferencesAll(this, new String[] { "" },
					new String[] { "source" }, SocketManager.loginMethod);
		} catch (Exception e) {
		}
	}

	private void loginWithQq() {

		// Each OAuth flow gets a listener holding this activity; the result arrives through
		// onActivityResult and the matching SSO handler.
		mController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.QQ,
				new QqAuthListener(this));
	}

	private void loginWithWeixin() {
		mController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.WEIXIN,
				new WxAuthListener(this));
	}

	private void loginWithSina() {
		mController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.SINA,
				new ShareLoginListener(this));
	}

	@Override
	public void NoticeSuccess(KtAction action) {
		super.NoticeSuccess(action);
		// super runs first; then only an OldRegisterAction success repeats saveLoginInfo with the
		// stored uid and source.
		if (action instanceof OldRegisterAction) {
			// ConnectRes blanked the stored password on E105: sign in again as the new account.
			saveLoginInfo(uid, source);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Without forwarding the result to the SSO handler for this request code, the OAuth flows
		// started by doOauthVerify would not complete; codes with no handler are ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login_btn_login) {
			login();
		} else if (v.getId() == R.id.login_btn_register) {
			openRegister();
		} else if (v.getId() == R.id.login_btn_forgetpw) {
			openForgetPassword();
		} else if (v.getId() == R.id.login_btn_qq) {
			// Looks up the SSO handler under key 5658 and starts QQ OAuth only if its client app
			// is installed; otherwise a toast is shown.
			if (mController.getConfig().getSsoHandler(5658).isClientInstalled()) {
				loginWithQq();
			} else {
				Toast.makeText(LoginActivity.this,
						getString(R.string.login_no_qq), Toast.LENGTH_SHORT)
						.show();
			}
		} else if (v.getId() == R.id.login_btn_wx) {
			// Same check for WeChat, using the handler under key 10086.
			if (mController.getConfig().getSsoHandler(10086)
					.isClientInstalled()) {
				loginWithWeixin();
			} else {
				Toast.makeText(LoginActivity.this,
						getString(R.string.login_no_wx), Toast.LENGTH_SHORT)
						.show();
			}
		} else if (v.getId() == R.id.login_btn_sina) {
			// Sina login has no installed-client check and starts OAuth directly.
			loginWithSina();
		} else if (v.getId() == R.id.ivTitleBtnRightText) {
			openRegister();
		} else if (v.getId() == R.id.ivTitleBtnLeftButton) {
			goBack();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initViews();
		// Listeners are set after initViews, because they need the views it finds.
		setClickListeners();
		registerForceLogoutReceiver();
		registerNetReceiver();

	}

	public static final int CLOSE_SOCKET = 1001;
	public static final int OPEN_SOCKET = 1002;
	/**
	 * Created on the thread that builds the activity, so messages are handled on the UI thread.
	 * OPEN_SOCKET and unknown codes do nothing.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CLOSE_SOCKET:

				dismissProgress();

				break;
			case OPEN_SOCKET:
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// The dialog is dismissed and released before super.onDestroy, and the receiver is
		// unregistered after it.
		if (progressDialog3 != null && progressDialog3.isShowing()) {
			progressDialog3.dismiss();
		}
		progressDialog3 = null;

		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean pressed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back stops the socket service before finishing, and the method still returns false.
			SocketUtils.stopSocketService(LoginActivity.this.getApplicationContext());
			LoginActivity.this.finish();
			break;
		default:
			pressed = super.onKeyDown(keyCode, event);
			break;
		}
		return pressed;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DL");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the fields after returning from the register or
		// reset screens.
		fillSavedAccount();
		MobclickAgent.onPageStart("DL");
		MobclickAgent.onResume(this);
	}

	/**
	 * The password is the MD5 value OauthPassword builds from the user id, encrypted like
	 * saveCredentials. user, source and that value twice are stored, the socket is connected, and
	 * then uid and source are remembered for a later NoticeSuccess.
	 */
	void saveLoginInfo(String user, String s) {
		String pwdOfdes = "";
		try {
			DES des = new DES();
			pwdOfdes = des.a(OauthPassword.getMD5Psw(user), "DECODE", DES.getCodeKey());
		} catch (Error e) {
			pwdOfdes = Encrypt.encryptPwd(OauthPassword.getMD5Psw(user));
		}

		Log.e("login", "QQ uid===" + user);

		Utils.setSharedPreferencesAll(this, new String[] { user, s,
				pwdOfdes, pwdOfdes }, new String[] {"key_nameex",
				"source", "password", "socket_pass" },
				SocketManager.loginMethod);

		LoveSdk.getLoveSdk().connectSocket("", SocketManager.loginMethod);
		uid = user;
		source = s;
	}
	
	/**
	 * 用户名长度监听器
	 *
	 */
	class UserNameWatcher implements TextWatcher {
		private CharSequence previousText;
		private int selectionStart;
		private int selectionEnd;
		private final int maxLength = 20;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			previousText = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			selectionStart = nameEdit.getSelectionStart();
			selectionEnd = nameEdit.getSelectionEnd();
			// 超出长度设置
			if(previousText.length() > maxLength) {
				if(selectionStart-1 >= 0) {
					// Removes from one before the cursor up to the selection end. With the cursor
					// at 21, this deletes range 20–21, the character just typed.
					s.delete(selectionStart-1, selectionEnd);
				}
				int tempSelection = selectionStart;
				// setText starts this watcher again, and the toast reuses the login_name_hint
				// string.
				nameEdit.setText(s);
				nameEdit.setSelection(tempSelection);
				Toast.makeText(LoginActivity.this, getString(R.string.login_name_hint),
						Toast.LENGTH_SHORT).show();
			} 
			//账号为空，设置密码也始终为空
			if(TextUtils.isEmpty(s.toString())) {
				pwEdit.setText("");
			}

		}
	}
	
	/**
	 * 密码长度监听器
	 * 
	 *
	 */
	class PasswordWatcher implements TextWatcher {
		private CharSequence previousText;
		private int selectionStart;
		private int selectionEnd;
		private final int maxLength = 16;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			previousText = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			selectionStart = pwEdit.getSelectionStart();
			selectionEnd = pwEdit.getSelectionEnd();
			// 超出长度设置
			if (previousText.length() > maxLength) {
				if (selectionStart - 1 >= 0) {
					s.delete(selectionStart - 1, selectionEnd);
				}
				int tempSelection = selectionStart;
				pwEdit.setText(s);
				pwEdit.setSelection(tempSelection);
				Toast.makeText(LoginActivity.this,
						getString(R.string.login_pass_hint),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
