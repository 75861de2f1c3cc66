package ir.norrera.shaer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import ir.norrera.divan.manager.DatabaseHelper;
import ir.norrera.divan.manager.SettingManager;
import ir.norrera.divan.ui.SplashScreenActivity;
import ir.norrera.shaer.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Does the host's part for the app in Robolectric: starts it as the launcher does, answers the
 * permission prompt as the user, and starts each activity the app asks for.
 */
public final class AppHost {

	private AppHost() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Robolectric gives each test a new Application but keeps static fields: drop the ones the app
	 * keeps per process, as a new process would.
	 */
	public static void newProcess() {
		// getHelper reopens a closed helper first; close() then leaves the static one closed, so
		// the next test's getHelper builds a new one.
		DatabaseHelper.getHelper(app()).close();
		// Static state the next test would otherwise inherit.
		SettingManager.clearInstance();
		SplashScreenActivity.isFirstRun = false;
		// Controllers of the last test's activities.
		controllers.clear();
	}

	/**
	 * Opens the launcher activity and answers the permission prompt, unless granted before.
	 */
	public static SplashScreenActivity launch(boolean grant) {
		// The launcher intent from the manifest, as the home screen sends it.
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		SplashScreenActivity splash = (SplashScreenActivity) start(launcher);
		String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
		// Granted earlier in this test: no prompt was shown, so none is answered.
		if (app().checkSelfPermission(permissions[0]) == PackageManager.PERMISSION_GRANTED)
			return splash;
		// The system's permission prompt is itself a started activity: the user answers it here.
		Intent prompt = shadowOf(app()).getNextStartedActivity();
		if (prompt == null || !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(prompt.getAction()))
			throw new AssertionError("the storage permission was not asked for: " + prompt);
		// Granted in the shadow before the callback, so checks the splash makes there see the
		// grant.
		if (grant)
			shadowOf(app()).grantPermissions(permissions);
		// Request code 0; one result per permission, in the same order.
		splash.onRequestPermissionsResult(0, permissions,
				new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
		return splash;
	}

	private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

	public static Activity start(Intent intent) {
		try {
			// Installed before the activity is built, so tasks its onCreate starts are counted.
			trackTasks();
			// Explicit intents only: a component-less intent fails here.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup() runs create, start, postCreate, resume and visible.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			// Kept so returnTo can drive this same activity's lifecycle.
			controllers.put(controller.get(), controller);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The next activity the app starts, waiting for its background work; null after the given
	 * seconds.
	 */
	public static Intent nextStarted(int seconds) {
		// Wall-clock deadline; 10 seconds gives 10000 ms, each round idling then sleeping 50 ms.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			// Running posted main-thread work lets finished background results start their next
			// activity.
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(app()).getNextStartedActivity();
			if (next != null)
				return next;
			sleep(50);
		}
		return null;
	}

	/**
	 * Starts the next activity the app asks for.
	 */
	public static Activity follow() {
		Intent next = nextStarted(10);
		if (next == null)
			throw new AssertionError("no activity was started");
		return start(next);
	}

	/**
	 * A first start up to the main menu; the help screen the first run opens is left unopened.
	 */
	public static MainActivity firstStartToMenu() {
		launch(true);
		// The first follow takes the screen the splash opens; the second reaches the menu.
		follow();
		MainActivity menu = (MainActivity) follow();
		// Drains the help screen the first run asks for, so tests see only the starts they cause.
		nextStarted(10);
		return menu;
	}

	/**
	 * The user comes back to a screen from the one opened over it.
	 */
	public static void returnTo(Activity screen) {
		// The whole way back from stopped: pause, stop, restart, start, resume.
		controllers.get(screen).pause().stop().restart().start().resume();
		settle();
	}

	/**
	 * Taps a row of a screen's list and opens the screen it asks for.
	 */
	public static Activity openRow(ListView list, int row) {
		shadowOf(list).performItemClick(row);
		// The row must start an activity; null fails in start().
		Activity screen = start(shadowOf(app()).getNextStartedActivity());
		settle();
		return screen;
	}

	/** AsyncTask work still running on the app's serial executor; start() begins counting it. */
	private static final AtomicInteger running = new AtomicInteger();

	private static void trackTasks() {
		// Every AsyncTask runs through this wrapper on the serial executor, so running counts
		// tasks queued but not finished.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			// Counted when queued, before it runs, so settle never sees zero while one waits.
			running.incrementAndGet();
			AsyncTask.SERIAL_EXECUTOR.execute(() -> {
				try {
					task.run();
				} finally {
					running.decrementAndGet();
				}
			});
		});
	}

	/**
	 * Idles the main looper until the background tasks the screen started have posted back.
	 */
	public static void settle() {
		// At most 600 rounds of 50 ms, about 30 s; when time is up it returns quietly.
		for (int i = 0; i < 600; i++) {
			sleep(50);
			// Read before idling: idle() may post new work, so zero is required both before and
			// after.
			boolean finished = running.get() == 0;
			shadowOf(Looper.getMainLooper()).idle();
			// At least 10 rounds, about 500 ms, so work started shortly after a click is caught.
			if (i >= 9 && finished && running.get() == 0)
				return;
		}
	}

	/**
	 * The texts a screen shows, in view order; a list shows the texts of its rows.
	 */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// Hidden and gone views add nothing, nor do their children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Empty TextViews are skipped; a TextView is a leaf.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			// Builds each row fresh from the adapter, so rows scrolled out of view count too.
			for (int i = 0; adapter != null && i < adapter.getCount(); i++)
				collect(adapter.getView(i, null, (ViewGroup) view), texts);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// An interruption fails the test instead of being swallowed.
			throw new IllegalStateException(e);
		}
	}
}
