/*
 * Starts an update check through UmengUpdateAgent and registers an update listener and a dialog
 * listener, which receive this instance and so can reach its package-visible fields.
 */
package com.teldalia.kt.utils;

import android.content.Context;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

public class UmengUpdate {

	Context context;
	boolean manual;
	UpdateResponse updateResponse;

	public UmengUpdate(Context context, boolean manual) {
		super();
		this.manual = manual;
		this.context = context;
	}

	public void checkUpdate() {
		UmengUpdateAgent.forceUpdate(context);
		UmengUpdateAgent.setUpdateListener(new UpdateCheckListener(this));
		UmengUpdateAgent.setDialogListener(new UpdateDialogListener(this));
	}

}
