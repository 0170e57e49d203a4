/*
 * Handles OK and Cancel in the custom relation name dialog of RelationDialog2Activity, for the
 * grid position it was built with. Both paths rebuild labelsByIndex from relationLabels and put
 * extraName back at savedPhotoIndex. OK also puts the typed name at this position, while Cancel
 * drops any name typed earlier. An empty name keeps the dialog open and shows a hint toast.
 */
package com.teldalia.kt.loc.activity;

import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.res.MyDialog;

class RelationDialogListener implements MyDialog.OnMyDialogListener {

    final RelationDialog2Activity activity;
    private final int position;

    RelationDialogListener(RelationDialog2Activity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void doCancel() {
        if (!activity.isFinishing() && activity.dialog != null && activity.dialog.isShowing()) {
            activity.dialog.dismiss();
        }
        // Rebuilding from scratch removes custom labels set earlier, so the grid returns to the
        // preset labels plus extraName.
        activity.labelsByIndex.clear();
        for (int i = 0; i < activity.relationLabels.length; i++) {
            activity.labelsByIndex.put(i, activity.relationLabels[i]);
        }
        // extraName is put back only when it is set, and it overrides the preset label at
        // savedPhotoIndex.
        if (activity.extraName != null && activity.extraName != "") {
            activity.labelsByIndex.put(RelationDialog2Activity.savedPhotoIndex, activity.extraName);
        }
        activity.adapter.notifyDataSetChanged();

    }

    @Override
    public void doOk() {
        activity.selectedName = activity.dialog.getEditText().toString().trim();
        // Only a name with text left after trimming is accepted; "   " trims to length 0 and shows
        // the hint.
        if (activity.selectedName.length() > 0 && activity.selectedName != "" && activity.selectedName != null) {
            if (!activity.isFinishing() && activity.dialog != null && activity.dialog.isShowing()) {
                activity.dialog.dismiss();
            }
            activity.labelsByIndex.clear();
            for (int i = 0; i < activity.relationLabels.length; i++) {
                activity.labelsByIndex.put(i, activity.relationLabels[i]);
            }
            if (activity.extraName != null && activity.extraName != "") {
                activity.labelsByIndex.put(RelationDialog2Activity.savedPhotoIndex, activity.extraName);
            }
            if (activity.selectedName != null && activity.selectedName != "") {
                // The typed name is applied last, so it overrides extraName when position equals
                // savedPhotoIndex.
                activity.labelsByIndex.put(position, activity.selectedName);
            }
            activity.adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(activity, activity.getString(R.string.ac_relation_dialog_hint2), Toast.LENGTH_SHORT).show();
        }
    }
}
