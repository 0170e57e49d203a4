/*
 * Keeps the game screen in step with the watch. A reply to a game setting closes the waiting
 * dialog. It then applies the result on status 0, names the wearer when the watch is not online,
 * or shows the server's message. A game push reads this wearer's entry from the SDK's games map:
 * an enabled game that has not timed out is selected, a disabled one resets gameState to 0, and
 * the start button then reflects gameState.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.GameData;
import com.teldalia.kt.utils.Utils;

class GameStateReceiver extends BroadcastReceiver {
    final GameActivity activity;

    GameStateReceiver(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.teldalia.kt.gameset".equals(action)) {
            if (activity.progressDialog != null && activity.progressDialog.isShowing())
                activity.progressDialog.dismiss();

            String state = intent.getStringExtra("status");
            if ("0".equals(state)) {
                activity.handleGameResult();
            } else if (Utils.isNotOnLine(state)) {
                String msg = String.format(activity.getString(R.string.not_online),
                        activity.wearer.getWearerName());
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            } else {
                String msg = intent.getStringExtra("msg");
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            }
        } else if ("com.teldalia.kt.gamepush".equals(action)) {
            // A push with no stored entry for this wearer changes nothing.
            GameData data = LoveSdk.getLoveSdk().games.get(activity.wearer.imei);
            if (data != null) {
                if (data.enable) {
                    if (!activity.isTimedOut(data.time)) {
                        activity.selectGame(data.game);
                    }
                } else {
                    activity.gameState = 0;
                }
                // Also runs for an enabled but timed-out game, which leaves gameState as it was.
                activity.updateStartButton(activity.gameState);
            }
        }
    }
}
