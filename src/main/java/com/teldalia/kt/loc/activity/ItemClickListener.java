/*
 * Routes taps on chat list rows by file type. In multi-delete mode a tap only toggles the row's
 * selection. Otherwise type 0 plays a voice message, type 2 opens the photo viewer and type 5
 * opens a map at the stored position. A received photo or location that is still unread is marked
 * read in memory and then in the database, and ReadPhotoCallback or ReadLocationCallback sends the
 * read report once the database has changed.
 */
package com.teldalia.kt.loc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.utils.Utils;

import java.io.Serializable;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final VoiceChatActivity activity;
	
	ItemClickListener(VoiceChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Flipping isMultiDel and refreshing the adapter is the only effect here.
		// MultiDeleteConfirmListener later collects the rows where the flag is true.
		if (activity.isMultiDelMode) {
			activity.chatList.get(position).isMultiDel = !activity.chatList.get(position).isMultiDel;
			activity.chatAdapter.notifyDataSetChanged();
			return;
		}
		// Taps are ignored while the long-press item dialog is showing, because
		// ItemLongClickListener does not consume the long press.
		if (activity.itemDialog == null || !activity.itemDialog.isShowing()) {
			if (activity.chatList.get(position).getFileType() == 0) {
				activity.playVoiceAt(position);
			} else if (activity.chatList.get(position).getFileType() == 2) {
				Intent intent = new Intent(activity, PhotoViewActivity.class);
				intent.putExtra("chatbean", (Serializable) activity.chatList.get(position));
				activity.startActivityForResult(intent, 1000);
				// Only received messages that are unread are reported. hasRead is set to 1 before
				// the database call, so a second tap does not start another update.
				if (!activity.chatList.get(position).getSourceSendBoolean()) {
					if (activity.chatList.get(position).getHasRead() == 0) {
						activity.chatList.get(position).setHasRead(1);
						LoveAroundDataBase.getInstance(activity).markVoicePlayed(activity.userName, activity.chatList.get(position).getImei(), activity.chatList.get(position).getId() + "", new ReadPhotoCallback(this, position));
					}
				}				
			} else if(activity.chatList.get(position).getFileType() == 5){
				ChatBean bean = activity.chatList.get(position);
				// A content type of 1 opens nothing. Any other content type goes to the Google map
				// screen when IS_FOREIGN_VERSION is set and to the Amap screen when it is not.
				if(bean.getContentType() != 1){
					Intent intent = null;
					if(Utils.IS_FOREIGN_VERSION){
						intent = new Intent(activity, CommonGMapActivity.class);
					}else{
						intent = new Intent(activity, NewLocationAlertAmapActivity.class);
					}
					Bundle bd = new Bundle();
					bd.putDouble("latitude", Double.valueOf(bean.getPositionLat()));
					bd.putDouble("longitude", Double.valueOf(bean.getPositionLon()));
					bd.putString("title", activity.getString(R.string.amendwifi_address));
					bd.putBoolean("isnotice", true);
					bd.putString("address",  bean.getPositionAddr());
					intent.putExtras(bd);
					intent.putExtras(bd);
					activity.startActivity(intent);
					if(!activity.chatList.get(position).getSourceSendBoolean()){
						if(activity.chatList.get(position).getHasRead() == 0){
							activity.chatList.get(position).setHasRead(1);
							LoveAroundDataBase.getInstance(activity).markVoicePlayed(activity.userName, activity.chatList.get(position).getImei(), activity.chatList.get(position).getId()+"", new ReadLocationCallback(this, position));
						}
					}	
				}
			}
		}
	}
}
