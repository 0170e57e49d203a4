/*
 * Checks a location name as it is typed in PositionToEditActivity and shows a hint toast whenever
 * the trimmed, non-empty text fails RegExp.StringEditRegExp; it never changes the text.
 */
package com.teldalia.kt.loc.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.utils.RegExp;

class NameTextWatcher implements TextWatcher {

    final PositionToEditActivity activity;

    NameTextWatcher(PositionToEditActivity context) {
        activity = context;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Only the trimmed length decides, so text that is empty or only whitespace passes with no
        // toast.
        if (editable.toString().trim() != null && editable.toString().trim() != ""
                && editable.toString().trim().length() > 0) {

            if (!RegExp.StringEditRegExp(editable.toString().trim())) {
                Toast.makeText(activity, activity.getString(R.string.position_editname_hint), Toast.LENGTH_SHORT)
                        .show();
            }
        }

    }

    /**
     * Only afterTextChanged acts; this callback and onTextChanged do nothing.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
