/*
 * Handles the confirm dialog for deleting every selected chat row.
 */
package com.teldalia.kt.loc.activity;

import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.res.ConfirmDialog;

import java.util.ArrayList;

class MultiDeleteConfirmListener implements ConfirmDialog.OnBttonClick {
	final VoiceChatActivity activity;
	
	MultiDeleteConfirmListener(VoiceChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void clickOK() {
		// Each row with isMultiDel set is collected and marked with delAuto 2 before one batch
		// update. MultiDeleteCallback then removes the same list object from chatList.
		ArrayList<ChatBean> beans = new ArrayList<ChatBean>();
		for (ChatBean bean : activity.chatList) {
			if (bean.isMultiDel) {
				beans.add(bean);
				bean.setDelAuto(2);
			}
		}
		
		LoveAroundDataBase.getInstance(activity).updateDelAutoBatch(beans, new MultiDeleteCallback(this, beans));
	}

	@Override
	public void clickcan() {
		
	}
}
