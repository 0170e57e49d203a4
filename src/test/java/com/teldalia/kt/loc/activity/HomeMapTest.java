package com.teldalia.kt.loc.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teldalia.kt.SignInTest;
import com.teldalia.kt.Watches;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.network.MD5Util;
import com.teldalia.kt.utils.LocationMobileAMapUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import start.Host;
import stubs.servers.AccountStore;
import stubs.servers.StandInServers;
import stubs.servers.WatchLocation;
import stubs.servers.WatchPlatform;

/** The home map: the watch's position, refresh, the toolbar, history and map type, against the stand-in platform. */
@RunWith(RobolectricTestRunner.class)
public class HomeMapTest {

	private static final String IMEI = Watches.IMEI;

	@Before
	public void setUp() throws Exception {
		Host.reset();
		StandInServers.reset();
		StandInServers.pointApp(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() throws InterruptedException {
		// A refresh's thread ticks the main looper until a tick ends it: its last ticks run in this test, not in the next.
		Host.await(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().equals(LocationAMapActivity.RefreshRunnable.class.getName()))));
		// Running the main looper once more lets the ticks that thread posted finish inside this
		// test.
		shadowOf(Looper.getMainLooper()).idle();
		// Resets the static connection flag that every test in the run shares.
		SocketManager.isConnected.set(false);
	}

	/**
	 * Reads a view's text by id; the cast throws ClassCastException if the view is not a TextView.
	 * GoogleHomeMapTest uses it too, hence package access.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Signs in and waits until the home screen's info panel shows the watch's fix of this time. */
	private static LocationAMapActivity home(String phone, String shownTime, String... profile) throws Exception {
		LocationAMapActivity home = Watches.signedInWithWatch(phone, profile);
		// Uses contains because the panel holds the name, three spaces and then the time, as in
		// Kid   2024-03-21 12:09:56.
		Host.await(() -> text(home, R.id.loc_loctype_name).contains(shownTime));
		return home;
	}

	/** Taps the map where the watch's marker stands (its icon rises above the point of the position). */
	static void tapWatchMarker(LocationAMapActivity home) {
		View map = home.findViewById(R.id.location_mapview);
		// Projects the fixed watch coordinates to screen pixels, so the tap hits the marker only
		// in tests that place the watch at 22.543, 114.057.
		Point at = home.aMap.getProjection().toScreenLocation(new LatLng(22.543, 114.057));
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same pixel 50 ms apart form one tap, both 20 px above the
		// projected point.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y - 20, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y - 20, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // past the double-tap wait
	}

	/** The phone's GPS reports this place once a second, as a device does, until the condition holds. */
	private static void phoneAt(double latitude, double longitude, BooleanSupplier until) throws InterruptedException {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Gives up after at most 40 rounds without failing, so callers assert the condition
		// themselves afterwards; each round advances the main looper by one second and sleeps 250
		// ms of real time so background threads can react before the next check.
		for (int i = 0; i < 40 && !until.getAsBoolean(); i++) {
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(latitude);
			fix.setLongitude(longitude);
			fix.setAccuracy(5);
			// Current wall-clock and elapsed-realtime stamps make each fix look fresh rather than
			// stale.
			fix.setTime(System.currentTimeMillis());
			fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			shadowOf(manager).simulateLocation(fix);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Thread.sleep(250);
		}
	}

	@Test
	public void homeShowsTheWatchPositionAndAsksForRealTimeOnes() throws Exception {
		WatchLocation.setPosition(IMEI, 22.543, 114.057, 0, "240321120956", "Kid Street 1");
		LocationAMapActivity home = home("13800000070", "2024-03-21 12:09:56");
		assertEquals("Kid   2024-03-21 12:09:56", text(home, R.id.loc_loctype_name));
		assertEquals("Kid Street 1", text(home, R.id.loc_loctype_address));
		assertEquals("Kid", text(home, R.id.position_title_text));
		// The platform must have received a real-time position request whose fields are the
		// command, 9099, the watch IMEI and 1.
		assertArrayEquals(new String[] { "S_REALTIME_POS", "9099", IMEI, "1" }, WatchPlatform.lastReceived("S_REALTIME_POS"));

	}

	@Test
	public void watchWithNoPositionYetShowsTheHint() throws Exception {
		LocationAMapActivity home = Watches.signedInWithWatch("13800000071");
		// Waits for both the Q_TLD query and some address text, so the hint is checked only after
		// the query has been answered.
		Host.await(() -> WatchPlatform.lastReceived("Q_TLD") != null && text(home, R.id.loc_loctype_address).length() > 0);
		assertEquals(home.getString(R.string.location_addresshint), text(home, R.id.loc_loctype_address));
		// With no fix the panel shows only the name, with no time after it.
		assertEquals("Kid", text(home, R.id.loc_loctype_name));
	}

	@Test
	public void phoneModeShowsThePhonesOwnPosition() throws Exception {
		WatchLocation.setPosition(IMEI, 22.543, 114.057, 0, "240321120956", "Kid Street 1");
		LocationAMapActivity home = home("13800000081", "2024-03-21 12:09:56");
		home.findViewById(R.id.person_ll).performClick();
		// In phone mode the panel starts with the app's own label for the user followed by two
		// spaces.
		String mine = home.getString(R.string.message_my_my) + "  ";
		phoneAt(22.6, 114.1, () -> text(home, R.id.loc_loctype_name).startsWith(mine));
		assertTrue(text(home, R.id.loc_loctype_name).startsWith(mine));
		LatLng phone = LocationMobileAMapUtil.getLatLng(); // the map's (GCJ-02) coordinates of the GPS fix
		// A 0.01 degree tolerance absorbs the GCJ-02 offset between the GPS fix and the map's
		// coordinates.
		assertEquals(22.6, phone.latitude, 0.01);
		assertEquals(114.1, phone.longitude, 0.01);
	}

	@Test
	public void refreshSendsTheLocateCommandAndShowsTheNewFix() throws Exception {
		WatchLocation.setPosition(IMEI, 22.543, 114.057, 0, "240321120956", "Kid Street 1");
		LocationAMapActivity home = home("13800000072", "2024-03-21 12:09:56");
		// The new fix (13:00:00) is stored before the click so that the refresh returns it rather
		// than the old one.
		WatchLocation.setPosition(IMEI, 22.550, 114.060, 1, "240321130000", "School Road 2");

		home.findViewById(R.id.location_update_rl).performClick();
		// The progress spinner shows at once on the click, before any reply arrives.
		assertEquals(View.VISIBLE, home.findViewById(R.id.location_loctype_progress).getVisibility());
		Host.await(() -> text(home, R.id.loc_loctype_name).contains("2024-03-21 13:00:00")
				&& home.findViewById(R.id.location_loctype_progress).getVisibility() == View.GONE);
		assertEquals("School Road 2", text(home, R.id.loc_loctype_address));
		// The locate command travels as the fourth field of the last CMD message.
		assertEquals("kt*cxwz*" + IMEI + "*", WatchPlatform.lastReceived("CMD")[3]);
		assertEquals(View.VISIBLE, home.findViewById(R.id.location_loctype).getVisibility());
	}

	@Test
	public void refreshOfAnOfflineWatchSaysSo() throws Exception {
		WatchLocation.setPosition(IMEI, 22.543, 114.057, 0, "240321120956", "Kid Street 1");
		LocationAMapActivity home = home("13800000073", "2024-03-21 12:09:56");
		// Marks the watch offline only after sign-in, so only the refresh sees it.
		AccountStore.watch(IMEI).settings.put("online", JsonParser.parseString("\"0\""));
		String expected = String.format(home.getString(R.string.not_online), "Kid");

		home.findViewById(R.id.location_update_rl).performClick();
		// Waits for the offline toast and for the spinner to hide again; a refused refresh must
		// not leave the spinner showing.
		Host.await(() -> expected.equals(ShadowToast.getTextOfLatestToast())
				&& home.findViewById(R.id.location_loctype_progress).getVisibility() == View.GONE);
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, home.findViewById(R.id.location_loctype_progress).getVisibility());
	}

	@Test
	public void sideBarSwitchesToAnotherWatch() throws Exception {
		String phone = "13800000074";
		AccountStore.User user = AccountStore.addUser("C001_" + phone, MD5Util.toMD5("C001_" + phone).toLowerCase());
		JsonObject other = new JsonObject();
		other.addProperty("name", "Ann");
		other.addProperty("productId", "kt01w");
		AccountStore.bind(user, "861234567890999", other, null);
		WatchLocation.setPosition("861234567890999", 31.23, 121.47, 0, "240322080000", "Ann Lane 3");
		WatchLocation.setPosition(IMEI, 22.543, 114.057, 0, "240321120956", "Kid Street 1");
		LocationAMapActivity home = Watches.signedInWithWatch(phone);
		// The default watch is read from the title rather than assumed; the test then switches to
		// whichever of Kid and Ann is not shown.
		String first = text(home, R.id.position_title_text);
		Host.await(() -> text(home, R.id.loc_loctype_name).contains(first + "   "));

		ListView list = home.findViewById(R.id.showchilds_list);
		int row = "Kid".equals(first) ? indexOf(home, "Ann") : indexOf(home, "Kid");
		String name = "Kid".equals(first) ? "Ann" : "Kid";
		// A real-time request for the chosen watch ends in &IMEI&1, e.g. &861234567890999&1 when
		// Ann is chosen.
		String realTime = "&" + ("Kid".equals(name) ? IMEI : "861234567890999") + "&1";
		// Messages received so far are counted so the check below looks only at those sent after
		// the click.
		int sent = WatchPlatform.received().size();
		// Clicks the row by building its view from the adapter and passing its index as both
		// position and id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		BooleanSupplier chosenAsked = () -> WatchPlatform.received().stream().skip(sent)
				.anyMatch(t -> t.startsWith("S_REALTIME_POS&") && t.endsWith(realTime));
		Host.await(() -> text(home, R.id.loc_loctype_name).startsWith(name + "   ") && chosenAsked.getAsBoolean());
		assertTrue("real-time positions of the chosen watch", chosenAsked.getAsBoolean());
		assertEquals(name, text(home, R.id.position_title_text));
		assertEquals("Kid".equals(name) ? "Kid Street 1" : "Ann Lane 3", text(home, R.id.loc_loctype_address));
	}

	/**
	 * Finds a wearer's index in the screen's wearers list by name and uses it as the side list
	 * row; an absent name fails the test with an AssertionError.
	 */
	private static int indexOf(LocationAMapActivity home, String name) {
		for (int i = 0; i < home.wearers.size(); i++) {
			if (name.equals(home.wearers.get(i).getWearerName())) {
				return i;
			}
		}
		throw new AssertionError("no wearer " + name);
	}

	/** The toolbar that opens over the watch's marker: call, voice chat, listening. */
	@Test
	public void toolbarCallsTheWatchAndOpensChatAndListening() throws Exception {
		WatchLocation.setPosition(IMEI, 22.543, 114.057, 0, "240321120956", "Kid Street 1");
		// The watch's family numbers: only 13912345678 (Dad) may start listening.
		AccountStore.watch(IMEI).settings.put("fns", JsonParser.parseString("[{\"mobile\":\"13912345678\",\"name\":\"Dad\"}]"));
		// The profile's mobile 13700001111 is the number the call button dials.
		LocationAMapActivity home = home("13800000075", "2024-03-21 12:09:56", "mobile", "13700001111");
		tapWatchMarker(home);

		// View 101 is the toolbar's call button; it opens the dialer on the watch's number without
		// placing the call.
		home.findViewById(101).performClick();
		Intent dial = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13700001111", dial.getDataString());

		// Each button is reached through a fresh tap on the marker.
		tapWatchMarker(home);
		home.findViewById(102).performClick();
		assertEquals(VoiceChatActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		tapWatchMarker(home);
		// View 100 starts listening and opens the monitor screen.
		home.findViewById(100).performClick();
		MonitorActivity monitor = (MonitorActivity) Host.next(home);
		EditText phone = monitor.findViewById(R.id.monitor_phone);
		phone.setText("13600000000"); // not a family number
		monitor.findViewById(R.id.monitor_start).performClick();
		// A number outside the family list brings up a dialog, and the last CMD is still the
		// earlier locate command, so no listen command went out.
		assertNotNull(ShadowDialog.getLatestDialog());
		assertEquals("kt*cxwz*" + IMEI + "*", WatchPlatform.lastReceived("CMD")[3]);

		phone.setText("13912345678");
		monitor.findViewById(R.id.monitor_start).performClick();
		Host.await(monitor::isFinishing);
		// A family number sends the listen command with that number and closes the screen with the
		// monitor_end toast.
		assertEquals("kt*jt*13912345678*", WatchPlatform.lastReceived("CMD")[3]);
		assertEquals(monitor.getString(R.string.monitor_end), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void callWithoutANumberAsksForOne() throws Exception {
		WatchLocation.setPosition(IMEI, 22.543, 114.057, 0, "240321120956", "Kid Street 1");
		LocationAMapActivity home = home("13800000076", "2024-03-21 12:09:56");
		tapWatchMarker(home);
		// Without a mobile in the profile, the call button starts nothing and shows the dialog
		// asking for a number.
		home.findViewById(101).performClick();
		assertEquals(null, shadowOf(home).getNextStartedActivity());
		assertTrue(home.dialog.isShowing());
	}

	@Test
	public void wifiCorrectionSendsTheNewPlaceOfTheWatchsWifis() throws Exception {
		// The wifi the watch saw is what the correction sends; the next test shows that with none
		// no request goes out.
		WatchLocation.setWifisSeen(IMEI, "00:11:22:33:44:55", "home-net");
		WatchLocation.setPosition(IMEI, 22.543, 114.057, 2, "240321120956", "Kid Street 1");
		LocationAMapActivity home = home("13800000077", "2024-03-21 12:09:56");
		tapWatchMarker(home);
		// View 103 opens wifi correction, and the title's right button confirms it.
		home.findViewById(103).performClick();
		AmendAMapActivity amend = (AmendAMapActivity) Host.next(home);
		amend.findViewById(R.id.ivTitleBtnRightText).performClick();
		Host.await(amend::isFinishing);
		assertEquals(amend.getString(R.string.amend_loc_success), ShadowToast.getTextOfLatestToast());
		// The third field of U_WIFI_LOCATION is JSON holding the imei and a wifis array with each
		// ssid.
		JsonObject sent = JsonParser.parseString(WatchPlatform.lastReceived("U_WIFI_LOCATION")[2]).getAsJsonObject();
		assertEquals(IMEI, sent.get("imei").getAsString());
		assertEquals("home-net", sent.getAsJsonArray("wifis").get(0).getAsJsonObject().get("ssid").getAsString());
		JsonArray kept = AccountStore.watch(IMEI).settings.get("wifiLocations").getAsJsonArray();
		assertEquals("00:11:22:33:44:55", kept.get(0).getAsJsonObject().get("mac").getAsString());
	}

	@Test
	public void wifiCorrectionWithoutWifisSaysSo() throws Exception {
		WatchLocation.setPosition(IMEI, 22.543, 114.057, 0, "240321120956", "Kid Street 1");
		LocationAMapActivity home = home("13800000078", "2024-03-21 12:09:56");
		tapWatchMarker(home);
		home.findViewById(103).performClick();
		AmendAMapActivity amend = (AmendAMapActivity) Host.next(home);
		amend.findViewById(R.id.ivTitleBtnRightText).performClick();
		assertEquals(amend.getString(R.string.amendwifi_hint), ShadowToast.getTextOfLatestToast());
		// Null from lastReceived means no U_WIFI_LOCATION was ever sent.
		assertEquals(null, WatchPlatform.lastReceived("U_WIFI_LOCATION"));
	}

	@Test
	public void historyShowsTheDayOfTheLastFix() throws Exception {
		// Three fixes over two days; the second has no address, and the last, of 2024-03-21,
		// decides which day the history opens on.
		WatchLocation.setPosition(IMEI, 22.540, 114.050, 0, "240320180000", "Yesterday");
		WatchLocation.setPosition(IMEI, 22.541, 114.051, 0, "240321080000", null);
		WatchLocation.setPosition(IMEI, 22.543, 114.057, 1, "240321120956", "Kid Street 1");
		LocationAMapActivity home = home("13800000079", "2024-03-21 12:09:56");
		home.findViewById(R.id.position_title_menu).performClick();
		GetMoreActivity2 hub = (GetMoreActivity2) Host.next(home);
		HistoryLocationActivity history = (HistoryLocationActivity) openRow(hub, R.string.getmore_history);
		Host.await(() -> history.locDataList != null && !history.locDataList.isEmpty());
		assertEquals(IMEI, WatchPlatform.lastReceived("Q_LOCATION")[2]);
		// The query starts at midnight of the last fix's day, 20240321000000, so the 2024-03-20
		// fix is left out and two remain.
		assertEquals("20240321000000", WatchPlatform.lastReceived("Q_LOCATION")[3]);
		assertEquals(2, history.locDataList.size());
		// The history panel starts on the day's first fix, 08:00:00, not on the latest.
		assertEquals("Kid   2024-03-21 08:00:00", text(history, R.id.loc_loctype_name));
	}

	@Test
	public void googleMapTypeOpensTheGoogleScreens() throws Exception {
		WatchLocation.setPosition(IMEI, 22.543, 114.057, 0, "240321120956", "Kid Street 1");
		LocationAMapActivity home = home("13800000080", "2024-03-21 12:09:56");
		home.findViewById(R.id.position_title_menu).performClick();
		GetMoreActivity2 hub = (GetMoreActivity2) Host.next(home);
		SettingMapTypeActivity mapType = (SettingMapTypeActivity) openRow(hub, R.string.setting_maptype);
		mapType.findViewById(R.id.set_gmap_rl).performClick();
		Host.runServices(); // the old socket service ends; the app signs in again a second later
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Host.await(mapType::isFinishing);
		assertTrue("the screen closes once signed in again", mapType.isFinishing());
		// Choosing the Google map stores 1 under key_maptype.
		assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("lovearound", 0).getInt("key_maptype", 0));

		// Signing in again from the launcher now lands on the Google home screen.
		LocationGMapActivity google = (LocationGMapActivity) Host.next(SignInTest.startFromLauncher("13800000080", "kid@example.com"));
		BooleanSupplier watchShown = () -> "Kid Street 1".equals(google.locTypeAddress.getText().toString())
				&& google.googleMap.getMarkers().stream().anyMatch(m -> m.getPosition().latitude == 22.543 && m.getPosition().longitude == 114.057);
		Host.await(watchShown);
		assertTrue("the Google home shows the watch", watchShown.getAsBoolean());

		// The hub opened before the switch now starts the Google variants of its screens, as the
		// casts require.
		HistoryLocationGMapActivity history = (HistoryLocationGMapActivity) openRow(hub, R.string.getmore_history);
		Host.await(() -> !history.locations.isEmpty());
		// Only one fix exists, so the Google history lists one location.
		assertEquals(1, history.locations.size());

		SettingAreaGMapActivity area = (SettingAreaGMapActivity) openRow(hub, R.string.setting_area);
		AlertsMoreTest.addGoogleArea(area, "Park");
		Host.await(() -> AccountStore.watch(IMEI).settings.containsKey("areas") && !area.animalDialog.isShowing());
		assertEquals("Park", AccountStore.watch(IMEI).settings.get("areas").getAsJsonArray().get(0).getAsJsonObject().get("name").getAsString());
		// After the set reply the screen stays open with its dialog shut.
		assertTrue("the screen stays after the set reply", !area.isFinishing() && !area.animalDialog.isShowing());
	}

	/** Clicks the hub row with the given label and opens the screen it starts. */
	private static Activity openRow(GetMoreActivity2 hub, int label) throws Exception {
		ListView list = hub.findViewById(R.id.getmore_list);
		String name = hub.getString(label);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row's view is built from the adapter to read its label; the matching row is
			// clicked with id 0 and the screen it starts is returned, and no match fails the test.
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.getmore2_item_name)).getText().toString())) {
				list.performItemClick(row, i, 0);
				return Host.next(hub);
			}
		}
		throw new AssertionError("no row " + name);
	}
}
