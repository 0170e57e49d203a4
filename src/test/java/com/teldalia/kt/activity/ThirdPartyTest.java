/*
 * Tests LoginActivity's QQ, WeChat and Sina buttons, the push registration id and sharing from
 * AboutUsActivity. Umeng's social and update classes keep their state in static calls, so setUp
 * clears every media account, recorded share, picked platform and update response. A client counts
 * as installed only when the test registers its package with Robolectric's package manager.
 * Results are read back from AccountStore, toasts, UMSocialService's recorded share and the shared
 * connected flag.
 */
package com.teldalia.kt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.View;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.activity.AboutUsActivity;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Utils;
import com.umeng.message.PushAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.update.UmengUpdateAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import start.Host;
import stubs.servers.AccountStore;
import stubs.servers.StandInServers;

/** Sign-in through QQ, WeChat and Sina, sharing, push registration, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyTest {

	@Before
	public void setUp() throws Exception {
		Host.reset();
		StandInServers.reset();
		StandInServers.pointApp(RuntimeEnvironment.getApplication());
		// Every media loses its account, so a platform signs in only if a test sets one.
		for (SHARE_MEDIA m : SHARE_MEDIA.values()) {
			UMSocialService.setAccount(m, null);
		}
		UMSocialService.clearShares();
		UMSocialService.pickPlatform(null);
		UmengUpdateAgent.setResponse(null);
	}

	@After
	public void tearDown() {
		SocketManager.isConnected.set(false);
		// The foreign-build flag is a static field, so it is put back or later tests would lose
		// the third-party buttons.
		Utils.IS_FOREIGN_VERSION = false;
	}

	private static void installClient(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		// Registers the package with Robolectric's package manager, so the login screen sees that
		// client as installed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void newQqAccountIsRegisteredAndSignedIn() throws Exception {
		installClient("com.tencent.mobileqq");
		// With the client installed and an account set, QQ sign-in succeeds. The user is stored
		// under QQ_ plus the account id, here QQ_qq-4711.
		UMSocialService.setAccount(SHARE_MEDIA.QQ, "qq-4711");
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);

		login.findViewById(R.id.login_btn_qq).performClick();
		Host.await(login::isFinishing);
		AccountStore.User user = AccountStore.findLogin("QQ_qq-4711");
		assertNotNull(user);
		assertEquals(3, user.source);
		assertEquals(login.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
		assertTrue(SocketManager.isConnected.get());
	}

	@Test
	public void cancelledOrMissingClientSignInRegistersNothing() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// With no client installed, each button only shows its own "no client" toast.
		login.findViewById(R.id.login_btn_qq).performClick();
		assertEquals(login.getString(R.string.login_no_qq), ShadowToast.getTextOfLatestToast());
		login.findViewById(R.id.login_btn_wx).performClick();
		assertEquals(login.getString(R.string.login_no_wx), ShadowToast.getTextOfLatestToast());

		installClient("com.tencent.mobileqq");
		login.findViewById(R.id.login_btn_qq).performClick();
		// QQ is installed but has no account, so the progress dialog shows, then closes once the
		// main looper runs.
		assertTrue(login.progressDialog3.isShowing());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(login.progressDialog3.isShowing());
		login.findViewById(R.id.login_btn_sina).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Neither failed attempt finishes the screen or connects the socket.
		assertFalse(login.isFinishing());
		assertFalse(SocketManager.isConnected.get());
	}

	@Test
	public void foreignBuildHidesTheThirdPartyButtons() {
		// Set before the screen is built, so the new login screen hides the third-party row.
		Utils.IS_FOREIGN_VERSION = true;
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		assertEquals(View.GONE, login.findViewById(R.id.other_login_ll).getVisibility());
	}

	@Test
	public void pushRegistersWithAnIdMadeFromTheDevice() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		String androidId = Settings.Secure.getString(login.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The expected id is a name-based UUID of ANDROID_ID (or nothing when it is null), a slash
		// and the package name. For package p with no id the bytes are "/p".
		String device = (androidId != null ? androidId : "") + "/" + login.getPackageName();
		assertEquals(UUID.nameUUIDFromBytes(device.getBytes(StandardCharsets.UTF_8)).toString(),
				PushAgent.getInstance(login).getRegistrationId());
	}

	@Test
	public void aboutSharesToThePlatformsTheCodeOffers() throws Exception {
		AboutUsActivity about = Robolectric.setupActivity(AboutUsActivity.class);
		// Picked before the click, so the share goes to Sina once the offered platforms are shown.
		UMSocialService.pickPlatform(SHARE_MEDIA.SINA);
		about.findViewById(R.id.rl_to_share).performClick();
		Host.await(() -> UMSocialService.getLastSharePlatform() != null);
		assertEquals(SHARE_MEDIA.SINA, UMSocialService.getLastSharePlatform());
		// The offered platforms must come in exactly this order: WeChat, WeChat moments, QQ,
		// Qzone, Sina.
		assertEquals(Arrays.asList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA),
				UMSocialService.getLastOfferedPlatforms());
		assertNotNull(UMSocialService.getLastShareContent());
	}
}
