package com.teldalia.kt.loc.activity;

import static org.junit.Assert.assertEquals;

import com.teldalia.kt.Watches;
import com.teldalia.kt.loc.longsocket.SocketManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import start.Host;
import stubs.servers.StandInServers;
import stubs.servers.WatchLocation;

/** The Google home screen asks Google's reverse geocoding for a watch position that came without an address. */
@RunWith(RobolectricTestRunner.class)
public class GoogleWebApiTest {

	@Before
	public void setUp() throws Exception {
		Host.reset();
		StandInServers.reset();
		StandInServers.pointApp(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		SocketManager.isConnected.set(false);
	}

	@Test
	public void googleHomeScreenShowsTheGeocodedAddressOfTheWatch() throws Exception {
		// The null address is what makes the screen look the address up.
		WatchLocation.setPosition(Watches.IMEI, 22.543, 114.057, 0, "240321120956", null);
		RuntimeEnvironment.getApplication().getSharedPreferences("lovearound", 0).edit().putInt("key_maptype", 1).commit();

		LocationGMapActivity home = Watches.signedInWithWatch("13800000091");
		// The expected text repeats the fix's own coordinates, so it can only come from a lookup
		// of this position; the wait covers the geocoding round trip.
		Host.await(() -> "Block 22.543N 114.057E".equals(home.locTypeAddress.getText().toString()));
		assertEquals("Block 22.543N 114.057E", home.locTypeAddress.getText().toString());
	}
}
