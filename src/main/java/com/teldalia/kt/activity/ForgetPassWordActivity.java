/*
 * Runs a two-step password reset: the user enters a name, asks the server for a verification code,
 * then enters a new password twice plus the code. Both requests go out as KtAction objects with
 * this activity as the listener, and their success comes back through NoticeSuccess. A type-1 code
 * reply swaps the name layout for the phone/password layout, and a type-2 reply closes the screen.
 * A successful reset saves the name with blank passwords and returns to LoginActivity.
 */
package com.teldalia.kt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.action.FindPWVerificationCodeAction;
import com.teldalia.kt.action.ForgetPassWordAction;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class ForgetPassWordActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * nameLayout and phoneLayout are the two stages of the form; only NoticeSuccess switches from
	 * the first to the second.
	 */
	private RelativeLayout nameLayout;
	private LinearLayout phoneLayout;
	private EditText nameEdit;
	private EditText newPassEdit;
	private EditText rePassEdit;
	private EditText codeEdit;
	private TextView okButton;

	private TextView nextButton;

	private void initViews() {
		((TextView) findViewById(R.id.ivTitleName)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.ivTitleName))
				.setText(getResources().getString(R.string.forgetpassword_title)
						+ "");
		((ImageView) findViewById(R.id.ivTitleBtnLeftButton))
				.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.ivTitleBtnLeftButton))
				.setOnClickListener(this);

		nameLayout = (RelativeLayout) findViewById(R.id.layout_forgetpass_name);
		nextButton = (TextView) findViewById(R.id.tv_forgetpassword_next);
		// The next text is wrapped in an HTML <u> tag so it shows underlined, like a link.
		nextButton.setText(Html.fromHtml("<u>" + getString(R.string.forgetpassword_next) + "</u>"));
		nextButton.setOnClickListener(this);
		nameEdit = (EditText) findViewById(R.id.ed_forgetpassword_name);
		phoneLayout = (LinearLayout) findViewById(R.id.layout_forgetpass_phone);

		newPassEdit = (EditText) findViewById(R.id.ed_forgetpassword_newpass);
		rePassEdit = (EditText) findViewById(R.id.ed_forgetpassword_repass);
		codeEdit = (EditText) findViewById(R.id.ed_forgetpassword_code);
		okButton = (TextView) findViewById(R.id.forgetpassword_btn_ok);

		okButton.setOnClickListener(this);

	}

	private void goBack() {
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpassword);
		initViews();


	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen, and pressed stays false, so the key is reported as not
		// handled.
		boolean pressed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.goBack();
			break;
		default:
			pressed = super.onKeyDown(keyCode, event);
			break;
		}
		return pressed;
	}

	@Override
	public void NoticeSuccess(KtAction action) {
		// Dismisses the waiting dialog shown by sendMessage(true, ...) before acting on either
		// result type.
		dismissDialogs();
		if (action instanceof FindPWVerificationCodeAction) {
			int type=((FindPWVerificationCodeAction) action).getType();
			// Type 1 moves to the second stage; type 2 ends the screen and shows the server's
			// description text; any other type changes nothing.
			if(type==1){
				nameLayout.setVisibility(View.GONE);
				phoneLayout.setVisibility(View.VISIBLE);
			}else if(type==2){

				finish();
				showMessage(action.getKtMessage().getResDesc());
				
			}
		}else if(action instanceof ForgetPassWordAction){
			showMessage(action.getKtMessage().getResDesc());
			// Stores the entered name under key_nameex and empties password and socket_pass under
			// the loginMethod preferences, so LoginActivity can refill the name but leaves the
			// password field empty.
			Utils.setSharedPreferencesAll(this, new String[] {
					nameEdit.getText().toString().trim(), "", "" },
					new String[] { "key_nameex", "password", "socket_pass" },
					SocketManager.loginMethod);
			Intent intent=new Intent(this, LoginActivity.class);
			// CLEAR_TOP reuses a LoginActivity already in the task and removes the screens above
			// it, rather than stacking a second login screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		// The base class is notified last, after this screen has handled both action types.
		super.NoticeSuccess(action);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_forgetpassword_next) {
			requestVerificationCode();
		} else if (v.getId() == R.id.forgetpassword_btn_ok) {
			resetPassword();
		} else if (v.getId() == R.id.ivTitleBtnLeftButton) {
			goBack();
		}
	}

	/**
	 * Rejects an empty name or one that fails RegExp.StringEditRegExp with a toast; only a name
	 * that passes both checks is sent.
	 */
	private void requestVerificationCode() {
		String name = nameEdit.getText().toString().trim();

		if (name.length() <= 0) {
			Toast.makeText(ForgetPassWordActivity.this,
					getString(R.string.forgetpassword_hint2),
					Toast.LENGTH_SHORT).show();
			return;
		} else if (!RegExp.StringEditRegExp(name)) {
			Toast.makeText(ForgetPassWordActivity.this,
					getString(R.string.position_editname_hint),
					Toast.LENGTH_SHORT).show();
			return;
		}

	    new FindPWVerificationCodeAction(ForgetPassWordActivity.this, this, name).sendMessage(true,
				getString(R.string.tips_network_waiting));
	
	}

	/**
	 * Checks run in a fixed order and stop at the first failure: new password, repeated password,
	 * their equality, then the code.
	 */
	private void resetPassword() {
		String newPass = newPassEdit.getText().toString().trim();
		if (newPass.length() <= 0) {
			Toast.makeText(ForgetPassWordActivity.this,
					getString(R.string.login_pass_hint), Toast.LENGTH_SHORT)
					.show();
			return;
		} else if (!RegExp.PassWordRegExp(newPass)) {
			Toast.makeText(ForgetPassWordActivity.this,
					getString(R.string.edit_hint_password), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		String rePass = rePassEdit.getText().toString().trim();
		if (rePass.length() <= 0) {
			Toast.makeText(ForgetPassWordActivity.this,
					getString(R.string.login_pass_hint), Toast.LENGTH_SHORT)
					.show();
			return;
		} else if (!RegExp.PassWordRegExp(rePass)) {
			Toast.makeText(ForgetPassWordActivity.this,
					getString(R.string.edit_hint_password), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// Equality is checked only after both values pass PassWordRegExp, so a mismatch toast
		// always concerns two well-formed passwords.
		if (!rePass.equals(newPass)) {
			Toast.makeText(ForgetPassWordActivity.this,
					getString(R.string.forgetpassword_hint3),
					Toast.LENGTH_SHORT).show();
			return;
		}
		String code=codeEdit.getText().toString().trim();
		if (code.length() <= 0) {
			Toast.makeText(ForgetPassWordActivity.this,
					getString(R.string.register_edt_code), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// The name is read again from nameEdit. It keeps its text while its layout is GONE, so it
		// still holds the name used for the code request.
		String uname = nameEdit.getText().toString().trim();
		new ForgetPassWordAction(this, this, uname,  "", newPass,code)
				.sendMessage(true, getString(R.string.tips_network_waiting));
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// "AP" is the page name this screen reports to MobclickAgent; onPause closes the same page
		// name.
		MobclickAgent.onPageStart("AP");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AP");
		MobclickAgent.onPause(this);
	}
}
