/*
 * Reusable text-input dialog. createDialog fills in the title, message and preset text, sets the
 * input type, wires the two buttons and returns the dialog ready to show. Confirm hands the text
 * to a PriorityListener and then closes, while cancel only closes.
 */
package com.teldalia.kt.loc.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.activity.SportActivity;
import com.teldalia.kt.utils.Utils;

/**
 * 发消息界面输入内容对话框
 */
public class InputDialog extends Dialog {
    private Context context;
    private TextView tv_title;
    private TextView tv_message;
    EditText targetEditText;

    public InputDialog(Context context) {
        super(context, R.style.InputDialog);
        this.context = context;
    }

    public InputDialog createDialog(String title, String message, String edit, String positive,
                                    String negative, final PriorityListener listener, int inputType) {
        setContentView(R.layout.dialog_input);
        Utils.setParams(this.getWindow().getAttributes(), context, 0.8);

        tv_title = ((TextView) this.findViewById(R.id.dcon_title));
        tv_title.setText(title);

        tv_message = ((TextView) this.findViewById(R.id.dcon_message));
        tv_message.setText(message);

        targetEditText = ((EditText) this.findViewById(R.id.target_input_view));
        targetEditText.setText(edit);
        targetEditText.setInputType(inputType);
        // Puts the cursor after the preset text, so typing adds to the end instead of inserting at
        // the start.
        targetEditText.setSelection(targetEditText.length());
        // An extra step label is shown only when the dialog is opened from SportActivity.
        if (context instanceof SportActivity) {
            findViewById(R.id.tv_step).setVisibility(View.VISIBLE);
        }
        TextView conform_bt = ((TextView) this.findViewById(R.id.btn_ok));
        // A null label keeps the layout's default text. The negative button below follows the same
        // rule.
        if (positive != null) {
            conform_bt.setText(positive);
        }
        conform_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is passed untrimmed, so an empty entry or one made only of spaces still
                // reaches the listener.
                listener.refreshPriorityUI(targetEditText.getText().toString());
                dismiss();
            }
        });

        TextView cancel_bt = (TextView) this.findViewById(R.id.btn_cancel);
        if (negative != null) {
            cancel_bt.setText(negative);
        }
        cancel_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        this.setCancelable(false);

        return this;
    }

    /**
     * Returns null until createDialog has run.
     */
    public EditText getTargetEditText() {
        return targetEditText;
    }

    public interface PriorityListener {
        void refreshPriorityUI(String Message);
    }

}
