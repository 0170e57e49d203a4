/*
 * Checks how the signed-in session reacts to user actions from the camera list and to events the
 * user server starts. These are an agent that does not answer, log out, a server deregister, a
 * re-register request, an expired session, exit, and removal of the user. setUp shortens the reply
 * timeout, and tearDown restores both static timings and removes any exit trap, since these static
 * fields outlive a single test. Tests that end in System.exit install a security manager so the
 * call throws, then idle the looper until that exception surfaces.
 */
package com.jalvinex.camsharelive;

import static com.jalvinex.camsharelive.CamShareSession.Await;
import static com.jalvinex.camsharelive.CamShareSession.LatestDialog;
import static com.jalvinex.camsharelive.CamShareSession.PickOption;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.smarlova.skylove.R;

import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The session around the camera list: server address, log out, change user, re-login, exit, and what the server ends or renews. */
@RunWith(RobolectricTestRunner.class)
public class AnyShareLiveSessionTest
{
	private CamShareSession session;

	@Before
	public void setUp()
	{
		// A 300 ms reply timeout lets requests that get no answer fail quickly.
		AnyShareLiveClientDatagramService.replyTimeout = 300;
	}

	@After
	public void tearDown()
	{
		AnyShareLiveClientDatagramService.replyTimeout = 2000;
		AnyShareLiveClientDatagramService.heartBeatPeriod = 15000;
		// Lifts the exit trap before the session is closed.
		System.setSecurityManager(null);
		session.close();
	}

	private String State(AnyShareLiveMainActivity list)
	{
		return ((TextView) list.findViewById(R.id.asl_mainactivity_registerstate_textview)).getText().toString();
	}

	/** From here on System.exit throws instead of ending the test run (tearDown lifts it). */
	private void TrapExit()
	{
		System.setSecurityManager(new SecurityManager()
		{
			// Every other permission check passes, so only exit is blocked.
			@Override
			public void checkPermission(Permission permission)
			{
			}

			@Override
			public void checkExit(int status)
			{
				throw new SecurityException("System.exit(" + status + ")");
			}
		});
	}

	/** Runs the looper until the program calls System.exit (trapped), for at most five seconds. */
	private boolean RunUntilExit() throws InterruptedException
	{
		for (int i = 0; i < 100; i++)
		{
			try
			{
				// Idle runs the tasks posted to the main looper. A System.exit inside one throws
				// the SecurityException, possibly wrapped, so the cause chain is searched starting
				// from the exception itself.
				CamShareSession.Idle();
			}
			catch (RuntimeException e)
			{
				for (Throwable t = e; t != null; t = t.getCause())
					if (t instanceof SecurityException && String.valueOf(t.getMessage()).startsWith("System.exit"))
						return true;
				// Any other failure is passed on. After 100 rounds of 50 ms without an exit, the
				// method returns false.
				throw e;
			}
			Thread.sleep(50);
		}
		return false;
	}

	@Test
	public void theServerAddressIsAskedForWhenTheAgentDoesNotAnswer() throws Exception
	{
		// The agent server is created only after the address dialog appears, so this first sign-in
		// gets no answer from it.
		session = new CamShareSession(false);
		session.StartSignIn("13800000000", "123456");
		Await(() -> LatestDialog() != null && LatestDialog().findViewById(R.id.asl_serveraddress_edittext) != null);
		AlertDialog dialog = LatestDialog();
		assertNotNull(dialog.findViewById(R.id.asl_serveraddress_edittext));
		assertEquals(session.application.getString(R.string.Please_Confirm_Server_Address), ShadowToast.getTextOfLatestToast());
		// The agent created now points at the user server. The address is typed with spaces around
		// it, and the stored SAPADDR must come back without them.
		session.agentServer = new CamShareAgentServer(session.userServer.GetAddress());
		((EditText) dialog.findViewById(R.id.asl_serveraddress_edittext)).setText(" 127.0.0.1 ");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		session.OpenCameraList();
		assertEquals("127.0.0.1", session.application.getSharedPreferences("AnyShareLive.DAT", 0).getString("SAPADDR", null));
		assertEquals(MediaUserRegisterState.RS_REGISTERED, session.application.GetMediaUserRegisterState());
	}

	@Test
	public void logOutThenSignInAsAnotherUser() throws Exception
	{
		session = new CamShareSession(true);
		// The second user is added before sign-in so the later login can use it.
		session.userServer.AddUser("13900000000", "654321", "Neighbour");
		AnyShareLiveMainActivity list = session.SignIn();
		assertTrue(PickOption(list, R.id.asl_mainactivity_om_ur_logout));
		AlertDialog confirm = LatestDialog();
		assertEquals(list.getString(R.string.User_Log_Out_Confirm), shadowOf(confirm).getMessage().toString());
		// Confirming log out finishes the list after one looper idle. BackToSignIn then returns to
		// the sign-in dialog.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		CamShareSession.Idle();
		assertTrue(list.isFinishing());
		session.BackToSignIn();
		// Waiting for the first 21004 and then asserting exactly one catches a repeated send.
		Await(() -> session.Received(21004) > 0);
		assertEquals(1, session.Received(21004));
		AlertDialog login = LatestDialog();
		assertNotNull(login.findViewById(R.id.asl_accountpassworddialog_account_edittext));
		((EditText) login.findViewById(R.id.asl_accountpassworddialog_account_edittext)).setText("13900000000");
		((EditText) login.findViewById(R.id.asl_accountpassworddialog_password_edittext)).setText("654321");
		login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The list opened after the new login must show the second user's name and hold its id.
		list = session.OpenCameraList();
		assertEquals("Neighbour", ((TextView) list.findViewById(R.id.asl_mainactivity_username_textview)).getText().toString());
		assertEquals(session.userServer.GetUser("13900000000").id, session.application.GetMediaUserId());
	}

	@Test
	public void theServerEndsTheSessionThenTheUserLogsInAgain() throws Exception
	{
		session = new CamShareSession(true);
		AnyShareLiveMainActivity list = session.SignIn();
		// A deregister sent by the server must show User_Offline, set RS_DEREGISTERED, and toast
		// the user's name with Logged_Out.
		session.userServer.Deregister("13800000000");
		Await(() -> list.getString(R.string.User_Offline).equals(State(list)));
		assertEquals(MediaUserRegisterState.RS_DEREGISTERED, session.application.GetMediaUserRegisterState());
		assertEquals("Tester " + list.getString(R.string.Logged_Out), ShadowToast.getTextOfLatestToast());
		// The re-login option leads back through sign-in to a list that is online again with the
		// server's current token.
		assertTrue(PickOption(list, R.id.asl_mainactivity_om_ud_rlogin));
		session.BackToSignIn();
		AnyShareLiveMainActivity again = session.OpenCameraList();
		assertEquals(list.getString(R.string.User_Online), State(again));
		assertEquals(session.userServer.GetUser("13800000000").token, session.application.GetMediaUserToken());
	}

	@Test
	public void theServerAsksForAFreshRegistration() throws Exception
	{
		session = new CamShareSession(true);
		session.SignIn();
		long token = session.application.GetMediaUserToken();
		// The server's request must lead to one 21007 and a new token equal to the server's, with
		// the state still registered.
		session.userServer.RequestReregister("13800000000");
		Await(() -> session.application.GetMediaUserToken() != token);
		assertEquals(1, session.Received(21007));
		assertEquals(session.userServer.GetUser("13800000000").token, session.application.GetMediaUserToken());
		assertEquals(MediaUserRegisterState.RS_REGISTERED, session.application.GetMediaUserRegisterState());
	}

	@Test
	public void aLostConnectionIsRegisteredAgain() throws Exception
	{
		// Set before the session starts, so heartbeats every 300 ms notice the expired session
		// quickly.
		AnyShareLiveClientDatagramService.heartBeatPeriod = 300;
		session = new CamShareSession(true);
		AnyShareLiveMainActivity list = session.SignIn();
		long token = session.application.GetMediaUserToken();
		// the server forgets the session: heartbeats go unanswered, and the list registers again
		session.userServer.ExpireSession("13800000000");
		Await(() -> session.application.GetMediaUserToken() != token);
		// By the time the token has changed, two 21001 messages have arrived, and the list must
		// show online again.
		assertEquals(2, session.Received(21001));
		assertEquals(session.userServer.GetUser("13800000000").token, session.application.GetMediaUserToken());
		assertEquals(MediaUserRegisterState.RS_REGISTERED, session.application.GetMediaUserRegisterState());
		assertEquals(list.getString(R.string.User_Online), State(list));
	}

	@Test
	public void exitFromTheListLeavesTheServer() throws Exception
	{
		session = new CamShareSession(true);
		AnyShareLiveMainActivity list = session.SignIn();
		// The trap is set after sign-in, so only the exit path meets it.
		TrapExit();
		list.findViewById(R.id.asl_mainactivity_extapp_linearlayout).performClick();
		AlertDialog confirm = LatestDialog();
		assertEquals(list.getString(R.string.Exit_App_Confirm), shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After the exit, the welcome activity must have started the home screen and must be
		// finishing.
		assertTrue(RunUntilExit());
		Intent home = shadowOf(session.wellcom.get()).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertTrue(session.wellcom.get().isFinishing());
		// the process would be gone now: nothing more runs on its main thread
		for (int i = 0; i < 40 && session.Received(21004) == 0; i++)
			Thread.sleep(50);
		assertEquals(1, session.Received(21004));
		// The application must no longer hold a datagram service.
		assertEquals(null, session.application.GetClientDatagramService());
	}

	@Test
	public void aUserRemovedFromTheSystemIsSignedOutAndTheAppEnds() throws Exception
	{
		session = new CamShareSession(true);
		AnyShareLiveMainActivity list = session.SignIn();
		TrapExit();
		// Removing the user on the server side must lead to System.exit, a toast with the name and
		// Been_Removed, and both activities finishing.
		session.userServer.RemoveUser("13800000000");
		assertTrue(RunUntilExit());
		assertEquals("Tester " + list.getString(R.string.Been_Removed), ShadowToast.getTextOfLatestToast());
		assertTrue(list.isFinishing());
		assertTrue(session.wellcom.get().isFinishing());
	}
}
