package com.teldalia.kt.loc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.teldalia.kt.Watches;
import com.teldalia.kt.activity.MyNoticeActivity;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.activity.WebActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

import start.Host;
import stubs.servers.AccountStore;
import stubs.servers.StandInServers;
import stubs.servers.WatchMore;
import stubs.servers.WatchPlatform;

/** Steps, games, phone credit, insurance, notices, about, contact us and feedback, from the settings hub. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	private StandInServers.Ports ports;

	/**
	 * Resets the host, the servers and the share and update stubs so no test sees another test's
	 * shares, chosen platform or canned update answer. A null platform and a null update response
	 * are the neutral starting values that later tests override.
	 */
	@Before
	public void setUp() throws Exception {
		Host.reset();
		StandInServers.reset();
		ports = StandInServers.pointApp(RuntimeEnvironment.getApplication());
		UMSocialService.clearShares();
		UMSocialService.pickPlatform(null);
		UmengUpdateAgent.setResponse(null);
	}

	/**
	 * Clears the shared socket flag so the next test does not start out believing a long
	 * connection is still open.
	 */
	@After
	public void tearDown() {
		SocketManager.isConnected.set(false);
	}

	/** Signs in with a watch (wearer id w1, mobile 13912345678) and opens the hub from the home screen's title menu. */
	private static GetMoreActivity2 hub(String phone) throws Exception {
		// The wearer id and mobile are stored on the watch record, and the mobile is what the
		// phone-credit query later sends.
		LocationAMapActivity home = Watches.signedInWithWatch(phone, "id", "w1", "mobile", "13912345678");
		home.findViewById(R.id.position_title_menu).performClick();
		// The hub is assumed to be the activity the title menu click started; the cast fails if
		// something else was opened.
		return (GetMoreActivity2) Host.next(home);
	}

	/** Clicks the hub row with the given label and opens the screen it starts. */
	private static Activity open(GetMoreActivity2 hub, int label) throws Exception {
		ListView list = hub.findViewById(R.id.getmore_list);
		String name = hub.getString(label);
		// Matches rows by their shown label rather than by position, so the test keeps working if
		// the hub's row order changes. Each row is bound afresh with a null convertView.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.getmore2_item_name)).getText().toString())) {
				list.performItemClick(row, i, 0);
				return Host.next(hub);
			}
		}
		// Reached only when no row carries the label, which fails the test with the missing
		// label's text.
		throw new AssertionError("no row " + name);
	}

	/**
	 * Thin wrapper so lambdas read the same in every test.
	 */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		Host.await(condition);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Builds one day in the shape the steps screen reads: a yyyyMMdd date, the steps walked and
	 * that day's target.
	 */
	private static JsonObject day(String date, int steps, int target) {
		JsonObject d = new JsonObject();
		d.addProperty("activityDate", date);
		d.addProperty("steps", steps);
		d.addProperty("stepsTarget", target);
		return d;
	}

	@Test
	public void stepsShowTheDayAgainstTheTargetAndSetANewTarget() throws Exception {
		AccountStore.Watch watch = AccountStore.watch(Watches.IMEI);
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		JsonArray days = new JsonArray();
		// Today walks 4500 of 6000 and yesterday, now minus 86,400,000 ms or one day, walks 7000.
		// This lets the history arrows show two different counts.
		days.add(day(f.format(new Date()), 4500, 6000));
		days.add(day(f.format(new Date(System.currentTimeMillis() - 86400000L)), 7000, 6000));
		watch.settings.put("activities", days);
		watch.settings.put("stepsTarget", new JsonPrimitive(6000));
		GetMoreActivity2 hub = hub("13800000201");

		SportActivity sport = (SportActivity) open(hub, R.string.getmore_step);
		// The day list arrives from the server asynchronously, so the test waits for today's count
		// before asserting.
		await(() -> "4500".equals(text(sport, R.id.steps_view)));
		assertEquals("4500", text(sport, R.id.steps_view));
		assertEquals("6000", text(sport, R.id.target_view));

		// Left moves one day back and shows yesterday's 7000; right returns to today's 4500.
		sport.findViewById(R.id.sport_history_left).performClick();
		assertEquals("7000", text(sport, R.id.steps_view));
		sport.findViewById(R.id.sport_history_right).performClick();
		assertEquals("4500", text(sport, R.id.steps_view));

		// Stepping one month back and then forward must come back to the same year and month
		// label.
		String month = sport.calendarView.getYearAndmonth();
		View calendar = sport.calendarView.getRootView();
		calendar.findViewById(R.id.id_last_month).performClick();
		assertFalse(month.equals(sport.calendarView.getYearAndmonth()));
		calendar.findViewById(R.id.id_next_month).performClick();
		assertEquals(month, sport.calendarView.getYearAndmonth());

		// A valid target updates the label at once, while the server copy changes only after the
		// save reaches it, hence the wait.
		sport.findViewById(R.id.history_target).performClick();
		sport.inputDialog.getTargetEditText().setText("8000");
		sport.inputDialog.findViewById(R.id.btn_ok).performClick();
		assertEquals("8000", text(sport, R.id.target_view));
		await(() -> watch.settings.containsKey("stepsTarget") && watch.settings.get("stepsTarget").getAsInt() == 8000);
		assertEquals(8000, watch.settings.get("stepsTarget").getAsInt());

		// A target of 1 is refused with target_no_zero, and nothing in this test expects it to be
		// stored.
		sport.findViewById(R.id.history_target).performClick();
		sport.inputDialog.getTargetEditText().setText("1");
		sport.inputDialog.findViewById(R.id.btn_ok).performClick();
		assertEquals(sport.getString(R.string.target_no_zero), toast());

		sport.findViewById(R.id.history_target).performClick();
		// An eleven-digit target is refused with text_nozuonodie.
		sport.inputDialog.getTargetEditText().setText("12345678901");
		sport.inputDialog.findViewById(R.id.btn_ok).performClick();
		assertEquals(sport.getString(R.string.text_nozuonodie), toast());
	}

	@Test
	public void gameIsSwitchedOnAndOff() throws Exception {
		GameActivity game = (GameActivity) open(hub("13800000202"), R.string.getmore_game);
		AccountStore.Watch watch = AccountStore.watch(Watches.IMEI);

		// Each click flips the game flag. The toast confirms the new state, and the stored
		// game.enable must match it.
		game.findViewById(R.id.game_game_start).performClick();
		await(() -> game.getString(R.string.game_opened).equals(toast()));
		assertEquals(game.getString(R.string.game_opened), toast());
		assertTrue(watch.settings.get("game").getAsJsonObject().get("enable").getAsBoolean());

		game.findViewById(R.id.game_game_start).performClick();
		await(() -> game.getString(R.string.game_closed).equals(toast()));
		assertEquals(game.getString(R.string.game_closed), toast());
		assertFalse(watch.settings.get("game").getAsJsonObject().get("enable").getAsBoolean());
	}

	@Test
	public void phoneCreditIsQueriedThroughTheWatch() throws Exception {
		// The canned answer the watch returns for a balance query; the screen should show it
		// verbatim.
		AccountStore.watch(Watches.IMEI).settings.put("tariff0", new JsonPrimitive("Balance 25.30"));
		QueryChargeActivity charge = (QueryChargeActivity) open(hub("13800000203"), R.string.getmore_qcharge);

		charge.findViewById(R.id.btn_queryf_charge).performClick();
		// While the query is pending, the button shows the querying text.
		assertEquals(charge.getString(R.string.setting_querying2), text(charge, R.id.btn_queryf_charge));
		await(() -> "Balance 25.30".equals(text(charge, R.id.queryf_charge_tv)));
		assertEquals("Balance 25.30", text(charge, R.id.queryf_charge_tv));
		// The Q_TARIFFS message that reached the platform carries the watch's mobile in field 4.
		assertEquals("13912345678", WatchPlatform.lastReceived("Q_TARIFFS")[4]);
		// Once the answer arrives, the button is enabled again for another query.
		assertTrue(charge.findViewById(R.id.btn_queryf_charge).isEnabled());
	}

	@Test
	public void insuranceIsJoinedCheckedAndDeleted() throws Exception {
		JsonObject company = new JsonObject();
		company.addProperty("insuranceCompanyCode", "2");
		company.addProperty("insuranceCompanyName", "Insurer");
		company.addProperty("adUrl", ports.httpHost() + "/insurance_ad.png");
		company.addProperty("termsUrl", ports.httpHost() + "/terms.html");
		company.addProperty("cautionsUrl", ports.httpHost() + "/cautions.html");
		AccountStore.Watch watch = AccountStore.watch(Watches.IMEI);
		watch.settings.put("insuranceCooperation", company);
		GetMoreActivity2 hub = hub("13800000204");

		InsuranceActivity insurance = (InsuranceActivity) open(hub, R.string.getmore_insurance);
		TextView button = insurance.findViewById(R.id.btn_join_or_check);
		ImageView ad = insurance.findViewById(R.id.iv_advertisement);
		// Waits until the advertisement has been downloaded and decoded into a bitmap 600 pixels
		// wide.
		await(() -> ad.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth() == 600);
		assertEquals(600, ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth());
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals(insurance.getString(R.string.insurance_join), button.getText().toString());

		// Joining goes through a share (the circle panel), then the form.
		button.performClick();
		InsuranceJoinActivity join = (InsuranceJoinActivity) Host.next(insurance);
		// The share is offered on the circle platform before the join form opens.
		assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, UMSocialService.getLastSharePlatform());
		join.findViewById(R.id.insure_read_already_tv1).performClick();
		// The read-terms link opens the web screen on the company's termsUrl.
		Intent terms = shadowOf(join).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), terms.getComponent().getClassName());
		assertEquals(company.get("termsUrl").getAsString(), terms.getStringExtra("url"));

		((EditText) join.findViewById(R.id.insure_add_pername)).setText("Wang Fang");
		((EditText) join.findViewById(R.id.insure_add_idcard)).setText("110101198001011234");
		((EditText) join.findViewById(R.id.insure_add_phone)).setText("13912345678");
		((EditText) join.findViewById(R.id.insure_add_peremail)).setText("fang@example.com");
		((EditText) join.findViewById(R.id.insure_add_babyname)).setText("Wang Xiao");
		((EditText) join.findViewById(R.id.insure_add_babyidcard)).setText("110101201501015678");
		// Counts the messages sent so far, so only messages sent after this point are inspected
		// below.
		int sent = WatchPlatform.received().size();
		join.findViewById(R.id.btn_add_insure).performClick();
		assertEquals(join.getString(R.string.insure_hint_signature), toast());
		// Without a signature the form only shows the signature hint and sends no
		// C_INSURANCE_POLICY message.
		assertFalse(WatchPlatform.received().stream().skip(sent).anyMatch(t -> t.startsWith("C_INSURANCE_POLICY")));

		join.findViewById(R.id.rl_insure_add_signature).performClick();
		SignatureActivity signature = (SignatureActivity) Host.next(join);
		View board = signature.findViewById(R.id.signature_draw);
		long t = System.currentTimeMillis();
		// A down, move and up sequence draws one stroke, so the board has something to save.
		board.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		board.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 80, 40, 0));
		board.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 80, 40, 0));
		signature.findViewById(R.id.btn_signature_save).performClick();
		assertTrue(signature.isFinishing());
		// Robolectric does not return results between activities by itself, so the signature
		// screen's result code and intent are fed back to the form by hand.
		shadowOf(join).receiveResult(shadowOf(join).getNextStartedActivityForResult().intent,
				shadowOf(signature).getResultCode(), shadowOf(signature).getResultIntent());
		join.findViewById(R.id.btn_add_insure).performClick();
		InsuranceInfoActivity info = (InsuranceInfoActivity) Host.next(join);
		// With a signature present, submitting stores the policy and opens the details screen.
		assertTrue(watch.settings.containsKey("insurancePolicy"));
		JsonObject policy = watch.settings.get("insurancePolicy").getAsJsonObject();
		assertEquals("110101201501015678", policy.get("insuredIdCardNo").getAsString());
		// The company code was seeded as the string "2" and is stored here as the number 2 under
		// the key insuranceCommpany.
		assertEquals(2, policy.get("insuranceCommpany").getAsInt());

		// Details, then delete.
		await(() -> "Wang Xiao".equals(text(info, R.id.insure_check_babyname)));
		info.findViewById(R.id.btn_check_delete).performClick();
		await(() -> info.getString(R.string.insure_delete_success).equals(toast()));
		assertFalse(watch.settings.containsKey("insurancePolicy"));
	}

	@Test
	public void noticesAreListedMarkedLocatedAndCleared() throws Exception {
		GetMoreActivity2 hub = hub("13800000205");
		JsonObject notice = new JsonObject();
		notice.addProperty("title", "Left school");
		notice.addProperty("content", "Kid left the school area");
		notice.addProperty("operationTime", System.currentTimeMillis());
		notice.addProperty("latitude", 39.9);
		notice.addProperty("longitude", 116.4);
		// The push call must report 1, and a system notification is awaited before the notice list
		// is opened.
		assertEquals(1, WatchMore.pushNotice(Watches.IMEI, notice));
		await(() -> shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager.class))
				.size() > 0);

		MyNoticeActivity notices = (MyNoticeActivity) open(hub, R.string.my_notice);
		ListView list = notices.findViewById(R.id.notice_list);
		await(() -> list.getAdapter().getCount() == 1);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Kid left the school area", ((TextView) row.findViewById(R.id.notice_item_content)).getText().toString());

		// Tapping a notice opens the location alert map at the notice's latitude, 39.9.
		list.performItemClick(row, 0, 0);
		Intent map = shadowOf(notices).getNextStartedActivity();
		assertEquals(NewLocationAlertAmapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(39.9, map.getDoubleExtra("lat", 0), 1e-9);

		// Outside edit mode the right title button deletes nothing, and the list still holds one
		// notice after the looper runs.
		notices.findViewById(R.id.ivTitleBtnRightText).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());

		// A long press switches the list to edit mode, and the title button then reads as delete.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		assertEquals(notices.getString(R.string.btn_del), text(notices, R.id.ivTitleBtnRightText));
		// The row is bound again so the check box belongs to the edit-mode view. Checking it and
		// pressing delete empties the list.
		list.getAdapter().getView(0, null, list).findViewById(R.id.notice_item_check).performClick();
		notices.findViewById(R.id.ivTitleBtnRightText).performClick();
		await(() -> list.getAdapter().getCount() == 0);
		assertEquals(notices.getString(R.string.operation_succ), toast());
	}

	@Test
	public void aboutShowsTheVersionChecksForUpdatesSharesAndOpensTheAgreement() throws Exception {
		Activity about = open(hub("13800000206"), R.string.about_us);
		// The version line starts with the current-version label followed by "V ".
		assertTrue(text(about, R.id.versionNumberText).startsWith(about.getString(R.string.current_version_code) + "V "));

		// With no canned update response, a check reports that the app is already up to date.
		about.findViewById(R.id.rl_check_updata).performClick();
		await(() -> about.getString(R.string.update_latest).equals(toast()));
		assertEquals(about.getString(R.string.update_latest), toast());

		// A response with hasUpdate set makes the next check show a dialog titled with the new
		// version, 9.9.
		UpdateResponse newer = new UpdateResponse();
		newer.hasUpdate = true;
		newer.version = "9.9";
		newer.updateLog = "New maps";
		newer.path = ports.httpHost() + "/app.apk";
		UmengUpdateAgent.setResponse(newer);
		about.findViewById(R.id.rl_check_updata).performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "9.9".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		// Confirming the dialog opens a VIEW intent on the package path, and the looper is idled
		// so the click's work finishes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent download = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(newer.path, download.getDataString());

		// The stub picks QQ from the offered list, and the test checks both the pick and that five
		// platforms were offered.
		UMSocialService.pickPlatform(SHARE_MEDIA.QQ);
		about.findViewById(R.id.rl_to_share).performClick();
		await(() -> UMSocialService.getLastSharePlatform() != null);
		assertEquals(SHARE_MEDIA.QQ, UMSocialService.getLastSharePlatform());
		assertEquals(5, UMSocialService.getLastOfferedPlatforms().size());

		// The user agreement opens the web screen titled with the register_xy text.
		about.findViewById(R.id.rl_user_agressment).performClick();
		Intent agreement = shadowOf(about).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), agreement.getComponent().getClassName());
		assertEquals(about.getString(R.string.register_xy), agreement.getStringExtra("title"));

		// Contact us opens a screen whose two rows hand off to the system: a VIEW intent on the
		// company site and a DIAL intent on its service number.
		about.findViewById(R.id.rl_contact_us).performClick();
		Activity contact = Host.next(about);
		contact.findViewById(R.id.official_web_ll).performClick();
		Intent site = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertTrue(site.getDataString().contains("www.sampleco.example"));
		contact.findViewById(R.id.official_telephone_ll).performClick();
		Intent dial = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
		FeedbackActivity feedback = (FeedbackActivity) open(hub("13800000207"), R.string.feedback);
		// Submitting with an empty suggestion is refused with a toast and the screen stays open.
		feedback.findViewById(R.id.ivTitleBtnRightText).performClick();
		assertEquals(feedback.getString(R.string.suggestion_empty), toast());

		((EditText) feedback.findViewById(R.id.input_suggestion_Et)).setText("The map is slow to load");
		((EditText) feedback.findViewById(R.id.user_telephone_Et)).setText("13912345678");
		feedback.findViewById(R.id.ivTitleBtnRightText).performClick();
		// A valid submission closes the screen once the server accepts it, and the thank-you toast
		// follows.
		await(feedback::isFinishing);
		assertEquals(feedback.getString(R.string.Feedback_Submitted_Thanks_Support), toast());
		// The newest stored feedback carries the typed text and the member id of the login that
		// sent it.
		JsonObject sent = WatchMore.FEEDBACK.get(WatchMore.FEEDBACK.size() - 1);
		assertEquals("The map is slow to load", sent.get("content").getAsString());
		assertEquals(AccountStore.findLogin("C001_13800000207").memberId, sent.get("memberId").getAsString());
	}
}
