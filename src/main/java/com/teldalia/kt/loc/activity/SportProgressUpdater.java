/*
 * Runs the same progress animation as SportProgressTask but holds the activity directly: each run
 * draws timerCount on targetProgress and adds one until the goal is reached.
 */
package com.teldalia.kt.loc.activity;

import java.util.TimerTask;

class SportProgressUpdater extends TimerTask {
    final SportActivity activity;

    SportProgressUpdater(SportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.targetProgress.setProgress(activity.timerCount);

        if (activity.progressPercent <= 100 && activity.timerCount >= activity.progressPercent) {
            this.cancel();
            activity.timer.cancel();
        } else if (activity.progressPercent > 100 && activity.timerCount >= 100) {
            activity.targetProgress.setProgress(activity.progressPercent);
            this.cancel();
            activity.timer.cancel();
        } else {
            activity.timerCount++;
        }
    }

}
