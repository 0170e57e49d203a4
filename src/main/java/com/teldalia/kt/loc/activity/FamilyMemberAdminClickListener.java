/*
 * Click handler for one family-member row. Through the adapter, it asks the members activity to
 * show the unbind dialog for that row's device, wearer id and member id.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;

import com.teldalia.kt.loc.data.Wearer;

class FamilyMemberAdminClickListener implements View.OnClickListener {
    final SettingFamilyMembersActivity.FamilyMemberAdapter adapter;
    private final Wearer wearer;

    FamilyMemberAdminClickListener(SettingFamilyMembersActivity.FamilyMemberAdapter theadapter, Wearer wearer) {
        adapter = theadapter;
        this.wearer = wearer;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.showUnbindDialog(wearer.imei, wearer.wearerId, wearer.member.id);
    }

}
