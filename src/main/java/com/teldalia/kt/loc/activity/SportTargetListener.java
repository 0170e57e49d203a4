/*
 * Takes the step target typed into SportActivity's input dialog, checks it, and on acceptance
 * stores it, updates today's completion state and queues a target-set packet through
 * SocketManager. Without a network connection, only the err_network toast is shown.
 */
package com.teldalia.kt.loc.activity;

import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.widget.InputDialog;
import com.teldalia.kt.utils.DisplayUtil;
import com.teldalia.kt.utils.PreferenceUtil;

import java.util.Date;
import java.util.Iterator;

class SportTargetListener implements InputDialog.PriorityListener {

    final SportActivity activity;
    SportTargetListener(SportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void refreshPriorityUI(String content) {
        if (!SocketUtils.hasNetwork(activity)) {
            Toast.makeText(activity, activity.getString(R.string.err_network), Toast.LENGTH_SHORT).show();
            return;
        }

        // Refused: empty text, text longer than five characters, and 0 or 1. The length is checked
        // before the text is parsed as an int.
        if (content == null || "" == content || content.length() == 0) {
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.target_no_zero), Toast.LENGTH_SHORT).show();
        } else if (content.length() > 5) {
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.text_nozuonodie), Toast.LENGTH_SHORT).show();
        } else if (Integer.parseInt(content) == 0 || Integer.parseInt(content) == 1) {
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.target_no_zero), Toast.LENGTH_SHORT).show();
        } else {
            activity.targetView.setText(content);
            // The accepted value is saved per wearer through PreferenceUtil before the packet is
            // queued.
            activity.stepsTarget = Integer.parseInt(content);

            PreferenceUtil.setSportTarget(activity, LoveSdk.getLoveSdk().wearer.getWearerId(), activity.stepsTarget);

            // Below the new target, today's star is cleared and today's date removed from
            // completedDays; at or above it, both are set.
            if (activity.steps < activity.stepsTarget) {
                activity.weekScores[activity.todayIndex] = 0;

                //检测目前已完成
                String _today = null;
                // The scan keeps the last entry equal to today's formatted date, and removing it
                // only after the loop avoids changing the collection mid-iteration.
                Iterator iterator = activity.completedDays.iterator();

                while (iterator.hasNext()) {
                    String day = (String) iterator.next();
                    if (day.equals(DisplayUtil.formatString(new Date()))) {
                        _today = day;
                    }
                }

                if (_today != null) {
                    //删除已完成表
                    activity.completedDays.remove(_today);
                }
            } else {
                //添加已完成
                activity.weekScores[activity.todayIndex] = 1;
                activity.completedDays.add(DisplayUtil.formatString(new Date()));
            }

            activity.showToday();
            // The packet carries the raw input string, not the parsed int.
            SocketManager.addActivityTargetSetPkg(LoveSdk.getLoveSdk().wearer.getWearerId(), content);
        }
    }
}
