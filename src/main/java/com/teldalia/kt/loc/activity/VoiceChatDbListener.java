/*
 * Refreshes VoiceChatActivity's chat list whenever the database reports a change; error callbacks
 * do nothing.
 */
package com.teldalia.kt.loc.activity;

import com.teldalia.kt.loc.db.LoveAroundDataBase;

class VoiceChatDbListener implements LoveAroundDataBase.InotifyDBhasChange {
    final VoiceChatActivity activity;

    VoiceChatDbListener(VoiceChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void err(int... args) {
    }

    @Override
    public void onChange(Object... args) {
        activity.chatAdapter.notifyDataSetChanged();
    }
}
