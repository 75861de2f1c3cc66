package ir.norrera.divan.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import ir.norrera.divan.helper.ReleaseConfig;
import ir.norrera.divan.model.Category;
import ir.norrera.divan.model.Poem;
import ir.norrera.divan.model.Poet;
import ir.norrera.divan.model.Setting;
import ir.norrera.divan.model.Verse;

import java.sql.SQLException;

/**
 * Opens the database named in ReleaseConfig. The bundled database carries the same version, so a
 * copied file is opened as it is and its tables are not created again.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Must equal the version stored in the bundled file; a higher value would call onUpgrade,
	 * which leaves the tables as they are.
	 */
	private static final int DATABASE_VERSION = 1;
	private static DatabaseHelper helper;

	public DatabaseHelper(Context context) {
		super(context, ReleaseConfig.getInstance().getDbName(), null, DATABASE_VERSION);
		// The generator overwrites the file under an open connection, so no write-ahead log may
		// keep pages of the old file.
		setWriteAheadLoggingEnabled(false);
	}

	/**
	 * A closed helper keeps its closed connection, so a new one is made after close(), and the
	 * activities are handed the same one.
	 */
	public static synchronized DatabaseHelper getHelper(Context context) {
		// isOpen() turns false after close(), as AppHost.newProcess() does between tests, so a
		// fresh helper replaces the closed one.
		if (helper == null || !helper.isOpen()) {
			// The application context, so the shared helper keeps no activity alive.
			helper = new DatabaseHelper(context.getApplicationContext());
			// Registered with OpenHelperManager so ORMLite code that asks it gets this same
			// instance.
			OpenHelperManager.setHelper(helper);
		}
		return helper;
	}

	/**
	 * Runs only for a file with no version yet; createTableIfNotExists leaves tables already in
	 * the file alone.
	 */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTableIfNotExists(connectionSource, Category.class);
			TableUtils.createTableIfNotExists(connectionSource, Poem.class);
			TableUtils.createTableIfNotExists(connectionSource, Verse.class);
			TableUtils.createTableIfNotExists(connectionSource, Poet.class);
			TableUtils.createTableIfNotExists(connectionSource, Setting.class);
		} catch (SQLException e) {
			// Rethrown unchecked, since onCreate cannot declare SQLException.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}

	/**
	 * These DAOs throw RuntimeException in place of SQLException.
	 */
	public RuntimeExceptionDao<Poem, Integer> getPoemDao() {
		return getRuntimeExceptionDao(Poem.class);
	}

	public RuntimeExceptionDao<Verse, Integer> getVerseDao() {
		return getRuntimeExceptionDao(Verse.class);
	}

	public RuntimeExceptionDao<Category, Integer> getCategoryDao() {
		return getRuntimeExceptionDao(Category.class);
	}

	public RuntimeExceptionDao<Poet, Integer> getPoetDao() {
		return getRuntimeExceptionDao(Poet.class);
	}

	public RuntimeExceptionDao<Setting, Integer> getSettingsDao() {
		return getRuntimeExceptionDao(Setting.class);
	}
}
