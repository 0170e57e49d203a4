/*
 * Removes the entry at the position captured when the listener was built from the adapter's static
 * mNewFamilyList, then passes that list back to setNewFamilyList so the rows redraw.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;

class NewFamilyNumSetting2RemoveClickListener implements View.OnClickListener {
	final NewFamilyNumSetting2Activity.NewFamilyNumAdapter adapter;
	private final int position;
	
	NewFamilyNumSetting2RemoveClickListener(NewFamilyNumSetting2Activity.NewFamilyNumAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The captured position must still be a valid index in mNewFamilyList, or remove throws
		// IndexOutOfBoundsException.
		NewFamilyNumSetting2Activity.NewFamilyNumAdapter.mNewFamilyList.remove(position);
		adapter.setNewFamilyList(NewFamilyNumSetting2Activity.NewFamilyNumAdapter.mNewFamilyList);
	}
}
