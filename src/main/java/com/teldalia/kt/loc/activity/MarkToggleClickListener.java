/*
 * Switches one location mark row on or off. Turning a row off, or turning it on while the wearer's
 * "locSwh" setting is already on, updates the row icon, sets adapter.itemsEnabled and sends the
 * change through sendLocMarkUpdate right away. When "locSwh" is off but frequent positioning is
 * open for the wearer, a dialog asks first, and ToggleConfirmDialogListener completes the enable
 * if the user taps OK.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.FunUtils;

class MarkToggleClickListener implements View.OnClickListener {
    final PositionToActivity.PositionAdapter adapter;
    private final int position;
    private final PositionToActivity.ViewHolder holder;

    MarkToggleClickListener(PositionToActivity.PositionAdapter adapter, int position, PositionToActivity.ViewHolder holder) {
        this.position = position;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (!adapter.locations.get(position).enabled) {
            // The status is looked up with LoveSdk's current wearer IMEI, while the next check
            // uses the activity's wearer.
            if (!LoveSdk.getLoveSdk().trackerData.getWearerParaStatus(LoveSdk.getLoveSdk().wearer.imei, "locSwh")) {//查询手表设置，判断是否打开，若关闭提示是否打开
                if (!FunUtils.isOpenFrequentlyPosition(adapter.activity.wearer.imei)) {
                    holder.selectIcon.setImageResource(R.drawable.kaiguan_kai);
                    adapter.itemsEnabled = true;
                    // itemsEnabled is shared by the whole adapter, so it holds the state of the
                    // last row toggled.
                    adapter.activity.sendLocMarkUpdate(adapter.locations, adapter.itemsEnabled, position);
                    // This return skips the notifyDataSetChanged call below, unlike the other
                    // paths.
                    return;
                } else {
                    MyDialog dialog = new MyDialog(adapter.activity).createDialog(adapter.activity.getString(R.string.dialog_title), adapter.activity.getString(R.string.position_setonhint));
                    dialog.setMyDialogListener(new ToggleConfirmDialogListener(this, dialog, holder, position));
                    dialog.show();
                }
            } else {
                holder.selectIcon.setImageResource(R.drawable.kaiguan_kai);
                adapter.itemsEnabled = true;
                adapter.activity.sendLocMarkUpdate(adapter.locations, adapter.itemsEnabled, position);
            }
        } else {
            holder.selectIcon.setImageResource(R.drawable.kaiguan_guan);
            adapter.itemsEnabled = false;
            adapter.activity.sendLocMarkUpdate(adapter.locations, adapter.itemsEnabled, position);
        }
        // This also runs right after the confirm dialog is shown, before the user answers it.
        adapter.notifyDataSetChanged();
    }
}
