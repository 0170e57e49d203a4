/*
 * Handles a tap in RelationDialog2Activity's relation grid. A tap on one of the first six preset
 * cells whose relation is already taken in LoveSdk's trackerRelation is refused with a toast.
 * Otherwise the tap colours the selection, records the index and preset label, and redraws the
 * grid. Cells at index 6 and above then open the name dialog, which RelationDialogListener
 * handles.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;

class RelationItemClickListener implements AdapterView.OnItemClickListener {

    final RelationDialog2Activity activity;

    RelationItemClickListener(RelationDialog2Activity context) {
        activity = context;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, final int position, long
            id) {

        if (position < 6 && LoveSdk.getLoveSdk().trackerRelation != null && RelationDialog2Activity
                .isSelected
                (LoveSdk.getLoveSdk()
                 .trackerRelation.relationship, position)) {
            Toast.makeText(activity, activity.getString(R.string.ac_relation_dialog_hint3), Toast.LENGTH_SHORT).show();
        } else {
            // Colours are keyed by cell index for the children currently shown: the tapped cell
            // gets the select colour and all others gray.
            for (int i = 0; i < activity.gridView.getChildCount(); i++) {
                if (position == i) {
                    activity.selectedColors.append(i, R.color.color_relation_select);
                } else {
                    activity.selectedColors.append(i, R.color.color_gray_line);
                }
            }
            activity.selectedIndex = position;
            // The preset label at this index is stored first; for custom cells the dialog's OK can
            // replace the label.
            activity.selectedName = activity.relationLabels[activity.selectedIndex];
            activity.adapter.notifyDataSetChanged();
            if (position > 5) {
                activity.showNameDialog(position);
            }
        }
    }
}
