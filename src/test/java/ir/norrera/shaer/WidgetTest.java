/*
 * Robolectric tests for the home-screen widgets, the PoemService that their daily alarm starts,
 * the intent receiver, and DailyVerseActivity. The nested shadow replaces AppWidgetManager so that
 * a provider-wide update is copied to every widget id created for that provider. This lets each
 * test read any widget's views by id. runScheduledService follows the real path: provider
 * onUpdate, then the scheduled alarm, then its saved intent, then a synchronously built service.
 * tearDown calls AppHost.newProcess after every test, so no test sees another's alarms, widgets or
 * database.
 */
package ir.norrera.shaer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.j256.ormlite.stmt.DeleteBuilder;

import ir.norrera.divan.manager.DatabaseHelper;
import ir.norrera.divan.model.Poem;
import ir.norrera.divan.model.Verse;
import ir.norrera.divan.ui.verse.DailyVerseActivity;
import ir.norrera.divan.ui.verse.ScreenShotActivity;
import ir.norrera.shaer.service.PoemService;
import ir.norrera.shaer.widget.PoemWidgetIntentReceiver;
import ir.norrera.shaer.widget.PoemWidgetProvider_2_3;
import ir.norrera.shaer.widget.PoemWidgetProvider_2_4;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * Job 13: the home-screen widget, PoemService and the daily verse.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.LauncherWidgetHost.class)
public class WidgetTest {

	/**
	 * The home screen's part: an update for a provider reaches each of its widgets.
	 */
	@Implements(AppWidgetManager.class)
	public static class LauncherWidgetHost extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Maps the provider-wide call onto the id-array overload, using the ids the shadow has
			// registered for that provider, so both widgets in a test get the same RemoteViews.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	@After
	public void tearDown() {
		AppHost.newProcess();
	}

	private static ShadowAppWidgetManager widgets() {
		return shadowOf(AppWidgetManager.getInstance(AppHost.app()));
	}

	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) AppHost.app().getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Runs the service the widget's daily alarm starts.
	 */
	private static void runScheduledService() {
		PoemWidgetProvider_2_4 provider = new PoemWidgetProvider_2_4();
		// Widget id 1 is arbitrary; this onUpdate call is what schedules the alarm read on the
		// next line.
		provider.onUpdate(AppHost.app(), AppWidgetManager.getInstance(AppHost.app()), new int[]{1});
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		// The alarm must repeat once a day.
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		// The alarm's PendingIntent carries the intent that would start the service.
		Intent service = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(PoemService.class.getName(), service.getComponent().getClassName());
		// Builds the service from that intent and runs create and then startCommand with flags 0
		// and startId 1, so the widget update finishes before this returns.
		Robolectric.buildService(PoemService.class, service).create().startCommand(0, 1);
	}

	@Test
	public void widgetShowsADailyVerseThatOpensItsPoem() throws Exception {
		AppHost.firstStartToMenu();
		int small = widgets().createWidget(PoemWidgetProvider_2_3.class, R.layout.widget_layout);
		// Both providers use the same layout, so one service run should give both widgets
		// identical text, as the next assertion checks.
		int large = widgets().createWidget(PoemWidgetProvider_2_4.class, R.layout.widget_layout);
		runScheduledService();

		TextView text = (TextView) widgets().getViewFor(large).findViewById(R.id.widget_text);
		assertEquals(text.getText().toString(),
				((TextView) widgets().getViewFor(small).findViewById(R.id.widget_text)).getText().toString());
		text.performClick();
		Intent daily = AppHost.nextStarted(5);
		assertEquals(DailyVerseActivity.class.getName(), daily.getComponent().getClassName());
		// Defaults to -1 if the click intent lacks the extra.
		int poemId = daily.getIntExtra("poemId", -1);
		List<Verse> verses = DatabaseHelper.getHelper(AppHost.app()).getVerseDao().queryForEq("poem_id", poemId);
		// The widget shows the poem's first two verses, each ending in a newline: verses "A" and
		// "B" give "A\nB\n".
		assertEquals(verses.get(0).getText() + "\n" + verses.get(1).getText() + "\n", text.getText().toString());

		Activity screen = AppHost.start(daily);
		AppHost.settle();
		assertEquals(ReadingTest.poemTitle(poemId), ReadingTest.title(screen));
		// The daily verse screen must use the back1 drawable as its background.
		assertEquals(R.drawable.back1, shadowOf(screen.findViewById(R.id.verse_main_layout).getBackground()).getCreatedFromResId());
		// The music and font controls are hidden on this screen.
		assertEquals(View.GONE, screen.findViewById(R.id.music_icon).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.font_icon).getVisibility());

		// Every poem can be drawn, the last one too.
		DeleteBuilder<Poem, Integer> others = DatabaseHelper.getHelper(AppHost.app()).getPoemDao().deleteBuilder();
		// Deleting every poem except id 87 leaves the service only one poem to pick. The next
		// assertion then checks that the pick can reach that id.
		others.where().ne("id", 87);
		others.delete();
		runScheduledService();
		verses = DatabaseHelper.getHelper(AppHost.app()).getVerseDao().queryForEq("poem_id", 87);
		assertEquals(verses.get(0).getText() + "\n" + verses.get(1).getText() + "\n", text.getText().toString());
	}

	@Test
	public void withoutADatabaseTheWidgetAsksToOpenTheApp() {
		// No firstStartToMenu call here, so the app has not prepared its database.
		int id = widgets().createWidget(PoemWidgetProvider_2_3.class, R.layout.widget_layout);
		runScheduledService();
		TextView text = (TextView) widgets().getViewFor(id).findViewById(R.id.widget_text);
		assertEquals(AppHost.app().getString(R.string.pleaseOpenApp), text.getText().toString());
		// The same placeholder text also appears as a toast.
		assertEquals(AppHost.app().getString(R.string.pleaseOpenApp), ShadowToast.getTextOfLatestToast());
		text.performClick();
		// Clicking the placeholder widget must start no activity.
		assertNull(AppHost.nextStarted(1));
	}

	@Test
	public void enablingStartsTheServiceAndDisablingCancelsTheAlarm() {
		PoemWidgetProvider_2_3 provider = new PoemWidgetProvider_2_3();
		provider.onEnabled(AppHost.app());
		// onEnabled starts the service right away, without waiting for the alarm.
		assertEquals(PoemService.class.getName(), shadowOf(AppHost.app()).getNextStartedService().getComponent().getClassName());
		provider.onUpdate(AppHost.app(), AppWidgetManager.getInstance(AppHost.app()), new int[]{1});
		// Exactly one alarm after onUpdate.
		assertEquals(1, alarms().getScheduledAlarms().size());
		// A fresh provider instance receives the broadcast, and AppWidgetProvider.onReceive routes
		// it to onDisabled. So cancelling the alarm cannot rely on state kept in the first
		// instance.
		new PoemWidgetProvider_2_3().onReceive(AppHost.app(), new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void receiverOpensOnlyItsOwnPackagesPoems() {
		PoemWidgetIntentReceiver receiver = new PoemWidgetIntentReceiver();
		Intent other = new Intent("ir.norrera.shaer.action.LOAD_VERSE").putExtra("packageName", "ir.norrera.other").putExtra("poemId", 3);
		receiver.onReceive(AppHost.app(), other);
		Intent noPoem = new Intent("ir.norrera.shaer.action.LOAD_VERSE").putExtra("packageName", AppHost.app().getPackageName());
		receiver.onReceive(AppHost.app(), noPoem);
		// Neither the foreign-package intent nor the one without poemId may have started anything.
		assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
		receiver.onReceive(AppHost.app(), noPoem.putExtra("poemId", 3));
		Intent daily = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals(3, daily.getIntExtra("poemId", 0));
		// The receiver tags the start with the "dailyVerse" entry channel, spelled chanelEntry as
		// in the app.
		assertEquals("dailyVerse", daily.getStringExtra("chanelEntry"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void dailyVerseBookmarksSharesHighlightsAndTakesScreenshots() {
		AppHost.firstStartToMenu();
		DailyVerseActivity daily = (DailyVerseActivity) AppHost.start(new Intent(AppHost.app(), DailyVerseActivity.class)
				.putExtra("chanelEntry", "dailyVerse").putExtra("poemId", 7));
		AppHost.settle();
		// The click handlers are called with a null view; the assertions that follow show they
		// work without it.
		daily.bookMarkOnClick(null);
		assertTrue(DatabaseHelper.getHelper(AppHost.app()).getPoemDao().queryForId(7).isBookMark());

		TextView verseTv = (TextView) daily.findViewById(R.id.verse_tv);
		String all = verseTv.getText().toString();
		verseTv.performLongClick();
		// A long click followed by an ACTION_UP at (5, 5), near the top-left, selects the first
		// line. Sharing then sends only that line: for "L1\nL2\n", the shared text is "L1\n".
		verseTv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		daily.shareOnClick(null);
		// The started activity is a chooser whose EXTRA_INTENT holds the actual send intent.
		Intent shared = shadowOf(AppHost.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(all.substring(0, all.indexOf('\n') + 1), shared.getStringExtra(Intent.EXTRA_TEXT));

		daily.screenShotOnClick(null);
		Intent preview = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals(ScreenShotActivity.class.getName(), preview.getComponent().getClassName());
		// The preview receives the saved screenshot's path, and that file must be non-empty.
		assertTrue(new File(preview.getStringExtra("FilePath")).length() > 0);

		// On a tablet in landscape, a last half-line with no partner takes a row alone.
		String lone = ReadingTest.endPoemThreeOnAHalfLine();
		// Activities started after this get the tablet-landscape resources.
		RuntimeEnvironment.setQualifiers("xlarge-land");
		daily = (DailyVerseActivity) AppHost.start(new Intent(AppHost.app(), DailyVerseActivity.class)
				.putExtra("chanelEntry", "dailyVerse").putExtra("poemId", 3));
		AppHost.settle();
		String rows = ((TextView) daily.findViewById(R.id.verse_tv)).getText().toString();
		// trim drops the trailing newline or spaces so that the last row can be compared with the
		// lone half-line.
		assertTrue(rows.trim().endsWith(lone));
	}
}
