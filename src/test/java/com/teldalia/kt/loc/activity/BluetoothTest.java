/*
 * Drives the app's Bluetooth features through Robolectric's Bluetooth shadows: anti-loss alerts,
 * the BLE info screen, proximity positioning on the home screen, link loss in BluetoothLeService,
 * the BLE friends list, and firmware update over BLE. radioOn must run before a screen starts
 * scanning, so that the adapter reports LE support and an enabled radio. watch builds the device
 * whose advertised name comes from the IMEI, and advertise hands it to every scan callback
 * registered at that moment. Because advertise reaches only callbacks that exist when it is
 * called, tests that need a steady presence call it inside the Host.await condition, and they
 * model absence by no longer calling it.
 */
package com.teldalia.kt.loc.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.teldalia.kt.Watches;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.res.lib.dfu.OtaUpdataActivity;
import com.teldalia.kt.utils.BleUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import start.Host;
import stubs.servers.AccountApi;
import stubs.servers.AccountStore;
import stubs.servers.StandInServers;
import stubs.servers.WatchPlatform;

/** Bluetooth: anti-loss, proximity positioning, the BLE connection service, BLE info, BLE friends, firmware update. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {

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

	/** The phone has BLE and its radio is on. */
	static void radioOn() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	/** The watch's radio, advertising under the name the app derives from its IMEI. */
	static BluetoothDevice watch() {
		BluetoothDevice d = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		// Built from the same BleUtils calls on Watches.IMEI, so the advertised name follows any
		// change in how it is derived.
		shadowOf(d).setName(BleUtils.getUartName(BleUtils.EncoderByMd5(Watches.IMEI)));
		return d;
	}

	/** The watch is in range: every scan that runs hears its advertisement. */
	static void advertise(BluetoothDevice d) {
		// Iterates over a copy of the callbacks, because a callback that stops or restarts its
		// scan during onLeScan would otherwise alter the list being iterated. Each callback gets
		// RSSI -60 and an empty scan record.
		for (BluetoothAdapter.LeScanCallback c : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
			c.onLeScan(d, -60, new byte[0]);
		}
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String dialogText(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.dcon_message)).getText().toString();
	}

	@Test
	public void antiLossAlertsWhenTheWatchGoesOutOfRange() throws Exception {
		radioOn();
		GetMoreActivity2 hub = SettingsTest.hub("13800000131");
		Activity info = SettingsTest.open(hub, R.string.setting_bluetooth); // switches anti-loss on, opens the info screen
		assertTrue(LoveSdk.getLoveSdk().isBleEnabled(Watches.IMEI));
		Host.runServices();
		BluetoothDevice watch = watch();
		String connected = String.format(info.getString(R.string.blu_connect_suess), "Kid");
		// Advertising inside the wait condition repeats it on each poll, so a scan that starts
		// later still hears the watch.
		Host.await(() -> {
			advertise(watch);
			return connected.equals(text(info, R.id.ble_info_state));
		});
		assertEquals(connected, text(info, R.id.ble_info_state));
		// out of range: no more advertisements; the scan misses it three times in a row
		String lost = String.format(info.getString(R.string.blu_notify_dis), "Kid");
		// Nothing advertises after this point. The state text must turn into the lost message, and
		// the latest dialog must show the same text.
		Host.await(() -> lost.equals(text(info, R.id.ble_info_state)));
		assertEquals(lost, text(info, R.id.ble_info_state));
		assertEquals(lost, dialogText(ShadowDialog.getLatestDialog()));
	}

	@Test
	public void bleInfoSaysTheWatchCannotBeFound() throws Exception {
		radioOn();
		GetMoreActivity2 hub = SettingsTest.hub("13800000132");
		Activity info = SettingsTest.open(hub, R.string.setting_bluetooth);
		// Right after opening, the state reads searching. With no advertisement at all it later
		// turns to can-no-find, shown both as the state and as a toast.
		assertEquals(String.format(info.getString(R.string.ble_info_searching), "Kid"), text(info, R.id.ble_info_state));
		String notFound = String.format(info.getString(R.string.blu_can_no_find), "Kid");
		Host.await(() -> notFound.equals(text(info, R.id.ble_info_state)));
		assertEquals(notFound, text(info, R.id.ble_info_state));
		assertEquals(notFound, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void proximityPositioningUsesThePhoneWhenTheWatchIsNear() throws Exception {
		radioOn();
		LocationAMapActivity home = Watches.signedInWithWatch("13800000133"); // the home screen starts the BLE scan
		Host.runServices();
		// bleLocated is false before any advertisement and becomes true once the scan hears the
		// watch.
		assertTrue(!home.bleLocated);
		advertise(watch());
		Host.await(() -> home.bleLocated);
		assertTrue(home.bleLocated);
	}

	@Test
	public void connectionServiceAlertsWhenTheLinkDrops() throws Exception {
		radioOn();
		LocationAMapActivity home = Watches.signedInWithWatch("13800000134");
		home.findViewById(R.id.position_title_menu).performClick();
		GetMoreActivity2 hub = (GetMoreActivity2) Host.next(home);
		Activity info = SettingsTest.open(hub, R.string.setting_bluetooth);
		Host.runServices();
		BluetoothDevice watch = watch();
		advertise(watch); // the home screen's scan hands the watch to BluetoothLeService, which connects
		// getRemoteDevice for the same address gives the device whose shadow lists the GATT the
		// service opened. The wait makes sure a GATT exists before connection changes are
		// simulated on it.
		BluetoothDevice linked = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(watch.getAddress());
		Host.await(() -> !shadowOf(linked).getBluetoothGatts().isEmpty());
		// Connected, then disconnected: isDeviceConnected must be true in between.
		shadowOf(linked).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
		assertTrue(com.teldalia.kt.loc.service.BluetoothLeService.isDeviceConnected(Watches.IMEI));
		shadowOf(linked).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
		String lost = String.format(info.getString(R.string.blu_notify_dis), "Kid");
		Host.await(() -> {
			advertise(watch); // still in range of the scan: only the dropped link is lost
			// Idling the main looper 500 ms on each poll lets delayed work posted to it run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return lost.equals(text(info, R.id.ble_info_state));
		});
		assertEquals(lost, dialogText(ShadowDialog.getLatestDialog()));
	}

	/**
	 * A friend entry with the fields the friends list reads: id, imei, name, picId 0 and an empty
	 * friendMobile.
	 */
	static JsonObject friend(String id, String imei, String name) {
		JsonObject f = new JsonObject();
		f.addProperty("id", id);
		f.addProperty("imei", imei);
		f.addProperty("name", name);
		f.addProperty("picId", 0);
		f.addProperty("friendMobile", "");
		return f;
	}

	@Test
	public void bleFriendsAreListedRenamedAndDeleted() throws Exception {
		GetMoreActivity2 hub = SettingsTest.hub("13800000135");
		JsonArray friends = new JsonArray();
		friends.add(friend("101", "861234567890201", "Tom"));
		friends.add(friend("102", "861234567890202", "Ann"));
		AccountStore.watch(Watches.IMEI).settings.put("friends", friends);
		BluFriendsActivity screen = (BluFriendsActivity) SettingsTest.open(hub, R.string.getmore_blufriends);
		ListView list = screen.findViewById(R.id.blu_friends_list);
		Host.await(() -> list.getAdapter().getCount() == 2);
		assertEquals(2, list.getAdapter().getCount());
		// Opening the list must have sent a Q_FRI command whose fields are "9063" and the IMEI, in
		// that order.
		assertArrayEquals(new String[] { "Q_FRI", "9063", Watches.IMEI }, WatchPlatform.lastReceived("Q_FRI"));

		// A row click opens the rename dialog. An empty name is refused with the
		// friends_blu_name_hint toast.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.edit_dialog_content)).setText("");
		edit.findViewById(R.id.hint_markerdrag_ok).performClick();
		assertEquals(screen.getString(R.string.friends_blu_name_hint), ShadowToast.getTextOfLatestToast());

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.edit_dialog_content)).setText("Max");
		edit.findViewById(R.id.hint_markerdrag_ok).performClick();
		// Waits until the screen's own list has the new name. The row and the watch's stored
		// friend must then both read Max.
		Host.await(() -> "Max".equals(screen.friends.get(0).name));
		assertEquals("Max", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.blu_friends_name)).getText().toString());
		assertEquals("Max", friendName(0));

		screen.findViewById(R.id.ivTitleBtnRightText).performClick(); // edit mode
		// In edit mode the icon on row 1 (Ann) asks to delete. Confirming leaves one friend on
		// screen and in the watch's friends setting, and that friend is Max.
		list.getAdapter().getView(1, null, list).findViewById(R.id.blu_friends_icon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dcon_ok).performClick();
		Host.await(() -> list.getAdapter().getCount() == 1);
		assertEquals(1, AccountStore.watch(Watches.IMEI).settings.get("friends").getAsJsonArray().size());
		assertEquals("Max", screen.friends.get(0).name);
	}

	/** A friend's name as the stand-in watch keeps it. */
	static String friendName(int i) {
		return AccountStore.watch(Watches.IMEI).settings.get("friends").getAsJsonArray().get(i).getAsJsonObject().get("name").getAsString();
	}

	@Test
	public void firmwareIsDownloadedAndWrittenToTheWatch() throws Exception {
		radioOn();
		// 45 bytes holding the values 0 to 44, so each byte's value equals its offset and any
		// write can be checked by content.
		byte[] firmware = new byte[45];
		for (int i = 0; i < firmware.length; i++) {
			firmware[i] = (byte) i;
		}
		// The server side offers version "4" and this image, while the hub's watch reports fVer
		// "3". The no-update test below uses the same fVer but gives no image.
		AccountApi.firmwareVersion = "4";
		AccountApi.firmware = firmware;
		GetMoreActivity2 hub = SettingsTest.hub("13800000136", "sVer", "v1_sv12", "fVer", "3");
		OtaUpdataActivity ota = (OtaUpdataActivity) SettingsTest.open(hub, R.string.setting_watchbluetooth);
		assertEquals(ota.getString(R.string.res_ota_searching), text(ota, R.id.ota_state));
		// Before any Bluetooth link, the app must send the watch a CMD& command containing
		// kt*btota*.
		Host.await(() -> WatchPlatform.received().stream().anyMatch(c -> c.startsWith("CMD&") && c.contains("kt*btota*")));
		assertTrue(WatchPlatform.received().stream().anyMatch(c -> c.startsWith("CMD&") && c.contains("kt*btota*")));
		BluetoothDevice watch = watch();
		advertise(watch);
		// The first GATT opened on the watch once it is heard. The service and write
		// characteristic are added as discoverable before the connection is reported, so that
		// discovery finds them.
		BluetoothGatt gatt = shadowOf(watch).getBluetoothGatts().get(0);
		BluetoothGattService uart = new BluetoothGattService(UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		uart.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e"),
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		shadowOf(gatt).addDiscoverableService(uart);
		shadowOf(watch).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
		// Runs the queued main-looper work that follows the connection: discovery, the writes and
		// the progress updates.
		shadowOf(Looper.getMainLooper()).idle();
		// The last write holds bytes 40 to 44, the tail of the image. Progress 100 and the done
		// text confirm that the update completed.
		assertArrayEquals(Arrays.copyOfRange(firmware, 40, 45), shadowOf(gatt).getLatestWrittenBytes());
		assertEquals(100, ((ProgressBar) ota.findViewById(R.id.ota_progress)).getProgress());
		assertEquals(ota.getString(R.string.res_ota_done), text(ota, R.id.ota_state));
	}

	@Test
	public void noFirmwareHeldMeansNoUpdate() throws Exception {
		radioOn();
		GetMoreActivity2 hub = SettingsTest.hub("13800000137", "sVer", "v1_sv12", "fVer", "3");
		ListView list = hub.findViewById(R.id.getmore_list);
		String name = hub.getString(R.string.setting_watchbluetooth);
		// Clicks every row labelled setting_watchbluetooth; the loop does not stop at the first
		// match.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.getmore2_item_name)).getText().toString())) {
				list.performItemClick(row, i, 0);
			}
		}
		String none = hub.getString(R.string.no_ble_update);
		Host.await(() -> none.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(none, ShadowToast.getTextOfLatestToast());
	}
}
