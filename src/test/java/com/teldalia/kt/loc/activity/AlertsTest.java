/*
 * Robolectric tests for the geofence screen, the home and school time ranges and the arrival
 * marks, each driven through the settings hub after signing in with a watch. A test clicks through
 * the screens, waits with Host.await until the watch's settings in AccountStore hold the expected
 * arrays, and where an alert is expected moves the watch with WatchAlerts and looks for the alert
 * in the latest dialog or the notifications. The helpers match those in AlertsMoreTest, and setUp
 * resets Host, LoveSdk state, alert logs and StandInServers before every test.
 */
package com.teldalia.kt.loc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.teldalia.kt.Watches;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;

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
import stubs.servers.WatchAlerts;
import stubs.servers.WatchLocation;

/** Geofences, home/school alerts, the old commute alert, arrival marks and the go-home point. */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

	@Before
	public void setUp() throws Exception {
		Host.reset();
		LoveSdk.getLoveSdk().resetState(); // as a new process starts: no wearer of an earlier test's sign-in
		// Cleared separately from resetState so alert logs from an earlier test cannot satisfy a
		// check here.
		LoveSdk.getLoveSdk().alertLogs.clear();
		StandInServers.reset();
		StandInServers.pointApp(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		Watches.endSocket();
	}

	/** Signs in with a watch (wearer id 101) at a known position and opens the settings hub. */
	private static GetMoreActivity2 hub(String phone, String productId) throws Exception {
		// Position set before sign-in, so the map screens and the watch's last fix start at
		// 31.2304, 121.4737.
		WatchLocation.setPosition(Watches.IMEI, 31.2304, 121.4737, 0, "250101120000", "Road 1");
		LocationAMapActivity home = Watches.signedInWithWatch(phone, "id", "101", "productId", productId);
		home.findViewById(R.id.position_title_menu).performClick();
		return (GetMoreActivity2) Host.next(home);
	}

	/** Clicks the hub row with the given label and opens the screen it starts. */
	private static Activity open(GetMoreActivity2 hub, int label) throws Exception {
		ListView list = hub.findViewById(R.id.getmore_list);
		// Matches each row's name label against the string resource and clicks the first match; a
		// label the product does not list ends in an AssertionError.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (hub.getString(label).equals(((TextView) row.findViewById(R.id.getmore2_item_name)).getText().toString())) {
				list.performItemClick(row, i, 0);
				return Host.next(hub);
			}
		}
		throw new AssertionError("no row " + hub.getString(label));
	}

	private static JsonArray kept(String key) {
		// An absent key reads as an empty array, so await conditions can check sizes before
		// anything is saved.
		return AccountStore.findWatch(Watches.IMEI).settings.containsKey(key)
				? AccountStore.findWatch(Watches.IMEI).settings.get(key).getAsJsonArray() : new JsonArray();
	}

	private static void touch(View view, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** The out-of-area alert naming the area, as a dialog on the open screen or as a notification. */
	private static boolean shownAlert(String area) {
		// A match in a showing dialog is enough; otherwise every notification's text is searched
		// for the area's name.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && text(dialog.getWindow().getDecorView()).contains(area)) {
			return true;
		}
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			if (String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).contains(area)) {
				return true;
			}
		}
		return false;
	}

	private static String text(View v) {
		// Concatenates TextView text depth-first with spaces between children, giving one string
		// for a whole dialog.
		StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() : "");
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(' ').append(text(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	@Test
	public void geofenceIsDrawnNamedSavedSwitchedAndLeavingItAlerts() throws Exception {
		SettingAreaActivity screen = (SettingAreaActivity) open(hub("13800000801", "t1601"), R.string.setting_area);

		screen.findViewById(R.id.ivTitleBtnRightText).performClick();
		Dialog name = ShadowDialog.getLatestDialog();
		// OK on an empty name must be refused with the name hint toast; the dialog stays open, so
		// the name is then typed into it.
		name.findViewById(R.id.hint_markerdrag_ok).performClick();
		assertEquals(screen.getString(R.string.love_area_namehint), ShadowToast.getTextOfLatestToast());
		((EditText) name.findViewById(R.id.edit_dialog_content)).setText("School");
		name.findViewById(R.id.hint_markerdrag_ok).performClick();

		View draw = screen.drawAreaView;
		// Five events but only four distinct points, since the UP repeats the last MOVE at
		// (100,300); the stored area must still have exactly four corners.
		touch(draw, MotionEvent.ACTION_DOWN, 100, 100);
		touch(draw, MotionEvent.ACTION_MOVE, 300, 100);
		touch(draw, MotionEvent.ACTION_MOVE, 300, 300);
		touch(draw, MotionEvent.ACTION_MOVE, 100, 300);
		touch(draw, MotionEvent.ACTION_UP, 100, 300);
		ShadowDialog.getLatestDialog().findViewById(R.id.hint_markerdrag_ok).performClick();

		Host.await(() -> kept("areas").size() == 1 && kept("areas").get(0).getAsJsonObject().get("enabled").getAsBoolean());
		JsonObject area = kept("areas").get(0).getAsJsonObject();
		assertEquals("School", area.get("name").getAsString());
		assertEquals(4, area.getAsJsonArray("cors").size());

		// 31.30, 121.60 lies outside the drawn area, which must raise an alert naming "School".
		WatchAlerts.moveWatch(Watches.IMEI, 31.30, 121.60);
		Host.await(() -> shownAlert("School"));
		assertTrue(shownAlert("School"));

		// The switch turns the area off, and the stored "enabled" flag must become false.
		screen.findViewById(R.id.setarea_object_onoff).performClick();
		Host.await(() -> !kept("areas").get(0).getAsJsonObject().get("enabled").getAsBoolean());
		assertFalse(kept("areas").get(0).getAsJsonObject().get("enabled").getAsBoolean());

		// The long-click on the map opens the popup whose delete button, after the confirm dialog,
		// removes the area from the stored list.
		screen.onMapLongClick(new LatLng(31.225, 121.475));
		screen.selectPopup.getContentView().findViewById(R.id.btommenu_btn_deleted).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.hint_markerdrag_ok).performClick();
		Host.await(() -> kept("areas").size() == 0);
		assertEquals(0, kept("areas").size());
	}

	@Test
	public void homeSchoolTimesAreSavedAndARangeEndingBeforeItStartsIsRefused() throws Exception {
		NewLocAlertActivity alerts = (NewLocAlertActivity) open(hub("13800000802", "t1601"), R.string.locationalert_title);
		alerts.findViewById(R.id.new_localert_time_rl).performClick();
		NewLocAlertSetTimeActivity times = (NewLocAlertSetTimeActivity) Host.next(alerts);

		// An afternoon leave time of 13:00 is refused with the hint16 toast; 17:30 is then
		// accepted.
		pickTime(times, R.id.new_localert_set_time_outschool_pm_rl, 13, 0);
		assertEquals(times.getString(R.string.new_localert_tv_hint16), ShadowToast.getTextOfLatestToast());
		pickTime(times, R.id.new_localert_set_time_outschool_pm_rl, 17, 30);

		times.findViewById(R.id.new_localert_set_time_btn).performClick();
		Host.await(() -> kept("locationTimes").size() > 0);
		// Times are stored as four-digit HHmm strings, so 17:30 appears as "1730".
		assertTrue(kept("locationTimes").toString().contains("1730"));
	}

	/** Opens the time picker of a row and sets a time in it. */
	private static void pickTime(Activity screen, int row, int hour, int minute) {
		screen.findViewById(row).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void arrivalMarkIsPickedOnTheMapAndSaved() throws Exception {
		PositionToActivity marks = (PositionToActivity) open(hub("13800000803", "kt01w"), R.string.setting_positionto);
		// The title button shows the add label only once the screen has loaded its marks, so it is
		// not clicked earlier.
		Host.await(() -> marks.getString(R.string.btn_add).equals(((TextView) marks.findViewById(R.id.ivTitleBtnRightText)).getText().toString()));
		marks.findViewById(R.id.ivTitleBtnRightText).performClick();
		PositionToEditActivity edit = (PositionToEditActivity) Host.next(marks);

		((EditText) edit.findViewById(R.id.position_edit_name)).setText("Park");
		edit.findViewById(R.id.position_edit_position).performClick();
		Intent picker = shadowOf(edit).getNextStartedActivity();
		// The mark's position is picked on the AMap picker; its reply is handed back by hand.
		assertEquals(LocationAlertAmapActivity.class.getName(), picker.getComponent().getClassName());
		Intent picked = new Intent().putExtra("address", "Park Road").putExtra("lat", 31.25).putExtra("lon", 121.45);
		shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, picked);
		edit.findViewById(R.id.ivTitleBtnRightText).performClick();

		Host.await(() -> kept("locs").size() == 1);
		JsonObject mark = kept("locs").get(0).getAsJsonObject();
		assertEquals("Park", mark.get("name").getAsString());
		assertEquals(31.25, mark.get("lat").getAsDouble(), 1e-9);
	}

	@Test
	public void arrivalMarkAlertsAgainOnTheNextDay() throws Exception {
		GetMoreActivity2 hub = hub("13800000804", "kt01w");
		PositionToActivity marks = (PositionToActivity) open(hub, R.string.setting_positionto);
		Host.await(() -> marks.getString(R.string.btn_add).equals(((TextView) marks.findViewById(R.id.ivTitleBtnRightText)).getText().toString()));
		marks.findViewById(R.id.ivTitleBtnRightText).performClick();
		PositionToEditActivity edit = (PositionToEditActivity) Host.next(marks);
		((EditText) edit.findViewById(R.id.position_edit_name)).setText("Park");
		edit.findViewById(R.id.position_edit_position).performClick();
		Intent picked = new Intent().putExtra("address", "Park Road").putExtra("lat", 31.25).putExtra("lon", 121.45);
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, picked);
		edit.findViewById(R.id.ivTitleBtnRightText).performClick();
		Host.await(() -> kept("locs").size() == 1);
		PositionToActivity saved = (PositionToActivity) open(hub, R.string.setting_positionto);
		ListView list = saved.findViewById(R.id.position_list);
		// Footer views are subtracted so only the saved mark counts as a row.
		Host.await(() -> list.getCount() - list.getFooterViewsCount() == 1);
		list.getAdapter().getView(0, null, list).findViewById(R.id.position_item_select).performClick();
		// Selecting the mark asks for confirmation, and the mark must then be enabled in
		// trackerData for wearer 101.
		ShadowDialog.getLatestDialog().findViewById(R.id.hint_markerdrag_ok).performClick();
		Host.await(() -> LoveSdk.getLoveSdk().trackerData.getLocationMarks("101", 0).get(0).enabled);

		WatchAlerts.moveWatch(Watches.IMEI, 31.25, 121.45, "250101130000");
		Host.await(() -> shownAlert("Park"));
		assertTrue(shownAlert("Park"));
		// The old dialog and notifications are cleared, so the next shownAlert can only match a
		// new alert.
		ShadowDialog.getLatestDialog().dismiss();
		((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

		WatchAlerts.moveWatch(Watches.IMEI, 31.2304, 121.4737, "250101140000");
		// Waits until the phone holds the 14:00 fix away from the mark, so the watch has really
		// left before coming back.
		Host.await(() -> "250101140000".equals(LoveSdk.getLoveSdk().trackerLocs.get(Watches.IMEI).time));
		// Back at the mark one day later at 13:00, the mark must alert again.
		WatchAlerts.moveWatch(Watches.IMEI, 31.25, 121.45, "250102130000");
		Host.await(() -> shownAlert("Park"));
		assertTrue(shownAlert("Park"));
	}
}
