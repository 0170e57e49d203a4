/*
 * On OK, copies the dialog's day selection into the activity and closes the dialog. It builds a
 * string of one "1" or "0" per day, stored in the QuietTime's week, and a readable list of the
 * chosen day names for weekText. Cancel only closes the dialog.
 */
package com.teldalia.kt.loc.activity;

import com.teldalia.kt.loc.data.QuietTime;
import com.teldalia.kt.res.MyDialog;

class WeekDaySelectListener implements MyDialog.OnMyDialogListener {
    final SettingLocationTimeActivity activity;

    WeekDaySelectListener(SettingLocationTimeActivity theactivity, MyDialog dlg, QuietTime quietTime) {
        activity = theactivity;
        dialog = dlg;
        this.quietTime = quietTime;
    }

    private final MyDialog dialog;
    private final QuietTime quietTime;

    @Override
    public void doOk() {
        activity.weekSelection = dialog.getMap();

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        
        String weekSeq = "";
        String weekSet = "";
        
        // Days are visited in weekNames order. With three days and only the first and third
        // picked, the sequence is "101" and the text joins the two names with "、".
        for (int i = 0; i < activity.weekSelection.size(); i++) {
            if (activity.weekSelection.get(activity.weekNames[i]) == 1) {
                weekSeq =  weekSeq + "1" ;
                if(weekSet != ""){
                    weekSet = weekSet +"、" +activity.weekNames[i];
                }else{
                    weekSet = weekSet + activity.weekNames[i];
                }
            } else {
                weekSeq =  weekSeq + "0" ;
            }
        }
        quietTime.week = weekSeq;
        activity.weekText.setText(weekSet);
    }

    @Override
    public void doCancel() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
