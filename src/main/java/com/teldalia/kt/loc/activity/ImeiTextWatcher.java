package com.teldalia.kt.loc.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A new IMEI needs its own relation query, so the relation picker waits for it again.
 */
class ImeiTextWatcher implements TextWatcher {
	final HandAddChildActivity activity;

	ImeiTextWatcher(HandAddChildActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.useRelationPicker = false;
		activity.autoQueryRelation = true;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
