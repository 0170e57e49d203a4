/*
 * Opens the per-item dialog for the long-pressed chat row.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;
import android.widget.AdapterView;

import com.teldalia.kt.loc.LoveSdk;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final VoiceChatActivity activity;
	
	ItemLongClickListener(VoiceChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The dialog is stored in itemDialog so ItemClickListener can skip item taps while the
		// dialog is showing.
		activity.itemDialog = activity.new ChatItemDialog(activity, LoveSdk.getLoveSdk().wearer, position);
		activity.itemDialog.show();
		// Returning false leaves the long press unconsumed.
		return false;
	}
}
