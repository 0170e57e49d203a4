/*
 * Reacts to a tap on a relation item in the add-contact screen. It colors the tapped index as
 * selected and every other index gray, fills the name field, and refreshes the adapter. It then
 * stores the tapped index as the photo index, and position 11 also opens the image selection
 * dialog.
 */
package com.teldalia.kt.loc.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.res.SelectImageDialog;

class AddContactsItemClickListener implements AdapterView.OnItemClickListener {
    final AddContactsActivity activity;

    AddContactsItemClickListener(AddContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Indexes 0 to the adapter count minus one each get a color: the selected color for the
        // tapped one and the gray line color for all others.
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            if (position == i) {
                activity.states.append(i, R.color.color_relation_select);
            } else {
                activity.states.append(i, R.color.color_gray_line);
            }
        }
        // For positions 0 to 5 the name comes first from the contact being edited, then from the
        // activity's name, and only then from the preset list. For example, tapping 2 with no
        // contact and an empty name shows relationNames[2].
        if (position < 6) {
            if (null != activity.editingContact) {
                activity.nameEdit.setText(activity.editingContact.name);
            } else {
                if (!TextUtils.isEmpty(activity.name)) {
                    activity.nameEdit.setText(activity.name);
                } else {
                    activity.nameEdit.setText(activity.relationNames[position]);
                }
            }
            activity.nameEdit.setTextColor(activity.getResources()
                    .getColor(R.color.color_blackgray_text));
        } else {
            if (null != activity.editingContact) {
                activity.nameEdit.setText(activity.editingContact.name);
            } else {
                if (!TextUtils.isEmpty(activity.name)) {
                    activity.nameEdit.setText(activity.name);
                }
            }
            activity.nameEdit.setTextColor(activity.getResources()
                    .getColor(R.color.color_blackgray_text));
        }
        // 选中后立刻刷新显示
        activity.adapter.notifyDataSetChanged();
        activity.photoIndex = position;
        // Only position 11 opens the image selection dialog; every other position just keeps the
        // stored index.
        if (position == 11) {
            new SelectImageDialog(activity).show();
        }
    }

}
