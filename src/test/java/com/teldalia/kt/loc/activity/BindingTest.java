/*
 * Exercises the screens that bind and manage watches under Robolectric: scanning a code or typing
 * a watch in, editing a bound watch with a photo, the relation picker's result, the shared QR
 * code, unbinding, and the family members' admin role. Each test signs in or opens the settings
 * hub through the Watches and SettingsTest helpers. It drives views by id with performClick and
 * uses Host.next to reach the screen each click starts. The checks then read back what
 * AccountStore, WatchPlatform and AccountApi hold, so outcomes are verified on the server side as
 * well as on screen. setUp clears the chosen wearer and the servers, and tearDown marks the socket
 * disconnected, so that no test starts from another's state.
 */
package com.teldalia.kt.loc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.teldalia.kt.Watches;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.QRCodeUtil;
import com.teldalia.kt.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import start.Host;
import stubs.servers.AccountApi;
import stubs.servers.AccountStore;
import stubs.servers.StandInServers;
import stubs.servers.WatchPlatform;

/** Binding and managing watches: scan or type one in, edit it, share its code, list, unbind, family members. */
@RunWith(RobolectricTestRunner.class)
public class BindingTest {

	/**
	 * IMEI of a watch that no account holds yet; the scan and typing tests bind it.
	 */
	private static final String NEW_WATCH = "861234567890999";

	@Before
	public void setUp() throws Exception {
		Host.reset();
		LoveSdk.getLoveSdk().wearer = null; // the chosen watch of an earlier test: a new process has none
		StandInServers.reset();
		StandInServers.pointApp(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		// isConnected is a static flag, so a connected state left by one test would otherwise
		// carry into the next test run in the same JVM.
		SocketManager.isConnected.set(false);
	}

	/** Writes a picture as the camera would: the QR code of the text, or a blank picture when text is null. */
	private static void takePicture(String text) throws Exception {
		// The canvas is 600 by 600 and white. The code is drawn at offset 100,100, so white space
		// lies above it and to its left.
		Bitmap picture = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.WHITE);
		if (text != null) {
			new android.graphics.Canvas(picture).drawBitmap(QRCodeUtil.CreateQRCode(text), 100, 100, null);
		}
		File file = new File(Utils.IMAGE_TEMP, "scan.jpg");
		// mkdirs creates the temp folder when it is absent; without it the FileOutputStream would
		// throw FileNotFoundException.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG at quality 100 is lossless, so the drawn code keeps its exact pixels for the
			// reader.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Presses the scan button and hands the screen the camera's picture. */
	private static void scan(ScanCodeAddActivity screen, String text) throws Exception {
		takePicture(text);
		screen.findViewById(R.id.scancode_scan).performClick();
		// Takes the intent the scan button started and answers it with RESULT_OK and null data, as
		// a camera that wrote its picture to a file would.
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
	}

	private static void pressOk(Dialog dialog, int okId) {
		dialog.findViewById(okId).performClick();
	}

	/** Whether the app sent the command since the platform had received {@code before} commands. */
	private static boolean sentSince(int before, String cmd) {
		// skip(before) ignores commands received before the action, so a C_WEARER sent earlier
		// cannot match. For example, before = 3 means only the fourth received command onward is
		// tested by prefix.
		return WatchPlatform.received().stream().skip(before).anyMatch(t -> t.startsWith(cmd));
	}

	private static AccountStore.User user(String phone) {
		// Logins are keyed with a "C001_" prefix, so 13800000061 is looked up as C001_13800000061.
		return AccountStore.findLogin("C001_" + phone);
	}

	@Test
	public void scanningTheWatchCodeBindsASecondWatchAndTheListShowsBoth() throws Exception {
		LocationAMapActivity home = Watches.signedInWithWatch("13800000061");
		ListView side = home.findViewById(R.id.showchilds_list);
		side.getAdapter().getView(side.getAdapter().getCount() - 1, null, side).performClick(); // the side bar's "scan to add"
		ScanCodeAddActivity screen = (ScanCodeAddActivity) Host.next(home);

		// Counted before both scans, so sentSince sees only what the scans sent.
		int before = WatchPlatform.received().size();
		scan(screen, null);
		// A blank picture holds no code. The screen answers with the add_qrcode_hint toast and
		// sends no bind command.
		Host.await(() -> screen.getString(R.string.add_qrcode_hint).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(screen.getString(R.string.add_qrcode_hint), ShadowToast.getTextOfLatestToast());
		assertFalse(sentSince(before, "C_WEARER"));

		// Scanning NEW_WATCH's code binds it. The dialog that follows is what the test waits on,
		// and by then the account holds two watches.
		scan(screen, NEW_WATCH);
		Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, AccountStore.watchesOf(user("13800000061")).size());

		// Pressing OK on that dialog leads on to the watch list screen.
		pressOk(ShadowDialog.getLatestDialog(), R.id.hint_markerdrag_ok);
		ObjectManagementActivity list = (ObjectManagementActivity) Host.next(screen);
		ListView rows = list.findViewById(R.id.object_list);
		Host.await(() -> rows.getAdapter().getCount() == 2);
		assertEquals(2, rows.getAdapter().getCount());
		// The first row still reads Kid, the wearer of the watch the account started with.
		assertEquals("Kid", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.object_item_name)).getText().toString());
	}

	@Test
	public void typingTheWatchInBindsItWithTheWatchCodeAndABadNumberIsRefused() throws Exception {
		ScanCodeAddActivity screen = Watches.signedInWithoutWatch("13800000062");
		screen.findViewById(R.id.scancode_hand_add).performClick();
		HandAddChildActivity form = (HandAddChildActivity) Host.next(screen);
		((EditText) form.findViewById(R.id.objectmsg_name)).setText("Lily");
		((EditText) form.findViewById(R.id.objectmsg_watchphone)).setText("13900000001");
		((EditText) form.findViewById(R.id.objectmsg_phone)).setText("13800000062");
		EditText imei = form.findViewById(R.id.objectmsg_imei);

		// Five digits are refused with the IMEI hint toast before any C_WEARER command is sent.
		imei.setText("12345");
		int before = WatchPlatform.received().size();
		form.findViewById(R.id.ivTitleBtnRightText).performClick();
		assertEquals(form.getString(R.string.addobject_imei_hint), ShadowToast.getTextOfLatestToast());
		assertFalse(sentSince(before, "C_WEARER"));

		imei.setText(NEW_WATCH);
		// the relation: the platform says which are taken, then the picker opens and OK keeps the choice
		form.findViewById(R.id.objectmsg_relation).performClick();
		Host.await(() -> ShadowDialog.getLatestDialog() instanceof com.teldalia.kt.loc.widget.RelationDialog);
		pressOk(ShadowDialog.getLatestDialog(), R.id.dialog_objectrelation_ok);
		// The relation is read from the form so that the final check compares against whatever the
		// picker kept, not against a fixed name.
		String relation = ((TextView) form.findViewById(R.id.objectmsg_relation)).getText().toString();

		form.findViewById(R.id.objectmsg_code).performClick();
		pressOk(ShadowDialog.getLatestDialog(), R.id.hint_markerdrag_ok);
		// Confirming the code request makes a dynamicCode appear on the new watch's record. The
		// record may not exist until then, so both the record and the key are checked before the
		// code is typed in.
		Host.await(() -> AccountStore.findWatch(NEW_WATCH) != null && AccountStore.findWatch(NEW_WATCH).settings.containsKey("dynamicCode"));
		((EditText) form.findViewById(R.id.ed_objectmsg_code))
				.setText(AccountStore.findWatch(NEW_WATCH).settings.get("dynamicCode").getAsString());
		form.findViewById(R.id.ivTitleBtnRightText).performClick();
		// Success finishes the form, and the wearer details stored for this user then carry the
		// typed name and the picked relation.
		Host.await(form::isFinishing);
		assertEquals(form.getString(R.string.add_childsuccess), ShadowToast.getTextOfLatestToast());
		JsonObject seen = AccountStore.findWatch(NEW_WATCH).wearerFor(user("13800000062"));
		assertEquals("Lily", seen.get("name").getAsString());
		assertEquals(relation, seen.get("relationshipName").getAsString());
	}

	@Test
	public void editingAWatchSavesItsDetailsAndUploadsThePhoto() throws Exception {
		GetMoreActivity2 hub = SettingsTest.hub("13800000063", "productId", "t1503c", "id", Watches.IMEI, "mobile", "13900000003");
		ChildMessageActivity details = (ChildMessageActivity) SettingsTest.open(hub, R.string.objectmsg_title);
		details.findViewById(R.id.ivTitleBtnRightButton).performClick();
		HandAddChildActivity form = (HandAddChildActivity) Host.next(details);
		((EditText) form.findViewById(R.id.objectmsg_name)).setText("Tom");

		form.findViewById(R.id.objectmsg_relation).performClick();
		// A one-slot array lets the lambda keep the intent it saw across polls.
		// getNextStartedActivityForResult removes each intent it returns, so a null on a later
		// poll must not erase one already caught.
		Intent[] picker = new Intent[1];
		Host.await(() -> {
			org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(form).getNextStartedActivityForResult();
			picker[0] = next == null ? picker[0] : next.intent;
			return picker[0] != null && picker[0].getComponent().getClassName().equals(AddContactsActivity.class.getName());
		});
		assertEquals(AddContactsActivity.class.getName(), picker[0].getComponent().getClassName());
		// the picker hands back the relation's name and a photo that the camera took
		File photo = new File(Utils.IMAGE_TEMP, "yu.jpg");
		photo.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// photoIndex is set to the last index of cttsImageId, together with the imgurl of the file
		// just written.
		shadowOf(form).receiveResult(picker[0], Activity.RESULT_OK, new Intent().putExtra("photoIndex", com.teldalia.kt.loc.data.RelationData.cttsImageId.length - 1)
				.putExtra("name", "Dad").putExtra("imgurl", photo.getAbsolutePath()));

		form.findViewById(R.id.ivTitleBtnRightText).performClick();
		Host.await(form::isFinishing);
		assertEquals(form.getString(R.string.update_childsuccess), ShadowToast.getTextOfLatestToast());
		JsonObject seen = AccountStore.findWatch(Watches.IMEI).wearerFor(user("13800000063"));
		assertEquals("Tom", seen.get("name").getAsString());
		assertEquals("Dad", seen.get("relationshipName").getAsString());
		// avatarFn names the stored upload. An equal byte count with the red 100 by 100 PNG shows
		// the photo was sent whole.
		byte[] uploaded = AccountApi.UPLOADS.get(seen.get("avatarFn").getAsString());
		assertEquals(photo.length(), uploaded.length);
	}

	@Test
	public void theRelationPickerHandsBackTheNameItOpenedWithWhenSavedAtOnce() {
		// The picker is opened on its own with photoIndex 8 and a name, then saved at once; its
		// result must echo the name it was opened with.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), RelationDialogActivity.class).putExtra("photoIndex", 8).putExtra("name", "Uncle Jo");
		RelationDialogActivity picker = Robolectric.buildActivity(RelationDialogActivity.class, open).setup().get();
		picker.findViewById(R.id.ivTitleBtnRightText).performClick();
		assertEquals("Uncle Jo", shadowOf(picker).getResultIntent().getStringExtra("name"));
	}

	@Test
	public void theSharedQrCodeCarriesTheBindCode() throws Exception {
		GetMoreActivity2 hub = SettingsTest.hub("13800000064", "id", Watches.IMEI);
		ChildMessageActivity details = (ChildMessageActivity) SettingsTest.open(hub, R.string.objectmsg_title);
		details.findViewById(R.id.objectmsg_qrcode).performClick();
		QRCodeActivity share = (QRCodeActivity) Host.next(details);
		ImageView image = share.findViewById(R.id.iv_show_qrcode);
		Host.await(() -> image.getDrawable() instanceof BitmapDrawable);

		Bitmap qr = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// The shown bitmap's ARGB pixels are copied into an array for RGBLuminanceSource, then
		// HybridBinarizer and QRCodeReader decode the image back to text.
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
		String code = AccountStore.findWatch(Watches.IMEI).settings.get("bindCode").getAsString();
		// The decoded text must be qr_code_format followed by the watch's bindCode.
		assertEquals(QRCodeActivity.qr_code_format + code, text);
	}

	@Test
	public void deletingAWatchUnbindsIt() throws Exception {
		GetMoreActivity2 hub = SettingsTest.hub("13800000065", "id", Watches.IMEI);
		ChildMessageActivity details = (ChildMessageActivity) SettingsTest.open(hub, R.string.objectmsg_title);
		// Delete, then OK: the screen finishes with the deleted toast, and the account is left
		// with no watches. With no watch left, the next screen is ScanCodeAddActivity.
		details.findViewById(R.id.objectmsg_delete).performClick();
		pressOk(ShadowDialog.getLatestDialog(), R.id.hint_markerdrag_ok);
		Host.await(details::isFinishing);
		assertEquals(details.getString(R.string.deleted_childsuccess), ShadowToast.getTextOfLatestToast());
		assertTrue(AccountStore.watchesOf(user("13800000065")).isEmpty());
		assertEquals(ScanCodeAddActivity.class.getName(),
				shadowOf(details).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theAdminUnbindsOneMemberAndHandsTheRoleToAnother() throws Exception {
		// Two more accounts are bound to the hub's watch, so three share it. The hub's own user
		// holds the admin role that is handed over at the end.
		AccountStore.User grandma = AccountStore.addUser("C001_13800000071", "pw");
		AccountStore.User dad = AccountStore.addUser("C001_13800000072", "pw");
		GetMoreActivity2 hub = SettingsTest.hub("13800000066", "id", Watches.IMEI);
		for (AccountStore.User u : new AccountStore.User[] { grandma, dad }) {
			JsonObject binding = new JsonObject();
			binding.addProperty("relationshipName", u == dad ? "Dad" : "Grandma");
			AccountStore.bind(u, Watches.IMEI, null, binding);
		}
		SettingFamilyMembersActivity members = (SettingFamilyMembersActivity) SettingsTest.open(hub, R.string.setting_fm_title);
		ListView list = members.findViewById(R.id.familymems_lv);
		// Three users share the watch but the list settles at two rows, so the signed-in user is
		// not listed.
		Host.await(() -> list.getAdapter().getCount() == 2);

		// The title button switches into edit mode. Deleting row 0 and confirming on dcon_ok
		// unbinds Grandma, and the one row left is Dad.
		members.findViewById(R.id.ivTitleBtnRightText).performClick();
		list.getAdapter().getView(0, null, list).findViewById(R.id.new_familynum_item_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dcon_ok).performClick();
		Host.await(() -> list.getAdapter().getCount() == 1);
		assertFalse(AccountStore.usersOf(Watches.IMEI).contains(grandma.memberId));
		assertEquals("Dad", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.new_familynum_item_name)).getText().toString());

		// Edit mode again: the manager control on Dad's row, confirmed, finishes the screen with
		// RESULT_OK. Dad's isAdmin becomes 1 and the former admin's becomes 0.
		members.findViewById(R.id.ivTitleBtnRightText).performClick();
		list.getAdapter().getView(0, null, list).findViewById(R.id.family_item_manager_ll).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dcon_ok).performClick();
		Host.await(members::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(members).getResultCode());
		assertEquals(1, AccountStore.findWatch(Watches.IMEI).bindings.get(dad.memberId).get("isAdmin").getAsInt());
		assertEquals(0, AccountStore.findWatch(Watches.IMEI).bindings.get(user("13800000066").memberId).get("isAdmin").getAsInt());
	}
}
