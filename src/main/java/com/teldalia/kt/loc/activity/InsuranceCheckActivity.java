/*
 * Shows a form where a baby ID is entered to look up an insurance policy. Clicks on the check
 * button and the title bar's left button go to separate listener objects that receive this
 * activity, and the hardware back key closes the screen.
 */
package com.teldalia.kt.loc.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.InsurancePolicy;
import com.teldalia.kt.res.AppUtils;
import com.umeng.analytics.MobclickAgent;

public class InsuranceCheckActivity extends CustomTitleBarActivity {
    
    InsurancePolicy policy;
    
    private TextView checkButton;
    EditText babyIdInput;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_check);
        initViews();
        AppUtils.activityS.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtils.activityS.remove(this);
    }

    private void initViews() {
        setTitle(getString(R.string.insure_check_title));
        leftButton.setVisibility(View.VISIBLE);

        babyIdInput = (EditText) findViewById(R.id.insure_check_babyid);

        checkButton = (TextView) findViewById(R.id.btn_check_insure);
        // The listener receives the activity so it can read babyIdInput from it.
        checkButton.setOnClickListener(new InsuranceCheckSubmitListener(this));

        // The left title button uses its own listener instead of this activity's click handling.
        leftButton.setOnClickListener(new InsuranceCheckRefreshListener(this));
    }

    final void closeActivity() {
        InsuranceCheckActivity.this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly and returns false rather than passing the key on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("IC");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("IC");
        MobclickAgent.onResume(this);
    }
}
