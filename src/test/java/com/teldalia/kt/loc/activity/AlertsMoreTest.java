/*
 * Robolectric tests that sign in with a watch, open the settings hub and drive the home, school,
 * commute, go-home and geofence screens by clicking their views. Each test then checks what ended
 * up in the watch's settings in AccountStore, what a screen shows, or which notice appeared. hub
 * and open reach a screen, pick and pickTime answer the map and time pickers, kept reads a stored
 * settings array, and noticed looks for a notice in the latest dialog or in the notifications.
 * Host.await waits on a condition wherever a result is not there right after a click. setUp clears
 * Host, LoveSdk state, alert logs and StandInServers before every test, and tearDown ends the
 * watch socket.
 */
package com.teldalia.kt.loc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.teldalia.kt.Watches;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import start.Host;
import stubs.servers.AccountStore;
import stubs.servers.StandInServers;
import stubs.servers.WatchAlerts;
import stubs.servers.WatchLocation;
import stubs.servers.WatchPlatform;

/** Home/school screens, the alert log and checks, the older commute alert, the go-home point and the Google geofence. */
@RunWith(RobolectricTestRunner.class)
public class AlertsMoreTest {

	@Before
	public void setUp() throws Exception {
		Host.reset();
		LoveSdk.getLoveSdk().resetState(); // as a new process starts: no wearer of an earlier test's sign-in
		// resetState does not do this on its own here, so it is cleared separately; otherwise logs
		// left by an earlier test would make the getAlertLogs size checks pass too early.
		LoveSdk.getLoveSdk().alertLogs.clear();
		StandInServers.reset();
		// Runs after reset, so the app is pointed at servers that hold no accounts or settings
		// from an earlier test.
		StandInServers.pointApp(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		Watches.endSocket();
	}

	/** Signs in with a watch (wearer id 101) at a known position and opens the settings hub. */
	private static GetMoreActivity2 hub(String phone, String productId) throws Exception {
		// The position is set before sign-in, so map screens start from 31.2304, 121.4737. The
		// go-home test relies on this when it checks the saved latitude against 31.2304.
		WatchLocation.setPosition(Watches.IMEI, 31.2304, 121.4737, 0, "250101120000", "Road 1");
		// The product id decides which screen a hub row opens: with "t1601" the location-alert row
		// leads to NewLocAlertActivity, with "kt01w" to LocationAlertInfoActivity, as the casts in
		// the tests expect.
		LocationAMapActivity home = Watches.signedInWithWatch(phone, "id", "101", "productId", productId);
		home.findViewById(R.id.position_title_menu).performClick();
		return (GetMoreActivity2) Host.next(home);
	}

	/** Clicks the hub row with the given label and opens the screen it starts. */
	private static Activity open(GetMoreActivity2 hub, int label) throws Exception {
		ListView list = hub.findViewById(R.id.getmore_list);
		// Builds each row's view from the adapter and compares its name label with the string
		// resource. The matching row view and its position go to performItemClick, which fires the
		// hub's click handler as a tap would.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (hub.getString(label).equals(((TextView) row.findViewById(R.id.getmore2_item_name)).getText().toString())) {
				list.performItemClick(row, i, 0);
				return Host.next(hub);
			}
		}
		// Reached when the hub does not list the label for this product, so a test fails here
		// rather than on a wrong cast.
		throw new AssertionError("no row " + hub.getString(label));
	}

	private static JsonArray kept(String key) {
		// An absent key gives an empty array, so conditions such as size() == 0 or size() == 1 can
		// be polled before the first save without a null check.
		return AccountStore.findWatch(Watches.IMEI).settings.containsKey(key)
				? AccountStore.findWatch(Watches.IMEI).settings.get(key).getAsJsonArray() : new JsonArray();
	}

	/** Hands a map pick back to the screen that asked for it. */
	private static void pick(Activity screen, String address, double lat, double lon) {
		// getNextStartedActivity removes the picker's intent from the started queue, so this must
		// be called right after the click that opened the picker. The reply carries the "address",
		// "lat" and "lon" extras that the map screen would return.
		Intent picker = shadowOf(screen).getNextStartedActivity();
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra("address", address).putExtra("lat", lat).putExtra("lon", lon));
	}

	/** The code's notice with the given text, as a dialog on the open screen or as a notification. */
	private static boolean noticed(String text) {
		// The latest dialog counts only while it is showing; its whole view tree is flattened to
		// text so the match can fall in any child view.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && text(dialog.getWindow().getDecorView()).contains(text)) {
			return true;
		}
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			// String.valueOf turns a notification with no text into "null", so it never matches
			// rather than throwing.
			if (String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).contains(text)) {
				return true;
			}
		}
		return false;
	}

	private static String text(View v) {
		// Collects text depth-first: a TextView gives its own text, and a ViewGroup appends each
		// child's text after a space. Other views add nothing, so a dialog reads as one searchable
		// string.
		StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() : "");
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(' ').append(text(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	@Test
	public void homeIsAddedWithItsWiFiAndListed() throws Exception {
		// Wi-Fi is switched on and the scan results are set before the screen opens, so the Wi-Fi
		// list is built from these three networks.
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		// The first network has an empty SSID. The test later taps list position 1 and expects
		// HomeNet, so the screen's order and filtering of this list must keep HomeNet at position
		// 1.
		shadowOf(wifi).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("", "aa:aa:aa:aa:aa:00", "", -30, 2412),
				ShadowScanResult.newInstance("Cafe", "aa:aa:aa:aa:aa:01", "", -50, 2412),
				ShadowScanResult.newInstance("HomeNet", "aa:aa:aa:aa:aa:02", "", -40, 2412)));
		NewLocAlertActivity alerts = (NewLocAlertActivity) open(hub("13800000811", "t1601"), R.string.locationalert_title);
		alerts.findViewById(R.id.new_localert_home_rl).performClick();
		NewLocAlertSetHomeActivity homes = (NewLocAlertSetHomeActivity) Host.next(alerts);
		homes.findViewById(R.id.new_localert_sethome_list_add).performClick();
		NewLocAlertSetHomeInfoActivity info = (NewLocAlertSetHomeInfoActivity) Host.next(homes);

		// Saving before a name is entered must be refused with the hint1 toast.
		info.findViewById(R.id.ivTitleBtnRightText).performClick();
		assertEquals(info.getString(R.string.new_localert_tv_hint1), ShadowToast.getTextOfLatestToast());
		((EditText) info.findViewById(R.id.new_localert_item_set_home_info_name)).setText("Flat");
		info.findViewById(R.id.new_localert_item_set_home_info_address_rl).performClick();
		pick(info, "Home Road 5", 31.24, 121.48);
		info.findViewById(R.id.new_localert_item_set_home_info_wifi_rl).performClick();
		// peek leaves the intent in the queue so Host.next can still start the Wi-Fi screen; the
		// same intent is then the request that receiveResult answers.
		Intent toWifi = shadowOf(info).peekNextStartedActivity();
		NewLocAlertSetHomeWiFiActivity wifiScreen = (NewLocAlertSetHomeWiFiActivity) Host.next(info);
		ListView nets = wifiScreen.findViewById(R.id.new_localert_sethome_wifi_list);
		nets.performItemClick(nets.getAdapter().getView(1, null, nets), 1, 0);
		wifiScreen.findViewById(R.id.ivTitleBtnRightText).performClick();
		// Confirming a network finishes the Wi-Fi screen and leaves its choice in the result
		// intent.
		assertTrue(wifiScreen.isFinishing());
		Intent chosen = shadowOf(wifiScreen).getResultIntent();
		assertEquals("HomeNet", chosen.getStringExtra("ssid"));
		assertEquals("aa:aa:aa:aa:aa:02", chosen.getStringExtra("mac"));
		// The result is handed back by hand because finishing the Wi-Fi screen does not deliver it
		// to the info screen here.
		shadowOf(info).receiveResult(toWifi, Activity.RESULT_OK, chosen);
		// The chosen SSID reaches the label only after the result is handled, so the test waits
		// for it before saving.
		Host.await(() -> "HomeNet".equals(((TextView) info.findViewById(R.id.new_localert_item_set_home_info_wifiaddress)).getText().toString()));
		info.findViewById(R.id.ivTitleBtnRightText).performClick();

		// Waits for both the stored place and the info screen finishing, so the fields read below
		// come from the completed save.
		Host.await(() -> kept("locationInfos").size() == 1 && info.isFinishing());
		JsonObject home = kept("locationInfos").get(0).getAsJsonObject();
		assertEquals("Flat", home.get("name").getAsString());
		assertEquals("HomeNet", home.get("ssid").getAsString());
		assertEquals(31.24, home.get("latitude").getAsDouble(), 1e-9);
		// onRestart is called as a return to the list would, so the list reloads and shows the new
		// home.
		homes.onRestart();
		ListView list = homes.findViewById(R.id.new_localert_sethome_list);
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void schoolAddressIsPickedAndSaved() throws Exception {
		NewLocAlertActivity alerts = (NewLocAlertActivity) open(hub("13800000812", "t1601"), R.string.locationalert_title);
		alerts.findViewById(R.id.new_localert_school_rl).performClick();
		NewLocAlertSetSchoolActivity school = (NewLocAlertSetSchoolActivity) Host.next(alerts);
		// Saving with no address picked must be refused with the hint3 toast.
		school.findViewById(R.id.ivTitleBtnRightText).performClick();
		assertEquals(school.getString(R.string.new_localert_tv_hint3), ShadowToast.getTextOfLatestToast());
		school.findViewById(R.id.new_localert_item_set_school_info_rl).performClick();
		pick(school, "School Lane 1", 31.26, 121.50);
		// Waits until the picked address is on screen; saving earlier could send the place without
		// it.
		Host.await(() -> "School Lane 1".equals(((TextView) school.findViewById(R.id.new_localert_item_set_school_info_etaddress)).getText().toString()));
		school.findViewById(R.id.ivTitleBtnRightText).performClick();

		Host.await(() -> kept("locationInfos").size() == 1 && school.isFinishing());
		JsonObject place = kept("locationInfos").get(0).getAsJsonObject();
		// A school is stored with type 2; homes built by place() below use type 1.
		assertEquals(2, place.get("type").getAsInt());
		assertEquals("School Lane 1", place.get("address").getAsString());
		// The location-alert screen updates its school label only after the save, so this is
		// awaited too.
		Host.await(() -> "School Lane 1".equals(((TextView) alerts.findViewById(R.id.new_localert_school_tv)).getText().toString()));
		assertEquals("School Lane 1", ((TextView) alerts.findViewById(R.id.new_localert_school_tv)).getText().toString());

		// A second edit of the school must replace the stored place rather than add one, which the
		// size check of 1 below confirms.
		alerts.findViewById(R.id.new_localert_school_rl).performClick();
		NewLocAlertSetSchoolActivity edit = (NewLocAlertSetSchoolActivity) Host.next(alerts);
		edit.findViewById(R.id.new_localert_item_set_school_info_rl).performClick();
		pick(edit, "School Lane 2", 31.27, 121.51);
		edit.findViewById(R.id.ivTitleBtnRightText).performClick();
		Host.await(() -> "School Lane 2".equals(kept("locationInfos").get(0).getAsJsonObject().get("address").getAsString()) && edit.isFinishing());
		assertEquals(1, kept("locationInfos").size());
		// Checks the second field of the last U_LOCATION_INFO message the platform received.
		assertEquals("9072", WatchPlatform.lastReceived("U_LOCATION_INFO")[1]);
	}

	@Test
	public void arrivalPushedByThePlatformShowsInTheLog() throws Exception {
		// The home is written straight into the watch's settings rather than through the screens,
		// with the "pushNewHomeSchool" flag set alongside it.
		JsonObject home = new JsonObject();
		home.addProperty("imei", Watches.IMEI);
		home.addProperty("name", "Flat");
		home.addProperty("type", 1);
		home.addProperty("latitude", 31.24);
		home.addProperty("longitude", 121.48);
		home.addProperty("id", "9001");
		NewLocAlertActivity alerts = (NewLocAlertActivity) open(hub("13800000813", "t1601"), R.string.locationalert_title);
		AccountStore.findWatch(Watches.IMEI).settings.put("pushNewHomeSchool", new JsonPrimitive("true"));
		JsonArray places = new JsonArray();
		places.add(home);
		AccountStore.findWatch(Watches.IMEI).settings.put("locationInfos", places);

		// The new fix lies about 0.0001 degrees from the stored home, close enough to count as
		// arriving there.
		WatchAlerts.moveWatch(Watches.IMEI, 31.2401, 121.4801);
		// Waits until the phone has kept a log entry before opening the log screen, since the
		// screen reads the logs when it opens.
		Host.await(() -> LoveSdk.getLoveSdk().getAlertLogs(Watches.IMEI) != null && LoveSdk.getLoveSdk().getAlertLogs(Watches.IMEI).size() > 0);
		alerts.findViewById(R.id.new_localert_log_rl).performClick();
		NewLocAlertLogActivity log = (NewLocAlertLogActivity) Host.next(alerts);
		ListView list = log.findViewById(R.id.new_localert_log_list);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(((TextView) row.findViewById(R.id.new_localert_log_logmsg)).getText().toString().contains("arrived at Flat"));
	}

	/** Opens the time picker of a row and sets a time in it. */
	private static void pickTime(Activity screen, int row, int hour, int minute) {
		screen.findViewById(row).performClick();
		// The picker is the latest dialog only because the row click just opened it.
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// updateTime sets hour and minute without touching the picker's views, and the positive
		// button then applies the time as a user's OK would.
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Confirms the question that the screen asks before it sends, if it asks one. */
	private static void confirmIfAsked() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Clicks OK only when a showing dialog has the hint_markerdrag_ok button, so the helper
		// does nothing when the screen sends without asking.
		if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.hint_markerdrag_ok) != null) {
			dialog.findViewById(R.id.hint_markerdrag_ok).performClick();
		}
	}

	@Test
	public void olderCommuteAlertIsSetOnTheMapAndSaved() throws Exception {
		// With product "kt01w" the hub's location-alert row opens the older info screen, whose
		// title button starts LocationAlertActivity.
		LocationAlertInfoActivity info = (LocationAlertInfoActivity) open(hub("13800000814", "kt01w"), R.string.locationalert_title);
		info.findViewById(R.id.ivTitleBtnRightText).performClick();
		LocationAlertActivity alert = (LocationAlertActivity) Host.next(info);

		alert.findViewById(R.id.rl_localert_home).performClick();
		Intent toMap = shadowOf(alert).peekNextStartedActivity();
		LocationAlertAmapActivity map = (LocationAlertAmapActivity) Host.next(alert);
		// The map is confirmed without moving, so the home is the map's starting position; its
		// result intent is passed back to the alert screen by hand.
		map.findViewById(R.id.ivTitleBtnRightText).performClick();
		assertTrue(map.isFinishing());
		shadowOf(alert).receiveResult(toMap, Activity.RESULT_OK, shadowOf(map).getResultIntent());
		alert.findViewById(R.id.rl_localert_school).performClick();
		pick(alert, "School Lane 1", 31.26, 121.50);
		pickTime(alert, R.id.rl_localert_hometime, 17, 0);
		pickTime(alert, R.id.rl_localert_inschooltime, 8, 0);
		// Leaving school at 07:00 before entering at 08:00 must be refused with the hint1 toast on
		// save; 16:00 is then accepted.
		pickTime(alert, R.id.rl_localert_outschooltime, 7, 0);
		alert.findViewById(R.id.ivTitleBtnRightText).performClick();
		assertEquals(alert.getString(R.string.localert_time_hint1), ShadowToast.getTextOfLatestToast());
		pickTime(alert, R.id.rl_localert_outschooltime, 16, 0);
		alert.findViewById(R.id.ivTitleBtnRightText).performClick();
		confirmIfAsked();

		// The save stores two entries under "localert", and one of them must hold the picked
		// school address.
		Host.await(() -> kept("localert").size() == 2);
		assertEquals(2, kept("localert").size());
		assertTrue(kept("localert").toString().contains("School Lane 1"));

		// Waits until LoveSdk has the alert and the screen has finished, so reopening reads the
		// saved times.
		Host.await(() -> LoveSdk.getLoveSdk().findLocationAlert(Watches.IMEI) != null && alert.isFinishing());
		info.findViewById(R.id.ivTitleBtnRightText).performClick();
		LocationAlertActivity again = (LocationAlertActivity) Host.next(info);
		// The reopened screen shows times as two-digit hours and minutes, so 8:00 reads "08:00".
		assertEquals("17:00", ((TextView) again.findViewById(R.id.localert_hometime)).getText().toString());
		assertEquals("08:00", ((TextView) again.findViewById(R.id.localert_inschooltime)).getText().toString());
		assertEquals("16:00", ((TextView) again.findViewById(R.id.localert_outschooltime)).getText().toString());
	}

	@Test
	public void goHomePointIsSavedFromTheHubOnTheAmapPicker() throws Exception {
		LocationAlertAmapActivity map = (LocationAlertAmapActivity) open(hub("13800000815", "t1601"), R.string.setting_gohome);
		// With product "t1601" the go-home row opens the AMap picker in its go-home mode.
		assertTrue(map.goHome);
		map.findViewById(R.id.ivTitleBtnRightText).performClick();
		Host.await(() -> kept("locs").size() == 1);
		JsonObject mark = kept("locs").get(0).getAsJsonObject();
		// The go-home point is stored as a "locs" entry with locationType 3. The latitude is only
		// checked to 0.01 degrees because it comes from the map position set at sign-in rather
		// than from a pick.
		assertEquals(3, mark.get("locationType").getAsInt());
		assertEquals(31.2304, mark.get("lat").getAsDouble(), 1e-2);
	}

	@Test
	public void withTheGoogleMapTypeTheGoHomePointGeofenceAndSchoolUseTheGoogleMaps() throws Exception {
		GetMoreActivity2 hub = hub("13800000816", "t1601");
		// Sets the map type to 1 in the shared preferences for the signed-in login method; from
		// here on the hub opens the Google map screens instead of the AMap ones.
		Utils.setSharedPreferencesAll(hub, 1, "key_maptype", SocketManager.loginMethod);
		CommonGMapActivity home = (CommonGMapActivity) open(hub, R.string.setting_gohome);
		home.findViewById(R.id.loc_posi_img).performClick();
		Dialog search = ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.loc_posi_search)).setText("Main Street");
		ListView places = search.findViewById(R.id.loc_position_listview);
		// The search results arrive after the text is entered, so the list is polled until it has
		// a row.
		Host.await(() -> places.getAdapter().getCount() > 0);
		TextView place = places.getAdapter().getView(0, null, places).findViewById(R.id.posi_list_item_name);
		assertTrue(place.getText().toString(), place.getText().toString().startsWith("Main Street 1, "));
		// The search dialog is dismissed before saving so the title button is clicked on the map
		// screen itself.
		search.dismiss();
		home.findViewById(R.id.ivTitleBtnRightText).performClick();
		Host.await(() -> kept("locs").size() == 1);
		assertEquals(3, kept("locs").get(0).getAsJsonObject().get("locationType").getAsInt());

		SettingAreaGMapActivity area = (SettingAreaGMapActivity) open(hub, R.string.setting_area);
		addGoogleArea(area, "Park");
		// The area is polled until it is stored switched on, since it may first be saved and then
		// enabled.
		Host.await(() -> kept("areas").size() == 1 && kept("areas").get(0).getAsJsonObject().get("enabled").getAsBoolean());
		assertEquals("Park", kept("areas").get(0).getAsJsonObject().get("name").getAsString());
		assertTrue("stored switched on", kept("areas").get(0).getAsJsonObject().get("enabled").getAsBoolean());

		NewLocAlertActivity alerts = (NewLocAlertActivity) open(hub, R.string.locationalert_title);
		alerts.findViewById(R.id.new_localert_school_rl).performClick();
		NewLocAlertSetSchoolActivity school = (NewLocAlertSetSchoolActivity) Host.next(alerts);
		school.findViewById(R.id.new_localert_item_set_school_info_rl).performClick();
		// Only the start of the school picker is checked: with the Google map type it must be
		// CommonGMapActivity.
		assertEquals(CommonGMapActivity.class.getName(), shadowOf(school).getNextStartedActivity().getComponent().getClassName());
	}

	/** Names a new area on the Google geofence screen, draws its four corners and confirms it. */
	static void addGoogleArea(SettingAreaGMapActivity area, String name) {
		area.findViewById(R.id.ivTitleBtnRightText).performClick();
		Dialog named = ShadowDialog.getLatestDialog();
		((EditText) named.findViewById(R.id.edit_dialog_content)).setText(name);
		named.findViewById(R.id.hint_markerdrag_ok).performClick();
		View draw = area.drawAreaView;
		touch(draw, MotionEvent.ACTION_DOWN, 100, 100);
		touch(draw, MotionEvent.ACTION_MOVE, 300, 100);
		touch(draw, MotionEvent.ACTION_MOVE, 300, 300);
		touch(draw, MotionEvent.ACTION_UP, 100, 300);
		ShadowDialog.getLatestDialog().findViewById(R.id.hint_markerdrag_ok).performClick();
	}

	private static void touch(View view, int action, float x, float y) {
		// Down time and event time are the same instant, and the event carries no meta state, so
		// each call is a separate single-pointer touch.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	private static JsonObject place(int type, String name, double lat, double lon) {
		JsonObject p = new JsonObject();
		// Ids are 9100 plus the type, for example "9101" for a home and "9102" for a school, so
		// each type gets its own id.
		p.addProperty("id", String.valueOf(9100 + type));
		p.addProperty("imei", Watches.IMEI);
		p.addProperty("type", type);
		p.addProperty("name", name);
		p.addProperty("latitude", lat);
		p.addProperty("longitude", lon);
		p.addProperty("deviation", "200");
		return p;
	}

	private static JsonObject period(int type, String start, String end) {
		JsonObject t = new JsonObject();
		// Ids are 9200 plus the type. weekType has seven "1" flags and the times are four-digit
		// HHmm strings such as "0800".
		t.addProperty("id", String.valueOf(9200 + type));
		t.addProperty("imei", Watches.IMEI);
		t.addProperty("wearerId", "101");
		t.addProperty("type", type);
		t.addProperty("enabled", 1);
		t.addProperty("weekType", "1111111");
		t.addProperty("startTime", start);
		t.addProperty("endTime", end);
		t.addProperty("lastUpdatedTime", "20250101000000");
		return t;
	}

	@Test
	public void arrivingHomeAfterSchoolRaisesTheNoticeWorkedOutOnThePhone() throws Exception {
		GetMoreActivity2 hub = hub("13800000817", "t1601");
		JsonArray places = new JsonArray();
		places.add(place(1, "Flat", 31.24, 121.48));
		places.add(place(2, "School", 31.30, 121.60));
		JsonArray times = new JsonArray();
		// The four periods follow each other from 08:00 to 16:30 with no gaps, each ending where
		// the next starts.
		times.add(period(1, "0800", "1130"));
		times.add(period(4, "1130", "1330"));
		times.add(period(2, "1330", "1600"));
		times.add(period(3, "1600", "1630"));
		AccountStore.findWatch(Watches.IMEI).settings.put("locationInfos", places);
		AccountStore.findWatch(Watches.IMEI).settings.put("locationTimes", times);
		open(hub, R.string.locationalert_title);
		// Opening the alert screen makes the phone load the periods, and the test waits until
		// period type 3 is there before moving the watch.
		Host.await(() -> LoveSdk.getLoveSdk().getLocalertTimes(Watches.IMEI, 3) != null);

		// the watch's fix is from 17:00 today, after the periods, whatever the hour of the run
		WatchAlerts.moveWatch(Watches.IMEI, 31.2401, 121.4801, Utils.getCurrentTime().substring(0, 6) + "170000");
		// The phone must work out the arrival and store exactly one "alertLogs" entry, whose
		// content names the home.
		Host.await(() -> kept("alertLogs").size() == 1);
		String log = kept("alertLogs").get(0).getAsJsonObject().get("content").getAsString();
		assertTrue(log, log.contains("Flat"));
		// The notice must show the same text that was logged.
		assertTrue(noticed(log));
	}
}
