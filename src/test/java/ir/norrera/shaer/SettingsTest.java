/*
 * Drives the settings, font, about and help screens by clicking list rows, then reads back both
 * SettingManager and what the screens draw. Helpers open a settings row's selector, click a choice
 * (which must finish the selector), and turn each selector row into a mark of "select", "lock" or
 * empty, taken from the drawable behind its selector image. The settings test then opens the
 * bookmarks screen to check that the stored background, ornament and full-screen choices are
 * applied there. Help is driven with synthetic swipes and checked by finding which indicator dot
 * carries the brown drawable.
 */
package ir.norrera.shaer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ir.norrera.divan.helper.ActionCode;
import ir.norrera.divan.manager.DatabaseHelper;
import ir.norrera.divan.manager.SettingManager;
import ir.norrera.divan.service.MusicService;
import ir.norrera.divan.ui.DemoPopupActivity;
import ir.norrera.divan.ui.HelpActivity;
import ir.norrera.divan.ui.verse.BaseVerseActivity;
import ir.norrera.shaer.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 9 (settings and fonts), job 10 (the about screens) and job 11 (help).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@After
	public void tearDown() {
		AppHost.newProcess();
	}

	private static ListView list(Activity screen, int id) {
		return (ListView) screen.findViewById(id);
	}

	/**
	 * The mark of each row of a selector: "select", "lock" or "".
	 */
	private static List<String> marks(Activity selector) {
		ListView list = list(selector, R.id.param_list);
		List<String> marks = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh through the adapter with no convertView, so rows outside the
			// visible area are read too.
			ImageView mark = (ImageView) list.getAdapter().getView(i, null, list).findViewById(R.id.selector_img);
			// A hidden mark counts as 0 and maps to empty; a visible one is identified by the
			// resource id its background drawable was created from.
			int drawn = mark.getVisibility() == View.VISIBLE ? shadowOf(mark.getBackground()).getCreatedFromResId() : 0;
			marks.add(drawn == R.drawable.select ? "select" : drawn == R.drawable.lock ? "lock" : "");
		}
		return marks;
	}

	private static Activity selector(Activity settings, int row) {
		return AppHost.openRow(list(settings, R.id.main_list), row);
	}

	private static void choose(Activity selector, int row) {
		shadowOf(list(selector, R.id.param_list)).performItemClick(row);
		// Every choice must finish its selector, so a caller reopens the row to see the new marks.
		assertTrue(selector.isFinishing());
	}

	@Test
	public void settingsRowsStoreEachChoiceAndMarkItNextTime() {
		MainActivity menu = AppHost.firstStartToMenu();
		// Menu row 5 opens settings. In settings, rows 0 to 4 are music on/off, track, ornament,
		// background and full screen, and row 5 opens the system app-details page.
		Activity settings = AppHost.openRow(menu.list, 5);

		Activity music = selector(settings, 0);
		// On first start the first music option is marked; choosing row 1 stores music as off.
		assertEquals(List.of("select", ""), marks(music));
		choose(music, 1);
		assertEquals(false, SettingManager.getInstance().getAppMusicStatus());
		assertEquals(List.of("", "select"), marks(selector(settings, 0)));

		Activity tracks = selector(settings, 1);
		// Only the first two tracks are free; the other three carry the lock mark.
		assertEquals(List.of("select", "", "lock", "lock", "lock"), marks(tracks));
		// Started activities are cleared first, so the next one read is the popup that the locked
		// row opens.
		shadowOf(AppHost.app()).clearNextStartedActivities();
		choose(tracks, 3);
		assertEquals(DemoPopupActivity.class.getName(), shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
		// The locked choice leaves the stored track at its default, MUSIC1; choosing free row 1
		// afterwards stores MUSIC2.
		assertEquals(ActionCode.MUSIC1, SettingManager.getInstance().getAppSelectedMusic());
		choose(selector(settings, 1), 1);
		assertEquals(ActionCode.MUSIC2, SettingManager.getInstance().getAppSelectedMusic());

		Activity ornaments = selector(settings, 2);
		List<String> ornamentMarks = marks(ornaments);
		assertEquals(11, ornamentMarks.size());
		assertEquals(List.of("select", "", "lock"), ornamentMarks.subList(0, 3));
		// This reads the first row from the laid-out list itself, unlike marks(), which builds
		// rows through the adapter.
		ImageView thumbnail = (ImageView) list(ornaments, R.id.param_list).getChildAt(0).findViewById(R.id.param_img);
		assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable);
		choose(ornaments, 1);
		assertEquals(1, SettingManager.getInstance().getAppTazhib());

		choose(selector(settings, 3), 2);
		assertEquals(2, SettingManager.getInstance().getAppBackground());
		assertEquals(List.of("", "", "select"), marks(selector(settings, 3)));

		Activity fullScreen = selector(settings, 4);
		assertEquals(List.of("select", ""), marks(fullScreen));
		choose(fullScreen, 1);
		// The second full-screen option stores the light theme without a title bar. The bookmarks
		// screen later shows this as a window with FLAG_FORCE_NOT_FULLSCREEN.
		assertEquals(android.R.style.Theme_Light_NoTitleBar, SettingManager.getInstance().getAppTheme());

		// Row 5 is not a selector; it starts the system details page for this package.
		shadowOf(list(settings, R.id.main_list)).performItemClick(5);
		Intent details = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
		assertEquals("package:ir.norrera.roodaki.demo", details.getDataString());

		// Each screen then uses the choices.
		Activity bookmarks = AppHost.openRow(menu.list, 2);
		View page = bookmarks.findViewById(R.id.mainLayout);
		// Background choice 2 is drawn as page_back3 and ornament choice 1 as page_header2, so
		// each stored index is one below the drawable's number.
		assertEquals(R.drawable.page_back3, shadowOf(page.getBackground()).getCreatedFromResId());
		ImageView header = (ImageView) bookmarks.findViewById(R.id.page_header);
		assertEquals(R.drawable.page_header2, shadowOf(header.getDrawable()).getCreatedFromResId());
		int flags = bookmarks.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN) != 0);
	}

	@Test
	public void changedTrackRestartsTheMusicOnReturn() {
		MainActivity menu = AppHost.firstStartToMenu();
		Activity settings = AppHost.openRow(menu.list, 5);
		// Choosing track row 1 moves away from the default. Returning to settings must then stop
		// and restart the music service, and started services are cleared first so the checks see
		// only this restart.
		choose(selector(settings, 1), 1);
		shadowOf(AppHost.app()).clearStartedServices();
		AppHost.returnTo(settings);
		assertEquals(MusicService.class.getName(), shadowOf(AppHost.app()).getNextStoppedService().getComponent().getClassName());
		assertEquals(MusicService.class.getName(), shadowOf(AppHost.app()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void fontChoicesAreDrawnInTheirFontsAndRedrawTheVerses() {
		AppHost.firstStartToMenu();
		BaseVerseActivity verse = ReadingTest.verse(1, 0);
		verse.fontOnClick(null);
		// The font button only starts an intent, so the test starts that intent itself to get the
		// font selector.
		Activity fonts = AppHost.start(shadowOf(AppHost.app()).getNextStartedActivity());
		Activity types = AppHost.openRow(list(fonts, R.id.param_list), 0);
		ListView rows = list(types, R.id.param_list);
		TextView nastaliq = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.param_tv);
		TextView naskh = (TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.param_tv);
		// Font rows are drawn in their own typefaces. The default type from first start,
		// NASKH_BOLD, is marked on the third row.
		assertNotSame(nastaliq.getTypeface(), naskh.getTypeface());
		assertEquals("select", marks(types).get(2));
		choose(types, 0);
		assertEquals(ActionCode.NASTALIQ, SettingManager.getInstance().getAppFontType(AppHost.app()));

		// The selector finished when a choice was made, so it is started again directly to reach
		// the size row.
		fonts = AppHost.start(new Intent(AppHost.app(), ir.norrera.divan.ui.setting.FontSelectionActivity.class));
		Activity sizes = AppHost.openRow(list(fonts, R.id.param_list), 1);
		// Size row 1 is marked by default; choosing row 2 stores 20.
		assertEquals("select", marks(sizes).get(1));
		choose(sizes, 2);
		assertEquals(20, SettingManager.getInstance().getAppFontSize());

		AppHost.returnTo(verse);
		TextView verseTv = (TextView) verse.findViewById(R.id.verse_tv);
		// Returning to the verse screen must reapply the size; 20 is in sp, so the pixel size is
		// 20 times scaledDensity.
		assertEquals(20 * verse.getResources().getDisplayMetrics().scaledDensity, verseTv.getTextSize(), 0.01);
	}

	@Test
	public void aboutScreensShowTheirTextsAndOpenTheirLinks() {
		MainActivity menu = AppHost.firstStartToMenu();
		Activity poet = AppHost.openRow(menu.list, 4);
		// The about-poet text must equal the description of the first poet row in the database.
		String description = DatabaseHelper.getHelper(AppHost.app()).getPoetDao().queryForAll().get(0).getDescription();
		assertEquals(description, ((TextView) poet.findViewById(R.id.about_text_view)).getText().toString());

		Activity us = AppHost.openRow(menu.list, 9);
		assertNotNull(((ImageView) us.findViewById(R.id.logo_img)).getDrawable());
		((ir.norrera.divan.ui.about.AboutUsActivity) us).gmailOnClick(null);
		// The mail button starts a chooser, so the real mail intent is read from its EXTRA_INTENT.
		Intent mail = shadowOf(AppHost.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());

		ir.norrera.divan.ui.about.GhandParsiActivity sisters = (ir.norrera.divan.ui.about.GhandParsiActivity) AppHost.openRow(menu.list, 6);
		// Logs are cleared so that the first Tracker line belongs to this click.
		ShadowLog.clear();
		sisters.saadiOnClick(null);
		Intent store = shadowOf(AppHost.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://play.google.com/store/apps/details?id=ir.norrera.saadi&hl=en", store.getDataString());
		assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("label=saadi"));
		sisters.ghandePaarsiOnClick(null);
		// The developer link targets one store app's package directly instead of going through a
		// chooser.
		Intent developer = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals("com.farsitel.bazaar", developer.getPackage());
	}

	private static void swipe(View pager, boolean toNext) {
		// A down at x=300 followed by an up at x=20 drags leftwards, which pages forward; swapping
		// the two x values pages back.
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, toNext ? 300 : 20, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toNext ? 20 : 300, 100, 0));
	}

	private static int markedIndicator(Activity help) {
		ViewGroup indicators = (LinearLayout) help.findViewById(R.id.indicator_layout);
		for (int i = 0; i < indicators.getChildCount(); i++) {
			ImageView dot = (ImageView) indicators.getChildAt(i);
			if (shadowOf(dot.getDrawable()).getCreatedFromResId() == R.drawable.brown_circle)
				return i;
		}
		// Returns -1 when no dot carries the brown drawable.
		return -1;
	}

	@Test
	public void helpTurnsPagesAndClosesPastTheLast() {
		AppHost.firstStartToMenu();
		Activity help = AppHost.start(new Intent(AppHost.app(), HelpActivity.class));
		View pager = help.findViewById(R.id.myfivepanelpager);
		assertEquals(6, ((ViewGroup) help.findViewById(R.id.indicator_layout)).getChildCount());
		assertEquals(0, markedIndicator(help));
		// Six pages have six dots, and each forward swipe moves the mark one place, up to index 5.
		for (int page = 1; page < 6; page++) {
			swipe(pager, true);
			assertEquals(page, markedIndicator(help));
		}
		swipe(pager, false);
		assertEquals(4, markedIndicator(help));
		// From page 4 this swipe reaches the last page without closing; only a swipe past the last
		// page finishes the activity.
		swipe(pager, true);
		assertTrue(!help.isFinishing());
		swipe(pager, true);
		assertTrue(help.isFinishing());
	}
}
