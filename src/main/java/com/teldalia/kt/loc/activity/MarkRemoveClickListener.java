/*
 * Removes one row from PositionToActivity's mark list. It first records the row's alert ID and
 * index in the activity's selection lists, then sets the shortened list on the adapter.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;

class MarkRemoveClickListener implements View.OnClickListener {
    final PositionToActivity.PositionAdapter adapter;
    private final int position;

    MarkRemoveClickListener(PositionToActivity.PositionAdapter adapter, int position) {
        this.position = position;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // These records are made before remove(); once the row is removed, position points to the
        // next row.
        adapter.activity.selectedIds.add(adapter.locations.get(position).alertID);
        adapter.activity.selectedPositions.add(position);
        adapter.locations.remove(position);
        adapter.activity.adapter.setLocations(adapter.locations);
    }
}
