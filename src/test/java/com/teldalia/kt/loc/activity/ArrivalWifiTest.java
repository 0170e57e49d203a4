/*
 * Drives the arrival-mark flow from start to finish under Robolectric. The watch is given one seen
 * Wi-Fi network, and the settings hub opens the marks list. Add leads to the edit screen, whose
 * Wi-Fi picker lists that network and hands its name back. A map position is then returned and the
 * mark is saved, after which the watch's "locs" setting must hold exactly one mark with that name.
 * setUp clears Host, LoveSdk and StandInServers and points the application at the servers before
 * each test, and tearDown ends the watch socket.
 */
package com.teldalia.kt.loc.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.teldalia.kt.Watches;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.Host;
import stubs.servers.AccountStore;
import stubs.servers.StandInServers;
import stubs.servers.WatchLocation;

/** An arrival mark named after a Wi-Fi network that the watch sees. */
@RunWith(RobolectricTestRunner.class)
public class ArrivalWifiTest {

	@Before
	public void setUp() throws Exception {
		Host.reset();
		LoveSdk.getLoveSdk().resetState();
		StandInServers.reset();
		StandInServers.pointApp(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		Watches.endSocket();
	}

	/**
	 * Reads the marks saved on the watch. An absent "locs" key gives an empty array, so the wait
	 * for one mark can poll before the first save without failing on a missing key.
	 */
	private static JsonArray marks() {
		return AccountStore.findWatch(Watches.IMEI).settings.containsKey("locs")
				? AccountStore.findWatch(Watches.IMEI).settings.get("locs").getAsJsonArray() : new JsonArray();
	}

	@Test
	public void aWifiTheWatchSeesNamesTheArrivalMark() throws Exception {
		WatchLocation.setWifisSeen(Watches.IMEI, "00:11:22:33:44:55", "HomeNet");
		PositionToActivity marks = (PositionToActivity) SettingsTest.open(SettingsTest.hub("13800000811", "id", "101"), R.string.setting_positionto);
		// Waits until the right title button reads Add before pressing it.
		Host.await(() -> marks.getString(R.string.btn_add).equals(((TextView) marks.findViewById(R.id.ivTitleBtnRightText)).getText().toString()));
		marks.findViewById(R.id.ivTitleBtnRightText).performClick();
		PositionToEditActivity edit = (PositionToEditActivity) Host.next(marks);

		edit.findViewById(R.id.position_edit_wifi).performClick();
		PositionToWifiActivity wifis = (PositionToWifiActivity) Host.next(edit);
		ListView list = wifis.findViewById(R.id.wifi_list);
		// One network was seeded, so the picker's list must settle at exactly one row.
		Host.await(() -> list.getAdapter().getCount() == 1);
		assertEquals("HomeNet", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.position_wifi_item_name)).getText().toString());
		wifis.findViewById(R.id.ivTitleBtnRightText).performClick();
		PositionToEditActivity named = (PositionToEditActivity) Host.next(wifis);
		assertEquals("HomeNet", ((EditText) named.findViewById(R.id.position_edit_name)).getText().toString());

		named.findViewById(R.id.position_edit_position).performClick();
		Intent picker = shadowOf(named).getNextStartedActivity();
		// Gives the edit screen the picker's answer directly, as address, lat and lon extras,
		// instead of running the map picker.
		shadowOf(named).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("address", "Home Road").putExtra("lat", 31.25).putExtra("lon", 121.45));
		named.findViewById(R.id.ivTitleBtnRightText).performClick();
		// The mark count is polled after the save click rather than read at once.
		Host.await(() -> marks().size() == 1);
		assertEquals("HomeNet", marks().get(0).getAsJsonObject().get("name").getAsString());
	}
}
