/*
 * Handles a tap on a relation icon in NewFamilyNumEditing2Activity. It marks the tapped cell in
 * borderColors, records the position as picId and fills the name field. Positions 0 to 5 are
 * preset relations whose names lock the field, while later positions restore the activity's own
 * name and leave it editable.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;
import android.widget.AdapterView;

import com.teldalia.kt.loc.R;

class NewFamilyNumEditing2ItemClickListener implements AdapterView.OnItemClickListener {
	final NewFamilyNumEditing2Activity activity;
	
	NewFamilyNumEditing2ItemClickListener(NewFamilyNumEditing2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only preset positions below 6 can be blocked, by isNameDuplicate on relations[position];
		// when blocked, nothing changes, including picId and the colours.
		if (position < 6 && activity.isNameDuplicate(activity.relations[position])) {
			// 名字重复的时候，不允许选择该关系
			return;
		}
		// Every slot in borderColors is recoloured, whether or not its cell is laid out.
		for (int i = 0; i < activity.borderColors.size(); i++) {
			if (position == i) {
				activity.borderColors.append(i, R.color.color_relation_select);
			} else {
				activity.borderColors.append(i, R.color.color_gray_line);
			}
		}

		activity.picId = position;
		if (position < 6) {
			activity.nameEdit.setText(activity.relations[position]);
			activity.nameEdit.setTextColor(activity.getResources().getColor(R.color.color_gray_text));
			activity.nameEdit.setEnabled(false);
		} else {
			activity.nameEdit.setText(activity.name);
			// The cursor goes after the trimmed name, capped at nameL; e.g. with nameL 10, a
			// 14-character name puts it at 10 and a 4-character name at 4.
			activity.nameEdit.setSelection(activity.name.trim().length() > NewFamilyNumEditing2Activity.nameL ? NewFamilyNumEditing2Activity.nameL
					: activity.name.trim().length());
			activity.nameEdit.setTextColor(activity.getResources().getColor(R.color.color_blackgray_text));
			activity.nameEdit.setEnabled(true);
		}

		// Redraws the grid so the new border colours and selection show.
		activity.adapter.notifyDataSetChanged();

	}
}
