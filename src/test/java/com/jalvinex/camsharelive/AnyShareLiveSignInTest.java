/*
 * Starts AnyShareLiveWellcomActivity with an account and password in its intent, then idles the
 * main looper. It checks whether the camera list is started and what the application records.
 * setUp saves the server address in preferences and binds the connectivity and datagram services
 * before any activity runs, so sign-in goes straight to the servers.
 */
package com.jalvinex.camsharelive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.smarlova.skylove.R;

/** Sign-in from AnyShareLiveWellcomActivity against the stand-in agent and user servers. */
@RunWith(RobolectricTestRunner.class)
public class AnyShareLiveSignInTest
{
	private CamShareUserServer userServer;
	private CamShareAgentServer agentServer;
	private AnyShareLiveApplication application;

	@Before
	public void setUp() throws Exception
	{
		userServer = new CamShareUserServer();
		userServer.AddUser("13800000000", "123456", "Tester");
		agentServer = new CamShareAgentServer(userServer.GetAddress());
		application = (AnyShareLiveApplication) RuntimeEnvironment.getApplication();
		application.getSharedPreferences("AnyShareLive.DAT", Context.MODE_PRIVATE).edit().putString("SAPADDR", "127.0.0.1").commit();
		// Robolectric binds a service only to the binder it is given.
		Bind(AnyShareLiveConnectivityService.class);
		Bind(AnyShareLiveClientDatagramService.class);
	}

	@After
	public void tearDown()
	{
		agentServer.close();
		userServer.close();
	}

	private void Bind(Class<? extends Service> serviceClass)
	{
		Service service = Robolectric.setupService(serviceClass);
		shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(new Intent(application, serviceClass),
				new ComponentName(application, serviceClass), service.onBind(null));
	}

	private ActivityController<AnyShareLiveWellcomActivity> SignIn(String account, String password)
	{
		// The account and password travel as the name and pwd extras. setup takes the activity
		// through create, start and resume.
		Intent intent = new Intent(application, AnyShareLiveWellcomActivity.class).putExtra("name", account).putExtra("pwd", password);
		return Robolectric.buildActivity(AnyShareLiveWellcomActivity.class, intent).setup();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	private void Await(java.util.function.BooleanSupplier condition) throws InterruptedException
	{
		// Returns quietly after 200 rounds of 50 ms even if the condition never held, so each test
		// asserts afterwards.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	@Test
	public void signInOpensTheCameraList() throws Exception
	{
		AnyShareLiveWellcomActivity activity = SignIn("13800000000", "123456").get();
		Await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(AnyShareLiveMainActivity.class.getName(), started.getComponent().getClassName());
		// After a good sign-in, the application must hold the registered state and the server's id
		// and name for the account.
		assertEquals(MediaUserRegisterState.RS_REGISTERED, application.GetMediaUserRegisterState());
		assertEquals(userServer.GetUser("13800000000").id, application.GetMediaUserId());
		assertEquals("Tester", application.GetMediaUserName());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception
	{
		AnyShareLiveWellcomActivity activity = SignIn("13800000000", "wrong").get();
		String refused = application.getString(R.string.Account_Or_Password_Error);
		Await(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(refused, ShadowToast.getTextOfLatestToast());
		// A refused password starts no activity and leaves the register state unset.
		assertEquals(null, shadowOf(activity).peekNextStartedActivity());
		assertEquals(null, application.GetMediaUserRegisterState());
	}
}
