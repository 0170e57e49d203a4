/*
 * Records the number typed in each list row. After every edit it reads the row position stored as
 * the tag of the holder's name field, saves that position in the adapter's cachedCount, and stores
 * the text in numberMap under it.
 */
package com.teldalia.kt.loc.activity;

import android.text.Editable;
import android.text.TextWatcher;

class NumberEditWatcher implements TextWatcher {
	final SettingFamilyNumActivity.FamilyNumAdapter numberState;

	NumberEditWatcher(SettingFamilyNumActivity.FamilyNumAdapter state, SettingFamilyNumActivity.NumberViewHolder itemHolder) {
		numberState = state;
		this.itemHolder = itemHolder;
	}
	
	private final SettingFamilyNumActivity.NumberViewHolder itemHolder;
	
	@Override
	public void afterTextChanged(Editable s) {
        // When the field has no tag, the edit is not recorded at all and cachedCount keeps its
        // previous value.
        if(itemHolder.nameEdit.getTag() != null) {
            numberState.cachedCount = (Integer) itemHolder.nameEdit.getTag();
            
            if(s != null && !s.equals("")) {
            	numberState.numberMap.put(numberState.cachedCount, s.toString());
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
