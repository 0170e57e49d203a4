/*
 * Tests the account screens against StandInServers, driving them by typing into fields and
 * clicking views. Most tests reach their screen through a helper. kickedToLogin signs in with a
 * watch and has WatchPlatform push KOT to the user; the kicked dialog's OK button then leads to
 * LoginActivity. hub opens GetMoreActivity2 from the map's title menu, and openRow picks a row by
 * its label. Asynchronous results are awaited through Host: toasts with awaitToast, screens with
 * Host.next. Each test also checks what AccountStore holds afterwards.
 */
package com.teldalia.kt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalia.kt.Watches;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.activity.GetMoreActivity2;
import com.teldalia.kt.loc.activity.LocationAMapActivity;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.widget.ImageVerificationDialog;
import com.teldalia.kt.res.ConfirmDialog;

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
import stubs.servers.WatchPlatform;

/** The account screens: login, register, forgotten password, change password, profile and phone, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() throws Exception {
		Host.reset();
		StandInServers.reset();
		StandInServers.pointApp(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		// Clears the shared connected flag, so the next test's sign-in waits for a socket of its
		// own.
		SocketManager.isConnected.set(false);
	}

	/** Signs in with a watch, has the platform sign the user out, and takes the kicked dialog's login button. */
	static LoginActivity kickedToLogin(String phone) throws Exception {
		LocationAMapActivity home = Watches.signedInWithWatch(phone);
		// The push goes to the member id of the login C001_ plus the phone, the account
		// Watches.signedInWithWatch created.
		WatchPlatform.pushToUser(AccountStore.findLogin("C001_" + phone).memberId, "KOT");
		// The confirm dialog appears only once the push has been handled, so the test waits for it
		// before pressing OK.
		Host.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.dcon_ok).performClick();
		return (LoginActivity) Host.next(home);
	}

	static GetMoreActivity2 hub(String phone) throws Exception {
		LocationAMapActivity home = Watches.signedInWithWatch(phone);
		// The map's title menu button leads to the settings hub.
		home.findViewById(R.id.position_title_menu).performClick();
		return (GetMoreActivity2) Host.next(home);
	}

	static Activity openRow(GetMoreActivity2 hub, int label) throws Exception {
		ListView list = hub.findViewById(R.id.getmore_list);
		String name = hub.getString(label);
		// Each row is built fresh from the adapter, so a row can be found whether or not the list
		// has laid it out. Rows match on their text, not their position.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.getmore2_item_name)).getText().toString())) {
				// Fires the list's item-click listener as a tap would, then waits for the screen
				// that row opens.
				list.performItemClick(row, i, 0);
				return Host.next(hub);
			}
		}
		// No row had the label's text, so the test fails with the missing name.
		throw new AssertionError("no row " + name);
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Waits until the given text is the latest toast. */
	static void awaitToast(String text) throws InterruptedException {
		Host.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		// The assertion reports the expected text if the wait ended without that toast.
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** A user's pause: the host runs on for a moment (the refused connection's service ends itself). */
	static void pause() throws InterruptedException {
		// Waits on wall-clock time: 1500 ms past now, while Host keeps running. This gives the
		// refused login's service time to end before the next attempt.
		long end = System.currentTimeMillis() + 1500;
		Host.await(() -> System.currentTimeMillis() > end);
	}

	@Test
	public void loginAfterBeingSignedOutChecksNameAndPassword() throws Exception {
		LoginActivity login = kickedToLogin("13800000020");
		// The login screen comes up with the kicked user's login name already filled in.
		assertEquals("C001_13800000020", ((EditText) login.findViewById(R.id.login_editname)).getText().toString());

		type(login, R.id.login_editname, "");
		click(login, R.id.login_btn_login);
		awaitToast(login.getString(R.string.login_name_hint));

		type(login, R.id.login_editname, "C001_13800000020");
		type(login, R.id.login_editpw, "wrong99");
		click(login, R.id.login_btn_login);
		awaitToast(login.getString(R.string.login_pwd_err));
		// Retrying at once would meet the refused attempt's service still running.
		pause();

		// Uses whatever password AccountStore holds for this login, so the third attempt must
		// succeed.
		type(login, R.id.login_editpw, AccountStore.findLogin("C001_13800000020").password);
		click(login, R.id.login_btn_login);
		awaitToast(login.getString(R.string.login_success));
		assertTrue(login.isFinishing());
		assertTrue(SocketManager.isConnected.get());
	}

	@Test
	public void registerByPhoneWithImageAndSmsCodes() throws Exception {
		LoginActivity login = kickedToLogin("13800000021");
		click(login, R.id.login_btn_register);
		RegisterActivity register = (RegisterActivity) Host.next(login);
		String phone = "13900000021";
		type(register, R.id.register_editname, phone);
		// The code button first asks for an image code. AccountStore records the code it issued
		// for this phone.
		click(register, R.id.register_btn_code);
		Host.await(() -> ShadowDialog.getLatestDialog() instanceof ImageVerificationDialog);
		Dialog image = ShadowDialog.getLatestDialog();
		String imageCode = AccountStore.imageCode(phone);
		assertNotNull(imageCode);

		((EditText) image.findViewById(R.id.edit_imag_code)).setText(imageCode.equals("0000") ? "1111" : "0000");
		image.findViewById(R.id.imag_code_dialog_ok).performClick();
		awaitToast("wrong image code");

		((EditText) image.findViewById(R.id.edit_imag_code)).setText(imageCode);
		image.findViewById(R.id.imag_code_dialog_ok).performClick();
		// The correct image code must both issue an SMS code and close the dialog. The code button
		// then stays unclickable.
		Host.await(() -> AccountStore.smsCode(phone) != null && !image.isShowing());
		assertFalse(register.findViewById(R.id.register_btn_code).isClickable());

		type(register, R.id.register_editpw, "pass1234");
		type(register, R.id.register_editrepw, "pass1234");
		click(register, R.id.register_btn_register);
		// Registering without an SMS code gives the code hint before anything is sent.
		awaitToast(register.getString(R.string.register_edt_code));

		String sms = AccountStore.smsCode(phone);
		type(register, R.id.register_editcode, sms.equals("000000") ? "111111" : "000000");
		click(register, R.id.register_btn_register);
		awaitToast("wrong verification code");
		// The wrong SMS code must not create an account under the phone.
		assertEquals(null, AccountStore.findLogin(phone));

		type(register, R.id.register_editcode, sms);
		click(register, R.id.register_btn_register);
		Host.await(register::isFinishing);
		AccountStore.User user = AccountStore.findLogin(phone);
		assertNotNull(user);
		// The account is stored with the login name and phone both equal to the phone number and
		// the password as typed.
		assertEquals("pass1234", user.password);
		assertEquals(phone, user.phone);
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
		LoginActivity login = kickedToLogin("13800000022");
		click(login, R.id.login_btn_forgetpw);
		ForgetPassWordActivity forget = (ForgetPassWordActivity) Host.next(login);
		String name = "C001_13800000022";
		String oldPassword = AccountStore.findLogin(name).password;

		click(forget, R.id.tv_forgetpassword_next);
		// Pressing next with no name gives the hint and does not leave the name step.
		awaitToast(forget.getString(R.string.forgetpassword_hint2));

		type(forget, R.id.ed_forgetpassword_name, name);
		click(forget, R.id.tv_forgetpassword_next);
		// A known name makes the screen hide the name step and show the phone step, and an SMS
		// code is issued for the name.
		Host.await(() -> forget.findViewById(R.id.layout_forgetpass_phone).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, forget.findViewById(R.id.layout_forgetpass_name).getVisibility());
		String sms = AccountStore.smsCode(name);
		assertNotNull(sms);

		type(forget, R.id.ed_forgetpassword_newpass, "newpw888");
		type(forget, R.id.ed_forgetpassword_repass, "newpw888");
		// Same trick as in registration: a six-digit code that surely differs from the issued one.
		type(forget, R.id.ed_forgetpassword_code, sms.equals("000000") ? "111111" : "000000");
		click(forget, R.id.forgetpassword_btn_ok);
		awaitToast("wrong verification code");

		type(forget, R.id.ed_forgetpassword_code, sms);
		click(forget, R.id.forgetpassword_btn_ok);
		// A successful reset returns to the login screen with the name filled in and closes the
		// reset screen.
		LoginActivity again = (LoginActivity) Host.next(forget);
		assertTrue(forget.isFinishing());
		assertEquals(name, ((EditText) again.findViewById(R.id.login_editname)).getText().toString());

		// The old password must now be refused. The pause lets that attempt's service end before
		// the new password is tried.
		type(again, R.id.login_editpw, oldPassword);
		click(again, R.id.login_btn_login);
		awaitToast(again.getString(R.string.login_pwd_err));
		pause();

		type(again, R.id.login_editpw, "newpw888");
		click(again, R.id.login_btn_login);
		awaitToast(again.getString(R.string.login_success));
	}

	@Test
	public void changePasswordFromTheSettingsHub() throws Exception {
		GetMoreActivity2 hub = hub("13800000023");
		AccountStore.findLogin("C001_13800000023").password = "123456"; // a password of the user's own, set earlier
		// The store's password is set before the screen opens, so the old-password check compares
		// against 123456.
		ChangePassWordActivity change = (ChangePassWordActivity) openRow(hub, R.string.change_password);

		click(change, R.id.change_password_tv);
		// An empty old password gives the old-password hint.
		awaitToast(change.getString(R.string.change_pass_oldhint));

		type(change, R.id.old_password_Et, "654321");
		type(change, R.id.new_password_Et, "abc12345");
		type(change, R.id.confirm_password_Et, "abc12345");
		click(change, R.id.change_password_tv);
		// A wrong old password is refused and the screen stays open.
		awaitToast("wrong password");
		assertFalse(change.isFinishing());

		type(change, R.id.old_password_Et, "123456");
		click(change, R.id.change_password_tv);
		// A correct change leads to a new login screen and stores the new password.
		Activity login = Host.next(change);
		assertTrue(login instanceof LoginActivity);
		assertTrue(change.isFinishing());
		assertEquals("abc12345", AccountStore.findLogin("C001_13800000023").password);
	}

	@Test
	public void profileIsReadAndEdited() throws Exception {
		GetMoreActivity2 hub = hub("13800000024");
		AccountStore.User user = AccountStore.findLogin("C001_13800000024");
		// The store is set before the profile opens, so the screen must show these values once it
		// has loaded them.
		user.name = "Dad";
		user.phone = "13800000024";
		MyMessageActivity profile = (MyMessageActivity) openRow(hub, R.string.message_my_title);
		EditText name = profile.findViewById(R.id.ed_mymessage_name);
		// The name arrives asynchronously, so the test waits for it before reading the other
		// fields.
		Host.await(() -> "Dad".equals(name.getText().toString()));
		assertEquals("Dad", name.getText().toString());
		assertEquals("13800000024", ((TextView) profile.findViewById(R.id.ed_mymessage_phone)).getText().toString());
		EditText email = profile.findViewById(R.id.ed_mymessage_email);
		// Email is read-only until the title button switches the screen to editing.
		assertFalse(email.isEnabled());

		click(profile, R.id.ivTitleBtnRightText);
		assertTrue(email.isEnabled());
		type(profile, R.id.ed_mymessage_name, "");
		// Saving with an empty name is refused with the name hint.
		click(profile, R.id.ivTitleBtnRightText);
		awaitToast(profile.getString(R.string.message_my_namehint));

		click(profile, R.id.ivTitleBtnRightText);
		type(profile, R.id.ed_mymessage_name, "Mum");
		type(profile, R.id.ed_mymessage_email, "mum@example.com");
		click(profile, R.id.ivTitleBtnRightText);
		// A valid save closes the profile and writes both fields into the stored user.
		Host.await(profile::isFinishing);
		assertEquals("Mum", user.name);
		assertEquals("mum@example.com", user.email);
	}

	@Test
	public void phoneIsChangedFromTheProfile() throws Exception {
		GetMoreActivity2 hub = hub("13800000025");
		// The profile phone row shows the stored phone, which the amend screen then takes as its
		// old number.
		AccountStore.findLogin("C001_13800000025").phone = "13800000025";
		MyMessageActivity profile = (MyMessageActivity) openRow(hub, R.string.message_my_title);
		TextView phone = profile.findViewById(R.id.ed_mymessage_phone);
		Host.await(() -> "13800000025".equals(phone.getText().toString()));
		click(profile, R.id.rl_mymessage_phone);
		AmendPhoneNumActivity amend = (AmendPhoneNumActivity) Host.next(profile);
		assertEquals("13800000025", ((EditText) amend.findViewById(R.id.ed_amendphone_oldnum)).getText().toString());
		String newPhone = "13700000025";

		click(amend, R.id.amendphone_btn_code);
		// Asking for a code with no new number gives the hint.
		awaitToast(amend.getString(R.string.amend_phonenum_hint2));

		type(amend, R.id.ed_amendphone_newnum, newPhone);
		click(amend, R.id.amendphone_btn_code);
		// The SMS code is issued for the new number, not the old one.
		Host.await(() -> AccountStore.smsCode(newPhone) != null);
		String sms = AccountStore.smsCode(newPhone);

		type(amend, R.id.ed_amendphone_code, sms.equals("000000") ? "111111" : "000000");
		click(amend, R.id.amendphone_btn_ok);
		awaitToast("wrong verification code");

		type(amend, R.id.ed_amendphone_code, sms);
		click(amend, R.id.amendphone_btn_ok);
		Host.await(amend::isFinishing);
		// The stored phone changes once the correct code is sent and the amend screen has
		// finished.
		assertEquals(newPhone, AccountStore.findLogin("C001_13800000025").phone);
		// Robolectric does not return results between activities, so amend's result code and data
		// are handed to the profile by hand. The profile's phone row must then show the new
		// number.
		shadowOf(profile).receiveResult(new Intent(profile, AmendPhoneNumActivity.class), shadowOf(amend).getResultCode(),
				shadowOf(amend).getResultIntent());
		assertEquals(newPhone, phone.getText().toString());
	}
}
