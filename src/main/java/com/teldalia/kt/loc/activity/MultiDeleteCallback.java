/*
 * Finishes a batch delete once the database reports the outcome.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.db.LoveAroundDataBase;

import java.util.ArrayList;

class MultiDeleteCallback implements LoveAroundDataBase.InotifyDBhasChange {
	private final ArrayList beans;
	final MultiDeleteConfirmListener confirm;
	
	MultiDeleteCallback(MultiDeleteConfirmListener confirm, ArrayList beans) {
		this.confirm = confirm;
		this.beans = beans;
	}

	/**
	 * On failure only a toast is shown. The beans stay in chatList, but each one keeps delAuto 2,
	 * which was set before the update.
	 */
	@Override
	public void err(int... resultCode) {
		Toast.makeText(confirm.activity, confirm.activity.getString(R.string.update_faild),
			Toast.LENGTH_LONG).show();
		
	}

	@Override
	public void onChange(Object... obj) {
		// removeAll matches beans by equality. Leaving multi-delete mode also hides the right-hand
		// text, which the screen shows during that mode.
		confirm.activity.chatList.removeAll(beans);
		confirm.activity.isMultiDelMode = false;
		confirm.activity.rightText.setVisibility(View.GONE);
		confirm.activity.chatAdapter.notifyDataSetChanged();
		
	}
}
