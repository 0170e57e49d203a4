/*
 * Shows a loading indicator: createDialog installs the layout and starts the km_round_loading
 * animation on an image, and setMessage or setTextSize then adjust the message view. Both setters
 * look the view up in the installed layout, so createDialog must run first.
 */
package com.teldalia.kt.res;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.utils.Utils;

public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        this(context, R.style.RefreshProgressDialog);
    }

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    private Context context;

    /**
     * anim is a drawable resource id set as the image background; the view animation then runs
     * over it.
     */
    public CustomProgressDialog createDialog(int anim) {
        setContentView(R.layout.refresh_dialog);
        Utils.setParams(getWindow().getAttributes(), context, 1.0, 1.0);

        imageView = (ImageView) findViewById(R.id.loadingImageView);

        if (imageView != null) {
            imageView.clearAnimation();
        }

        imageView.setBackgroundResource(anim);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.km_round_loading);
        // Keeps the image in its final animated state after the animation ends instead of snapping
        // back.
        hyperspaceJumpAnimation.setFillAfter(true);
        imageView.startAnimation(hyperspaceJumpAnimation);
        setCancelable(false);

        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes the loader despite setCancelable(false), and true is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return true;
    }

    /**
     * Returns this so a message can be chained onto createDialog before show().
     */
    public CustomProgressDialog setMessage(String msg) {
        TextView txt = (TextView) findViewById(R.id.tv_loadingmsg);
        txt.setText(msg);

        return this;
    }

    public void setTextSize(float s) {
        TextView txt = (TextView) findViewById(R.id.tv_loadingmsg);
        txt.setTextSize(s);
    }

    private ImageView imageView;

}
