/*
 * Removes the entry at the position captured when the listener was built from the adapter's static
 * mNewFamilyList, then passes that list back to setNewFamilyList so the rows redraw.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;

class NewFamilyNumSettingRemoveClickListener implements View.OnClickListener {
	final NewFamilyNumSettingActivity.NewFamilyNumAdapter adapter;
	private final int position;
	
	NewFamilyNumSettingRemoveClickListener(NewFamilyNumSettingActivity.NewFamilyNumAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The captured position must still be a valid index in mNewFamilyList, or remove throws
		// IndexOutOfBoundsException.
		NewFamilyNumSettingActivity.NewFamilyNumAdapter.mNewFamilyList.remove(position);

		adapter.setNewFamilyList(NewFamilyNumSettingActivity.NewFamilyNumAdapter.mNewFamilyList);
	}
}
