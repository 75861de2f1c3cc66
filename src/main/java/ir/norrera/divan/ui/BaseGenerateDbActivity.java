/*
 * Empty OrmLiteBaseActivity bound to DatabaseHelper, used as the base type for database-generation
 * screens.
 */
package ir.norrera.divan.ui;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;

import ir.norrera.divan.manager.DatabaseHelper;

public class BaseGenerateDbActivity extends OrmLiteBaseActivity<DatabaseHelper> {
}
