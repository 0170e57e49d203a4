/*
 * Answers the custom relation-name dialog of RelationDialogActivity for the item at a fixed
 * position. Both buttons rebuild labelsByIndex from relationLabels plus the extra name at the
 * saved photo index. OK also puts the typed name at this listener's position, but an empty entry
 * only shows a hint and leaves the dialog open.
 */
package com.teldalia.kt.loc.activity;

import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.res.MyDialog;

class RelationDialogListener2 implements MyDialog.OnMyDialogListener {
    private final int position;
    final RelationDialogActivity activity;

    RelationDialogListener2(RelationDialogActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void doCancel() {
        // 取消时恢复原有的关系名称列表
        if (!activity.isFinishing() && (activity.dialog != null) && activity.dialog.isShowing()) {
            activity.dialog.dismiss();
        }
        // The map is cleared and refilled, so a name typed earlier at any index, other than the
        // extra name, is dropped.
        activity.labelsByIndex.clear();
        for (int i = 0; i < activity.relationLabels.length; i++) {
            activity.labelsByIndex.put(i, activity.relationLabels[i]);
        }
        // A non-null extra name replaces the label stored at the static savedPhotoIndex.
        if (null != activity.extraName && activity.extraName != "") {
            activity.labelsByIndex.put(RelationDialogActivity.savedPhotoIndex, activity.extraName);
        }
        activity.adapter.notifyDataSetChanged();
    }

    /*
     * 点击对话框的确定
     */
    @Override
    public void doOk() {

        // The text is trimmed, so input made only of spaces counts as empty and gets the hint.
        activity.selectedName = activity.dialog.getEditText().toString().trim();
        if (activity.selectedName.length() <= 0 || activity.selectedName == "" || activity.selectedName == null) {
            Toast.makeText(activity,
                    activity.getString(R.string.ac_relation_dialog_hint2),
                    Toast.LENGTH_SHORT).show();

        } else {
            if (!activity.isFinishing() && (activity.dialog != null) && activity.dialog.isShowing()) {
                activity.dialog.dismiss();
            }
            activity.labelsByIndex.clear();
            for (int i = 0; i < activity.relationLabels.length; i++) {
                activity.labelsByIndex.put(i, activity.relationLabels[i]);
            }
            if (null != activity.extraName && activity.extraName != "") {
                activity.labelsByIndex.put(RelationDialogActivity.savedPhotoIndex, activity.extraName);
            }
            // The typed name is put last, so it overrides both the preset label and the extra name
            // at this position. For example, with position 3 and savedPhotoIndex 3, the typed name
            // is shown.
            if (activity.selectedName != null && activity.selectedName != "") {
                activity.labelsByIndex.put(position, activity.selectedName);
            }

            activity.adapter.notifyDataSetChanged();
        }
    }
}
