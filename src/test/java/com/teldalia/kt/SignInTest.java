/*
 * Tests sign-in to the watch app, started from the launcher's first button or through
 * LoveAroundSDK, against StandInServers. Each test resets Host and the servers and points the
 * application at them. It then checks which screen the sign-in opens next and what AccountStore
 * holds afterwards. startFromLauncher and nextScreen are public or package-visible so other tests
 * can reuse them.
 */
package com.teldalia.kt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jalvinex.camsharelive.MainActivity;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.activity.LocationAMapActivity;
import com.teldalia.kt.loc.activity.LoveAroundActivity;
import com.teldalia.kt.loc.activity.ScanCodeAddActivity;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.network.MD5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import start.Host;
import stubs.servers.AccountStore;
import stubs.servers.StandInServers;

/** Sign-in to the watch app from the launcher's first button, against the stand-in platform. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@Before
	public void setUp() throws Exception {
		// Resets in this order so no earlier test's hosts, accounts or socket carry over, and the
		// app talks only to the reset servers.
		Host.reset();
		StandInServers.reset();
		StandInServers.pointApp(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		Host.reset();
		// Clears the shared connected flag, so a later test that waits for it waits on its own
		// socket.
		SocketManager.isConnected.set(false);
		SocketManager.addResponHandler(null); // the SDK's handler, set by its sign-in
	}

	/** What an app that embeds the SDK hands to its sign-in: it notes the success. */
	public static class SdkCaller implements LoveAroundInterface {
		/**
		 * Set only by onLoginSuccess. The SDK test reads it after the next screen has opened.
		 */
		boolean signedIn;

		public void onLoginSuccess() {
			signedIn = true;
		}
		public void onLoginError(String msg) {
		}
		public void onInvalidUsername() {
		}
		public void onInvalidPwd() {
		}
		public void onInvalidEmail() {
		}
		public void onUserNotFound() {
		}
		public void onPasswordError() {
		}
	}

	/** Fills the launcher's fields, presses its first start button and opens what it starts. */
	public static Activity startFromLauncher(String name, String email) {
		// Builds a real launcher so the intent comes from its own click handler, not one made by
		// hand.
		MainActivity launcher = Robolectric.setupActivity(MainActivity.class);
		((EditText) launcher.findViewById(R.id.register_editname)).setText(name);
		((EditText) launcher.findViewById(R.id.register_editemail)).setText(email);
		launcher.findViewById(R.id.btn_start).performClick();
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		assertEquals(LoveAroundActivity.class.getName(), intent.getComponent().getClassName());
		// The started intent is only recorded, so the sign-in screen is built and brought up from
		// that intent.
		return Robolectric.buildActivity(LoveAroundActivity.class, intent).setup().get();
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		Host.await(condition);
	}

	static String nextScreen(Activity activity) throws InterruptedException {
		// Polls through Host until the activity has started something. If the wait ends with
		// nothing started, assertNotNull fails with "no screen opened".
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertNotNull("no screen opened", next);
		return next.getComponent().getClassName();
	}

	@Test
	public void newUserIsRegisteredAndAskedToBindAWatch() throws Exception {
		Activity activity = startFromLauncher("13800000001", "kid@example.com");
		// A name with no account is registered under the login "C001_" plus the phone, here
		// C001_13800000001, with the launcher's email.
		assertEquals(ScanCodeAddActivity.class.getName(), nextScreen(activity));
		AccountStore.User user = AccountStore.findLogin("C001_13800000001");
		assertNotNull(user);
		assertEquals("kid@example.com", user.email);
	}

	@Test
	public void knownUserWithAWatchOpensTheMap() throws Exception {
		// Stores the password the sign-in screen derives: the lowercase MD5 of the login name. The
		// launcher sign-in then matches.
		AccountStore.User user = AccountStore.addUser("C001_13800000002", MD5Util.toMD5("C001_13800000002").toLowerCase());
		JsonObject profile = new JsonObject();
		profile.addProperty("name", "Kid");
		profile.addProperty("productId", "kt01w");
		// Binds one watch with a profile, so this user goes to the map and not the scan-to-bind
		// screen.
		AccountStore.bind(user, "861234567890123", profile, null);

		Activity activity = startFromLauncher("13800000002", "kid@example.com");
		assertEquals(LocationAMapActivity.class.getName(), nextScreen(activity));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		// The stored password differs from the one sign-in derives from the name, so the login is
		// refused.
		AccountStore.addUser("C001_13800000003", "another-password");
		Activity activity = startFromLauncher("13800000003", "kid@example.com");
		String refused = activity.getString(R.string.login_pwd_err);
		// The refusal toast arrives only after the server answers, so the test waits for it before
		// checking.
		await(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(refused, ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void sdkRegistersANewUserAndSignsIn() throws Exception {
		Activity caller = Robolectric.setupActivity(MainActivity.class);
		SdkCaller callback = new SdkCaller();
		// An empty password is passed. The user is still registered and signed in, and the
		// callback's success is recorded.
		LoveAroundSDK.getSdk().startLogin(caller, "13800000004", "", "kid@example.com", callback);
		assertEquals(ScanCodeAddActivity.class.getName(), nextScreen(caller));
		assertTrue(callback.signedIn);
		assertNotNull(AccountStore.findLogin("C001_13800000004"));
	}

	@Test
	public void emptyNameGivesTheHint() {
		// An empty username is rejected while the screen is set up, so the hint toast and finish
		// can be checked at once.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoveAroundActivity.class).putExtra("username", "");
		Activity activity = Robolectric.buildActivity(LoveAroundActivity.class, intent).setup().get();
		assertEquals(activity.getString(R.string.edit_hint_name), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
