package com.teldalia.kt.loc.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalia.kt.Watches;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.longsocket.SocketManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import start.Host;
import stubs.servers.StandInServers;
import stubs.servers.WatchPlatform;

/** Contact us (save the QR code to the phone) and the watch's pushes: switched off, SIM changed, game state. */
@RunWith(RobolectricTestRunner.class)
public class MoreNoticesTest {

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

	/** Opens the settings hub from the home screen's title menu, then the screen of the row with the given label. */
	private static Activity open(LocationAMapActivity home, int label) throws Exception {
		// Goes through the home screen's title menu on each call, so every call opens a new hub.
		home.findViewById(R.id.position_title_menu).performClick();
		GetMoreActivity2 hub = (GetMoreActivity2) Host.next(home);
		ListView list = hub.findViewById(R.id.getmore_list);
		String name = hub.getString(label);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Rows are built from the adapter to read their labels; the first match is clicked and
			// the screen it starts is returned, and no match fails the test.
			if (name.equals(((TextView) row.findViewById(R.id.getmore2_item_name)).getText().toString())) {
				list.performItemClick(row, i, 0);
				return Host.next(hub);
			}
		}
		throw new AssertionError("no row " + name);
	}

	private static String toast() {
		// String.valueOf turns a missing toast into the text null, so the startsWith checks below
		// never throw.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void contactUsSavesTheQrCodeToThePhone() throws Exception {
		Activity about = open(Watches.signedInWithWatch("13800000301"), R.string.about_us);
		about.findViewById(R.id.rl_contact_us).performClick();
		ContactUsActivity contact = (ContactUsActivity) Host.next(about);

		// A long click on the QR image opens a menu whose first item saves it.
		contact.findViewById(R.id.er_wei_ma).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("保存到手机", menu.getListView().getAdapter().getItem(0).toString());
		shadowOf(menu).clickOnItem(0);
		// Waits for either the success or the failure toast; the assertions after it decide which
		// one it must be.
		Host.await(() -> toast().startsWith("图片已保存至") || toast().startsWith("保存失败"));
		File[] saved = new File(Environment.getExternalStorageDirectory(), "Download").listFiles();
		// Exactly one file must land in the external Download folder, and the toast must name its
		// absolute path.
		assertEquals(1, saved.length);
		assertEquals("图片已保存至：" + saved[0].getAbsolutePath(), toast());
		try (InputStream qr = contact.getResources().openRawResource(R.drawable.ic_er_wei_ma)) {
			// The saved bytes must equal the raw drawable's bytes, so the image is written
			// unchanged.
			assertArrayEquals(qr.readAllBytes(), Files.readAllBytes(saved[0].toPath()));
		}
	}

	@Test
	public void aWatchSwitchedOffIsShownOnTheScreenInFront() throws Exception {
		LocationAMapActivity home = Watches.signedInWithWatch("13800000302");
		// The push names the watch and the time it was switched off; asserting 1 ties it to this
		// test's one signed-in user.
		assertEquals(1, WatchPlatform.pushToWatchUsers(Watches.IMEI, "P_TSTP&" + Watches.IMEI + "&2024-05-01 08:30"));
		Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.title_warning), ((TextView) dialog.findViewById(R.id.dcon_title)).getText().toString());
		// The message joins the watch name, the notice text and the pushed time with no
		// separators.
		assertEquals("Kid" + home.getString(R.string.tracker_shudown_notify) + "2024-05-01 08:30",
				((TextView) dialog.findViewById(R.id.dcon_message)).getText().toString());
	}

	@Test
	public void aChangedSimIsNotified() throws Exception {
		Watches.signedInWithWatch("13800000303");
		NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		// The pushed text after the IMEI is appended to the watch name with a space.
		assertEquals(1, WatchPlatform.pushToWatchUsers(Watches.IMEI, "TRACKER_CHANGED_SIM&" + Watches.IMEI + "&changed its SIM card"));
		Host.await(() -> shadowOf(manager).size() > 0);
		Notification notice = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Kid changed its SIM card", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void aGameEndedOnTheWatchResetsTheGameScreen() throws Exception {
		GameActivity game = (GameActivity) open(Watches.signedInWithWatch("13800000304"), R.string.getmore_game);
		TextView start = game.findViewById(R.id.game_game_start);
		// Starting a game waits on the game_opened toast, after which the button offers to close
		// the game.
		start.performClick();
		Host.await(() -> game.getString(R.string.game_opened).equals(toast()));
		assertEquals(game.getString(R.string.game_close_game), start.getText().toString());

		// A push with enable false must return the button to its start label, mark the game off in
		// LoveSdk and show rl_hand again.
		assertEquals(1, WatchPlatform.pushToWatchUsers(Watches.IMEI,
				"SEND_GAME_STATUS&{\"imei\":\"" + Watches.IMEI + "\",\"game\":\"gun\",\"enable\":false}"));
		Host.await(() -> game.getString(R.string.game_begin_game).equals(start.getText().toString()));
		assertEquals(game.getString(R.string.game_begin_game), start.getText().toString());
		assertFalse(LoveSdk.getLoveSdk().games.get(Watches.IMEI).enable);
		assertEquals(View.VISIBLE, game.findViewById(R.id.rl_hand).getVisibility());
	}

	@Test
	public void theGameScreenOpensOnAGameRunningOnTheWatch() throws Exception {
		LocationAMapActivity home = Watches.signedInWithWatch("13800000305");
		assertEquals(1, WatchPlatform.pushToWatchUsers(Watches.IMEI,
				"SEND_GAME_STATUS&{\"imei\":\"" + Watches.IMEI + "\",\"game\":\"gu\",\"enable\":true}"));
		// Waits for LoveSdk to record the running game, so that state exists before the screen
		// opens.
		Host.await(() -> LoveSdk.getLoveSdk().games.containsKey(Watches.IMEI));
		GameActivity game = (GameActivity) open(home, R.string.getmore_game);
		assertEquals(game.getString(R.string.game_close_game),
				((TextView) game.findViewById(R.id.game_game_start)).getText().toString());
		// With this game running, the pager opens on page 1 and rl_hand is hidden.
		assertEquals(1, ((ViewPager) game.findViewById(R.id.game_pager)).getCurrentItem());
		assertEquals(View.GONE, game.findViewById(R.id.rl_hand).getVisibility());
	}
}
