/*
 * Handles messages for LocationMobileGMapUtil on the handler's thread: a location message finishes
 * the fix, and an address message formats the first geocoded Address and broadcasts it with an
 * empty source.
 */
package com.teldalia.kt.utils;

import android.os.Handler;
import android.os.Message;

class GMapHandler extends Handler {
	final LocationMobileGMapUtil owner;

	GMapHandler(LocationMobileGMapUtil owner) {
		super();
		this.owner = owner;
	}

	public void handleMessage(Message msg) {
		if (msg.what == owner.msgLocation) {
			owner.finishLocation();
		} else if (msg.what == owner.msgAddress) {
			if (owner.addresses != null && owner.addresses.size() > 0) {// 可能解析不到地址，此处一定要加判断
				// Each null component becomes an empty string, so no "null" text appears; the
				// subThoroughfare is followed by one space, and the next four parts are joined
				// without separators.
				String address = String.format("%s %s%s%s%s",
						owner.addresses.get(0).getSubThoroughfare() == null ? ""
								: owner.addresses.get(0).getSubThoroughfare(),// 门牌号
						owner.addresses.get(0).getThoroughfare() == null ? "" : owner.addresses.get(0)
								.getThoroughfare(),// 街道
						owner.addresses.get(0).getSubLocality() == null ? ""// 城区
								: owner.addresses.get(0).getSubLocality(),
						owner.addresses.get(0).getLocality() == null ? "" : owner.addresses.get(0).getLocality(),// 城市
						owner.addresses.get(0).getCountryName() == null ? "" : owner.addresses.get(0).getCountryName(),// 国家
						owner.addresses.get(0).getMaxAddressLineIndex() > 0 ? owner.addresses.get(0).getAddressLine(
								0) : "");

				owner.broadcastAddress(address, "");
			}
		}
		super.handleMessage(msg);
	}
}
