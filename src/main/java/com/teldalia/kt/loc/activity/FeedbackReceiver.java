/*
 * Acts only on the feedback action and ignores any other action it is given. Status "0" shows a
 * long thanks toast and finishes FeedbackActivity; any other status keeps the screen open.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.teldalia.kt.loc.R;

/**
 * Reply to a feedback submit: success thanks the user and closes the screen, failure shows the
 * server's message.
 */
class FeedbackReceiver extends BroadcastReceiver {

    final FeedbackActivity activity;

    FeedbackReceiver(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Comparing from the literal keeps an intent with no action from throwing.
        if ("com.teldalia.kt.feedback".equals(intent.getAction())) {
            if ("0".equals(intent.getStringExtra("status"))) {
                Toast.makeText(activity, activity.getString(R.string.Feedback_Submitted_Thanks_Support), Toast.LENGTH_LONG).show();
                activity.finish();
            } else {
                String msg = intent.getStringExtra("msg");
                // A missing or empty server message falls back to the fixed retry-later text, so a
                // failure always shows a toast.
                if (TextUtils.isEmpty(msg)) {
                    msg = activity.getString(R.string.Feedback_Submit_Failed_Retry_Later);
                }
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            }
        }
    }
}
