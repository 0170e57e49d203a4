/*
 * Tests the rest of the settings hub, reusing SettingsTest's hub, open, saved and imageOf helpers:
 * each screen is edited, saved, checked in the watch's stored settings, and usually reopened to
 * check what it shows. List screens are read through fresh row views from their adapters, and
 * pickTime and toggleDays act on whichever dialog the preceding click opened. Stored times are
 * four-digit hour-minute strings, and weeks are seven-character strings of 0 and 1 starting on
 * Monday, where 1 marks a day the entry applies.
 */
package com.teldalia.kt.loc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.teldalia.kt.Watches;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.utils.Utils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowMediaPlayer;

import start.Host;
import stubs.servers.AccountStore;
import stubs.servers.StandInServers;

/** The rest of the settings hub: quiet times, timed power, alarms, magic lamp, and the screens joined to the hub. */
@RunWith(RobolectricTestRunner.class)
public class SettingsMoreTest {

	@Before
	public void setUp() throws Exception {
		Host.reset();
		StandInServers.reset();
		StandInServers.pointApp(RuntimeEnvironment.getApplication());
	}

	/**
	 * Ends the watch socket so a connection from this test does not carry into the next.
	 */
	@After
	public void tearDown() {
		Watches.endSocket();
	}

	/**
	 * Returns null when the watch has no value stored for the key, which some tests check to prove
	 * nothing was saved.
	 */
	static JsonElement setting(String key) {
		return AccountStore.watch(Watches.IMEI).settings.get(key);
	}

	/** The row view at position, bound afresh by the list's adapter (footers count too). */
	static View row(Activity screen, int listId, int position) {
		// Passing a null convertView binds a new view from current data, so tests call this again
		// after each change instead of reusing an old row.
		ListView list = screen.findViewById(listId);
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Picks a time in the picker that the last click opened. */
	static void pickTime(int hour, int minute) {
		// Sets the time and then presses the positive button, as a user tapping OK would.
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
	}

	/** Toggles the given days (0 = Monday) in the week dialog that the last click opened, then OK. */
	static void toggleDays(int... days) {
		// Each listed position is clicked once, so a day that starts on is switched off; then OK
		// applies the choice.
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = dialog.findViewById(R.id.dialog_list);
		for (int d : days) {
			list.performItemClick(list.getAdapter().getView(d, null, list), d, d);
		}
		dialog.findViewById(R.id.dialoglist_ok).performClick();
	}

	/**
	 * First entry of an array setting; fails if the key is absent or the array is empty.
	 */
	static JsonObject first(String key) {
		return setting(key).getAsJsonArray().get(0).getAsJsonObject();
	}

	@Test
	public void quietTimeIsAddedEditedAndShownAgain() throws Exception {
		GetMoreActivity2 hub = SettingsTest.hub("13800000031");
		Activity screen = SettingsTest.open(hub, R.string.setting_silencetime);
		// With no entries the footer sits at position 0, and clicking it adds one entry that then
		// takes position 0.
		row(screen, R.id.set_quiettime_list, 0).performClick(); // the footer: add a time
		View item = row(screen, R.id.set_quiettime_list, 0);
		item.findViewById(R.id.quiettime_item_end).performClick();
		pickTime(7, 30);
		row(screen, R.id.set_quiettime_list, 0).findViewById(R.id.quiettime_week_rl).performClick();
		toggleDays(5, 6); // Saturday and Sunday off
		screen.findViewById(R.id.ivTitleBtnRightText).performClick();
		SettingsTest.saved(screen);
		// The range is the start then the end, each as hour and minute: the default start 00:01
		// and the picked end 07:30 give 00010730. Switching off days 5 and 6 turns the all-on
		// default into 1111100.
		JsonObject saved = first("forbid");
		assertEquals("00010730", saved.get("range").getAsString());
		assertEquals("1111100", saved.get("week").getAsString());

		Activity again = SettingsTest.open(hub, R.string.setting_silencetime);
		// On reopening, the saved entry plus the add footer makes two rows.
		Host.await(() -> ((ListView) again.findViewById(R.id.set_quiettime_list)).getAdapter().getCount() == 2);
		View shown = row(again, R.id.set_quiettime_list, 0);
		assertEquals("07:30", text(shown, R.id.quiettime_item_end));
		assertEquals("周一、周二、周三、周四、周五", text(shown, R.id.quiettime_week_sel_tv));
	}

	@Test
	public void quietTimeIsSwitchedOffAndOneDeleted() throws Exception {
		GetMoreActivity2 hub = SettingsTest.hub("13800000032");
		Activity screen = SettingsTest.open(hub, R.string.setting_silencetime);
		// The first click adds an entry, and the footer then moves to position 1; clicking it adds
		// a second entry that is then at position 1.
		row(screen, R.id.set_quiettime_list, 0).performClick();
		row(screen, R.id.set_quiettime_list, 1).performClick();
		row(screen, R.id.set_quiettime_list, 1).findViewById(R.id.quiettime_item_start).performClick();
		pickTime(12, 0);
		row(screen, R.id.set_quiettime_list, 1).findViewById(R.id.quiettime_item_end).performClick();
		pickTime(14, 0);
		row(screen, R.id.set_quiettime_list, 1).findViewById(R.id.quiettime_week_rl).performClick();
		toggleDays(6); // Sunday off
		row(screen, R.id.set_quiettime_list, 1).findViewById(R.id.quiettime_item_select).performClick(); // off: the days stay
		// Deleting the first entry leaves only the noon-to-two entry: range 12001400, switched
		// off, with only Sunday cleared, 1111110.
		row(screen, R.id.set_quiettime_list, 0).findViewById(R.id.quiettime_item_delet).performClick();
		screen.findViewById(R.id.ivTitleBtnRightText).performClick();
		SettingsTest.saved(screen);
		JsonArray saved = setting("forbid").getAsJsonArray();
		assertEquals(1, saved.size());
		assertEquals("12001400", saved.get(0).getAsJsonObject().get("range").getAsString());
		assertEquals(0, saved.get(0).getAsJsonObject().get("enabled").getAsInt());
		assertEquals("1111110", saved.get(0).getAsJsonObject().get("week").getAsString());
	}

	@Test
	public void quietTimeEndingWhenItStartsIsRefused() throws Exception {
		GetMoreActivity2 hub = SettingsTest.hub("13800000033");
		Activity screen = SettingsTest.open(hub, R.string.setting_silencetime);
		// A new entry starts at 00:01, so picking 00:01 as its end gives a zero-length range that
		// is refused.
		row(screen, R.id.set_quiettime_list, 0).performClick();
		row(screen, R.id.set_quiettime_list, 0).findViewById(R.id.quiettime_item_end).performClick();
		pickTime(0, 1);
		assertEquals(screen.getString(R.string.set_silence_hint), ShadowToast.getTextOfLatestToast());
		// Saving repeats the same refusal; the screen stays open and no forbid setting is written.
		screen.findViewById(R.id.ivTitleBtnRightText).performClick();
		assertEquals(screen.getString(R.string.set_silence_hint), ShadowToast.getTextOfLatestToast());
		assertTrue(!screen.isFinishing() && setting("forbid") == null);
	}

	@Test
	public void timedPowerIsSwitchedOnSetAndShownAgain() throws Exception {
		GetMoreActivity2 hub = SettingsTest.hub("13800000034");
		Activity screen = SettingsTest.open(hub, R.string.getmore_timingstart);
		// Waits for the screen's initial load, where the progress dialog has been shown and
		// dismissed and nothing is stored yet, before clicking.
		Host.await(() -> setting("autoPower") == null && ((SettingWatchAutoPowerActivity) screen).progressDialog != null
				&& !((SettingWatchAutoPowerActivity) screen).progressDialog.isShowing());
		// Switching on stores autoPower at once, before any times are chosen.
		screen.findViewById(R.id.setting_timing_start_on).performClick();
		Host.await(() -> setting("autoPower") != null);
		screen.findViewById(R.id.setting_timing_start_starttime_tv).performClick();
		pickTime(7, 0);
		screen.findViewById(R.id.setting_timing_start_stoptime_tv).performClick();
		pickTime(21, 30);
		screen.findViewById(R.id.ivTitleBtnRightText).performClick();
		// The save is done when shutdownTime appears: enable 1, boot 07:00 stored as 0700 and
		// shutdown 21:30 as 2130.
		Host.await(() -> setting("autoPower").getAsJsonObject().has("shutdownTime"));
		JsonObject saved = setting("autoPower").getAsJsonObject();
		assertEquals(1, saved.get("enable").getAsInt());
		assertEquals("0700", saved.get("bootTime").getAsString());
		assertEquals("2130", saved.get("shutdownTime").getAsString());
		screen.finish();

		Activity again = SettingsTest.open(hub, R.string.getmore_timingstart);
		// Waits for the reload to finish before reading the shown times and the switch image.
		Host.await(() -> !((SettingWatchAutoPowerActivity) again).progressDialog.isShowing());
		assertEquals("07:00", text(again, R.id.setting_timing_start_starttime_tv));
		assertEquals("21:30", text(again, R.id.setting_timing_start_stoptime_tv));
		assertEquals(R.drawable.kaiguan_kai, SettingsTest.imageOf(again, R.id.setting_timing_start_on));
	}

	@Test
	public void alarmIsAddedWithDaysSwitchedAndDeleted() throws Exception {
		GetMoreActivity2 hub = SettingsTest.hub("13800000035");
		Activity screen = SettingsTest.open(hub, R.string.set_alarm_title);
		// Row 0 is the default 06:30 alarm, so the footer is at 1, and the new alarm then takes
		// position 1.
		row(screen, R.id.set_quiettime_list, 1).performClick(); // footer after the default 06:30 ring
		row(screen, R.id.set_quiettime_list, 1).findViewById(R.id.quiettime_item_start).performClick();
		pickTime(18, 15);
		row(screen, R.id.set_quiettime_list, 1).findViewById(R.id.quiettime_item_select).performClick(); // on
		row(screen, R.id.set_quiettime_list, 1).findViewById(R.id.quiettime_week_rl).performClick();
		// Clearing positions 0 to 4, Monday to Friday, from the all-on default leaves 0000011.
		toggleDays(0, 1, 2, 3, 4); // weekend only
		// With the 06:30 alarm removed, the 18:15 alarm is the only one saved, switched on and
		// weekend-only.
		row(screen, R.id.set_quiettime_list, 0).findViewById(R.id.quiettime_item_delet).performClick(); // drop 06:30
		screen.findViewById(R.id.ivTitleBtnRightText).performClick();
		SettingsTest.saved(screen);
		JsonArray alarms = setting("alarms").getAsJsonArray();
		assertEquals(1, alarms.size());
		JsonObject alarm = alarms.get(0).getAsJsonObject();
		assertEquals("1815", alarm.get("time").getAsString());
		assertEquals(1, alarm.get("enabled").getAsInt());
		assertEquals("0000011", alarm.get("week").getAsString());

		Activity again = SettingsTest.open(hub, R.string.set_alarm_title);
		View shown = row(again, R.id.set_quiettime_list, 0);
		assertEquals("18:15", text(shown, R.id.quiettime_item_start));
		assertEquals("周六、周日", text(shown, R.id.quiettime_week_sel_tv));
		assertEquals(R.drawable.kaiguan_kai, shadowImage(shown, R.id.quiettime_item_select));
	}

	/**
	 * Resource id the ImageView's drawable was created from, used to tell the on and off switch
	 * images apart.
	 */
	static int shadowImage(View parent, int id) {
		return org.robolectric.Shadows.shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void magicLampListsTheWishesAndPlaysOne() throws Exception {
		JsonArray wishes = new JsonArray();
		JsonObject wish = new JsonObject();
		wish.addProperty("datetime", "2024-05-01 08:00:00");
		wish.addProperty("wishesType", "0");
		wish.addProperty("wishesUrl", "wish1.amr");
		wishes.add(wish);
		GetMoreActivity2 hub = SettingsTest.hub("13800000036");
		// Seeded after signing in but before the screen opens, so the screen's first load returns
		// this one wish.
		AccountStore.watch(Watches.IMEI).settings.put("wishes", wishes);
		Activity screen = SettingsTest.open(hub, R.string.getmore_shendeng);
		ListView list = screen.findViewById(R.id.magic_lamp_list);
		Host.await(() -> list.getAdapter().getCount() == 1);
		View item = list.getAdapter().getView(0, null, list);
		assertEquals("2024-05-01 08:00:00", text(item, R.id.magic_lamp_item_time));
		assertEquals(View.VISIBLE, item.findViewById(R.id.magic_lamp_item_play).getVisibility());

		String url = Utils.URL_PIC_DOWNLOAD + "wish1.amr";
		// Robolectric's shadow player needs media info registered for a source before it will play
		// it; this one lasts 3000 ms with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
		list.performItemClick(item, 0, 0);
		SettingMagicLampActivity lamp = (SettingMagicLampActivity) screen;
		// Tapping the wish downloads it and plays it, and the playing row shows the last voice
		// frame, common_recorder_voice_6.
		Host.await(() -> lamp.player != null && lamp.player.mediaPlayer.isPlaying());
		assertTrue(lamp.player.mediaPlayer.isPlaying());
		assertEquals(R.drawable.common_recorder_voice_6, shadowImage(list.getAdapter().getView(0, null, list), R.id.magic_lamp_item_play));
	}

	@Test
	public void autoAnswerModeIsSavedFromItsScreen() throws Exception {
		GetMoreActivity2 hub = SettingsTest.hub("13800000037");
		Activity screen = SettingsTest.open(hub, R.string.setting_watchflip);
		// Choosing the SMS row saves autoAnswer 1 with timeout 10, and the reopened screen marks
		// that row and not the TCP one.
		screen.findViewById(R.id.set_sms_mode_rl).performClick();
		screen.findViewById(R.id.ivTitleBtnRightText).performClick();
		SettingsTest.saved(screen);
		assertEquals("1", setting("autoAnswer").getAsString());
		assertEquals("10", setting("autoAnswerTimeout").getAsString());
		Activity again = SettingsTest.open(hub, R.string.setting_watchflip);
		assertEquals(View.VISIBLE, again.findViewById(R.id.set_sms_img).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.set_tcp_img).getVisibility());
	}

	@Test
	public void reminderModeIsKeptAndShownAgain() throws Exception {
		GetMoreActivity2 hub = SettingsTest.hub("13800000038");
		Activity screen = SettingsTest.open(hub, R.string.setting_reminder_title);
		// Vibrate is kept even though the screen is left with the back button and no save, and it
		// is shown again on reopening.
		screen.findViewById(R.id.set_viberate_rl).performClick();
		screen.findViewById(R.id.ivTitleBtnLeftButton).performClick();
		Activity again = SettingsTest.open(hub, R.string.setting_reminder_title);
		assertEquals(View.VISIBLE, again.findViewById(R.id.set_viberate_img).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.set_sound_viberate_img).getVisibility());
	}

	@Test
	public void shortcutIsChosenAndKept() throws Exception {
		GetMoreActivity2 hub = SettingsTest.hub("13800000039");
		Activity screen = SettingsTest.open(hub, R.string.getmore_shortcut);
		android.widget.GridView grid = screen.findViewById(R.id.gridview);
		// Position 5 is switched on; position 0 cannot be removed and answers with cannot_cancel.
		grid.performItemClick(grid.getAdapter().getView(5, null, grid), 5, 5); // history on
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0); // fixed: refused
		assertEquals(screen.getString(R.string.cannot_cancel), ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.ivTitleBtnLeftButton).performClick();
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen); // the host pauses the closed screen
		Activity again = SettingsTest.open(hub, R.string.getmore_shortcut);
		android.widget.GridView grid2 = again.findViewById(R.id.gridview);
		// After reopening, position 5 shows its marker and position 6 does not.
		assertEquals(View.VISIBLE, grid2.getAdapter().getView(5, null, grid2).findViewById(R.id.gender).getVisibility());
		assertEquals(View.GONE, grid2.getAdapter().getView(6, null, grid2).findViewById(R.id.gender).getVisibility());
	}
}
