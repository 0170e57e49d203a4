/*
 * Shows a toast whenever the name typed in NewFamilyNumEditingActivity fails
 * RegExp.StringEditRegExp. The text itself is left as typed, and the before and on-change
 * callbacks do nothing.
 */
package com.teldalia.kt.loc.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.utils.RegExp;

class NewFamilyNumEditingTextWatcher implements TextWatcher {
	final NewFamilyNumEditingActivity activity;

	NewFamilyNumEditingTextWatcher(NewFamilyNumEditingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable editable) {

		// Empty or whitespace-only text is skipped, so clearing the field raises no warning. Since
		// this runs after every edit, each further invalid change repeats the toast.
		if (editable.toString().trim() != null && editable.toString().trim() != ""
				&& editable.toString().trim().length() > 0) {
			if (!RegExp.StringEditRegExp(editable.toString().trim())) {
				Toast.makeText(activity, activity.getString(R.string.position_editname_hint), Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
