/*
 * Runs a login screen that collects a name, a password and an optional email, then hands them to
 * one of two follow-on screens. Each start button first calls initData, which copies the trimmed
 * text boxes into the name, pwd and email fields with fallbacks, and then builds an Intent from
 * those fields. The exit button only clears the boxes and shows a toast.
 */
package com.jalvinex.camsharelive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.activity.LoveAroundActivity;

public class MainActivity extends Activity{
	private TextView mBtnStart1,mBtnStart2;
	private EditText mEditName,mEditPassWord,mEditEmail;
	/**
	 * Shared between initData and the click handlers: filled from the launching intent in onCreate
	 * and replaced by initData on each start click.
	 */
	private String name;
	private String pwd;
	private String email;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main);
		// These extras seed name and pwd, but initData overwrites both before either start button
		// builds its Intent.
		name=getIntent().getStringExtra("username");
		pwd=getIntent().getStringExtra("password");
		Log.e("dfsdafasdfasd", name+"=======");
		mEditName = (EditText)findViewById(com.smarlova.skylove.R.id.register_editname);
		mEditPassWord = (EditText)findViewById(com.smarlova.skylove.R.id.register_editpw);
		mEditEmail = (EditText)findViewById(com.smarlova.skylove.R.id.register_editemail);
		mBtnStart1 = (TextView)findViewById(com.smarlova.skylove.R.id.btn_start);
		mBtnStart1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initData();
				// This target receives the keys username, password and email. The email value is
				// null if no email has ever been entered.
				Intent intent = new Intent(MainActivity.this, LoveAroundActivity.class);
				intent.putExtra("username", name);
				intent.putExtra("password", pwd);
				intent.putExtra("email", email);
				startActivity(intent);
			}
		});
		mBtnStart2 = (TextView)findViewById(com.smarlova.skylove.R.id.btn_start2);
		mBtnStart2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initData();
				// This target receives the keys name and pwd, which differ from the first button's
				// keys, and gets no email.
				Intent intent = new Intent(MainActivity.this, AnyShareLiveWellcomActivity.class);
				intent.putExtra("name", name);
				intent.putExtra("pwd", pwd);
				startActivity(intent);
			}
		});
		TextView mBtnExit = (TextView)findViewById(com.smarlova.skylove.R.id.btn_exit);
		mBtnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitLogin();
			}
		});
	}
	
	private void initData(){
		// Each input is trimmed, so a box holding only spaces counts as empty.
		String username = mEditName.getText().toString().trim();
		String password = mEditPassWord.getText().toString().trim();
		String mEmail = mEditEmail.getText().toString().trim();
		// An empty name falls back to a fixed default string, and the password below does the
		// same, so name and pwd are never empty after this call.
		if(TextUtils.isEmpty(username)){
			name = "13800000000";
		}else{
			name = username;
		}
		if(TextUtils.isEmpty(password)){
			pwd = "123456";
		}else{
			pwd = password;
		}
		// Email has no default: when the box is empty the field keeps its previous value, which is
		// null until an email has been entered once.
		if(!TextUtils.isEmpty(mEmail)){
			email = mEmail;
		}
	}

	/**
	 * Clears the boxes but leaves name, pwd and email as they were. For example, after entering an
	 * email, pressing exit and then a start button with an empty box, the old email is still sent.
	 */
	private void exitLogin(){
		mEditName.setText("");
		mEditPassWord.setText("");
		mEditEmail.setText("");
		Toast.makeText(this, "您已退出爱随行", Toast.LENGTH_SHORT).show();
	}
}
