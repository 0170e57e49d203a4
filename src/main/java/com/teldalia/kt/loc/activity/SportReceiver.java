/*
 * Drives SportActivity from four broadcasts: the target-set reply, which is ignored, the
 * target-get reply, the daily activity reply, and a tracker push carrying the current step count.
 * The push updates today's steps and marks today complete once steps exceed stepsTarget. When
 * historyOffset is 0, it also restarts the progress animation and refreshes the date, target,
 * distance, steps and calories.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.utils.DisplayUtil;

import java.util.Date;
import java.util.Timer;

class SportReceiver extends BroadcastReceiver {
    final SportActivity activity;

    SportReceiver(SportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.teldalia.kt.actcfgset")) {
            // 设置结果无需处理
        } else if (intent.getAction().equals("com.teldalia.kt.actcfgget")) {
            String status = intent.getStringExtra("status");
            String msg = intent.getStringExtra("msg");

            // On success, msg is two parts joined by "_": a type and an integer target. For
            // example, "x_6000" gives type "x" and target 6000, and an empty msg passes "" and 0.
            if ("0".equals(status)) {
                String type = "";
                int target = 0;

                if (!TextUtils.isEmpty(msg)) {
                    String[] values = msg.split("_");
                    type = values[0];
                    target = Integer.valueOf(values[1]);
                }

                activity.updateTarget(type, target);
                activity.showToday();
                activity.requestActivityTarget();
            } else {
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (intent.getAction().equals("com.teldalia.kt.dailyactivityget")) {
            // The progress dialog is closed before the status is checked, so it goes away on both
            // outcomes.
            activity.dismissProgress();

            String status = intent.getStringExtra("status");
            if ("0".equals(status)) {
                activity.loadActivityList();
            } else {
                String msg = intent.getStringExtra("msg");

                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (intent.getAction().equals("com.teldalia.kt.trackerldpush")) {
            // Without a default wearer there is no IMEI to look up in trackerLocs, so the push is
            // ignored.
            if (LoveSdk.getLoveSdk().getDefaultWearer() == null) {
                return;
            }

            int step = LoveSdk.getLoveSdk().trackerLocs.get(LoveSdk.getLoveSdk().getDefaultWearer().imei).step;

            // Only a count at least as large as the shown one is taken, so steps never go down
            // while the screen is open.
            if (activity.steps <= step) {
                activity.steps = step;

                // Strictly exceeding the target sets today's star in weekScores and records
                // today's formatted date in completedDays.
                if (activity.steps > activity.stepsTarget) {
                    activity.weekScores[activity.todayIndex] = 1;
                    activity.starView.setScore2(activity.weekScores);
                    activity.showTotalSteps(activity.weekScores);
                    activity.completedDays.add(DisplayUtil.formatString(new Date()));
                }

                if (activity.historyOffset == 0) {
                    // Example: 4500 steps against a target of 6000 gives 75 percent by integer
                    // division.
                    int percent = activity.steps * 100 / activity.stepsTarget;

                    // A new animation starts only when the percent grew and the bar is not at
                    // exactly 100. The old timer is cancelled and counting restarts from the
                    // previous percent, ticking every 200 ms after a 20 ms delay.
                    if (activity.progressPercent != 100 && percent > activity.progressPercent) {
                        if (activity.timer != null) {
                            activity.timer.cancel();
                        }
                        activity.timerCount = activity.progressPercent;
                        activity.progressPercent = percent;
                        activity.timer = new Timer();
                        activity.timer.schedule(new SportProgressTask(this), 20, 200);
                    }

                    activity.showDateTitle(DisplayUtil.formatString(new Date()));
                    activity.targetView.setText(activity.stepsTarget + "");

                    //设置里程
                    if (activity.calcDistance(activity.steps) == -1) {
                        // A calcDistance result of -1 shows the secret_text string instead of a
                        // number; calcCalories below follows the same rule with -1.0.
                        activity.distanceView.setText(activity.getString(R.string.secret_text));
                    } else {
                        activity.distanceView.setText(activity.calcDistance(activity.steps) + "");
                    }

                    activity.stepsView.setText(activity.steps + "");

                    //设置卡路里
                    if (activity.calcCalories(activity.steps, LoveSdk.getLoveSdk().wearer.weight) == -1.0) {
                        activity.energyView.setText(activity.getString(R.string.secret_text));
                    } else {
                        activity.energyView.setText(activity.calcCalories(activity.steps, LoveSdk.getLoveSdk().wearer.weight) + "");
                    }
                }
            }
        }
    }
}
