/*
 * Handles the confirm dialog for deleting one chat message.
 */
package com.teldalia.kt.loc.activity;

import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.res.ConfirmDialog;

class SingleDeleteConfirmListener implements ConfirmDialog.OnBttonClick {
	private final ChatBean bean;
	final VoiceChatActivity.ChatItemDialog dialog;
	
	SingleDeleteConfirmListener(VoiceChatActivity.ChatItemDialog dialog, ChatBean bean) {
		this.dialog = dialog;
		this.bean = bean;
	}

	@Override
	public void clickOK() {
		// Deletion is recorded by setting delAuto to 2 and updating that bean, and
		// SingleDeleteCallback removes the row. Cancel does nothing.
		bean.setDelAuto(2);
		LoveAroundDataBase.getInstance(dialog.activity).updateDelAuto(bean, new SingleDeleteCallback(this));
	}

	@Override
	public void clickcan() {
		
	}
}
