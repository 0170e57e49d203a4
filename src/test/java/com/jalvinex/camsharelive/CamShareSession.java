package com.jalvinex.camsharelive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;

import com.android.internal.view.menu.MenuBuilder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Test bed for the camera viewer: the stand-in agent and user servers, the services bound the way
 * the host binds them, and the sign-in from AnyShareLiveWellcomActivity up to the camera list.
 */
class CamShareSession implements AutoCloseable
{
	final CamShareUserServer userServer;
	CamShareAgentServer agentServer;
	final AnyShareLiveApplication application;
	ActivityController<AnyShareLiveWellcomActivity> wellcom;
	ActivityController<AnyShareLiveMainActivity> main;

	CamShareSession(boolean withAgent) throws Exception
	{
		userServer = new CamShareUserServer();
		userServer.AddUser("13800000000", "123456", "Tester");
		if (withAgent)
			agentServer = new CamShareAgentServer(userServer.GetAddress());
		application = (AnyShareLiveApplication) RuntimeEnvironment.getApplication();
		application.getSharedPreferences("AnyShareLive.DAT", Context.MODE_PRIVATE).edit().putString("SAPADDR", "127.0.0.1").commit();
		// Robolectric binds a service only to the binder it is given.
		Bind(AnyShareLiveConnectivityService.class);
		Bind(AnyShareLiveClientDatagramService.class);
	}

	private void Bind(Class<? extends Service> serviceClass)
	{
		Service service = Robolectric.setupService(serviceClass);
		shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(new Intent(application, serviceClass),
				new ComponentName(application, serviceClass), service.onBind(null));
	}

	/** Starts the sign-in screen as the launcher's second button does. */
	AnyShareLiveWellcomActivity StartSignIn(String account, String password)
	{
		Intent intent = new Intent(application, AnyShareLiveWellcomActivity.class).putExtra("name", account).putExtra("pwd", password);
		wellcom = Robolectric.buildActivity(AnyShareLiveWellcomActivity.class, intent).setup();
		return wellcom.get();
	}

	/** Signs in and brings up the camera list that the sign-in screen starts. */
	AnyShareLiveMainActivity SignIn() throws Exception
	{
		StartSignIn("13800000000", "123456");
		return OpenCameraList();
	}

	/** Waits for the sign-in screen to start the camera list, then lets it come to the front. */
	AnyShareLiveMainActivity OpenCameraList() throws Exception
	{
		Await(() -> shadowOf(wellcom.get()).peekNextStartedActivity() != null);
		Intent started = shadowOf(wellcom.get()).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(AnyShareLiveMainActivity.class.getName(), started.getComponent().getClassName());
		if (!wellcom.get().isFinishing())
			wellcom.pause().stop();
		main = Robolectric.buildActivity(AnyShareLiveMainActivity.class, started).setup();
		return main.get();
	}

	/** The camera list finished itself and the sign-in screen comes back to the front. */
	void BackToSignIn()
	{
		while (shadowOf(main.get()).getNextStartedActivity() != null)
			;
		main.pause().stop().destroy();
		wellcom.restart().start().resume();
		Idle();
	}

	/** Picks an options-menu item as the host does: the menu is prepared, then the item selected. */
	static boolean PickOption(android.app.Activity activity, int itemId)
	{
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onPrepareOptionsMenu(menu);
		MenuItem item = menu.findItem(itemId);
		return item != null && activity.onOptionsItemSelected(item);
	}

	static AlertDialog LatestDialog()
	{
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	static void Await(java.util.function.BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
		{
			Idle();
			Thread.sleep(50);
		}
	}

	static void Idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Messages of this type that the user server received. */
	long Received(int msgType)
	{
		return userServer.Received().stream().filter(m -> m.GetMsgType() == msgType).count();
	}

	@Override
	public void close()
	{
		if (application.GetClientDatagramService() != null)
			application.GetClientDatagramService().StopService();
		if (agentServer != null)
			agentServer.close();
		userServer.close();
	}
}
