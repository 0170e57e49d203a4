/*
 * A timer task, scheduled by SportReceiver, that animates SportActivity's target progress bar by
 * one percent per run from timerCount up to progressPercent, then cancels both itself and the
 * activity's timer. All of its state lives in the activity.
 */
package com.teldalia.kt.loc.activity;

import java.util.TimerTask;

class SportProgressTask extends TimerTask {
    final SportReceiver outer;

    SportProgressTask(SportReceiver sportReceiver) {
        outer = sportReceiver;
    }

    @Override
    public void run() {
        outer.activity.targetProgress.setProgress(outer.activity.timerCount);

        // Example: timerCount 40 with progressPercent 75 draws 40, 41 and so on up to 75, then
        // stops.
        if (outer.activity.progressPercent <= 100 && outer.activity.timerCount >= outer.activity.progressPercent) {
            this.cancel();
            outer.activity.timer.cancel();
        } else if (outer.activity.progressPercent > 100 && outer.activity.timerCount >= 100) {
            outer.activity.targetProgress.setProgress(outer.activity.progressPercent);
            this.cancel();
            outer.activity.timer.cancel();
        } else {
            outer.activity.timerCount ++;
        }
    }
}
