package com.teldalia.kt;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.activity.ScanCodeAddActivity;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.network.MD5Util;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import start.Host;
import stubs.servers.AccountStore;

/** A signed-in user with a bound watch, on the home screen. */
public final class Watches {

	public static final String IMEI = "861234567890123";

	private Watches() {
	}

	/** Adds the user (with the password the sign-in screen derives from the name), binds a watch with the given profile fields (productId, sVer, ...) and signs in to the map (the home screen of the chosen map type). */
	@SuppressWarnings("unchecked")
	public static <A extends Activity> A signedInWithWatch(String phone, String... profileFields) throws Exception {
		newProcess();
		AccountStore.User user = AccountStore.addUser("C001_" + phone, MD5Util.toMD5("C001_" + phone).toLowerCase());
		if (user == null) { // added by the test, e.g. with another watch bound first
			user = AccountStore.findLogin("C001_" + phone);
		}
		JsonObject profile = new JsonObject();
		profile.addProperty("name", "Kid");
		profile.addProperty("productId", "kt01w");
		for (int i = 0; i + 1 < profileFields.length; i += 2) {
			profile.addProperty(profileFields[i], profileFields[i + 1]);
		}
		AccountStore.bind(user, IMEI, profile, null);
		Activity activity = SignInTest.startFromLauncher(phone, "kid@example.com");
		Activity home = Host.next(activity);
		Host.await(() -> SocketManager.isConnected.get());
		return (A) home;
	}

	/** Registers a new user through sign-in, who has no watch yet and lands on the scan-to-bind screen. */
	public static ScanCodeAddActivity signedInWithoutWatch(String phone) throws Exception {
		newProcess();
		Activity activity = SignInTest.startFromLauncher(phone, "kid@example.com");
		Activity next = Host.next(activity);
		Host.await(() -> SocketManager.isConnected.get());
		return (ScanCodeAddActivity) next;
	}

	/** The app's LoveSdk as a new process has it: none of an earlier test's (its chosen watch, its caches), with this test's Application. */
	private static void newProcess() throws ReflectiveOperationException {
		Field sdk = LoveSdk.class.getDeclaredField("mLoveSdk");
		sdk.setAccessible(true);
		sdk.set(null, null);
		LoveSdk.getLoveSdk().setContext(RuntimeEnvironment.getApplication());
	}

	/** Ends the socket service as the host would, so that the next test's sign-in gets a socket of its own. */
	public static void endSocket() {
		LoveSdk.endSocket(RuntimeEnvironment.getApplication());
		Host.runServices();
	}
}
