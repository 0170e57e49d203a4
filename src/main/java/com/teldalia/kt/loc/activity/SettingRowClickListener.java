/*
 * Handles a tap on a settings row by comparing the row's trimmed label with the localized label
 * strings, so the branch follows the displayed text, not the row position.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;

class SettingRowClickListener implements View.OnClickListener {
    final GetMoreActivity2.MenuAdapter adapter;
    private final GetMoreActivity2.ItemHolder holder;

    SettingRowClickListener(GetMoreActivity2.MenuAdapter adapter, GetMoreActivity2.ItemHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (holder.nameView.getText().toString().trim().equals(adapter.activity.getString(R.string.setting_smslocation))) {

            // The new value is the opposite of the cached state: enabled gives "0" and shows the
            // off image at once, disabled gives "1". It is kept in pendingValue so the receiver
            // can cache it once the set reply succeeds.
            if (LoveSdk.getLoveSdk().isSmsLocEnabled(adapter.activity.wearer.imei)) {
                adapter.activity.pendingValue = "0";
                holder.arrowView.setImageResource(R.drawable.kaiguan_guan);
            } else {
                adapter.activity.pendingValue = "1";
            }
            adapter.activity.setSmsLocationMode(adapter.activity.pendingValue, v);

        } else if (holder.nameView.getText().toString().trim().equals(adapter.activity.getString(R.string.setting_watchflip))) {

            adapter.activity.toggleAutoAnswer();

        } else if (holder.nameView.getText().toString().trim().equals(adapter.activity.getString(R.string.setting_whitelist))) {
            adapter.activity.showWhiteListDialog();

        }
    }
}
