/*
 * Unpacks the app's gzip-compressed database from a raw resource, seeds its settings table, then
 * opens the main screen. onCreate keeps the screen on, goes fullscreen, registers itself with
 * GenerateDbActivityProvider and starts GenerateDbAsync. The task's background step writes the
 * decompressed file to the configured database path and inserts the default settings rows. It
 * returns null on success or the exception text on failure. onPostExecute uses that result to
 * decide whether to start MainActivity before finishing.
 */
package ir.norrera.shaer.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;

import ir.norrera.divan.helper.ActionCode;
import ir.norrera.divan.helper.ReleaseConfig;
import ir.norrera.divan.manager.UserDataManager;
import ir.norrera.divan.model.Setting;
import ir.norrera.divan.provider.GenerateDbActivityProvider;
import ir.norrera.divan.ui.BaseGenerateDbActivity;
import ir.norrera.shaer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class GenerateDBActivity extends BaseGenerateDbActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeping the screen on stops the device from sleeping while the database is unpacked.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Clears the forcing flag so it cannot override the fullscreen flag set above.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        setContentView(R.layout.activity_generate_db);

        // Registered before the task starts, so the provider already holds this activity while
        // setup runs.
        GenerateDbActivityProvider.getInstance().setBaseGenerateDbActivity(this);
        // The string argument is never read by doInBackground.
        new GenerateDbAsync().execute("");


    }


    class GenerateDbAsync extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params)  {

            try {
                // Copies in 1024-byte chunks. A 2500-byte decompressed stream is read as 1024,
                // 1024 and 452 bytes, and only the count read is written each time.
                byte[] buffer = new byte[1024];
                try {

                    // The raw resource is looked up at run time by the name in R.string.dbName,
                    // not by a compile-time id.
                    InputStream gzipStream = getResources().openRawResource(
                            getResources().getIdentifier(getString(R.string.dbName),
                                    "raw", getPackageName()));
                    GZIPInputStream gzipInputStream = new GZIPInputStream(gzipStream);
                    // false opens the file without append, so an older file at that path is
                    // overwritten from the start.
                    FileOutputStream os = new FileOutputStream(ReleaseConfig.getInstance().
                            getDbDirectory()
                            + File.separator + ReleaseConfig.getInstance().getDbName(), false);

                    int data = 0;
                    while ((data = gzipInputStream.read(buffer)) != -1) {
                        os.write(buffer, 0, data);
                        os.flush();
                    }

                    gzipInputStream.close();
                    os.close();

                } catch (IOException e) {
                    e.printStackTrace();
                    // No settings rows are written then, so the next start unpacks it again.
                    throw e;
                }
                // Default settings are stored as strings, numbers included, one row per key.
                Setting appSetting = new Setting(ActionCode.FONT_SIZE, "15");
                getHelper().getSettingsDao().create(appSetting);

                Setting appSetting1 = new Setting(ActionCode.BACKGROUND, "0");
                getHelper().getSettingsDao().create(appSetting1);

                Setting appSetting2 = new Setting(ActionCode.TAZHIB, "0");
                getHelper().getSettingsDao().create(appSetting2);

                Setting appSetting3 = new Setting(ActionCode.FONT_TYPE,
                        ActionCode.NASKH_BOLD);
                getHelper().getSettingsDao().create(appSetting3);

                Setting appSetting4 = new Setting(ActionCode.FULL_SCREEN_MODE,
                        "" + android.R.style.Theme_Light_NoTitleBar_Fullscreen);
                getHelper().getSettingsDao().create(appSetting4);

                Setting appSetting5 = new Setting(ActionCode.PLAY_MUSIC, ActionCode.PLAY);
                getHelper().getSettingsDao().create(appSetting5);

                Setting appSetting6 = new Setting(ActionCode.SELECT_MUSIC, ActionCode.MUSIC1);
                getHelper().getSettingsDao().create(appSetting6);

                Setting appSetting7 = new Setting(ActionCode.LAST_POEM_ID, "0");
                getHelper().getSettingsDao().create(appSetting7);

                Setting appSetting8 = new Setting(ActionCode.LAST_POEM_POSITION, "0");
                getHelper().getSettingsDao().create(appSetting8);


                // Stored as text, in milliseconds since the epoch.
                Setting appSetting9 = new Setting(ActionCode.LAST_TIME_SEVER_NOTIFIED, System.currentTimeMillis()+ "");
                getHelper().getSettingsDao().create(appSetting9);

                Setting appSetting10 = new Setting(ActionCode.APP_VERSION,
                        UserDataManager.getInstance(getBaseContext()).getVersionCode()+ "");
                getHelper().getSettingsDao().create(appSetting10);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
                // A non-null return marks failure for onPostExecute.
                return e.toString();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread and finishes this activity so Back does not return to it. A
            // failed setup carries its error here and opens no main screen.
            if (result == null)
                startActivity(new Intent(GenerateDBActivity.this, MainActivity.class));
            finish();
        }
    }
}
