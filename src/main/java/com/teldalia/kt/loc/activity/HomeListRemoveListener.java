/*
 * Handles the remove button of one home-list row, using the row position fixed when the listener
 * was created.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;

import com.teldalia.kt.loc.data.NewLocalertData;

/**
 * 列表删除按钮点击：记下该项 id 到删除集合，从列表移除后刷新。
 */
class HomeListRemoveListener implements View.OnClickListener {
    final NewLocAlertSetHomeActivity.HomeListAdapter adapter;
    private final int position;

    HomeListRemoveListener(NewLocAlertSetHomeActivity.HomeListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The id is recorded before the row is removed. LocAlertHomeReceiver later passes these
        // recorded ids to removeLocalerts once the server confirms the delete.
        adapter.activity.deletedIds.add(((NewLocalertData) adapter.items.get(this.position)).id);
        adapter.items.remove(this.position);
        adapter.setItems(adapter.items);
    }
}
