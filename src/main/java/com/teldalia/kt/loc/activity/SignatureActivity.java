/*
 * Shows a drawing board for a signature over an optional background image passed as the "picBytes"
 * extra. Save turns the board into PNG bytes and returns them under the same key with result code
 * 1; an untouched board shows a hint instead. Cancel clears the board and leaves the screen open,
 * and Back or the left title button closes without a result.
 */
package com.teldalia.kt.loc.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.widget.SignatureBoardView;

import java.io.ByteArrayOutputStream;

public class SignatureActivity extends CustomTitleBarActivity implements View.OnClickListener {

	private SignatureBoardView boardView;
	private TextView saveButton, cancelButton;
	private boolean emptyResult = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signature);
		initViews();
		// Must follow initViews, because the buttons it wires up are found there.
		registerActionReceiver();
		AppUtils.activityS.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppUtils.activityS.remove(this);
	}

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		boolean res = false;
		if (keyCoder == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			res = super.onKeyDown(keyCoder, event);
		}
		return res;
	}

	private void registerActionReceiver() {
		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	private void initViews() {

		setTitle(getString(R.string.insure_signature_title));

		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);

		Bitmap bitmap = null;
		Intent intent = getIntent();
		byte[] picBytes = intent.getByteArrayExtra("picBytes");
		// A missing or empty extra leaves the bitmap null, and the board gets null as its
		// background.
		if (picBytes != null && picBytes.length > 0) {
			bitmap = BitmapFactory.decodeByteArray(picBytes, 0, picBytes.length);
		}

		saveButton = (TextView) findViewById(R.id.btn_signature_save);
		cancelButton = (TextView) findViewById(R.id.btn_signature_cancel);

		boardView = (SignatureBoardView) findViewById(R.id.signature_draw);
		boardView.setBackgroundBitmap(bitmap);
		boardView.setTextView(getString(R.string.insurance_signaturehint));
	}


	private void closeActivity() {
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivTitleBtnLeftButton) {
			closeActivity();
		}else if(v.getId() == R.id.btn_signature_save){
			// isClean means nothing has been drawn, so the user is asked to sign rather than given
			// an empty result.
			if(!boardView.isClean){
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				Bitmap bitmapOrg = boardView.getBitmap();
				// PNG is lossless, so the quality of 100 has no effect on the bytes.
				bitmapOrg.compress(Bitmap.CompressFormat.PNG, 100, baos);
				byte[] picBytes = baos.toByteArray();
				if(emptyResult){
					picBytes = new byte[0];
				}
				Intent data = new Intent();
				data.putExtra("picBytes", picBytes);
				// Callers must check for result code 1, which is not Activity.RESULT_OK.
				setResult(1, data);
				finish();
			}else{
				Toast.makeText(this, getString(R.string.insure_signature_hint), Toast.LENGTH_SHORT).show();
			}
		}else if(v.getId() == R.id.btn_signature_cancel){
			// Clears the drawing but keeps the screen open for a new signature.
			boardView.clean();
		}
	}

}
