/*
 * Collects a suggestion and a phone number, checks both, and hands them to SocketManager. onCreate
 * builds the views, wires the title buttons and registers the reply receiver, and onDestroy
 * unregisters it.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.StringsUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Sends a suggestion and a phone number over the socket. The reply comes back through the
 * com.teldalia.kt.feedback broadcast to FeedbackReceiver.
 */
public class FeedbackActivity extends CustomTitleBarActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText suggestionEdit;

    /**
     * 初始化视图
     */
    private void initViews() {
        setTitle(R.string.feedback);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(R.string.btn_submit);
        suggestionEdit = (EditText) this.findViewById(R.id.input_suggestion_Et);
        phoneEdit = (EditText) this.findViewById(R.id.user_telephone_Et);
    }

    private void bindListeners() {
        leftButton.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    /**
     * 注册广播
     */
    private void registerFeedbackReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.feedback");
        registerReceiver(receiver, filter);
    }

    /**
     * Must stay the same instance, so that onDestroy unregisters what onCreate registered.
     */
    BroadcastReceiver receiver = new FeedbackReceiver(FeedbackActivity.this);

    /**
     * 提交反馈信息
     */
    private void submitFeedback() {
        // Both inputs are trimmed, so whitespace alone counts as empty.
        String phone = phoneEdit.getText().toString().trim();
        String suggestion = suggestionEdit.getText().toString().trim();
        // The checks stop at the first failure and show a long toast, in this order: empty
        // suggestion, suggestion under 5 characters, empty phone, phone rejected by
        // StringsUtils.isMobileNO. For example, the suggestion "good" (4 characters) shows the
        // too-short toast even when the phone is valid.
        if (suggestion == null || suggestion.length() < 1) {
            Toast.makeText(this, getString(R.string.suggestion_empty), Toast.LENGTH_LONG).show();
        } else {
            if (suggestion != null && suggestion.length() < 5) {
                Toast.makeText(this, getString(R.string.suggestion_5_enough), Toast.LENGTH_LONG).show();
            } else if (phone == null || phone.length() < 1) {
                Toast.makeText(this, getString(R.string.telephone_empty), Toast.LENGTH_LONG).show();
            } else if (phone != null && !StringsUtils.isMobileNO(phone)) {
                Toast.makeText(this, getString(R.string.telephone_is_not_correct), Toast.LENGTH_LONG).show();
            } else {
                // Reached only when every check passes; nothing is shown here on success.
                SocketManager.addFeedbackPkg(phone, suggestion);
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivTitleBtnLeftButton) {
            // The back button only finishes the screen.
            this.finish();
        } else if (v.getId() == R.id.ivTitleBtnRightText) {
            submitFeedback();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
        bindListeners();
        registerFeedbackReceiver();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Umeng page tracking under "FB", paired with onPageStart in onResume.
        MobclickAgent.onPageEnd("FB");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FB");
        MobclickAgent.onResume(this);
    }

}
