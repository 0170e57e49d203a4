/*
 * Runs the app once under Robolectric as a standalone program and prints its first screen. main
 * runs the single test through JUnitCore, prints each failure's trace and exits with 0 only on
 * success. start prepares the servers and preferences, then builds the launcher activity and
 * prints its view tree.
 */
package start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.jalvinex.camsharelive.CamShareAgentServer;
import com.jalvinex.camsharelive.CamShareUserServer;

import stubs.servers.StandInServers;

/**
 * The README's start command: starts the program under Robolectric the way the host does
 * (the manifest's Application, then its MAIN/LAUNCHER activity) and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	public static void main(String[] args) {
		// JUnitCore runs the class with its Robolectric runner, so the Application and resources
		// exist as in a test run.
		Result result = JUnitCore.runClasses(StartApp.class);
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		// The stand-in servers of stubs/, on 127.0.0.1, with the launcher's default account on the camera side.
		StandInServers.pointApp(app);
		CamShareUserServer users = new CamShareUserServer();
		users.AddUser("13800000000", "123456", "Tester");
		new CamShareAgentServer(users.GetAddress());
		app.getSharedPreferences("AnyShareLive.DAT", Context.MODE_PRIVATE).edit().putString("SAPADDR", "127.0.0.1").commit();
		System.out.println("Stand-ins: watch platform 127.0.0.1:" + StandInServers.start().socket + ", account API "
				+ StandInServers.start().httpHost() + ", camera agent and user servers on 127.0.0.1");
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// Takes the first activity in this package that answers MAIN with LAUNCHER; if there is
		// none, get(0) throws IndexOutOfBoundsException.
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
		main.setClassName(app, launcher.activityInfo.name);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
		Activity activity = Robolectric.buildActivity(type, main).setup().get();
		System.out.println("Application: " + app.getClass().getName());
		System.out.println("Screen: " + activity.getClass().getName());
		print(activity.getWindow().getDecorView());
	}

	static void print(View view) {
		// An invisible view is skipped together with everything inside it, because the return
		// comes before its children are visited.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// EditText is tested first because it is also a TextView. Other text views print only with
		// non-empty text, marked as a button when clickable or given a click listener.
		if (view instanceof EditText) {
			System.out.println("[field] " + ((EditText) view).getText() + " (" + ((EditText) view).getHint() + ")");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println((view.isClickable() || view.hasOnClickListeners() ? "[button] " : "") + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
