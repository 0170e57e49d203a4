/*
 * Account registration screen with two flows chosen by Utils.IS_FOREIGN_VERSION. One flow takes a
 * phone number and a code obtained after an image captcha; the other takes an email and no code.
 * onCreate inflates the layout, registerForceLogoutReceiver finds and configures the views,
 * bindClickListeners wires them, and onClick routes each tap. Each flow validates the fields in
 * order, showing a toast and stopping at the first problem, then sends a KtAction. Replies arrive
 * in NoticeSuccess, which chains captcha image, captcha submit and countdown. On registration
 * success it saves the user name with blank passwords and closes.
 */
package com.teldalia.kt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.action.ImageVerificationCodeAction;
import com.teldalia.kt.action.OldRegisterAction;
import com.teldalia.kt.action.RegisterAction;
import com.teldalia.kt.action.SubImageVerificationCodeAction;
import com.teldalia.kt.action.VerificationCodeAction;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.widget.ImageVerificationDialog;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.res.activity.WebActivity;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private ImageView leftButton;
	private TextView titleView, rightButton;
	private EditText nameEdit, passwordEdit, rePasswordEdit, emailEdit;
	private TextView registerButton, agreementButton;
	private ImageView agreementImage;
	private TextView agreementLinkButton;
	private Intent loginIntent;
	/**
	 * Starts accepted. toggleAgreement flips it, and both register flows refuse to send while it
	 * is false.
	 */
	private boolean agreed = true;
	private RelativeLayout emailLayout, codeLayout;
	private EditText codeEdit;
	private TextView codeButton;

	/**
	 * Countdown that locks the code button after a code is issued. It is cancelled in onDestroy.
	 */
	private CodeCountDownTimer codeTimer;
	/**
	 * Kept so that a later captcha image refreshes the dialog that is already open instead of
	 * opening a second one.
	 */
	private ImageVerificationDialog imageDialog;

	/**
	 * Finds the title bar, form fields and code controls and attaches the length-limiting
	 * watchers. It shows either the email row or the code row, matching the flow onClick will run.
	 * It must run after setContentView and before bindClickListeners, which uses the views
	 * assigned here.
	 */
	private void registerForceLogoutReceiver() {
		leftButton = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
		titleView = (TextView) findViewById(R.id.ivTitleName);
		rightButton = (TextView) findViewById(R.id.ivTitleBtnRightText);
		titleView.setText(R.string.register_title);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(getString(R.string.login_title));
		rightButton.setOnClickListener(this);

		nameEdit = (EditText) findViewById(R.id.register_editname);
		nameEdit.requestFocus();
		nameEdit.addTextChangedListener(new NameTextWatcher());
		passwordEdit = (EditText) findViewById(R.id.register_editpw);
		passwordEdit.setTypeface(Typeface.DEFAULT);
		passwordEdit.setTransformationMethod(new PasswordTransformationMethod());
		passwordEdit.addTextChangedListener(new PasswordTextWatcher());
		rePasswordEdit = (EditText) findViewById(R.id.register_editrepw);
		rePasswordEdit.setTypeface(Typeface.DEFAULT);
		rePasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
		rePasswordEdit.addTextChangedListener(new RePasswordTextWatcher());
		registerButton = (TextView) findViewById(R.id.register_btn_register);
		agreementImage = (ImageView) findViewById(R.id.register_img_xy);
		agreementButton = (TextView) findViewById(R.id.register_btn_tyxy);
		agreementLinkButton = (TextView) findViewById(R.id.register_btn_xy);
		agreementLinkButton.setTextColor(getResources().getColor(R.color.abardeen_blue));
		// The <u> tag underlines the agreement label so it reads as a link.
		agreementLinkButton.setText(Html.fromHtml("<u>" + getString(R.string.register_xy) + "</u>"));

		emailLayout = (RelativeLayout) findViewById(R.id.register_email_rl);
		emailEdit = (EditText) findViewById(R.id.register_editemail);
		codeLayout = (RelativeLayout) findViewById(R.id.register_code_rl);
		codeEdit = (EditText) findViewById(R.id.register_editcode);
		codeButton = (TextView) findViewById(R.id.register_btn_code);
		// 60000 ms in total with 1000 ms ticks, so the button counts down from about 60 seconds to
		// 0.
		codeTimer = new CodeCountDownTimer(60000, 1000);

		if (Utils.IS_FOREIGN_VERSION) {
			emailLayout.setVisibility(View.VISIBLE);
			codeLayout.setVisibility(View.GONE);
		} else {
			emailLayout.setVisibility(View.GONE);
			codeLayout.setVisibility(View.VISIBLE);
		}

	}

	final void submitImageCode(String errorCode) {
		String phone = nameEdit.getText().toString();
		// Sends the captcha text with the current name field and type 1. An empty entry only shows
		// the prompt, and the reply comes back to NoticeSuccess as a
		// SubImageVerificationCodeAction.
		if (errorCode.length() > 0) {
			new SubImageVerificationCodeAction(RegisterActivity.this, RegisterActivity.this, phone, errorCode,
					1).sendMessage(true, getString(R.string.tips_network_waiting));
		} else {
			Toast.makeText(RegisterActivity.this, getString(R.string.register_edt_code), Toast.LENGTH_SHORT).show();
		}
	}

	private void bindClickListeners() {
		registerButton.setOnClickListener(this);
		agreementImage.setOnClickListener(this);
		agreementButton.setOnClickListener(this);
		agreementLinkButton.setOnClickListener(this);
		codeButton.setOnClickListener(this);
	}

	private void initExtra() {

	}

	/** 返回 */
	private void goBack() {
		finish();
	}

	/** 登录 */
	private void goLogin() {
		loginIntent = new Intent(RegisterActivity.this, LoginActivity.class);
		// CLEAR_TOP returns to an existing LoginActivity lower in the task, and finish then
		// removes this screen as well.
		loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(loginIntent);
		finish();
	}

	/** 打开协议页面 */
	private void openAgreement() {
		Intent intent = new Intent(this, WebActivity.class);
		intent.putExtra("title", getString(R.string.register_xy));
		// The foreign build loads the agreement bundled in the app's assets; the other build loads
		// a remote page.
		if (Utils.IS_FOREIGN_VERSION) {
			intent.putExtra("url", "file:///android_asset/agreement_abroad.html");
		} else {
			intent.putExtra("url", "http://news.watchmaker.example/user_protocol.html");
		}
		startActivity(intent);
	}

	/** 是否接受协议 */
	private void toggleAgreement() {
		if (!agreed) {
			agreed = true;
			agreementImage.setImageResource(R.drawable.ic_chat_item_sel);
		} else {
			agreed = false;
			agreementImage.setImageResource(R.drawable.ic_chat_item_del_un_sel);
		}
	}

	/** 注册 - 国内版 */
	private void registerByPhone() {
		// check
		String name = nameEdit.getText().toString();
		// The length is checked before the format. For example, a 10-digit entry gets the
		// register_hint_name toast and never reaches MobileNoRegExp.
		if (name.length() != 11) {
			Toast.makeText(RegisterActivity.this, getString(R.string.register_hint_name), Toast.LENGTH_SHORT).show();
			return;
		} else {
			if (!RegExp.MobileNoRegExp(name)) {
				Toast.makeText(RegisterActivity.this, getString(R.string.edit_hint_phone), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		String password = passwordEdit.getText().toString();
		// An empty password gets the "enter password" prompt. A non-empty one that fails
		// PassWordRegExp gets the format prompt instead.
		if (password.length() > 0) {
			if (!RegExp.PassWordRegExp(password)) {
				Toast.makeText(RegisterActivity.this, getString(R.string.edit_hint_password), Toast.LENGTH_SHORT)
						.show();
				return;
			}
		} else {
			Toast.makeText(RegisterActivity.this, getString(R.string.register_hint_pass), Toast.LENGTH_SHORT).show();
			return;
		}
		String repwd = rePasswordEdit.getText().toString();
		if (repwd.length() > 0) {
			if (!RegExp.PassWordRegExp(repwd)) {
				Toast.makeText(RegisterActivity.this, getString(R.string.edit_hint_repassword), Toast.LENGTH_SHORT)
						.show();
				return;
			}
		} else {
			Toast.makeText(RegisterActivity.this, getString(R.string.register_hint_repass), Toast.LENGTH_SHORT).show();
			return;
		}
		// The mismatch is reported only after both entries have passed their own checks.
		if (!password.equals(repwd)) {
			Toast.makeText(RegisterActivity.this, getString(R.string.register_hint_passw), Toast.LENGTH_SHORT).show();
			return;
		}
		String code = codeEdit.getText().toString();
		if (code.length() <= 0) {
			Toast.makeText(RegisterActivity.this, getString(R.string.register_edt_code), Toast.LENGTH_SHORT).show();
			return;
		}
		// Email is read but not validated here, since its row is hidden in this flow.
		String email = emailEdit.getText().toString();

		// The agreement check comes after every field check, so field errors are reported first.
		if (!agreed) {
			Toast.makeText(RegisterActivity.this, getString(R.string.register_hint_xy), Toast.LENGTH_SHORT).show();
			return;
		}
		// The reply returns through NoticeSuccess, where a RegisterAction success saves the name
		// and closes the screen.
		new RegisterAction(this, this, name, password, code, email).sendMessage(true,
				getString(R.string.tips_network_waiting));
	}

	/** 注册 - 出国版本 */
	private void registerByEmail() {
		// check
		String name = nameEdit.getText().toString();
		if (name.length() <= 0) {
			Toast.makeText(RegisterActivity.this, getString(R.string.register_hint_name), Toast.LENGTH_SHORT).show();
			return;
		} else {
			// The email flow rejects user names that contain @ or &.
			if (name.contains("@") || name.contains("&")) {
				Toast.makeText(RegisterActivity.this, getString(R.string.name_not_content), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		String password = passwordEdit.getText().toString();
		if (password.length() > 0) {
			if (!RegExp.PassWordRegExp(password)) {
				Toast.makeText(RegisterActivity.this, getString(R.string.edit_hint_password), Toast.LENGTH_SHORT)
						.show();
				return;
			}
		} else {
			Toast.makeText(RegisterActivity.this, getString(R.string.register_hint_pass), Toast.LENGTH_SHORT).show();
			return;
		}
		String repwd = rePasswordEdit.getText().toString();
		if (repwd.length() > 0) {
			if (!RegExp.PassWordRegExp(repwd)) {
				Toast.makeText(RegisterActivity.this, getString(R.string.edit_hint_repassword), Toast.LENGTH_SHORT)
						.show();
				return;
			}
		} else {
			Toast.makeText(RegisterActivity.this, getString(R.string.register_hint_repass), Toast.LENGTH_SHORT).show();
			return;
		}
		if (!password.equals(repwd)) {
			Toast.makeText(RegisterActivity.this, getString(R.string.register_hint_passw), Toast.LENGTH_SHORT).show();
			return;
		}
		String email = emailEdit.getText().toString();
		if (email.length() > 0) {
			if (!RegExp.EmailRegExp(email)) {
				Toast.makeText(RegisterActivity.this, getString(R.string.edit_hint_email), Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			Toast.makeText(RegisterActivity.this, getString(R.string.register_hint_email), Toast.LENGTH_SHORT).show();
			return;

		}

		if (!agreed) {
			Toast.makeText(RegisterActivity.this, getString(R.string.register_hint_xy), Toast.LENGTH_SHORT).show();
			return;
		}
		// The foreign flow registers through OldRegisterAction with source "1" and no verification
		// code.
		new OldRegisterAction(this, this, name, password, email, "1").sendMessage(true,
				getString(R.string.tips_network_waiting));
	}

	/** 请求验证码 */
	final void requestVerificationCode() {
		// check
		String name = nameEdit.getText().toString();
		// Only emptiness is checked before asking for a captcha image with type 1. The phone
		// format is checked later, when the user taps register.
		if (name.length() <= 0) {
			Toast.makeText(RegisterActivity.this, getString(R.string.register_hint_name), Toast.LENGTH_SHORT).show();
			return;
		}
		new ImageVerificationCodeAction(this, this, name, 1).sendMessage(true,
				getString(R.string.tips_network_waiting));
	}

	@Override
	public void NoticeSuccess(KtAction ktaction) {
		// Dialogs are dismissed before branching on the action type, and super.NoticeSuccess runs
		// last for every action.
		dismissDialogs();
		if (ktaction instanceof RegisterAction) {
			showMessage(ktaction.getKtMessage().getResDesc());
			// 保存用户
			Utils.setSharedPreferencesAll(this, new String[] { nameEdit.getText().toString().trim(), "", "" }, new String[] {
					"key_nameex", "password", "socket_pass" },
					SocketManager.loginMethod);
			// The name was saved with an empty password and socket_pass just before this, so no
			// password from registration is kept.
			finish();
		} else if (ktaction instanceof VerificationCodeAction) {
			// A VerificationCodeAction success starts the countdown, and so does a successful
			// captcha submit further down.
			showMessage(ktaction.getKtMessage().getResDesc());
			// 开启计时器
			codeTimer.start();
		} else if (ktaction instanceof ImageVerificationCodeAction) {// 图形验证码
			// resCode 0 means an image came back. Any other code shows the server's description
			// and opens no dialog.
			if (ktaction.getKtMessage().getResCode() == 0) {
				Bitmap cBitmap = ((ImageVerificationCodeAction) ktaction).getBitmap();
				// If the dialog is already open, only its bitmap is replaced. Otherwise a new
				// dialog is built and wired to RegisterVerificationListener, so the user's answer
				// reaches submitImageCode.
				if (imageDialog != null && imageDialog.isShowing()) {
					imageDialog.refreshBitmap(cBitmap);
				} else {
					imageDialog = new ImageVerificationDialog(RegisterActivity.this)
							.createDialog(getString(R.string.register_edt_code), getString(R.string.register_edt_code),
									cBitmap);
					imageDialog.setVerificationListener(new RegisterVerificationListener(RegisterActivity.this));
					imageDialog.show();
				}
			} else {
				showMessage(ktaction.getKtMessage().getResDesc());
			}
		} else if (ktaction instanceof SubImageVerificationCodeAction) {
			// The dialog closes whatever the result. After a failure the user must tap the code
			// button again to get a new image.
			if (imageDialog != null && imageDialog.isShowing()) {
				imageDialog.dismiss();
			}

			if (ktaction.getKtMessage().getResCode() == 0) {// 验证图形码成功
				codeTimer.start();
			} else {
				showMessage(ktaction.getKtMessage().getResDesc());
			}
		} else if (ktaction instanceof OldRegisterAction) {
			showMessage(getString(R.string.sign_success));
			// 保存用户
			Utils.setSharedPreferencesAll(this, new String[] { nameEdit.getText().toString().trim(), "", "" }, new String[] {
					"key_nameex", "password", "socket_pass" },
					SocketManager.loginMethod);
			finish();
		}
		super.NoticeSuccess(ktaction);
	}

	@Override
	public void onClick(View v) {
		// The flow is chosen by the same build flag that picked which rows
		// registerForceLogoutReceiver made visible.
		if (v.getId() == R.id.register_btn_register) {// 注册
			if (Utils.IS_FOREIGN_VERSION) {
				registerByEmail();
			} else {
				registerByPhone();
			}
		} else if (v.getId() == R.id.register_img_xy || v.getId() == R.id.register_btn_tyxy) {// 是否接受协议
			toggleAgreement();
		} else if (v.getId() == R.id.register_btn_xy) {// 协议
			openAgreement();
		} else if (v.getId() == R.id.ivTitleBtnRightText) {// 登录
			goLogin();
		} else if (v.getId() == R.id.ivTitleBtnLeftButton) {// 返回
			goBack();
		} else if (v.getId() == R.id.register_btn_code) {// 获取验证码
			requestVerificationCode();
		}
	}

	/**
	 * Limits the name field to 20 characters. When previousText is longer than maxLength, it
	 * deletes from one character before the cursor to the selection end, puts the text and cursor
	 * back, and shows a toast.
	 */
	class NameTextWatcher implements TextWatcher {
		private CharSequence previousText;
		private int selectionStart, selectionEnd;
		private final int maxLength = 20;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			previousText = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			selectionStart = nameEdit.getSelectionStart();
			selectionEnd = nameEdit.getSelectionEnd();
			if (previousText.length() > maxLength) {
				s.delete(selectionStart - 1, selectionEnd);
				int tempSelection = selectionStart;
				nameEdit.setText(s);
				nameEdit.setSelection(tempSelection);
				Toast.makeText(RegisterActivity.this, getString(R.string.login_name_hint), Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Applies the same trimming as NameTextWatcher to the password field, with a 16-character
	 * limit and no toast.
	 */
	class PasswordTextWatcher implements TextWatcher {
		private CharSequence previousText;
		private int selectionStart, selectionEnd;
		private final int maxLength = 16;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			previousText = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			selectionStart = passwordEdit.getSelectionStart();
			selectionEnd = passwordEdit.getSelectionEnd();
			if (previousText.length() > maxLength) {
				s.delete(selectionStart - 1, selectionEnd);
				int tempSelection = selectionStart;
				passwordEdit.setText(s);
				passwordEdit.setSelection(tempSelection);
			}
		}

	}

	/**
	 * Applies the same 16-character trimming to the confirmation field, so both password boxes
	 * share one limit.
	 */
	class RePasswordTextWatcher implements TextWatcher {
		private CharSequence previousText;
		private int selectionStart, selectionEnd;
		private final int maxLength = 16;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			previousText = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			selectionStart = rePasswordEdit.getSelectionStart();
			selectionEnd = rePasswordEdit.getSelectionEnd();
			if (previousText.length() > maxLength) {
				s.delete(selectionStart - 1, selectionEnd);
				int tempSelection = selectionStart;
				rePasswordEdit.setText(s);
				rePasswordEdit.setSelection(tempSelection);
			}
		}

	}

	/**
	 * Drives the code button while a code is pending. Each tick disables the button, turns it grey
	 * and shows the remaining seconds. onFinish restores the label, the blue background and
	 * clicking.
	 */
	class CodeCountDownTimer extends CountDownTimer {

		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			codeButton.setText(getString(R.string.addobject_code));
			codeButton.setBackgroundResource(R.drawable.btn_blue_bg_n);
			codeButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			codeButton.setClickable(false);
			codeButton.setBackgroundResource(R.drawable.btn_gray_bg_n);
			// Integer division truncates. For example, 42500 ms remaining shows 42 followed by the
			// unit string.
			codeButton.setText((millisUntilFinished / 1000) + getString(R.string.second_unit));
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		// The views must be found before listeners are bound to them, so these calls must stay in
		// this order.
		registerForceLogoutReceiver();
		bindClickListeners();
		initExtra();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back closes the screen directly and super.onKeyDown is not called for this key.
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking under the name "ZC", paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("ZC");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ZC");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks from touching codeButton after the activity is destroyed.
		codeTimer.cancel();
		super.onDestroy();
	}
}
