package com.teldalia.kt.loc.activity;

import android.view.View;

import com.teldalia.kt.loc.data.NewFamilyNumData;

/**
 * Removes one row from SettingCTTSActivity's list. A removed friend (source 3) is queued by its
 * number for the delete package that save() sends.
 */
class DeleteClickListener implements View.OnClickListener {
	final SettingCTTSActivity.NewFamilyNumAdapter adapter;
	private final int position;

	DeleteClickListener(SettingCTTSActivity.NewFamilyNumAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The index is fixed when the row is bound; the list redraws after each removal so later
		// rows get their new indexes.
		NewFamilyNumData removed = adapter.items.remove(position);
		if (removed.source == 3) {
			((SettingCTTSActivity) adapter.context).deletedNums.add(removed.mobile);
		}
		adapter.notifyDataSetChanged();
	}
}
