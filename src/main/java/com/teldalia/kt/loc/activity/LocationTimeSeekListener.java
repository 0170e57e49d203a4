/*
 * Snaps the location-interval seek bar to five steps when the user lets go. The progress from 0 to
 * 100 is split into fifths, and intervalText is set to "3", "5", "10", "20" or "30". The bar then
 * moves to a fixed position for that step and the matching hint is shown.
 */
package com.teldalia.kt.loc.activity;

import android.widget.SeekBar;

import com.teldalia.kt.loc.R;

class LocationTimeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final SettingLocationTimeActivity activity;

    LocationTimeSeekListener(SettingLocationTimeActivity theactivity) {
        activity = theactivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();

        // For example, letting go at 47 falls in 41 to 60, so intervalText becomes "10" and the
        // bar jumps to 50. Only a release changes the value; dragging alone does not. A progress
        // outside 0 to 100 leaves everything unchanged.
        if(progress > -1 && progress < 21) {
            activity.intervalText = "3";
            activity.intervalSeekBar.setProgress(2);   // 0~20之间、设置为3分钟
            activity.intervalHint.setText(activity.getString(R.string.set_locationtime_hint1));
        }
        else if(progress > 20 && progress < 41) {
            activity.intervalText = "5";
            activity.intervalSeekBar.setProgress(25);
            activity.intervalHint.setText(activity.getString(R.string.set_locationtime_hint2));
        }

        else if(progress > 40 && progress < 61) {
            activity.intervalText = "10";
            activity.intervalSeekBar.setProgress(50);
            activity.intervalHint.setText(activity.getString(R.string.set_locationtime_hint3));
        }
        else if(progress > 60 && progress < 81) {
            activity.intervalText = "20";
            activity.intervalSeekBar.setProgress(75);
            activity.intervalHint.setText(activity.getString(R.string.set_locationtime_hint4));
        }
        else if(progress > 80 && progress < 101) {
            activity.intervalText = "30";
            activity.intervalSeekBar.setProgress(98);
            activity.intervalHint.setText(activity.getString(R.string.set_locationtime_hint5));
        }
    }

}
