/*
 * Finishes deleting one chat row after the database update.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;
import android.widget.Toast;

import com.teldalia.kt.loc.db.LoveAroundDataBase;

class SingleDeleteCallback implements LoveAroundDataBase.InotifyDBhasChange {
	final SingleDeleteConfirmListener callback;
	
	SingleDeleteCallback(SingleDeleteConfirmListener callback) {
		this.callback = callback;
	}

	@Override
	public void err(int... resultCode) {
		Toast.makeText(callback.dialog.activity, "update error", Toast.LENGTH_LONG).show();
		
	}

	@Override
	public void onChange(Object... obj) {
		// This also leaves multi-delete mode. The row is removed by the dialog's stored position,
		// so that index must still match chatList when the database callback runs.
		callback.dialog.activity.isMultiDelMode = false;
		callback.dialog.activity.rightText.setVisibility(View.GONE);
		callback.dialog.activity.chatList.remove(callback.dialog.position);
		callback.dialog.activity.chatAdapter.notifyDataSetChanged();
	}
}
