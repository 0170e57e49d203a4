/*
 * Checks a contact name as the user types: after each edit, if the trimmed text is not empty, it
 * is passed to RegExp.StringEditRegExp, and a short toast with the name-edit hint appears when
 * that check fails.
 */
package com.teldalia.kt.loc.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.utils.RegExp;

class ContactNameWatcher implements TextWatcher {
    final AddContactsActivity activity;

    ContactNameWatcher(AddContactsActivity theactivity) {
        activity = theactivity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Input that is empty or only whitespace is skipped, so clearing the field never shows the
        // hint.
        if (s.toString().trim() != null && s.toString().trim() != "" && s.toString().trim().length() > 0) {
            if (!RegExp.StringEditRegExp(s.toString().trim())) {
                Toast.makeText(activity, activity.getString(R.string.position_editname_hint), Toast.LENGTH_SHORT).show();
            }
        }

    }

}
