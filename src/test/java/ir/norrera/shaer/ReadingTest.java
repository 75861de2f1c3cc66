/*
 * Reads the bundled database through the app's screens after a first start. It covers the divan
 * list from books down to poems, with paging and the demo lock, and the verse screen's taps,
 * highlights, sharing, bookmarks and two-column layout. It also covers the bookmarks list,
 * screenshots, search by text and by title, and the verse drawer. Static helpers open a verse
 * screen on a given poem and position, read titles and lines from the database, and tap the verse
 * text near either edge. The counts asserted, such as three books and 50 then 60 poem rows, are
 * those of the bundled data. tearDown resets the process statics after each test.
 */
package ir.norrera.shaer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ir.norrera.divan.manager.DatabaseHelper;
import ir.norrera.divan.manager.SettingManager;
import ir.norrera.divan.model.Poem;
import ir.norrera.divan.model.Verse;
import ir.norrera.divan.ui.DemoPopupActivity;
import ir.norrera.divan.service.MusicService;
import ir.norrera.divan.ui.setting.FontSelectionActivity;
import ir.norrera.divan.ui.verse.BaseVerseActivity;
import ir.norrera.divan.ui.verse.ScreenShotActivity;
import ir.norrera.shaer.ui.ListActivity;
import ir.norrera.shaer.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * Jobs 5 to 8: the divan list, the verse screen, search and bookmarks, on the bundled data.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

	@After
	public void tearDown() {
		// Drops the shared helper, settings and controllers, so changes one test writes to the
		// database or settings do not reach the next.
		AppHost.newProcess();
	}

	private static Activity open(MainActivity menu, int row) {
		return AppHost.openRow(menu.list, row);
	}

	private static List<String> rows(ListView list) {
		return AppHost.texts(list);
	}

	/**
	 * A row click may load the next level in background work, so the test settles before the
	 * adapter is read.
	 */
	private static void clickRow(ListView list, int row) {
		shadowOf(list).performItemClick(row);
		AppHost.settle();
	}

	@Test
	public void listClimbsFromBooksToPoemsAndBack() {
		MainActivity menu = AppHost.firstStartToMenu();
		ListActivity divan = (ListActivity) open(menu, 0);
		// The top level lists three books, and the first has its bundled title.
		assertEquals(3, rows(divan.list).size());
		assertEquals("قصاید", rows(divan.list).get(0));

		clickRow(divan.list, 0);
		assertEquals(3, divan.list.getAdapter().getCount());
		clickRow(divan.list, 0);
		// The poem level first shows 50 rows; selecting the last row loads more, which brings the
		// list to the bundled 60.
		assertEquals(50, divan.list.getAdapter().getCount());

		divan.list.setSelection(49);
		AppHost.settle();
		assertEquals(60, divan.list.getAdapter().getCount());

		// Rows are built fresh through the adapter. The sixth carries the lock and the fifth does
		// not, and tapping the sixth opens the demo popup.
		View sixth = divan.list.getAdapter().getView(5, null, divan.list);
		assertEquals(View.VISIBLE, sixth.findViewById(R.id.Lock).getVisibility());
		View fifth = divan.list.getAdapter().getView(4, null, divan.list);
		assertEquals(View.GONE, fifth.findViewById(R.id.Lock).getVisibility());
		clickRow(divan.list, 5);
		assertEquals(DemoPopupActivity.class.getName(),
				shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
		// An open row starts the verse screen with that poem's id, and row 1 maps to poemId 2.
		clickRow(divan.list, 1);
		Intent verse = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals(2, verse.getIntExtra("poemId", 0));

		// Back climbs one level per press: to the three middle rows, then to the books, and on the
		// third press it finishes the screen.
		divan.onBackPressed();
		AppHost.settle();
		assertEquals(3, divan.list.getAdapter().getCount());
		divan.onBackPressed();
		AppHost.settle();
		assertEquals(rows(divan.list).get(2), "رباعیات");
		divan.onBackPressed();
		assertTrue(divan.isFinishing());
	}

	/**
	 * Starts the verse screen with a poem id, the Main entry and a starting position, then waits
	 * for its loading to post back.
	 */
	static BaseVerseActivity verse(int poemId, int position) {
		BaseVerseActivity screen = (BaseVerseActivity) AppHost.start(new Intent(AppHost.app(), BaseVerseActivity.class)
				.putExtra("poemId", poemId).putExtra("chanelEntry", "Main").putExtra("position", position));
		AppHost.settle();
		return screen;
	}

	static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.verse_name_tv)).getText().toString();
	}

	static String poemTitle(int id) {
		return DatabaseHelper.getHelper(AppHost.app()).getPoemDao().queryForId(id).getTitle();
	}

	/**
	 * Sends one ACTION_UP at y 40, 5 pixels in from the left or right edge. In these tests the
	 * left side moves to the next poem and the right side to the previous one.
	 */
	static void tap(Activity screen, boolean leftPart) {
		TextView verseTv = (TextView) screen.findViewById(R.id.verse_tv);
		int width = screen.getWindowManager().getDefaultDisplay().getWidth();
		verseTv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, leftPart ? 5 : width - 5, 40, 0));
		AppHost.settle();
	}

	@Test
	public void verseScreenMovesWithinTheCategory() {
		AppHost.firstStartToMenu();
		BaseVerseActivity screen = verse(1, 0);
		assertEquals(poemTitle(1), title(screen));
		TextView verseTv = (TextView) screen.findViewById(R.id.verse_tv);
		String first = DatabaseHelper.getHelper(AppHost.app()).getVerseDao().queryForAll().get(0).getText();
		// The screen's text must begin with the first verse row the table returns.
		assertTrue(verseTv.getText().toString().startsWith(first));

		tap(screen, true);
		assertEquals(poemTitle(2), title(screen));
		tap(screen, false);
		assertEquals(poemTitle(1), title(screen));
		// At poem 1 a right tap stays on the same poem and shows the first-verse toast.
		tap(screen, false);
		assertEquals(poemTitle(1), title(screen));
		assertEquals(screen.getString(R.string.firstVerse), ShadowToast.getTextOfLatestToast());

		// At poem 60, the last of the category, a left tap stays put with the last-verse toast,
		// and Back then stores 60 as the last poem.
		BaseVerseActivity last = verse(60, 0);
		tap(last, true);
		assertEquals(poemTitle(60), title(last));
		assertEquals(last.getString(R.string.lastVerse), ShadowToast.getTextOfLatestToast());
		last.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(60, SettingManager.getInstance().getLastPoemId());

		// Poem 5, opened at position 4, is the last open poem in the demo: moving on keeps its
		// title and opens the demo popup instead of poem 6.
		BaseVerseActivity fifth = verse(5, 4);
		// Earlier starts are cleared so the intent read next is the one the tap causes.
		shadowOf(AppHost.app()).clearNextStartedActivities();
		tap(fifth, true);
		assertEquals(poemTitle(5), title(fifth));
		assertEquals(DemoPopupActivity.class.getName(),
				shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());

		// On a tablet in landscape, each couplet's half-lines share one row.
		RuntimeEnvironment.setQualifiers("xlarge-land");
		// The qualifiers apply to screens built after the change, so this verse screen gets an
		// extra-large landscape configuration.
		String rows = ((TextView) verse(2, 0).findViewById(R.id.verse_tv)).getText().toString();
		List<Verse> lines = poemLines(2);
		String firstRow = rows.substring(0, rows.indexOf('\n'));
		assertTrue(firstRow.startsWith(lines.get(0).getText()) && firstRow.endsWith(lines.get(1).getText()));
		// A last half-line with no partner takes a row alone.
		String lone = endPoemThreeOnAHalfLine();
		// After the delete, poem 3 ends on a half-line at an even index, which has no partner and
		// so takes the last row alone.
		rows = ((TextView) verse(3, 0).findViewById(R.id.verse_tv)).getText().toString();
		assertTrue(rows.trim().endsWith(lone));
	}

	/**
	 * Drops poem 3's last half-line, so it ends on one at an even index; returns that one's text.
	 */
	static String endPoemThreeOnAHalfLine() {
		// The raw SQL goes past the ORM and removes poem 3's row with vorder 6 from the shared
		// database; index 4 of what remains is then read.
		DatabaseHelper.getHelper(AppHost.app()).getWritableDatabase().execSQL("DELETE FROM verse WHERE poem_id = 3 AND vorder = 6");
		return poemLines(3).get(4).getText();
	}

	static List<Verse> poemLines(int poemId) {
		// Rows come in the order the DAO returns them, and the callers treat that order as the
		// poem's line order.
		return DatabaseHelper.getHelper(AppHost.app()).getVerseDao().queryForEq("poem_id", poemId);
	}

	private static Intent sharedText(BaseVerseActivity screen) {
		// shareOnClick starts a chooser, and the text to share is on its wrapped EXTRA_INTENT.
		screen.shareOnClick(null);
		Intent chooser = shadowOf(AppHost.app()).getNextStartedActivity();
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void verseScreenHighlightsSharesBookmarksAndRemembersThePoem() {
		MainActivity menu = AppHost.firstStartToMenu();
		BaseVerseActivity screen = verse(2, 0);
		TextView verseTv = (TextView) screen.findViewById(R.id.verse_tv);
		String all = verseTv.getText().toString();
		// With nothing highlighted, the share carries the whole shown text.
		assertEquals(all, sharedText(screen).getStringExtra(Intent.EXTRA_TEXT));

		// A long press starts selection, and an ACTION_UP near the top left picks the first line,
		// which gets one colour span from offset 0. That line, with its newline, becomes the only
		// text shared.
		verseTv.performLongClick();
		verseTv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		String firstLine = all.substring(0, all.indexOf('\n'));
		Spanned shown = (Spanned) verseTv.getText();
		ForegroundColorSpan[] spans = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
		assertEquals(1, spans.length);
		assertEquals(0, shown.getSpanStart(spans[0]));
		assertEquals(firstLine + "\n", sharedText(screen).getStringExtra(Intent.EXTRA_TEXT));

		// Back while a line is highlighted clears the highlight and keeps the screen open.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(screen.isFinishing());
		assertEquals(0, new SpannableString(verseTv.getText()).getSpans(0, all.length(), ForegroundColorSpan.class).length);

		// The bookmark tap marks the poem row in the database. The bookmarks list then shows it as
		// category name, a dash and the title, and opening it passes poemId 2.
		screen.bookMarkOnClick(null);
		assertTrue(DatabaseHelper.getHelper(AppHost.app()).getPoemDao().queryForId(2).isBookMark());
		Activity bookmarks = open(menu, 2);
		ListView list = (ListView) bookmarks.findViewById(R.id.main_list);
		Poem poem = DatabaseHelper.getHelper(AppHost.app()).getPoemDao().queryForId(2);
		assertEquals(poem.getCategory().getName() + " - " + poem.getTitle(), rows(list).get(0));
		shadowOf(list).performItemClick(0);
		assertEquals(2, shadowOf(AppHost.app()).getNextStartedActivity().getIntExtra("poemId", 0));

		// Moving on to the next poem drops the highlights, so the whole new poem is shared.
		verseTv.performLongClick();
		verseTv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		tap(screen, true);
		assertEquals(verseTv.getText().toString(), sharedText(screen).getStringExtra(Intent.EXTRA_TEXT));

		// With no highlight left, Back finishes the screen. The menu's last-poem row then opens
		// poem 3, the one shown after the left tap.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
		shadowOf(menu.list).performItemClick(3);
		assertEquals(3, shadowOf(AppHost.app()).getNextStartedActivity().getIntExtra("poemId", 0));
	}

	@Test
	public void bookmarksShowTheEmptyMessage() {
		MainActivity menu = AppHost.firstStartToMenu();
		Activity bookmarks = open(menu, 2);
		TextView empty = (TextView) bookmarks.findViewById(R.id.null_bookmark_tv);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(bookmarks.getString(R.string.nullBookMarkText), empty.getText().toString());
		// A bookmark set in the verse screen hides the message on return.
		verse(2, 0).bookMarkOnClick(null);
		// returnTo takes the bookmarks screen through pause, stop, restart, start and resume, as a
		// user coming back would, and settles its background work.
		AppHost.returnTo(bookmarks);
		assertEquals(View.GONE, empty.getVisibility());
	}

	@Test
	public void screenshotIsSavedUnderTheDivanFolderOrShared() {
		AppHost.firstStartToMenu();
		BaseVerseActivity screen = verse(3, 0);
		// The screenshot button opens a preview. Saving writes divan/screenShot1.jpg under
		// external storage, names the path in a toast and closes the preview.
		screen.screenShotOnClick(null);
		Intent preview = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals(ScreenShotActivity.class.getName(), preview.getComponent().getClassName());
		ScreenShotActivity shot = (ScreenShotActivity) AppHost.start(preview);
		shot.saveOnclick(null);
		File saved = new File(android.os.Environment.getExternalStorageDirectory(), "divan/screenShot1.jpg");
		assertTrue(saved.length() > 0);
		assertTrue(ShadowToast.getTextOfLatestToast().contains(saved.getPath()));
		assertTrue(shot.isFinishing());
		// A name still taken is skipped, so no earlier picture is overwritten.
		((ScreenShotActivity) AppHost.start(preview)).saveOnclick(null);
		// With number 1 deleted, the third save is expected to write screenShot3.jpg.
		assertTrue(saved.delete());
		((ScreenShotActivity) AppHost.start(preview)).saveOnclick(null);
		assertTrue(new File(saved.getParentFile(), "screenShot3.jpg").exists());

		shot = (ScreenShotActivity) AppHost.start(preview);
		shot.shareOnclick(null);
		// Share ends the preview with a result; handing that result to the verse screen makes it
		// send the JPEG with ACTION_SEND_MULTIPLE.
		shadowOf(screen).receiveResult(preview, shadowOf(shot).getResultCode(), shadowOf(shot).getResultIntent());
		Intent share = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
		assertEquals("image/jpeg", share.getType());
	}

	/**
	 * Opens the search options from menu row 1, checks the label of the chosen option (0 for text,
	 * 1 for titles) and starts the search screen that option asks for.
	 */
	private static Activity search(MainActivity menu, int option) {
		Activity options = open(menu, 1);
		ListView list = (ListView) options.findViewById(R.id.main_list);
		assertEquals(AppHost.app().getString(option == 0 ? R.string.search_on_text : R.string.search_on_title),
				rows(list).get(option));
		shadowOf(list).performItemClick(option);
		return AppHost.start(shadowOf(AppHost.app()).getNextStartedActivity());
	}

	/**
	 * Enter on the box runs the search, and the results load in background work, so the test
	 * settles before reading the list.
	 */
	private static ListView enter(Activity search, String text) {
		EditText box = (EditText) search.findViewById(R.id.search_et);
		box.setText(text);
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		AppHost.settle();
		return (ListView) search.findViewById(R.id.search_result_list);
	}

	@Test
	public void searchFindsVersesAndTitlesAndOpensThePoemHighlighted() {
		MainActivity menu = AppHost.firstStartToMenu();
		Activity verses = search(menu, 0);
		ListView results = enter(verses, "دل");
		int count = results.getAdapter().getCount();
		assertTrue(count > 1);
		// The toast gives the result count followed by the found text.
		assertEquals(count + " " + verses.getString(R.string.found), ShadowToast.getTextOfLatestToast());
		View row = results.getAdapter().getView(0, null, results);
		Spanned snippet = (Spanned) ((TextView) row.findViewById(R.id.search_result_tv)).getText();
		ForegroundColorSpan[] marks = snippet.getSpans(0, snippet.length(), ForegroundColorSpan.class);
		// In the first result's snippet, a colour span covers exactly the search word.
		assertEquals("دل", snippet.subSequence(snippet.getSpanStart(marks[0]), snippet.getSpanEnd(marks[0])).toString());

		shadowOf(results).performItemClick(0);
		Intent open = shadowOf(AppHost.app()).getNextStartedActivity();
		// The poem opens with the search word in the key extra and shows at least one highlight.
		assertEquals("دل", open.getStringExtra("key"));
		Activity poem = AppHost.start(open);
		AppHost.settle();
		Spanned text = (Spanned) ((TextView) poem.findViewById(R.id.verse_tv)).getText();
		assertTrue(text.getSpans(0, text.length(), ForegroundColorSpan.class).length > 0);

		// A word absent from the text gives the not-found toast and leaves the list with no
		// adapter.
		enter(verses, "نیست‌درمتن");
		assertEquals(verses.getString(R.string.dontFound), ShadowToast.getTextOfLatestToast());
		assertNull(results.getAdapter());
		// Wildcards and quotes in the box are searched as plain text.
		for (String literal : new String[]{"*", "'"}) {
			// The toast record is reset each round, so a not-found toast from an earlier search
			// cannot pass the check.
			ShadowToast.reset();
			enter(verses, literal);
			assertEquals(verses.getString(R.string.dontFound), ShadowToast.getTextOfLatestToast());
		}
		// So are brackets, in the result rows and on the poem screen.
		DatabaseHelper.getHelper(AppHost.app()).getWritableDatabase()
				.execSQL("INSERT INTO verse (vorder, position, text, poem_id) VALUES (7, 4, '(دل شیدا)', 3)");
		// The row inserted into poem 3 at vorder 7 starts with an opening bracket. A search
		// starting with that bracket must give exactly one span in the snippet and one on the poem
		// screen.
		results = enter(verses, "(دل");
		row = results.getAdapter().getView(0, null, results);
		snippet = (Spanned) ((TextView) row.findViewById(R.id.search_result_tv)).getText();
		assertEquals(1, snippet.getSpans(0, snippet.length(), ForegroundColorSpan.class).length);
		shadowOf(results).performItemClick(0);
		poem = AppHost.start(shadowOf(AppHost.app()).getNextStartedActivity());
		AppHost.settle();
		text = (Spanned) ((TextView) poem.findViewById(R.id.verse_tv)).getText();
		assertEquals(1, text.getSpans(0, text.length(), ForegroundColorSpan.class).length);
		ShadowToast.reset();
		// An empty search shows no toast at all.
		enter(verses, "");
		assertNull(ShadowToast.getLatestToast());

		Activity titles = search(menu, 1);
		results = enter(titles, "بهار");
		// A title search gives more than two results, and the first poem opened has the word in
		// its title.
		assertTrue(results.getAdapter().getCount() > 2);
		shadowOf(results).performItemClick(0);
		int poemId = shadowOf(AppHost.app()).getNextStartedActivity().getIntExtra("poemId", 0);
		assertTrue(poemTitle(poemId).contains("بهار"));
	}

	@Test
	public void drawerTogglesMusicAndOpensFontSettings() {
		AppHost.firstStartToMenu();
		BaseVerseActivity screen = verse(4, 0);
		// Earlier service starts are cleared, so the start read after the second tap is the new
		// one.
		shadowOf(AppHost.app()).clearStartedServices();
		// The first music tap turns the setting off and stops MusicService; the second turns it
		// back on and starts the service again.
		screen.musicOnClick(null);
		assertFalse(SettingManager.getInstance().getAppMusicStatus());
		assertEquals(MusicService.class.getName(), shadowOf(AppHost.app()).getNextStoppedService().getComponent().getClassName());
		screen.musicOnClick(null);
		assertTrue(SettingManager.getInstance().getAppMusicStatus());
		assertEquals(MusicService.class.getName(), shadowOf(AppHost.app()).getNextStartedService().getComponent().getClassName());

		screen.fontOnClick(null);
		assertEquals(FontSelectionActivity.class.getName(),
				shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
	}
}
