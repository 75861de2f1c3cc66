/*
 * Exercises the application's start-up services and several library-level helpers under
 * Robolectric. The first test checks what application start-up leaves behind: the crash-report
 * mode, the release configuration, the activity and option providers, the font, and the log lines
 * written by push registration and analytics, which it reads back through ShadowLog. The other
 * tests round-trip setting flags, fetch one notification through Retrofit from a local HTTP
 * server, sort a list, and size layouts in two orientations. AppHost.newProcess() runs after every
 * test.
 */
package ir.norrera.shaer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import ir.norrera.divan.api.notification.PushNotification;
import ir.norrera.divan.api.notification.RetrofitReceiver;
import ir.norrera.divan.core.BaseApplication;
import ir.norrera.divan.helper.BubbleSort;
import ir.norrera.divan.helper.ReleaseConfig;
import ir.norrera.divan.manager.FontManager;
import ir.norrera.divan.manager.LayoutSizeManager;
import ir.norrera.divan.manager.SettingManager;
import ir.norrera.divan.provider.GenerateDbActivityProvider;
import ir.norrera.divan.provider.MainActivityProvider;
import ir.norrera.divan.provider.OptionManagerProvider;
import ir.norrera.shaer.ui.GenerateDBActivity;
import ir.norrera.shaer.ui.MainActivity;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Job 14 (the application's start-up services) and job 15 (library-level calls).
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	@After
	public void tearDown() {
		AppHost.newProcess();
	}

	@Test
	public void applicationSetsUpCrashReportsServicesDatabaseAndProviders() {
		// No setup call comes before these asserts, so they read state that Robolectric's
		// application object built when the test started.
		assertEquals(ReportingInteractionMode.DIALOG, ACRA.getConfig().mode());
		assertEquals("shaer_db", ReleaseConfig.getInstance().getDbName());
		// The database directory must be the parent of the path the context gives for the same
		// database name, so the two agree on where shaer_db lives.
		assertEquals(AppHost.app().getDatabasePath("shaer_db").getParent(), ReleaseConfig.getInstance().getDbDirectory());
		assertEquals("ir.norrera.roodaki.demo", ReleaseConfig.getInstance().getPackageName());
		assertTrue(GenerateDbActivityProvider.getInstance().getBaseGenerateDbActivity() instanceof GenerateDBActivity);
		assertTrue(MainActivityProvider.getInstance().getBaseMainActivity() instanceof MainActivity);
		assertTrue(OptionManagerProvider.getInstance().getOptionManager().isDemo());
		assertNotNull(FontManager.getInstance().getTypeFace());
		// Only the first log line under this tag is checked, so the registration message must be
		// the earliest one logged there.
		assertTrue(ShadowLog.getLogsForTag("OneSignal").get(0).msg.contains("packageName=ir.norrera.roodaki.demo"));

		BaseApplication.getInstance().getAnalyticManager().appRated();
		BaseApplication.getInstance().getAnalyticManager().poemRead("poem title");
		BaseApplication.getInstance().getAnalyticManager().appClicked("hafez");
		// The whole log list is turned into one string and searched, so each label and its action
		// only need to appear somewhere in the hits, not in the same entry.
		String hits = ShadowLog.getLogsForTag("Tracker").toString();
		assertTrue(hits.contains("action=rate"));
		assertTrue(hits.contains("label=poem title") && hits.contains("action=viewed"));
		assertTrue(hits.contains("label=hafez") && hits.contains("action=clicked"));
	}

	@Test
	public void settingFlagsAreCreatedOnFirstUseAndReadBack() {
		// Each flag getter is checked false before its setter runs, except the channel flag, which
		// is only set and then read back.
		AppHost.firstStartToMenu();
		SettingManager settings = SettingManager.getInstance();
		Context context = AppHost.app();
		assertFalse(settings.getAppRated(context));
		settings.setAppRated(context, true);
		assertTrue(settings.getAppRated(context));
		assertFalse(settings.getNotificationShown(context));
		settings.setNotificationShown(context, true);
		assertTrue(settings.getNotificationShown(context));
		assertFalse(settings.getDeviceInfoSent(context));
		settings.setDeviceInfoSent(context, true);
		assertTrue(settings.getDeviceInfoSent(context));
		settings.setTelegramChannelShown(context, true);
		assertTrue(settings.getTelegramChannelShown(context));

		settings.setLastPoemPosition(240);
		assertEquals(240, settings.getLastPoemPosition());
		// The timestamp is larger than Integer.MAX_VALUE, so the round trip only passes if the
		// value is kept as a long.
		settings.setLastTimeServerNotified(context, 1765500000000L);
		assertEquals(1765500000000L, settings.getLastTimeServerNotified(context));
		settings.setAppVersion(context, 26);
		assertEquals(26, settings.getAppVersion(context));
	}

	@Test
	public void notificationsAreFetchedAndParsedThroughRetrofit() throws Exception {
		// Port 0 lets the system pick a free port, and getAddress().getPort() later reads the one
		// it chose.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		AtomicReference<String> asked = new AtomicReference<String>();
		server.createContext("/", exchange -> {
			// The handler records the path and query, so the test can check how Retrofit built the
			// URL from the interface arguments.
			asked.set(exchange.getRequestURI().toString());
			// Content-Length is the byte count of the UTF-8 encoding, not the character count,
			// because the content field is not ASCII.
			byte[] body = ("{\"success\":true,\"type\":\"notification\",\"original_response\":{\"notifications\":"
					+ "[{\"message_uid\":\"m1\",\"type\":\"update\",\"content\":\"نسخه تازه\",\"link\":\"https://store.example/app\","
					+ "\"creation_time\":\"2026-12-01\",\"checked\":false}]},\"error\":null}").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			RetrofitReceiver receiver = new RestAdapter.Builder()
					.setEndpoint("http://127.0.0.1:" + server.getAddress().getPort()).build().create(RetrofitReceiver.class);
			AtomicReference<PushNotification> received = new AtomicReference<PushNotification>();
			// The three arguments become the date, receiver and software_version query parameters,
			// in that order, as the assert on the recorded path shows.
			receiver.getNotification("2026-12-01", "ir.norrera.roodaki.demo", "25", new Callback<PushNotification>() {
				@Override
				public void success(PushNotification notification, Response response) {
					received.set(notification);
				}

				@Override
				public void failure(RetrofitError error) {
					// Rethrowing makes a failed request raise an exception during the looper idle,
					// instead of leaving received null until the polling gives up.
					throw error;
				}
			});
			// Polls up to 100 times at 50 ms, about five seconds in all, and idles the main looper
			// each time so a success callback posted there can run.
			for (int i = 0; i < 100 && received.get() == null; i++) {
				AppHost.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals("/rtmessage/api/messages/notification?date=2026-12-01&receiver=ir.norrera.roodaki.demo&software_version=25", asked.get());
			PushNotification notification = received.get();
			assertTrue(notification.success);
			assertEquals("نسخه تازه", notification.original_response.notifications.get(0).content);
			assertEquals("https://store.example/app", notification.original_response.notifications.get(0).link);
		} finally {
			// stop(0) sits in finally, so the port is released at once even when an assertion
			// fails.
			server.stop(0);
		}
	}

	@Test
	public void bubbleSortOrdersAscendingAndLeavesItsInput() {
		// Duplicates and a zero are included so the expected result shows that equal values keep
		// both copies.
		ArrayList<Integer> input = new ArrayList<Integer>(Arrays.asList(40, 3, 17, 3, 0));
		assertEquals(Arrays.asList(0, 3, 3, 17, 40), new BubbleSort(input).getResults());
		// The input is compared again to show that getResults left the caller's list in its
		// original order.
		assertEquals(Arrays.asList(40, 3, 17, 3, 0), input);
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void layoutSizesKeepTheImageRatioInBothOrientations() {
		// At xhdpi, 360dp is 720 pixels wide; with a 700×550 image and ratio 1, the expected
		// height is 720 × 550 / 700 ≈ 565.7, rounded down to 565.
		Activity portrait = Robolectric.buildActivity(Activity.class).setup().get();
		LayoutSizeManager header = new LayoutSizeManager(portrait, 700, 550, 1);
		assertEquals(720, header.getWidth());
		assertEquals(565, header.getHeight());

		// The added land qualifier only affects activities built afterwards, so a second activity
		// is created for the landscape case.
		RuntimeEnvironment.setQualifiers("+land");
		Activity landscape = Robolectric.buildActivity(Activity.class).setup().get();
		// The expected width 540 is 0.75 × 720, and the height is 540 × 301 / 1010 ≈ 160.96,
		// rounded down to 160.
		LayoutSizeManager title = new LayoutSizeManager(landscape, 1010, 301, .75f);
		assertEquals(540, title.getWidth());
		assertEquals(160, title.getHeight());
	}
}
