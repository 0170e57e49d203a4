/*
 * Covers the family number screens and the watch contacts screen, reached the way a user reaches
 * them: sign in with a watch of a given productId, open the hub from the home menu, and click a
 * labelled row. The productId decides which screen opens: t1501 gives the old list, kt04se and
 * t1506 give the two new lists with their editors, and kt01w gives the contacts screen. Data is
 * seeded into the watch's settings (fns, fnsEx, ctts, friends) before opening and read back
 * through stored after saving. Screens opened for a result do not answer their opener by
 * themselves here, so returnResult passes the editor's result code and intent to the opener by
 * hand.
 */
package com.teldalia.kt.loc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.teldalia.kt.Watches;
import com.teldalia.kt.loc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import start.Host;
import stubs.servers.AccountStore;
import stubs.servers.StandInServers;
import stubs.servers.WatchPlatform;

/** The family numbers and the watch's contacts, each reached from the home screen through the settings hub. */
@RunWith(RobolectricTestRunner.class)
public class FamilyNumbersTest {

	@Before
	public void setUp() throws Exception {
		Host.reset();
		StandInServers.reset();
		StandInServers.pointApp(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		Watches.endSocket();
	}

	/** Signs in with a watch of this model, opens the hub from the home screen and clicks the row with this label. */
	static Activity openFromHub(String productId, int rowLabel) throws Exception {
		// The phone number is "138000001" followed by the productId's length and the last digit of
		// the label id. For example, "kt04se" (length 6) with a label id ending in 3 gives
		// 13800000163.
		Activity home = Watches.signedInWithWatch("138000001" + productId.length() + rowLabel % 10, "productId", productId);
		home.findViewById(R.id.position_title_menu).performClick();
		Activity hub = Host.next(home);
		ListView list = hub.findViewById(R.id.getmore_list);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (((TextView) row.findViewById(R.id.getmore2_item_name)).getText().toString().equals(hub.getString(rowLabel))) {
				list.performItemClick(row, i, 0);
				// Returns the screen the matching row started. If no row has the label, the test
				// fails with an AssertionError naming it.
				return Host.next(hub);
			}
		}
		throw new AssertionError("no hub row " + hub.getString(rowLabel));
	}

	static JsonArray stored(String key) {
		JsonElement e = AccountStore.findWatch(Watches.IMEI).settings.get(key);
		// A missing key reads as an empty array, so size checks give 0 instead of throwing.
		return e == null ? new JsonArray() : e.getAsJsonArray();
	}

	/** Hands the result of a screen opened for a result back to the screen that opened it. */
	static void returnResult(Activity from, Activity editor) {
		// editor.getIntent() is the intent the opener started, which is the one receiveResult
		// answers.
		Intent started = editor.getIntent();
		shadowOf(from).receiveResult(started, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	@Test
	public void oldFamilyNumbersAreReadSetAndSaved() throws Exception {
		// fns starts with one entry numbered 1. The list shows it on row 0, and row 1 is the empty
		// slot the test fills.
		JsonArray fns = JsonParser.parseString("[{\"no\":1,\"mobile\":\"13900000001\"}]").getAsJsonArray();
		AccountStore.watch(Watches.IMEI).settings.put("fns", fns);
		Activity screen = openFromHub("t1501", R.string.setting_familynum);
		assertTrue(screen instanceof SettingFamilyNumActivity);
		ListView list = screen.findViewById(R.id.set_familynum_list);
		// Waits for the Q_FN query to reach the platform first, then for row 0 to show the number.
		Host.await(() -> WatchPlatform.lastReceived("Q_FN") != null);
		Host.await(() -> "13900000001".equals(((EditText) list.getAdapter().getView(0, null, list).findViewById(R.id.familynum_item_et_name)).getText().toString()));
		assertEquals("13900000001", ((EditText) list.getAdapter().getView(0, null, list).findViewById(R.id.familynum_item_et_name)).getText().toString());

		((EditText) list.getAdapter().getView(1, null, list).findViewById(R.id.familynum_item_et_name)).setText("13900000002");
		screen.findViewById(R.id.ivTitleBtnRightText).performClick();
		Host.await(screen::isFinishing);
		assertTrue(screen.isFinishing());
		assertEquals(screen.getString(R.string.setting_success), ShadowToast.getTextOfLatestToast());
		assertEquals("13900000002", stored("fns").get(1).getAsJsonObject().get("mobile").getAsString());
		// The new entry is saved at index 1 with number 2, one past the seeded entry numbered 1.
		assertEquals(2, stored("fns").get(1).getAsJsonObject().get("no").getAsInt());
	}

	/** Fills the editor that the list opened for a result, confirms, and hands its result back to the list. */
	static Activity edit(Activity list, String name, String number) throws Exception {
		Activity editor = Host.next(list);
		((EditText) editor.findViewById(R.id.ed_new_fn_edit_name)).setText(name);
		((EditText) editor.findViewById(R.id.ed_new_fn_edit_num)).setText(number);
		editor.findViewById(R.id.ivTitleBtnRightText).performClick();
		// Only a finished editor hands back a result. A refused entry leaves the editor open so
		// the caller can correct it, as the empty-name case below does.
		if (editor.isFinishing()) {
			returnResult(list, editor);
		}
		return editor;
	}

	/** The new list and the second new list share their shape: add a number in the editor, save, and the watch keeps it. */
	private void newListAddsInTheEditorAndSaves(String productId, Class<?> listType, Class<?> editorType) throws Exception {
		AccountStore.watch(Watches.IMEI).settings.put("fnsEx",
				JsonParser.parseString("[{\"no\":0,\"mobile\":\"13900000001\",\"picId\":0,\"name\":\"Dad\"}]"));
		Activity screen = openFromHub(productId, R.string.setting_familynum);
		assertEquals(listType, screen.getClass());
		ListView list = screen.findViewById(R.id.familynum_lists);
		// The last adapter row is the footer that opens the editor, so one seeded entry gives a
		// count of 2.
		Host.await(() -> list.getAdapter().getCount() > 1);
		assertEquals("13900000001", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.new_familynum_item_tv_num)).getText().toString());

		// the footer opens the editor; an empty name and a name with symbols are refused with the code's messages
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		Activity editor = edit(screen, "", "13900000002");
		assertEquals(editorType, editor.getClass());
		assertEquals(editor.getString(R.string.set_familynum_new_name_hint), ShadowToast.getTextOfLatestToast());
		((EditText) editor.findViewById(R.id.ed_new_fn_edit_name)).setText("Nan-a");
		editor.findViewById(R.id.ivTitleBtnRightText).performClick();
		// "Nan-a" contains a symbol and is refused with position_editname_hint. A one-digit number
		// is then refused with set_familynum_new_num_hint.
		assertEquals(editor.getString(R.string.position_editname_hint), ShadowToast.getTextOfLatestToast());
		((EditText) editor.findViewById(R.id.ed_new_fn_edit_name)).setText("Nana");
		((EditText) editor.findViewById(R.id.ed_new_fn_edit_num)).setText("1");
		editor.findViewById(R.id.ivTitleBtnRightText).performClick();
		assertEquals(editor.getString(R.string.set_familynum_new_num_hint), ShadowToast.getTextOfLatestToast());
		((EditText) editor.findViewById(R.id.ed_new_fn_edit_num)).setText("13900000002");
		editor.findViewById(R.id.ivTitleBtnRightText).performClick();
		assertTrue(editor.isFinishing());
		returnResult(screen, editor);
		// The count minus the footer row: the seeded entry plus the added one.
		assertEquals(2, list.getAdapter().getCount() - 1);

		screen.findViewById(R.id.ivTitleBtnRightText).performClick();
		Host.await(screen::isFinishing);
		assertTrue(screen.isFinishing());
		assertEquals(screen.getString(R.string.setting_success), ShadowToast.getTextOfLatestToast());
		assertEquals(2, stored("fnsEx").size());
		assertEquals("Nana", stored("fnsEx").get(1).getAsJsonObject().get("name").getAsString());
		assertEquals("13900000002", stored("fnsEx").get(1).getAsJsonObject().get("mobile").getAsString());
	}

	@Test
	public void newFamilyNumbersAreEditedAndSaved() throws Exception {
		newListAddsInTheEditorAndSaves("kt04se", NewFamilyNumSettingActivity.class, NewFamilyNumEditingActivity.class);
	}

	@Test
	public void secondNewFamilyNumbersAreEditedAndSaved() throws Exception {
		newListAddsInTheEditorAndSaves("t1506", NewFamilyNumSetting2Activity.class, NewFamilyNumEditing2Activity.class);
	}

	@Test
	public void contactsAreAddedRenamedAndDeleted() throws Exception {
		AccountStore.watch(Watches.IMEI).settings.put("ctts",
				JsonParser.parseString("[{\"no\":0,\"mobile\":\"13900000001\",\"name\":\"Dad\",\"picId\":0,\"source\":1}]"));
		AccountStore.watch(Watches.IMEI).settings.put("friends",
				JsonParser.parseString("[{\"id\":\"7\",\"imei\":\"861234567890999\",\"name\":\"Tom\",\"picId\":0,\"friendMobile\":\"861234567890999\"}]"));
		Activity screen = openFromHub("kt01w", R.string.set_familynum_ctts);
		assertTrue(screen instanceof SettingCTTSActivity);
		ListView list = screen.findViewById(R.id.familynum_lists);
		// Three rows: the seeded contact, the friend Tom, and the footer at index 2.
		Host.await(() -> list.getAdapter().getCount() == 3);
		assertEquals("Tom", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.new_familynum_item_name)).getText().toString());

		// add: the footer opens the contact form; an empty name is refused, then the contact is saved on the watch
		list.getAdapter().getView(2, null, list).performClick();
		Activity form = Host.next(screen);
		assertTrue(form instanceof AddContactsActivity);
		((EditText) form.findViewById(R.id.add_phone)).setText("13900000003");
		form.findViewById(R.id.ivTitleBtnRightText).performClick();
		assertEquals(form.getString(R.string.set_familynum_ctts_hint), ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.add_name)).setText("Gran");
		form.findViewById(R.id.ivTitleBtnRightText).performClick();
		Host.await(form::isFinishing);
		assertTrue(form.isFinishing());
		assertEquals(2, stored("ctts").size());
		assertEquals("Gran", stored("ctts").get(1).getAsJsonObject().get("name").getAsString());
		// The result is handed back after the form finishes. The list then counts four rows, and
		// rowNamed finds rows by name rather than by a fixed index.
		returnResult(screen, form);

		// rename the Bluetooth friend (a source 3 row) through the name dialog
		Host.await(() -> list.getAdapter().getCount() == 4);
		int friendRow = rowNamed(list, "Tom");
		list.performItemClick(list.getAdapter().getView(friendRow, null, list), friendRow, 0);
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit_dialog_content)).setText("Tommy");
		dialog.findViewById(R.id.hint_markerdrag_ok).performClick();
		// The rename must reach the watch's stored friend, which WatchBleFriend reads.
		Host.await(() -> "Tommy".equals(WatchBleFriend.name()));
		assertEquals("Tommy", WatchBleFriend.name());

		// delete the friend and save: the watch forgets it
		Host.await(() -> rowNamed(list, "Tommy") >= 0);
		// The row's delete control followed by a save leaves the watch's friends list empty.
		list.getAdapter().getView(rowNamed(list, "Tommy"), null, list).findViewById(R.id.new_familynum_item_delete).performClick();
		screen.findViewById(R.id.ivTitleBtnRightText).performClick();
		Host.await(screen::isFinishing);
		assertTrue(screen.isFinishing());
		assertEquals(0, stored("friends").size());
	}

	/**
	 * Stops before the last row, the footer, and returns -1 when no name matches; the wait for
	 * Tommy polls on that -1.
	 */
	static int rowNamed(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
			if (name.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.new_familynum_item_name)).getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	/** The watch's one Bluetooth friend as the stand-in keeps it. */
	static final class WatchBleFriend {
		static String name() {
			JsonArray friends = stored("friends");
			// Gives null when the watch has no friends, so a wait on the name keeps polling
			// instead of failing on get(0).
			return friends.size() == 0 ? null : friends.get(0).getAsJsonObject().get("name").getAsString();
		}
	}
}
