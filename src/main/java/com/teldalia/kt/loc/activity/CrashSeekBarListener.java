/*
 * Turns the crash-level seek bar into four fixed levels. When the user lets go, the progress from
 * 0 to 100 is sorted into quarters. The activity's crashLevel is set to "1" through "4", the bar
 * snaps to a fixed position for that level, and the matching hint text is shown.
 */
package com.teldalia.kt.loc.activity;

import android.widget.SeekBar;

import com.teldalia.kt.loc.R;

class CrashSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final SettingCrashActivity activity;
	
	CrashSeekBarListener(SettingCrashActivity theactivity) {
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
		
		// For example, letting go at 30 falls in 26 to 50, so crashLevel becomes "2" and the bar
		// jumps to 35. A progress outside 0 to 100 changes nothing.
		if(progress > -1 && progress < 26) {
			activity.crashLevel = "1";
			activity.levelSeekBar.setProgress(2);
			activity.hintText.setText(activity.getString(R.string.set_crash_hint1));
		}
		else if(progress > 25 && progress < 51) {
			activity.crashLevel = "2";
			activity.levelSeekBar.setProgress(35);
			activity.hintText.setText(activity.getString(R.string.set_crash_hint2));
		}
		else if(progress > 50 && progress < 76) {
			activity.crashLevel = "3";
			activity.levelSeekBar.setProgress(68);
			activity.hintText.setText(activity.getString(R.string.set_crash_hint3));
		}
		else if(progress > 75 && progress < 101) {
			activity.crashLevel = "4";
			activity.levelSeekBar.setProgress(98);
			activity.hintText.setText(activity.getString(R.string.set_crash_hint4));
		}
	}

}
