/*
 * Dialog that shows an image verification code, lets the user type it, and hands the typed text or
 * a refresh request to a VerificationListener. The caller sets the listener, calls createDialog to
 * inflate and wire the views, and then shows the dialog. refreshBitmap can swap in a new image
 * later. Checking the code and reloading the image are both left to the listener.
 */
package com.teldalia.kt.loc.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.utils.Utils;

//验证码对话框
public class ImageVerificationDialog extends Dialog {
	Context context;
	private TextView dialog_ok;
	private TextView dialog_cancel;
	EditText dialog_editcode;
	private ImageView dialog_refresh;
	private ImageView dialog_code;
	
	/**
	 * Receives confirm and refresh requests. Set it with setVerificationListener before the dialog
	 * is shown, because the click handlers call it directly.
	 */
	VerificationListener mlistener;
	public interface VerificationListener{
		void refreshVerificationUI(String targetEditText);
		void getImageVerificationCode();
	}
	public ImageVerificationDialog(Context context) {
		super(context, R.style.InputDialog);
		this.context = context;
	}

	/**
	 * 获取图形验证码
	 */
	final void getImageVerificationCode(){
		mlistener.getImageVerificationCode();
	}
	/**
	 * Inflates the layout and binds the views, so it must run before refreshBitmap. errorMsg is
	 * the toast text shown when the user confirms with an empty code.
	 */
	public ImageVerificationDialog createDialog(String title, final String errorMsg,Bitmap bitmap) {

		 setContentView(R.layout.layout_imageverification);
		 Utils.setParams(this.getWindow().getAttributes(), context,0.9);
		 
		 TextView dialog_title = ((TextView) this.findViewById(R.id.imag_code_dialog_title));
		 dialog_title.setText(title);
		 dialog_ok = ((TextView) this.findViewById(R.id.imag_code_dialog_ok));
		 dialog_cancel = ((TextView) this.findViewById(R.id.imag_code_dialog_cancel));
		 dialog_editcode = ((EditText)this.findViewById(R.id.edit_imag_code));
		 dialog_code = (ImageView) this.findViewById(R.id.image_imag_code);
		 dialog_code.setImageBitmap(bitmap);
		 dialog_refresh = ((ImageView) this.findViewById(R.id.refresh_imag_code));
		 dialog_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		 });

		 dialog_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is trimmed before both the check and the callback, so "  ab3 " is
				// passed as "ab3" and input made only of spaces shows the toast. The dialog stays
				// open in both cases.
				if(dialog_editcode.getText().toString().trim().length()>0)
					mlistener.refreshVerificationUI( dialog_editcode.getText().toString().trim());
				else Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
			}
		 });
		 dialog_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				getImageVerificationCode();
			}
		 });
		 // Tapping the image itself also asks for a new code, just like the refresh icon.
		 dialog_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getImageVerificationCode();
			}
		 });
		 
		 this.setCancelable(false);
		 return this;
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean isKeyBack = false;
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		this.dismiss();
    	}else{
    		isKeyBack = super.onKeyDown(keyCode, event);
    	}
    	return isKeyBack;
    }
    
    public void refreshBitmap(Bitmap bitmap){
    	dialog_code.setImageBitmap(bitmap);
    }
    public void setVerificationListener(VerificationListener mlistener){
    	this.mlistener=mlistener;
    }
}
