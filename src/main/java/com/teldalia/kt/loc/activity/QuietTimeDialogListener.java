/*
 * Receives the OK or cancel from the repeat-day dialog for one quiet-time entry. OK stores the
 * dialog's day map on the activity and encodes it into the entry's week string. It then refreshes
 * the list.
 */
package com.teldalia.kt.loc.activity;

import com.teldalia.kt.loc.data.QuietTime;
import com.teldalia.kt.res.MyDialog;

/**
 * 选择重复星期监听器，用于保存选择的每周的哪些天
 */
class QuietTimeDialogListener implements MyDialog.OnMyDialogListener {
	final SettingQuietTimeActivity activity;
	private final MyDialog dialog;
	private final QuietTime time;

	QuietTimeDialogListener(SettingQuietTimeActivity activity, MyDialog dialog,QuietTime time) {
		this.activity = activity;
		this.dialog = dialog;
		this.time = time;
	}

	@Override
	public void doCancel() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void doOk() {
		// The map from the dialog is kept on the activity as well as encoded below.
		activity.weekSelection = dialog.getMap();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // One character per day, in the order of activity.weekNames: "1" if that day's map value
        // is 1, else "0". With seven names and only the first and last picked, the result is
        // "1000001".
        String week = "";
        for (int j = 0; j < activity.weekSelection.size(); j++) {
        	if (activity.weekSelection.get(activity.weekNames[j]) == 1) {
        		week += "1";
			} else {
				week += "0";
			}
        }
        
    	// The entry is changed in place, so the adapter sees the new week on its next redraw.
    	time.week = week;

    	if (activity.adapter != null) {
    		activity.adapter.notifyDataSetChanged();
		}
	}
}
