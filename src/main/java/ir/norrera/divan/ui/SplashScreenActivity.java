/*
 * Launch screen that gets read access to external storage, waits briefly, then checks the database
 * file and sends the user either to the database-generation screen or to the main screen. On M and
 * later it asks for the permission first and calls init() only once it is granted. If the
 * permission was refused, a dialog sends the user to the app's system settings and the splash
 * closes. init() checks the files on a background thread: a missing file, or one without the
 * font-type settings row, leads to (re)generation; otherwise the main activity starts.
 */
package ir.norrera.divan.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.LinearLayout;

import ir.norrera.divan.R;
import ir.norrera.divan.helper.ActionCode;
import ir.norrera.divan.helper.ReleaseConfig;
import ir.norrera.divan.manager.DatabaseHelper;
import ir.norrera.divan.manager.SettingManager;
import ir.norrera.divan.provider.GenerateDbActivityProvider;
import ir.norrera.divan.provider.MainActivityProvider;

import java.io.File;

public class SplashScreenActivity extends Activity {

    /**
     * Set to true when the database is generated and to false when going straight to the main
     * screen; it is static, so later screens can read which path this launch took.
     */
    public static boolean isFirstRun = false;

    /**
     * The request code that onRequestPermissionsResult matches; any other code is ignored there.
     */
    private static final int REQUEST_READ_EXTERNAL_STORAGE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getContentView() can be overridden, so a subclass can supply its own splash layout.
        setContentView(getContentView());
        // Runtime permissions exist only from M onward; on older versions the manifest grant is
        // enough, so init() runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            loadPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_READ_EXTERNAL_STORAGE);
        }else {
            init();
        }
    }


    /**
     * Three outcomes: if the permission is already granted, init() runs; if it is not granted and
     * no rationale is due, the system request is shown and its answer arrives in
     * onRequestPermissionsResult; if a rationale is due, a dialog that cannot be cancelled leads
     * to the app settings.
     */
    private void loadPermissions(String perm, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                ActivityCompat.requestPermissions(this, new String[]{perm}, requestCode);
            } else {
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.permission_not_set))
                        .setPositiveButton(getString(R.string.app_setting), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startInstalledAppDetailsActivity();
                                // Finishing here means the user has to relaunch the app after
                                // changing the permission.
                                SplashScreenActivity.this.finish();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        } else {
            init();
        }
    }



    /**
     * Opens the system details page for this package in a new task. The action is set only on M
     * and later, and those are the only versions whose permission paths reach this method.
     */
    public void startInstalledAppDetailsActivity() {
        Intent i = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        }
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setData(Uri.parse("package:" + getPackageName()));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // A cancelled request and a denial both end in the settings dialog.
            case REQUEST_READ_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    init();
                } else {
                    // permission denied
                    new AlertDialog.Builder(this)
                            .setMessage(getString(R.string.permission_not_granted))
                            .setPositiveButton(getString(R.string.app_setting), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startInstalledAppDetailsActivity();
                                    SplashScreenActivity.this.finish();
                                }
                            })
                            .setCancelable(false)
                            .show();

                }
                return;
            }
            default:
                break;
        }
    }

    protected int getContentView() {
        return R.layout.activity_splash;
    }

    /**
     * Computes centred layout params capped at 240 by 450 pixels: on a 720-pixel-wide display,
     * width = min(540, 240) = 240 and height = min(1012, 450) = 450. On a 240-pixel-wide display
     * they are 180 and 337.
     */
    private void init() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int iw = 240;
        int ih = 450;
        int sw = getWindowManager().getDefaultDisplay().getWidth();
        int imgw = sw * 3 / 4;
        int imgh = sw * 1350 / 960;
        if (imgw > iw) {
            params.width = iw;
        } else {
            params.width = imgw;
        }
        if (imgh > ih) {
            params.height = ih;
        } else {
            params.height = imgh;
        }
        params.gravity = Gravity.CENTER;
        // Off the main thread, so the sleep and the file checks don't block the UI; the 2.8-second
        // sleep keeps the splash visible before any navigation.
        new Thread(new Runnable() {
            public void run() {

                try {
                    Thread.sleep(2800);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // mkdir creates only the last part of the path, so the parent of the configured
                // directory must already exist.
                File dbDirectory = new File(ReleaseConfig.getInstance().getDbDirectory());
                if (!dbDirectory.exists())
                    dbDirectory.mkdir();

                File dbFile = new File(ReleaseConfig.getInstance().getDbDirectory() + File.separator + ReleaseConfig.getInstance().getDbName());

                // No file: generate the database. The file exists but fails isDataBaseOk: delete
                // it and generate again. Otherwise, go to the main screen.
                if (!dbFile.exists()) {
                    generateDataBase();
                } else if (!isDataBaseOk()) {
                    deleteDB();
                    generateDataBase();
                } else {
                    startMainActivity();
                }
            }
        }).start();
    }

    /**
     * Starts the class of the registered BaseMainActivity and finishes, so back does not return to
     * the splash; the provider must hold an instance or this throws.
     */
    protected void startMainActivity() {
        isFirstRun = false;
        Intent i = new Intent(SplashScreenActivity.this, MainActivityProvider.getInstance().getBaseMainActivity().getClass());
        startActivity(i);
        finish();
    }

    /**
     * The database counts as valid only if the settings table has at least one row whose param
     * equals ActionCode.FONT_TYPE; any exception, including get(0) on an empty result, gives
     * false.
     */
    private boolean isDataBaseOk() {
        boolean validate = false;
        try {
            DatabaseHelper.getHelper(SplashScreenActivity.this).getSettingsDao().queryBuilder().where().eq("param", ActionCode.FONT_TYPE).query().get(0);
            validate = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return validate;
    }

    /**
     * Opens the database for writing through DatabaseHelper before the generation screen starts,
     * then launches the class registered in GenerateDbActivityProvider and finishes.
     */
    private void generateDataBase() {
        isFirstRun = true;
        DatabaseHelper.getHelper(getBaseContext()).getWritableDatabase();
        Intent i = new Intent(SplashScreenActivity.this, GenerateDbActivityProvider.getInstance().getBaseGenerateDbActivity().getClass());
        startActivity(i);
        finish();
    }

    /**
     * Calls SettingManager.clearInstance() and closes the helper before deleting the file, so
     * nothing keeps using the old database; returns the result of File.delete().
     */
    public boolean deleteDB() {

        File file = new File(ReleaseConfig.getInstance().getDbDirectory() + File.separator + ReleaseConfig.getInstance().getDbName());
        SettingManager.clearInstance();
        DatabaseHelper.getHelper(this).close();
        return file.delete();
    }


}
