package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.servers.WatchPlatform;

/**
 * What the Android host does that Robolectric leaves to the caller: it runs the services that the
 * app starts, and opens the screens that it starts.
 */
public final class Host {

	private static final Map<String, Service> running = new HashMap<>();

	private Host() {
	}

	/** Ends the services that stopped, creates each that the app asked to start since the last call and hands it the intent. */
	public static void runServices() {
		for (Iterator<Service> it = running.values().iterator(); it.hasNext();) {
			Service service = it.next();
			if (shadowOf(service).isStoppedBySelf()) {
				it.remove();
				service.onDestroy();
			}
		}
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
			Service service = running.remove(intent.getComponent().getClassName());
			if (service != null) {
				service.onDestroy();
			}
		}
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			Service service = running.get(name);
			try {
				if (service == null) {
					@SuppressWarnings("unchecked")
					Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
					service = Robolectric.buildService(type, intent).create().get();
					running.put(name, service);
				}
				service.onStartCommand(intent, 0, 1);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Ends the services of an earlier test (each test has a new Application). */
	public static void reset() {
		for (Service service : running.values()) {
			try {
				service.onDestroy();
			} catch (IllegalArgumentException alreadyGone) {
				// called after the test's Application was torn down: its receivers are gone already
			}
		}
		running.clear();
	}

	/** Runs the main looper and the started services until the condition holds, for at most forty seconds. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
			runServices();
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	/** Waits for the activity to start another screen, and opens it as the host does. */
	public static Activity next(Activity from) throws InterruptedException {
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			synchronized (WatchPlatform.SCREEN_START) {
				return Robolectric.buildActivity(type, intent).setup().get();
			}
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
