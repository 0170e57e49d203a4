package com.teldalia.kt.loc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.teldalia.kt.Watches;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.network.MD5Util;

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

/** With the Google map type chosen, sign-in lands on the Google home screen. */
@RunWith(RobolectricTestRunner.class)
public class GoogleHomeMapTest {

	@Before
	public void setUp() throws Exception {
		Host.reset();
		StandInServers.reset();
		StandInServers.pointApp(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		// isConnected is a static flag shared by every test in the run; clearing it keeps the next
		// test from starting in the connection state this one ended in.
		SocketManager.isConnected.set(false);
	}

	private static boolean hasMarkerAt(LocationGMapActivity home, LatLng position) {
		for (Marker marker : home.googleMap.getMarkers()) {
			if (marker.getPosition().latitude == position.latitude && marker.getPosition().longitude == position.longitude) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void googleMapTypeSignsInToTheGoogleHomeScreenWithTheWatchPosition() throws Exception {
		WatchLocation.setPosition(Watches.IMEI, 22.543, 114.057, 0, "240321120956", "Kid Street 1");
		// The value 1 under key_maptype selects the Google screens, and it is committed before
		// sign-in so the signed-in home is LocationGMapActivity.
		RuntimeEnvironment.getApplication().getSharedPreferences("lovearound", 0).edit().putInt("key_maptype", 1).commit();

		LocationGMapActivity home = Watches.signedInWithWatch("13800000090");
		LatLng watch = new LatLng(22.543, 114.057);
		// The marker appears only once the asynchronous position reply arrives, hence the wait
		// before the assertion.
		Host.await(() -> hasMarkerAt(home, watch));
		assertTrue(hasMarkerAt(home, watch));
	}

	@Test
	public void aWatchWithNoFixGetsItsMarkerWhenTheScreensQueryBringsOne() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("lovearound", 0).edit().putInt("key_maptype", 1).commit();
		LocationGMapActivity home = Watches.signedInWithWatch("13800000095");
		// childLocEmpty turns true once the screen has found the watch has no fix; the position is
		// set only after that, so the marker can come only from the late query below.
		Host.await(() -> home.childLocEmpty);
		WatchLocation.setPosition(Watches.IMEI, 22.543, 114.057, 0, "240321120956", "Kid Street 1");
		AccountStore.watch(Watches.IMEI).settings.put("online", new JsonPrimitive("0")); // so no locate push follows

		SocketManager.addTrackerLDGetPkg(Watches.IMEI); // the screen's own position query, answered late
		LatLng watch = new LatLng(22.543, 114.057);
		Host.await(() -> hasMarkerAt(home, watch));
		assertTrue(hasMarkerAt(home, watch));
	}

	@Test
	public void aWatchPickedOnTheAllWatchesTabShowsItsFixTimeAndItsWifiCorrectionOpensAtIt() throws Exception {
		String other = "861234567890124";
		AccountStore.User user = AccountStore.addUser("C001_13800000093", MD5Util.toMD5("C001_13800000093").toLowerCase());
		JsonObject profile = new JsonObject();
		profile.addProperty("name", "Kid 2");
		profile.addProperty("productId", "kt01w");
		AccountStore.bind(user, other, profile, null); // bound first, so the default watch
		WatchLocation.setPosition(Watches.IMEI, 22.543, 114.057, 0, "240321120956", "Kid Street 1");
		WatchLocation.setPosition(other, 22.601, 114.102, 0, "240321080000", "Kid Street 2");
		RuntimeEnvironment.getApplication().getSharedPreferences("lovearound", 0).edit().putInt("key_maptype", 1).commit();
		LocationGMapActivity home = Watches.signedInWithWatch("13800000093");

		// Switches to the tab that shows every bound watch at once.
		home.findViewById(R.id.google_child_and_person_rl).performClick();
		LatLng point = new LatLng(22.543, 114.057); // Watches.IMEI's, not the default watch's
		Host.await(() -> hasMarkerAt(home, point));
		// Clicks each marker at the point; the two watches stand at different places, so only
		// Watches.IMEI's marker is clicked.
		for (Marker marker : home.googleMap.getMarkers()) {
			if (marker.getPosition().latitude == point.latitude && marker.getPosition().longitude == point.longitude) {
				home.googleMap.performMarkerClick(marker);
			}
		}
		// The panel reads name, three spaces, then the fix time: 240321120956 shows as 2024-03-21
		// 12:09:56, and the name is Kid, not Kid 2 of the default watch.
		assertEquals("Kid   2024-03-21 12:09:56", HomeMapTest.text(home, R.id.loc_loctype_name));
		// View 103 opens the wifi correction screen, whose camera must start at the tapped watch's
		// point to within 1e-9 degrees.
		home.findViewById(103).performClick();
		CommonGMapActivity amend = (CommonGMapActivity) Host.next(home);
		assertEquals(point.latitude, amend.googleMap.getCameraPosition().target.latitude, 1e-9);
		assertEquals(point.longitude, amend.googleMap.getCameraPosition().target.longitude, 1e-9);
	}

	@Test
	public void aTappedMarkerOnTheAllWatchesTabNamesItsOwnWatchWhenAnEarlierWatchHasNoFix() throws Exception {
		AccountStore.User user = AccountStore.addUser("C001_13800000094", MD5Util.toMD5("C001_13800000094").toLowerCase());
		// Binds two more watches, Kid 2 then Kid 3, in this order; only Kid 3 gets a position
		// below.
		for (String[] watch : new String[][] {{"861234567890124", "Kid 2"}, {"861234567890125", "Kid 3"}}) {
			JsonObject profile = new JsonObject();
			profile.addProperty("name", watch[1]);
			profile.addProperty("productId", "kt01w");
			AccountStore.bind(user, watch[0], profile, null);
		}
		WatchLocation.setPosition("861234567890125", 22.601, 114.102, 0, "240321080000", "Kid Street 3");
		WatchLocation.setPosition(Watches.IMEI, 22.543, 114.057, 0, "240321120956", "Kid Street 1");
		RuntimeEnvironment.getApplication().getSharedPreferences("lovearound", 0).edit().putInt("key_maptype", 1).commit();
		LocationGMapActivity home = Watches.signedInWithWatch("13800000094");

		home.findViewById(R.id.google_child_and_person_rl).performClick();
		LatLng point = new LatLng(22.601, 114.102); // Kid 3's; Kid 2, listed before it, has no fix
		Host.await(() -> hasMarkerAt(home, point));
		for (Marker marker : home.googleMap.getMarkers()) {
			if (marker.getPosition().latitude == point.latitude && marker.getPosition().longitude == point.longitude) {
				home.googleMap.performMarkerClick(marker);
			}
		}
		// Kid 2 precedes Kid 3 but has no marker, so matching the tapped marker to the wrong entry
		// would show another name or time; the panel must name Kid 3 with its 08:00:00 fix.
		assertEquals("Kid 3   2024-03-21 08:00:00", HomeMapTest.text(home, R.id.loc_loctype_name));
	}
}
