/*
 * Checks the launch path: a first start goes through database generation to the menu and then to
 * help, while a later start goes straight to the menu. Tests begin with AppHost.launch and step
 * through started activities with AppHost.follow(). The helpers read the settings table through
 * the database helper's ORMLite DAO. Deleting the font-type row between runs shows that its
 * absence forces regeneration, and the permission test checks that a refusal ends on the system
 * app-details page.
 */
package ir.norrera.shaer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import ir.norrera.divan.helper.ActionCode;
import ir.norrera.divan.manager.DatabaseHelper;
import ir.norrera.divan.model.Poem;
import ir.norrera.divan.model.Setting;
import ir.norrera.divan.provider.OptionManagerProvider;
import ir.norrera.divan.ui.HelpActivity;
import ir.norrera.divan.ui.SplashScreenActivity;
import ir.norrera.shaer.ui.GenerateDBActivity;
import ir.norrera.shaer.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/**
 * Jobs 1 and 2: the first start builds the database, a later start opens the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@After
	public void tearDown() {
		AppHost.newProcess();
	}

	private static RuntimeExceptionDao<Setting, Integer> settings() {
		return DatabaseHelper.getHelper(AppHost.app()).getSettingsDao();
	}

	private static String setting(String param) throws Exception {
		List<Setting> rows = settings().queryBuilder().where().eq("param", param).query();
		// Returns null when no row has the param, so a missing setting shows up as null rather
		// than an exception.
		return rows.isEmpty() ? null : rows.get(0).getValue();
	}

	private static void firstStart() {
		// launch(true) is used on the path where start-up proceeds, and launch(false) in the
		// refusal test.
		AppHost.launch(true);
		assertEquals(GenerateDBActivity.class, AppHost.follow().getClass());
		assertEquals(MainActivity.class, AppHost.follow().getClass());
	}

	@Test
	public void firstStartGeneratesTheDatabaseAndOpensTheMenuThenHelp() throws Exception {
		firstStart();
		assertEquals(HelpActivity.class, AppHost.follow().getClass());

		assertEquals(ActionCode.NASKH_BOLD, setting(ActionCode.FONT_TYPE));
		assertEquals(ActionCode.MUSIC1, setting(ActionCode.SELECT_MUSIC));
		assertEquals("25", setting(ActionCode.APP_VERSION));
		// The generated data holds 87 poems, and the name of the book that poem id 1 belongs to is
		// checked.
		assertEquals(87, OptionManagerProvider.getInstance().getOptionManager().poemCount());
		Poem first = DatabaseHelper.getHelper(AppHost.app()).getPoemDao().queryForId(1);
		assertEquals("قصاید", first.getCategory().getBookName());
	}

	@Test
	public void laterStartOpensTheMenuDirectly() {
		firstStart();
		// Following help as well completes the first-start walk before the new process is started.
		AppHost.follow();
		AppHost.newProcess();

		AppHost.launch(true);
		assertEquals(MainActivity.class, AppHost.follow().getClass());
		// No further activity is started, so a later start does not open help again.
		assertEquals(null, AppHost.nextStarted(1));
	}

	@Test
	public void databaseWithoutFontTypeIsGeneratedAgain() throws Exception {
		firstStart();
		AppHost.follow();
		// Only the FONT_TYPE row is removed, and that is enough for the next launch to build the
		// database again and restore the default font type.
		settings().delete(settings().queryBuilder().where().eq("param", ActionCode.FONT_TYPE).query());
		AppHost.newProcess();

		AppHost.launch(true);
		assertEquals(GenerateDBActivity.class, AppHost.follow().getClass());
		assertEquals(MainActivity.class, AppHost.follow().getClass());
		assertEquals(ActionCode.NASKH_BOLD, setting(ActionCode.FONT_TYPE));
	}

	@Test
	public void refusedPermissionOffersTheAppSettingsPage() {
		SplashScreenActivity splash = AppHost.launch(false);
		clickSettingsButton(splash, R.string.permission_not_granted);

		// Refused before: the app does not ask again but shows its own dialog.
		shadowOf(AppHost.app().getPackageManager())
				.setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
		Activity again = AppHost.start(AppHost.app().getPackageManager()
				.getLaunchIntentForPackage(AppHost.app().getPackageName()));
		clickSettingsButton(again, R.string.permission_not_set);
	}

	private static void clickSettingsButton(Activity splash, int message) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull(dialog);
		assertEquals(splash.getString(message), shadowOf(dialog).getMessage().toString());
		// settle() lets the click's work run before the started activity is read; the button must
		// open this package's details page and finish the splash.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle();
		Intent settings = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:" + splash.getPackageName(), settings.getDataString());
		assertTrue(splash.isFinishing());
	}
}
