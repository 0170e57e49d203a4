/*
 * Click handler for one family-member row. It reaches the members activity through the adapter and
 * asks it to show the assign dialog for the row's device and wearer id.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;

import com.teldalia.kt.loc.data.Wearer;

class FamilyMemberClickListener implements View.OnClickListener {
    FamilyMemberClickListener(SettingFamilyMembersActivity.FamilyMemberAdapter theadapter, Wearer wearer) {
        adapter = theadapter;
        this.wearer = wearer;
    }

    final SettingFamilyMembersActivity.FamilyMemberAdapter adapter;
    private final Wearer wearer;

    @Override
    public void onClick(View v) {
        adapter.activity.showAssignDialog(wearer.imei, wearer.wearerId);
    }

}
