/*
 * Drives the main menu from a first start: where each list row leads, the header ornament taps and
 * their demo limit, the demo popup, the prompts Back raises in turn, and the music with the volume
 * keys. Every test reaches the menu through firstStartToMenu, and tearDown resets the process
 * statics, so no settings carry over between tests. Activities the app starts are read as intents
 * from the shadow application and are started by hand only where a test needs the screen itself.
 */
package ir.norrera.shaer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

import ir.norrera.divan.helper.ActionCode;
import ir.norrera.divan.manager.SettingManager;
import ir.norrera.divan.provider.AudioManagerProvider;
import ir.norrera.divan.service.MusicService;
import ir.norrera.divan.ui.NotificationHandlerActivity;
import ir.norrera.divan.ui.main.RateActivity;
import ir.norrera.divan.ui.main.TelegramChannelPopUpActivity;
import ir.norrera.divan.ui.DemoPopupActivity;
import ir.norrera.divan.ui.HelpActivity;
import ir.norrera.divan.ui.about.AboutPoetActivity;
import ir.norrera.divan.ui.about.AboutUsActivity;
import ir.norrera.divan.ui.about.GhandParsiActivity;
import ir.norrera.divan.ui.main.BookmarksActivity;
import ir.norrera.divan.ui.search.SearchOptionActivity;
import ir.norrera.divan.ui.setting.SettingsActivity;
import ir.norrera.divan.ui.verse.BaseVerseActivity;
import ir.norrera.shaer.ui.ListActivity;
import ir.norrera.shaer.ui.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 3 (the main menu), job 4 (header ornaments) and job 12 (the demo popup).
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@After
	public void tearDown() {
		// Closes the database helper and drops the settings instance, the first-run flag and the
		// tracked controllers, so the next test starts as a new process would.
		AppHost.newProcess();
	}

	private static Intent click(MainActivity menu, int row) {
		// performItemClick runs the list's click listener at once, and the returned intent is null
		// when the row starts no activity.
		shadowOf(menu.list).performItemClick(row);
		return shadowOf(AppHost.app()).getNextStartedActivity();
	}

	@Test
	public void eachRowOpensItsScreen() {
		MainActivity menu = AppHost.firstStartToMenu();
		// Rows 3 and 7 are null because they open no screen of their own: row 3 needs a saved last
		// poem and row 7 leads to a store page. Both are checked after the loop.
		Class<?>[] screens = {ListActivity.class, SearchOptionActivity.class, BookmarksActivity.class, null,
				AboutPoetActivity.class, SettingsActivity.class, GhandParsiActivity.class, null,
				HelpActivity.class, AboutUsActivity.class};
		for (int row = 0; row < screens.length; row++) {
			if (screens[row] == null)
				continue;
			Intent intent = click(menu, row);
			assertEquals(screens[row].getName(), intent.getComponent().getClassName());
			// Each screen is started and its background work settled, and it must then still be
			// open, so a screen that finishes itself during setup fails here.
			Activity screen = AppHost.start(intent);
			AppHost.settle();
			assertFalse(screen.getClass().getSimpleName(), screen.isFinishing());
		}

		// With no last poem saved, row 3 starts nothing and shows the last-poem error toast
		// instead.
		assertNull(click(menu, 3));
		assertEquals(menu.getString(R.string.lastPoemNullError), ShadowToast.getTextOfLatestToast());
		// Once a poem id is stored, the same row opens the verse screen with that id, 5 here, as
		// the poemId extra.
		SettingManager.getInstance().setLastPoemId(5);
		Intent lastPoem = click(menu, 3);
		assertEquals(BaseVerseActivity.class.getName(), lastPoem.getComponent().getClassName());
		assertEquals(5, lastPoem.getIntExtra("poemId", 0));

		// The expected address has the Google Play form that rateUs builds from the package name,
		// here the demo package.
		Intent store = click(menu, 7);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=ir.norrera.roodaki.demo", store.getDataString());
		// The rate tap is also logged under the Tracker tag, and the first entry there must name
		// the rate action.
		assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("action=rate"));
	}

	private static void touchHeader(Activity screen, boolean leftHalf) {
		ImageView header = (ImageView) screen.findViewById(R.id.page_header);
		int width = screen.getWindowManager().getDefaultDisplay().getWidth();
		// Sends one ACTION_DOWN at y 5, 10 pixels in from the display's left or right edge. The
		// steps below show that a left touch raises the ornament index and a right touch lowers
		// it.
		header.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, leftHalf ? 10 : width - 10, 5, 0));
	}

	private static int shownHeader(Activity screen) {
		ImageView header = (ImageView) screen.findViewById(R.id.page_header);
		// Reads the resource id the header drawable was created from, so the test can tell which
		// ornament is shown.
		return shadowOf(header.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void headerTapsStepTheOrnamentWithinTheDemoLimit() {
		MainActivity menu = AppHost.firstStartToMenu();
		// A first start has index 0, which is drawn as page_header1.
		assertEquals(R.drawable.page_header1, shownHeader(menu));

		// A left touch steps the index from 0 to 1, shows page_header2 and opens no screen.
		touchHeader(menu, true);
		assertEquals(1, SettingManager.getInstance().getAppTazhib());
		assertEquals(R.drawable.page_header2, shownHeader(menu));
		assertNull(shadowOf(AppHost.app()).getNextStartedActivity());

		// A second left touch keeps the index at 1 and opens the demo popup instead, so 1 is the
		// highest index this build reaches.
		touchHeader(menu, true);
		assertEquals(1, SettingManager.getInstance().getAppTazhib());
		assertEquals(DemoPopupActivity.class.getName(),
				shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());

		// Right touches step the index back to 0; one more keeps it at 0 and again opens the
		// popup.
		touchHeader(menu, false);
		assertEquals(0, SettingManager.getInstance().getAppTazhib());
		touchHeader(menu, false);
		assertEquals(0, SettingManager.getInstance().getAppTazhib());
		assertEquals(DemoPopupActivity.class.getName(),
				shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());

		// A stored 10 lies outside that range, and the next left touch falls back to 0 rather than
		// stepping on to 11.
		SettingManager.getInstance().setAppTazhib(10);
		touchHeader(menu, true);
		assertEquals(0, SettingManager.getInstance().getAppTazhib());

		// The choice is shared across screens: after stepping to 1, the settings screen from row 5
		// also shows page_header2.
		touchHeader(menu, true);
		Activity settings = AppHost.start(click(menu, 5));
		assertEquals(R.drawable.page_header2, shownHeader(settings));
	}

	@Test
	public void demoPopupTapOpensTheFullAppAndClosesWhenLeft() {
		AppHost.firstStartToMenu();
		// The popup is built directly, since nothing in the menu asks for it in this test.
		ActivityController<DemoPopupActivity> controller = Robolectric.buildActivity(DemoPopupActivity.class).setup();
		Activity popup = controller.get();
		popup.findViewById(R.id.demo_popup).performClick();
		// The tap starts a chooser whose wrapped EXTRA_INTENT carries a store address for the
		// package without the demo suffix.
		Intent chooser = shadowOf(AppHost.app()).getNextStartedActivity();
		Intent store = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://cafebazaar.ir/app/ir.norrera.roodaki/?l=fa", store.getDataString());
		// Pausing and stopping the popup must make it finish, so leaving it does not leave it
		// behind.
		controller.pause().stop();
		assertTrue(popup.isFinishing());
	}

	private static Intent back(Activity screen) {
		// Back goes through onKeyDown, where the menu chooses which prompt to raise; the returned
		// intent is null when the menu starts none.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return shadowOf(AppHost.app()).getNextStartedActivity();
	}

	private static MainActivity menuAgain() {
		return (MainActivity) AppHost.start(new Intent(AppHost.app(), MainActivity.class));
	}

	@Test
	public void backAsksForTheChannelThenTheRatingThenCloses() {
		MainActivity menu = AppHost.firstStartToMenu();
		Intent popupIntent = back(menu);
		assertEquals(TelegramChannelPopUpActivity.class.getName(), popupIntent.getComponent().getClassName());
		Activity popup = AppHost.start(popupIntent);
		// Yes opens the channel through a chooser and closes the popup.
		popup.findViewById(R.id.telegramYesButton).performClick();
		Intent chooser = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		assertTrue(popup.isFinishing());
		// Once the popup's canceled result is delivered, the menu finishes, but the shown flag
		// stays false, so the next Back asks for the channel again.
		shadowOf(menu).receiveResult(popupIntent, Activity.RESULT_CANCELED, null);
		assertTrue(menu.isFinishing());
		assertFalse(SettingManager.getInstance().getTelegramChannelShown(menu));

		// A new menu stands for the next visit: Back raises the popup again, and this time No
		// marks it as shown.
		menu = menuAgain();
		popupIntent = back(menu);
		popup = AppHost.start(popupIntent);
		popup.findViewById(R.id.telegramNoButton).performClick();
		assertTrue(SettingManager.getInstance().getTelegramChannelShown(menu));

		menu = menuAgain();
		// With the channel prompt settled, Back now asks for the rating.
		Intent rateIntent = back(menu);
		assertEquals(RateActivity.class.getName(), rateIntent.getComponent().getClassName());
		RateActivity rate = (RateActivity) AppHost.start(rateIntent);
		rate.rateOnClick(null);
		assertEquals("https://play.google.com/store/apps/details?id=ir.norrera.roodaki.demo",
				shadowOf(AppHost.app()).getNextStartedActivity().getDataString());
		// Delivering the rate screen's own result, RESULT_OK after rating, finishes the menu and
		// posts no reminder.
		shadowOf(menu).receiveResult(rateIntent, shadowOf(rate).getResultCode(), null);
		assertTrue(menu.isFinishing());
		NotificationManager notifications = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(notifications).size());

		menu = menuAgain();
		rateIntent = back(menu);
		rate = (RateActivity) AppHost.start(rateIntent);
		// Later ends with RESULT_CANCELED, after which the menu posts one reminder notification
		// whose tap intent targets NotificationHandlerActivity.
		rate.cancelOnClick(null);
		shadowOf(menu).receiveResult(rateIntent, shadowOf(rate).getResultCode(), null);
		assertEquals(1, shadowOf(notifications).size());
		Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("امتیاز دادن به برنامه را فراموش نکنید", reminder.extras.getString(Notification.EXTRA_TEXT));
		Intent reminderIntent = shadowOf(reminder.contentIntent).getSavedIntent();
		assertEquals(NotificationHandlerActivity.class.getName(), reminderIntent.getComponent().getClassName());
		// The handler opens a store page and finishes straight away from onCreate.
		Activity handler = AppHost.start(reminderIntent);
		assertEquals(Intent.ACTION_VIEW, shadowOf(AppHost.app()).getNextStartedActivity().getAction());
		assertTrue(handler.isFinishing());

		menu = menuAgain();
		shadowOf(AppHost.app()).clearStartedServices();
		// By this visit Back starts no screen; instead it stops MusicService and finishes the
		// menu.
		assertNull(back(menu));
		assertEquals(MusicService.class.getName(), shadowOf(AppHost.app()).getNextStoppedService().getComponent().getClassName());
		assertTrue(menu.isFinishing());
	}

	@Test
	public void musicPlaysWhileOnAndVolumeKeysWorkOnlyThen() {
		// Every media source is reported as 1000 ms long with no preparation delay, so the shadow
		// player can be prepared and started.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		MainActivity menu = AppHost.firstStartToMenu();
		// The first start asks for MusicService, but Robolectric only records that request, so the
		// test runs the service itself.
		Intent service = shadowOf(AppHost.app()).getNextStartedService();
		assertEquals(MusicService.class.getName(), service.getComponent().getClassName());
		// startCommand takes the provider's player, sets it to loop and starts it; destroy must
		// then stop and release it, leaving it in the END state.
		ServiceController<MusicService> music = Robolectric.buildService(MusicService.class, service).create().startCommand(0, 1);
		MediaPlayer player = AudioManagerProvider.getInstance().getMediaPlayer();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		assertTrue(player.isLooping());
		music.destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

		List<Integer> adjusted = new ArrayList<Integer>();
		// A recording AudioManager replaces the provider's one, so each adjustVolume direction can
		// be checked.
		AudioManagerProvider.getInstance().setAudioManager(new AudioManager(AppHost.app()) {
			@Override
			public void adjustVolume(int direction, int flags) {
				adjusted.add(direction);
			}
		});
		// With music on, volume up reaches adjustVolume as ADJUST_RAISE.
		menu.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(Arrays.asList(AudioManager.ADJUST_RAISE), adjusted);

		// Once music is set to stop, volume down no longer reaches adjustVolume, and a newly
		// started menu asks for no service.
		SettingManager.getInstance().setAppMusicStatus(ActionCode.STOP);
		menu.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(1, adjusted.size());
		shadowOf(AppHost.app()).clearStartedServices();
		menuAgain();
		assertNull(shadowOf(AppHost.app()).getNextStartedService());
	}
}
