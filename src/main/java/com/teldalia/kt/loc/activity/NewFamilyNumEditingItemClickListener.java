/*
 * Handles a tap on a relation icon in NewFamilyNumEditingActivity. The tapped cell gets the
 * selection colour in selectedBackgrounds, every other cell gets 0, and picId takes the position.
 * For preset positions 0 to 5 the name field is filled and locked; later positions restore the
 * activity's name and make it editable.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;
import android.widget.AdapterView;

import com.teldalia.kt.loc.R;

class NewFamilyNumEditingItemClickListener implements AdapterView.OnItemClickListener {
	final NewFamilyNumEditingActivity activity;
	
	NewFamilyNumEditingItemClickListener(NewFamilyNumEditingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A preset whose name isNameTaken reports as used returns early, leaving the previous
		// selection and picId untouched.
		if (position < 6 && activity.isNameTaken(activity.relationNames[position])) {
			// 名字重复的时候，不允许选择该关系
			return;
		}
		// Only indexes below selectedBackgrounds.size() are rewritten, so a position at or past
		// that size leaves every cell at 0 while picId still takes the position.
		for (int i = 0; i < activity.selectedBackgrounds.size(); i++) {
			if (position == i) {
				activity.selectedBackgrounds.append(i, R.color.color_relation_select);
			} else {
				activity.selectedBackgrounds.append(i, 0);
			}
		}

		activity.picId = position;
		if (position < 6) {
			activity.nameEdit.setText(activity.relationNames[position]);
			activity.nameEdit.setTextColor(activity.getResources().getColor(R.color.color_gray_text));
			activity.nameEdit.setEnabled(false);
		} else {
			activity.nameEdit.setText(activity.name);
			// The cursor goes after the trimmed name or at nameL, whichever is smaller; e.g. nameL
			// 10 and a 3-character name give 3.
			activity.nameEdit.setSelection(activity.name.trim().length() > NewFamilyNumEditingActivity.nameL ? NewFamilyNumEditingActivity.nameL : activity.name.trim().length());
			activity.nameEdit.setTextColor(activity.getResources().getColor(R.color.color_blackgray_text));
			activity.nameEdit.setEnabled(true);
		}

		// Redraws the grid so the new backgrounds show.
		activity.imageAdapter.notifyDataSetChanged();

	}
}
