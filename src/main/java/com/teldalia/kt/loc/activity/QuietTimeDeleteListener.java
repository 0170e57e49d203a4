/*
 * Deletes one quiet-time entry when its delete icon is tapped. The adapter's list is never allowed
 * to drop below one entry. After a removal the remaining entries are copied into new QuietTime
 * objects whose first argument is their new index. That list is passed back through setQuietTimes.
 * With fewer than two entries, a hint toast is shown instead, and its wording depends on whether
 * the device supports silence mode.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.QuietTime;
import com.teldalia.kt.utils.FunUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 为删除图标设置点击监听器，点击该图标删除对应的免打扰
 */
class QuietTimeDeleteListener implements View.OnClickListener {
	final SettingQuietTimeActivity.QuietTimeAdapter adapter;
	/**
	 * Row index captured when the listener was created for that row.
	 */
	private final int position;

	QuietTimeDeleteListener(SettingQuietTimeActivity.QuietTimeAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {

		if (adapter.quietTimes != null) {
			// Deleting is allowed only with at least two entries, so one always remains.
			if (adapter.quietTimes.size() >= 2) {
				// A stale position past the end skips the removal but still rebuilds the list.
				if (position < adapter.quietTimes.size()) {
					adapter.quietTimes.remove(position);
				}

				// Rebuilding renumbers the entries. Removing index 1 from entries 0, 1, 2 leaves
				// two entries numbered 0 and 1.
				List<QuietTime> newQts = new ArrayList<QuietTime>();
				for (int i = 0; i < adapter.quietTimes.size(); i++) {
					newQts.add(new QuietTime(i,adapter.quietTimes.get(i).isEnabled(), adapter.quietTimes.get(i).getMuteBg(),
							adapter.quietTimes.get(i).getMuteEd(), adapter.quietTimes.get(i).week));
				}

				adapter.setQuietTimes(newQts); //更新QuietTimes集合
			} else {
				String tipsString = "";
				// The hint wording depends on FunUtils.isTrackerSupportSilenceMode for this imei.
				if (FunUtils.isTrackerSupportSilenceMode(adapter.activity.imei)) {
					tipsString = adapter.activity.getString(R.string.set_silence_del_hint);					
				}else {
					tipsString = adapter.activity.getString(R.string.set_quiettime_del_hint);					
				}
				Toast.makeText(adapter.activity, tipsString,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
