/*
 * Routes voice-chat broadcasts into VoiceChatActivity: send confirmations, incoming messages,
 * offline and timeout notices, read receipts and emoticon data. Message events apply only when
 * their IMEI matches activity.imei, so broadcasts for other conversations are dropped.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.ChatBean;

class VoiceChatReceiver extends BroadcastReceiver {

    final VoiceChatActivity activity;

    VoiceChatReceiver(VoiceChatActivity voiceChatActivity) {
        activity = voiceChatActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equals("com.teldalia.kt.audiomsgsend")) {
            String imei = intent.getStringExtra("imei");

            if (imei.equals(activity.imei)) {
                String id = intent.getStringExtra("id");

                // The id extra arrives as a string and is parsed to the int message id that
                // markMessageSent takes.
                activity.markMessageSent(imei, Integer.parseInt(id));
            }
        } else if (action.equals("com.teldalia.kt.audiomsgpush")) {
            ChatBean chatBean = (ChatBean) intent.getSerializableExtra("ChatBean");

            if (chatBean.getImei().equals(activity.imei)) {
                activity.addBean(chatBean);
            }
        } else if ("com.teldalia.kt.audionotonline".equals(action)) {
            // The offline notice is shown whatever the IMEI.
            Toast.makeText(activity, activity.getString(R.string.not_on_line_voice), Toast.LENGTH_SHORT).show();
        } else if ("com.teldalia.kt.audioovertime".equals(action)) {
            String imei = intent.getStringExtra("imei");
            String id = intent.getStringExtra("id");

            if (imei.equals(activity.imei)) {
                activity.markSendFailed(imei, Integer.parseInt(id));
            }
        } else if ("com.teldalia.kt.audiomsgread".equals(action)) {
            String imei = intent.getStringExtra("imei");
            String idGroup = intent.getStringExtra("id");

            if (imei.equals(activity.imei)) {
                // Read receipts pass the id extra through unchanged as the idGroup string.
                activity.markMessageRead(imei, idGroup);
            }
        } else if ("com.teldalia.kt.emotionget".equals(action)) {
            String result = intent.getStringExtra("status");
            String msg = intent.getStringExtra("msg");

            if ("0".equals(result)) {
                // The builders run only after unzipExpressData has stored the new data, in the
                // order pages, grids, indicators, then the view pager showing them.
                activity.expressUtil.unzipExpressData(msg);
                activity.buildFacePages();
                activity.buildFaceGrids();
                activity.buildPageIndicators();
                activity.initViewPager();
            }
        }
    }

}
