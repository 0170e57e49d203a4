/*
 * Toggles shortcut entries in ShortcutSetActivity when tapped, keeping each on/off state in
 * activity.functionEnabled by list position and refreshing the adapter afterwards.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.teldalia.kt.loc.R;

class ShortcutItemClickListener implements AdapterView.OnItemClickListener {
    final ShortcutSetActivity activity;

    private final ShortcutSetActivity.ShortcutAdapter adapter;
    ShortcutItemClickListener(ShortcutSetActivity activity, ShortcutSetActivity.ShortcutAdapter adapter) {
        this.activity=activity;
        this.adapter=adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 to 3 cannot be switched off; tapping them only shows the cannot_cancel
        // toast.
        if (position > 3) {
            if (activity.functionEnabled[position] == 0) {
                // Switching an entry on requires isFunctionSupported, otherwise it stays 0 and the
                // string_func_not_support toast is shown.
                if (activity.isFunctionSupported(position)) {
                    activity.functionEnabled[position] = 1;
                } else {
                    Toast.makeText(activity, activity.getString(R.string.string_func_not_support), Toast.LENGTH_LONG).show();
                    activity.functionEnabled[position] = 0;
                }
            } else {
                activity.functionEnabled[position] = 0;
            }
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(activity, activity.getString(R.string.cannot_cancel), Toast.LENGTH_LONG).show();
        }
    }

}
