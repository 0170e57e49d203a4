/*
 * Builds modal prompts on one Dialog instance: each create method installs a layout, fills its
 * texts, wires buttons to a caller's callback interface and returns this so the caller can chain
 * show(). Button handlers report the choice first and then dismiss, except in the profile-info
 * prompt, whose buttons leave closing to the listener. Every builder ends with
 * setCancelable(false), while onKeyDown still closes the dialog on back. Calling a second builder
 * on the same instance replaces the layout and listeners of the first.
 */
package com.teldalia.kt.res;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.utils.Utils;

public class ConfirmDialog extends Dialog {

    /**
     * Context handed to Utils.setParams by every builder when the window attributes are adjusted
     * after the layout is set.
     */
    private Context context;

    public ConfirmDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
    }

    /**
     * Two-string form: passing null for ok and can keeps the button labels the layout already
     * defines.
     */
    public ConfirmDialog createDialog(String message, String title, OnBttonClick click) {
        return createDialog(message, title, null, null, click);
    }

    /**
     * Custom cancel label only; the confirm button keeps its layout text.
     */
    public ConfirmDialog createDialog(String message, String title, String can, OnBttonClick click) {
        return createDialog(message, title, null, can, click);
    }

    /**
     * Full form; a null ok or can leaves that button's layout label unchanged, while title and
     * message are always written.
     */
    public ConfirmDialog createDialog(String message, String title, String ok, String can, final OnBttonClick click) {
        setContentView(R.layout.dialog_confirm);
        Utils.setParams(getWindow().getAttributes(), context, 0.8);

        tv_title = (TextView) findViewById(R.id.dcon_title);
        tv_title.setText(title);

        tv_message = (TextView) findViewById(R.id.dcon_message);
        tv_message.setText(message);

        // Outside touches are enabled here, but setCancelable(false) at the end turns cancelation
        // off again for the platform Dialog, so in practice only the buttons and the back key
        // close it.
        setCanceledOnTouchOutside(true);
        TextView tv_ok = (TextView) findViewById(R.id.dcon_ok);
        if (ok != null) {
            tv_ok.setText(ok);
        }

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // click is used without a null check in this overload, so callers must pass a
                // listener; the callback runs before dismiss, so it still sees the dialog showing.
                click.clickOK();
                dismiss();
            }
        });
        TextView tv_can = (TextView) findViewById(R.id.dcon_can);
        if (can != null) {
            tv_can.setText(can);
        }

        tv_can.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click.clickcan();
                dismiss();
            }
        });
        setCancelable(false);
        return this;
    }

    /**
     * Single-button variant on dialog_ok_confirm; click may be null, in which case pressing the
     * button only dismisses.
     */
    public ConfirmDialog createOkDialog(String message, String title, final OnBttonClick click) {
        setContentView(R.layout.dialog_ok_confirm);
        Utils.setParams(getWindow().getAttributes(), context, 0.8);

        tv_title = (TextView) findViewById(R.id.dcon_title);
        tv_title.setText(title);

        tv_message = (TextView) findViewById(R.id.dcon_message);
        tv_message.setText(message);

        findViewById(R.id.dcon_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (click != null) {
                    click.clickOK();
                }
                dismiss();
            }
        });
        setCancelable(false);
        return this;
    }

    /**
     * Same steps, layout and ids as createOkDialog, so both produce the same dialog.
     */
    public ConfirmDialog createKotDialog(String message, String title, final OnBttonClick click) {
        setContentView(R.layout.dialog_ok_confirm);
        Utils.setParams(getWindow().getAttributes(), context, 0.8);

        tv_title = (TextView) findViewById(R.id.dcon_title);
        tv_title.setText(title);
        tv_message = (TextView) findViewById(R.id.dcon_message);
        tv_message.setText(message);

        findViewById(R.id.dcon_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (click != null) {
                    click.clickOK();
                }
                dismiss();
            }
        });
        setCancelable(false);
        return this;
    }

    /**
     * Fixed-text confirmation: the layout supplies all wording, so tv_title and tv_message are not
     * touched and keep whatever an earlier builder set.
     */
    public ConfirmDialog createDialog(final OnBttonClick click) {
        setContentView(R.layout.dialog_del_tra_his_loc);
        Utils.setParams(getWindow().getAttributes(), context, 0.8);

        setCanceledOnTouchOutside(true);
        findViewById(R.id.dcon_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click.clickOK();
                dismiss();
            }
        });
        findViewById(R.id.dcon_can).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click.clickcan();
                dismiss();
            }
        });
        setCancelable(false);
        return this;
    }


    /**
     * Two-button dialog plus a checkbox row; OnCheckBttonClick reports the button choice and each
     * checkbox change separately.
     */
    public ConfirmDialog createCheckDialog(String message, String title, String ok, String can, final OnCheckBttonClick check) {
        setContentView(R.layout.dialog_confirm);
        Utils.setParams(getWindow().getAttributes(), context, 0.8);

        tv_title = (TextView) findViewById(R.id.dcon_title);
        tv_title.setText(title);

        tv_message = (TextView) findViewById(R.id.dcon_message);
        tv_message.setText(message);

        setCanceledOnTouchOutside(true);

        TextView tv_ok = (TextView) findViewById(R.id.dcon_ok);
        if (ok != null) {
            tv_ok.setText(ok);
        }

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check.clickOK();
                dismiss();
            }
        });

        TextView tv_can = (TextView) findViewById(R.id.dcon_can);
        if (can != null) {
            tv_can.setText(can);
        }
        tv_can.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check.clickcan();
                dismiss();
            }
        });

        final LinearLayout ll_ok = (LinearLayout) findViewById(R.id.dcan_checkll);
        final ImageView dcon_check = (ImageView) findViewById(R.id.dcon_check);
        // The tag, not the image, records the checkbox state: btn_check_selector means unchecked
        // and btn_checked means checked, both stored as Integer resource ids.
        ll_ok.setTag(R.drawable.btn_check_selector);

        ll_ok.setVisibility(View.VISIBLE);
        ll_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: the tag starts as btn_check_selector, so the first tap takes the else
                // branch, shows btn_checked and reports true; the second tap sees btn_checked,
                // reports false and restores the selector tag. Each tap flips the state and fires
                // clickCheck once.
                int tag = (Integer) ll_ok.getTag();
                if (tag == R.drawable.btn_checked) {
                    check.clickCheck(false);
                    dcon_check.setImageResource(R.drawable.btn_unchecked);
                    ll_ok.setTag(R.drawable.btn_check_selector);
                } else {
                    dcon_check.setImageResource(R.drawable.btn_checked);
                    check.clickCheck(true);
                    ll_ok.setTag(R.drawable.btn_checked);
                }
            }
        });

        setCancelable(false);
        return this;
    }

    /**
     * 创建群组Dialog
     */
    public ConfirmDialog createGroupDialog(String message, String title, String text, final OnBtnClickGetText listener) {
        // The name field text is trimmed before clickOK receives it, so a blank or all-space entry
        // arrives as an empty string.
        setContentView(R.layout.dialog_create_group);
        Utils.setParams(getWindow().getAttributes(), context, 0.8);

        tv_title = (TextView) findViewById(R.id.tv_dialong_create_group_title);
        tv_title.setText(title);

        tv_message = (TextView) findViewById(R.id.tv_dialog_create_group_msg);
        tv_message.setText(message);

        final EditText etName = (EditText) findViewById(R.id.et_dialog_create_group_name);

        setCanceledOnTouchOutside(true);
        findViewById(R.id.btn_dialog_create_groupe_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.clickOK(etName.getText().toString().trim());
                dismiss();
            }
        });
        findViewById(R.id.btn_dialog_create_group_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.clickcan();
                dismiss();
            }
        });
        setCancelable(false);

        return this;
    }

    /**
     * 创建完善个人信息提示框
     */
    public ConfirmDialog createPerfectInfoDialog(final OnBttonClick listener) {
        // Unlike the other builders, neither button dismisses here; the listener must call dismiss
        // itself, and with a null listener only the back key closes the dialog.
        setContentView(R.layout.dialog_perfect_information);
        Utils.setParams(getWindow().getAttributes(), context, 0.8);

        findViewById(R.id.perfect_info_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.clickOK();
                }
            }
        });
        findViewById(R.id.perfect_info_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.clickcan();
                }
            }
        });
        setCancelable(false);

        return this;
    }
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back dismisses even though the builders set setCancelable(false); returning true marks
        // every key press, back or not, as handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return true;
    }

    /**
     * Title and message views from the most recent builder that sets them; createDialog(click) and
     * createPerfectInfoDialog leave them as they were.
     */
    TextView tv_title;
    TextView tv_message;

    /**
     * Callback for two-button dialogs; each method is called just before the dialog dismisses
     * itself, except in createPerfectInfoDialog, where no dismiss follows.
     */
    public interface OnBttonClick {
        public void clickOK();

        public void clickcan();
    }

    public interface OnCheckBttonClick {
        public void clickOK();

        public void clickcan();

        public void clickCheck(boolean flag);
    }

    public interface OnTimePick {
        public void clickOk(int hour, int minute);
    }

    /**
     * Like OnBttonClick, but clickOK receives the trimmed text from the group name field.
     */
    public interface OnBtnClickGetText {
        public void clickOK(String text);

        public void clickcan();
    }
}
