/*
 * Tests that deleting a watch turns its anti-loss off and stops ScanService. It reuses
 * BluetoothTest to turn the radio on and SettingsTest to sign in and open the hub rows, then
 * deletes the watch from its details screen.
 */
package com.teldalia.kt.loc.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.teldalia.kt.Watches;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.service.ScanService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import start.Host;
import stubs.servers.StandInServers;

/** Anti-loss is switched off when its watch is deleted, and the scan for it stops. */
@RunWith(RobolectricTestRunner.class)
public class AntiLossOffTest {

	@Before
	public void setUp() throws Exception {
		Host.reset();
		StandInServers.reset();
		StandInServers.pointApp(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		Watches.endSocket();
	}

	@Test
	public void deletingTheWatchSwitchesAntiLossOffAndStopsTheScan() throws Exception {
		BluetoothTest.radioOn();
		GetMoreActivity2 hub = SettingsTest.hub("13800000135", "id", Watches.IMEI);
		// Opening the Bluetooth row turns anti-loss on, and runServices starts the services it
		// asked for.
		SettingsTest.open(hub, R.string.setting_bluetooth); // switches anti-loss on
		Host.runServices();
		assertTrue(LoveSdk.getLoveSdk().isBleEnabled(Watches.IMEI));

		ChildMessageActivity details = (ChildMessageActivity) SettingsTest.open(hub, R.string.objectmsg_title);
		details.findViewById(R.id.objectmsg_delete).performClick();
		// Confirms the delete in the dialog the delete button opens.
		ShadowDialog.getLatestDialog().findViewById(R.id.hint_markerdrag_ok).performClick();
		List<String> stopped = new ArrayList<>(); // the services the app stopped, taken before the host ends them
		Host.await(() -> {
			// Each call removes one stopped service from the queue, so every poll drains it into
			// the list, which keeps names across polls.
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null;) {
				stopped.add(i.getComponent().getClassName());
			}
			return stopped.contains(ScanService.class.getName());
		});
		assertTrue(stopped.contains(ScanService.class.getName()));
		// After the delete, anti-loss must read as off for the watch.
		assertFalse(LoveSdk.getLoveSdk().isBleEnabled(Watches.IMEI));
	}
}
