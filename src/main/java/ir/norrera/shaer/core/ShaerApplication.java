/*
 * Starts the app process. It registers itself as the shared application instance, starts push
 * notifications, crash reporting and analytics, and then fills ReleaseConfig and the providers
 * with this app's database name, database folder, package name, activities and OptionManager. The
 * analytics tracker is created lazily and shared. AnalyticManager reaches it by casting the
 * registered instance, so setInstance must run before any analytics event is sent.
 */
package ir.norrera.shaer.core;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.onesignal.OneSignal;

import ir.norrera.divan.core.BaseApplication;
import ir.norrera.divan.helper.ReleaseConfig;
import ir.norrera.divan.manager.BaseAnalyticManager;
import ir.norrera.divan.manager.FontManager;
import ir.norrera.divan.provider.GenerateDbActivityProvider;
import ir.norrera.divan.provider.MainActivityProvider;
import ir.norrera.divan.provider.OptionManagerProvider;
import ir.norrera.divan.util.PushNotificationLog;
import ir.norrera.shaer.R;
import ir.norrera.shaer.manager.AnalyticManager;
import ir.norrera.shaer.manager.OptionManager;
import ir.norrera.shaer.ui.GenerateDBActivity;
import ir.norrera.shaer.ui.MainActivity;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpSender;

/**
 * Crash reports are sent by HTTP PUT as JSON, carrying only the listed fields, after the user
 * answers a dialog; the socket timeout is 10000 milliseconds.
 */
@ReportsCrashes(
        formUri = "https://crashreports.example:5984/acra-divan/_design/acra-storage/_update/report",
        formUriBasicAuthLogin="USERNAME_PLACEHOLDER",
        formUriBasicAuthPassword="PASSWORD_PLACEHOLDER",
        httpMethod= HttpSender.Method.PUT,
        reportType= HttpSender.Type.JSON,
        formKey = "",
        customReportContent = { ReportField.APP_VERSION_CODE, ReportField.APP_VERSION_NAME, ReportField.ANDROID_VERSION, ReportField.PACKAGE_NAME, ReportField.REPORT_ID, ReportField.BUILD, ReportField.STACK_TRACE, ReportField.BRAND, ReportField.PHONE_MODEL, ReportField.USER_IP },
        mode = ReportingInteractionMode.DIALOG,
        resToastText = R.string.crash_toast_text,
        resDialogText = R.string.crash_dialog_text,
        resDialogIcon = R.drawable.ic_launcher,
        resDialogCommentPrompt = R.string.crash_dialog_comment_prompt,
        resDialogOkToast = R.string.crash_dialog_ok_toast,
        socketTimeout = 10000
)
public class ShaerApplication extends  BaseApplication {

    public ShaerApplication(){
        super();
    }

    private Tracker mTracker;
    // Synchronized so that concurrent first calls build a single tracker from the global_tracker
    // XML configuration.
    synchronized public Tracker getTracker() {
        if (mTracker==null){
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered before anything else so that shared code and AnalyticManager can reach this
        // instance.
        setInstance(this);
        setContext(this);
        OneSignal.startInit(this).init();
        OneSignal.enableNotificationsWhenActive(true);
        // Tags the push registration with the package name under the packageName key.
        OneSignal.sendTag(PushNotificationLog.KEY_PACKAGE_NAME, getPackageName());
        ACRA.init(this);
        getTracker().enableAutoActivityTracking(true);
        getTracker().enableExceptionReporting(true);

        OptionManager tempOptionManager = new OptionManager(getBaseContext());
        ReleaseConfig.getInstance().setDbName(tempOptionManager.getDbName());

        // Derives the database folder from the files folder; for example, /data/data/pkg/files
        // becomes /data/data/pkg/databases.
        String dbDirectory = getFilesDir().getPath().replace("files", "databases");
        ReleaseConfig.getInstance().setDbDirectory(dbDirectory);

        ReleaseConfig.getInstance().setPackageName(getPackageName());

        // These activity objects are created directly, not started; the providers keep them as
        // this app's instances.
        GenerateDBActivity baseGenerateDbActivity = new GenerateDBActivity();
        GenerateDbActivityProvider.getInstance().setBaseGenerateDbActivity(baseGenerateDbActivity);

        MainActivity baseMainActivity = new MainActivity();
        MainActivityProvider.getInstance().setBaseMainActivity(baseMainActivity);

        FontManager.init(getApplicationContext());
        // A second OptionManager, separate from the one read above, becomes the shared one served
        // by OptionManagerProvider.
        OptionManager optionManager = new OptionManager(getBaseContext());
        OptionManagerProvider.getInstance().setOptionManager(optionManager);
    }



    @Override
    public BaseAnalyticManager getAnalyticManager() {
        return AnalyticManager.getInstance();
    }

}
