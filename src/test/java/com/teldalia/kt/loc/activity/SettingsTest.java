/*
 * Tests each watch-setting screen reached from the settings hub (GetMoreActivity2). A test signs
 * in with a watch, opens the hub from the home screen and finds a hub row by the label it shows.
 * It then changes a control, saves with the title bar's right button and checks the value
 * AccountStore recorded for Watches.IMEI. Most tests then open the same row again to see the saved
 * choice read back into a new screen. Host drives the app: await repeatedly runs started services
 * and the main looper, and next builds whatever screen was last started.
 */
package com.teldalia.kt.loc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonPrimitive;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.Host;
import stubs.servers.AccountStore;
import stubs.servers.StandInServers;

/** The settings hub and its watch-setting screens, against the stand-in platform. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Host.reset destroys services left from the previous test before the server state is cleared,
	 * and pointApp runs last, after both resets.
	 */
	@Before
	public void setUp() throws Exception {
		Host.reset();
		StandInServers.reset();
		StandInServers.pointApp(RuntimeEnvironment.getApplication());
	}

	/**
	 * Watches.endSocket runs after every test, including one that failed.
	 */
	@After
	public void tearDown() {
		Watches.endSocket();
	}

	/** Signs in with a watch and opens the hub from the home screen's title menu. */
	static GetMoreActivity2 hub(String phone, String... profile) throws Exception {
		// profile is passed on unchanged; the calls here give it as key and value pairs, such as
		// productId followed by a product code.
		LocationAMapActivity home = Watches.signedInWithWatch(phone, profile);
		// Host.next waits until the home screen starts an activity and builds it; the cast throws
		// ClassCastException if the title menu opens anything other than the hub.
		home.findViewById(R.id.position_title_menu).performClick();
		return (GetMoreActivity2) Host.next(home);
	}

	/** Clicks the hub row with the given label and opens the screen it starts. */
	static Activity open(GetMoreActivity2 hub, int label) throws Exception {
		// Rows are built through the adapter's getView with no recycled view, not read from the
		// ListView's children, so the search does not depend on the list having been laid out.
		ListView list = hub.findViewById(R.id.getmore_list);
		// Rows are matched by the label's text in the hub's resources, so a row is found by what
		// it shows, not by its position.
		String name = hub.getString(label);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.getmore2_item_name)).getText().toString())) {
				// performItemClick hands the row view and its index to the list's item listener,
				// as a tap does; Host.next then returns the screen that listener starts.
				list.performItemClick(row, i, 0);
				return Host.next(hub);
			}
		}
		// Reached only when no row of the adapter shows the label.
		throw new AssertionError("no row " + name);
	}

	/** Waits until the screen closes after its save, as the set replies make it do. */
	static void saved(Activity screen) throws Exception {
		// Host.await gives up without failing after its forty-second limit, so the assertion that
		// follows is what turns a screen that never closes into a failure.
		Host.await(screen::isFinishing);
		assertTrue("screen did not close", screen.isFinishing());
	}

	/**
	 * A key that was never written makes get return null and getAsString throw
	 * NullPointerException, which is why tests without a closing screen wait for containsKey
	 * first.
	 */
	static String setting(String key) {
		return AccountStore.watch(Watches.IMEI).settings.get(key).getAsString();
	}

	@Test
	public void connectModeIsSavedAndShownAgain() throws Exception {
		// Only this hub is signed in with both productId and sVer in the watch profile.
		GetMoreActivity2 hub = hub("13800000011", "productId", "t1503c", "sVer", "v1_sms_sv12");
		Activity screen = open(hub, R.string.setting_connectmode);
		screen.findViewById(R.id.set_sms_mode_rl).performClick();
		// On the setting screens here that have a save step, ivTitleBtnRightText is the save
		// button.
		screen.findViewById(R.id.ivTitleBtnRightText).performClick();
		saved(screen);
		assertEquals("1", setting("connectMode"));
		// Opening the row a second time builds a new screen from the same hub, so the check marks
		// it shows come from what was saved, not from the first screen's state.
		Activity again = open(hub, R.string.setting_connectmode);
		assertEquals(View.VISIBLE, again.findViewById(R.id.set_sms_img).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.set_tcp_img).getVisibility());
	}

	@Test
	public void callReminderIsSavedAndShownAgain() throws Exception {
		GetMoreActivity2 hub = hub("13800000012");
		Activity screen = open(hub, R.string.setting_callreminder);
		screen.findViewById(R.id.set_silence_rl).performClick();
		screen.findViewById(R.id.ivTitleBtnRightText).performClick();
		saved(screen);
		assertEquals("3", setting("ringMode"));
		Activity again = open(hub, R.string.setting_callreminder);
		assertEquals(View.VISIBLE, again.findViewById(R.id.set_silence_img).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.set_sound_viberate_img).getVisibility());
	}

	/**
	 * Robolectric's drawable shadow records the resource id a drawable was created from, so an
	 * ImageView's picture can be compared with an R.drawable id instead of with bitmaps.
	 */
	static int imageOf(Activity screen, int id) {
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * The OK button's id depends on the dialog layout: these tests use dcon_ok for some
	 * confirmations and hint_markerdrag_ok for others. getLatestDialog picks the dialog shown most
	 * recently.
	 */
	static void okLatestDialog(int okId) {
		ShadowDialog.getLatestDialog().findViewById(okId).performClick();
	}

	/** Clicks the switch at the end of a hub row. */
	static void clickRowSwitch(GetMoreActivity2 hub, int label) {
		// Finds the row the same way as open but clicks the arrow view inside it, which acts as
		// the row's switch. No screen opens, so callers wait on AccountStore, not on Host.next.
		ListView list = hub.findViewById(R.id.getmore_list);
		String name = hub.getString(label);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.getmore2_item_name)).getText().toString())) {
				row.findViewById(R.id.getmore2_item_arrow).performClick();
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	@Test
	public void locationModeIsSavedAndShownAgain() throws Exception {
		GetMoreActivity2 hub = hub("13800000013");
		Activity screen = open(hub, R.string.setting_loctype);
		screen.findViewById(R.id.set_loctiontype_save_rl).performClick();
		screen.findViewById(R.id.ivTitleBtnRightText).performClick();
		saved(screen);
		// workMode is stored as a JSON object, so location mode, report interval and sleep time
		// are each read from one of its fields, not from a plain string.
		assertEquals("2", AccountStore.watch(Watches.IMEI).settings.get("workMode").getAsJsonObject().get("mode").getAsString());
		Activity again = open(hub, R.string.setting_loctype);
		assertEquals(R.drawable.icon_gouxuan, imageOf(again, R.id.set_loctiontype_save_img));
	}

	@Test
	public void reportIntervalIsSwitchedOnAndShownAgain() throws Exception {
		GetMoreActivity2 hub = hub("13800000014");
		Activity screen = open(hub, R.string.setting_loctime);
		screen.findViewById(R.id.set_locationtime_onoff).performClick();
		screen.findViewById(R.id.ivTitleBtnRightText).performClick();
		saved(screen);
		assertTrue(AccountStore.watch(Watches.IMEI).settings.get("workMode").getAsJsonObject().get("intervalEnabled").getAsBoolean());
		Activity again = open(hub, R.string.setting_loctime);
		assertEquals(R.drawable.kaiguan_kai, imageOf(again, R.id.set_locationtime_onoff));
	}

	@Test
	public void sleepTimeIsSwitchedOnAndShownAgain() throws Exception {
		GetMoreActivity2 hub = hub("13800000015");
		Activity screen = open(hub, R.string.setting_sleeptime);
		screen.findViewById(R.id.set_sleeptime_onoff).performClick();
		screen.findViewById(R.id.ivTitleBtnRightText).performClick();
		saved(screen);
		assertTrue(AccountStore.watch(Watches.IMEI).settings.get("workMode").getAsJsonObject().get("sleepEnabled").getAsBoolean());
		Activity again = open(hub, R.string.setting_sleeptime);
		assertEquals(R.drawable.kaiguan_kai, imageOf(again, R.id.set_sleeptime_onoff));
	}

	@Test
	public void watchTimeAndHourModeAreSent() throws Exception {
		GetMoreActivity2 hub = hub("13800000016");
		Activity screen = open(hub, R.string.setting_watchtime);
		// Choosing the hour mode sends timeMode at once, before any save, so the test waits for
		// the key and compares it with the screen's own timeMode field.
		screen.findViewById(R.id.settingtime_item_select).performClick();
		Host.await(() -> AccountStore.watch(Watches.IMEI).settings.containsKey("timeMode"));
		assertEquals(String.valueOf(((SettingWatchTimeActivity) screen).timeMode), setting("timeMode"));
		// The shown date has its dashes removed so that it can be compared with the first eight
		// characters of the datetime the save sends.
		String date = ((TextView) screen.findViewById(R.id.set_watchtime_date)).getText().toString().replace("-", "");
		screen.findViewById(R.id.ivTitleBtnRightText).performClick();
		saved(screen);
		assertEquals(date, setting("datetime").substring(0, 8));
	}

	@Test
	public void watchWifiIsSentAndAnEmptyNameRefused() throws Exception {
		GetMoreActivity2 hub = hub("13800000017");
		Activity screen = open(hub, R.string.setting_wificonnection);
		((EditText) screen.findViewById(R.id.wifiPassword)).setText("secret12");
		// With only a password typed, the save must show the save_faild toast. The later save on
		// the same screen, after a name is typed, must close it.
		screen.findViewById(R.id.ivTitleBtnRightText).performClick();
		assertEquals(screen.getString(R.string.save_faild), ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.wifiName)).setText("HomeNet");
		screen.findViewById(R.id.ivTitleBtnRightText).performClick();
		saved(screen);
		assertEquals("HomeNet", AccountStore.watch(Watches.IMEI).settings.get("wifi").getAsJsonObject().get("ssid").getAsString());
		assertEquals("secret12", AccountStore.watch(Watches.IMEI).settings.get("wifi").getAsJsonObject().get("password").getAsString());
	}

	@Test
	public void factoryResetForgetsTheSettings() throws Exception {
		GetMoreActivity2 hub = hub("13800000018");
		// ringMode is written straight into AccountStore before the screen opens, so its absence
		// after the reset shows that the reset removed an existing setting.
		AccountStore.watch(Watches.IMEI).settings.put("ringMode", new JsonPrimitive("3"));
		Activity screen = open(hub, R.string.setting_watchset);
		// The reset button asks for confirmation; okLatestDialog presses that dialog's OK button
		// before the test waits for the screen to close.
		screen.findViewById(R.id.btn_restfactory).performClick();
		okLatestDialog(R.id.hint_markerdrag_ok);
		saved(screen);
		assertFalse(AccountStore.watch(Watches.IMEI).settings.containsKey("ringMode"));
	}

	@Test
	public void collisionAlertIsSavedAndShownAgain() throws Exception {
		GetMoreActivity2 hub = hub("13800000019");
		Activity screen = open(hub, R.string.function_collision);
		screen.findViewById(R.id.set_crash_onoff).performClick();
		screen.findViewById(R.id.ivTitleBtnRightText).performClick();
		saved(screen);
		// Only the presence of the cmd.pzjckq entry is checked, not its stored form.
		assertNotNull(AccountStore.watch(Watches.IMEI).settings.get("cmd.pzjckq"));
		Activity again = open(hub, R.string.function_collision);
		assertEquals(R.drawable.kaiguan_kai, imageOf(again, R.id.set_crash_onoff));
	}

	@Test
	public void takenOffAlertIsSwitchedOn() throws Exception {
		GetMoreActivity2 hub = hub("13800000021");
		Activity screen = open(hub, R.string.setting_lose);
		// This screen has no save step: the switch sends at once, so the test waits for the
		// cmd.bdjckq key and checks the switch picture on the same screen.
		screen.findViewById(R.id.set_falloff_onoff).performClick();
		Host.await(() -> AccountStore.watch(Watches.IMEI).settings.containsKey("cmd.bdjckq"));
		assertEquals(R.drawable.kaiguan_kai, imageOf(screen, R.id.set_falloff_onoff));
	}

	@Test
	public void hubSwitchesTurnWhiteListAutoAnswerAndSmsLocationOn() throws Exception {
		GetMoreActivity2 hub = hub("13800000022", "productId", "t1503c");
		// The white-list switch confirms through a dcon_ok dialog, the watchflip switch sends
		// without a dialog, and the SMS-location switch confirms through hint_markerdrag_ok.
		clickRowSwitch(hub, R.string.setting_whitelist);
		okLatestDialog(R.id.dcon_ok);
		Host.await(() -> AccountStore.watch(Watches.IMEI).settings.containsKey("whiteList"));
		assertEquals("1", setting("whiteList"));
		clickRowSwitch(hub, R.string.setting_watchflip);
		Host.await(() -> AccountStore.watch(Watches.IMEI).settings.containsKey("autoAnswer"));
		assertEquals("2", setting("autoAnswer"));
		clickRowSwitch(hub, R.string.setting_smslocation);
		okLatestDialog(R.id.hint_markerdrag_ok);
		Host.await(() -> AccountStore.watch(Watches.IMEI).settings.containsKey("smsLoc"));
		assertEquals("1", setting("smsLoc"));
		// Besides the values on the server side, the app's own LoveSdk state must take the change.
		// It is awaited separately because the server write alone does not show that.
		Host.await(() -> LoveSdk.getLoveSdk().isSmsLocEnabled(Watches.IMEI));
		assertTrue(LoveSdk.getLoveSdk().isSmsLocEnabled(Watches.IMEI));
		// trackerData returns these parameters as numbers, so they are compared with the ints 1
		// and 2 rather than with strings.
		assertEquals(1, LoveSdk.getLoveSdk().trackerData.getWearerParaValue(Watches.IMEI, "whiteList"));
		assertEquals(2, LoveSdk.getLoveSdk().trackerData.getWearerParaValue(Watches.IMEI, "autoAnswer"));
	}
}
