/*
 * Runs the main menu screen that concrete subclasses extend: onCreate applies the theme, touches
 * the audio stream, builds the layout in init, starts LoadMenuTask to fill the list, and may open
 * the help screen. init calls the abstract prepareAppForRelease after the page header is set up,
 * and the header is rebuilt in doOnResume. Title-row sizing switches with orientation in
 * onConfigurationChanged. The back key runs a chain: a channel pop-up, then a rate screen, and
 * only then stops the music service and finishes. onActivityResult closes the activity after
 * either pop-up and may post a one-time reminder notification.
 */
package ir.norrera.divan.ui.main;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ir.norrera.divan.R;
import ir.norrera.divan.core.BaseApplication;
import ir.norrera.divan.helper.ActionCode;
import ir.norrera.divan.helper.ReleaseConfig;
import ir.norrera.divan.manager.FontManager;
import ir.norrera.divan.manager.LayoutSizeManager;
import ir.norrera.divan.manager.PageHeaderManager;
import ir.norrera.divan.manager.SettingManager;
import ir.norrera.divan.provider.AudioManagerProvider;
import ir.norrera.divan.provider.BackgroundManagerProvider;
import ir.norrera.divan.provider.IOptionManager;
import ir.norrera.divan.provider.MainActivityProvider;
import ir.norrera.divan.provider.OptionManagerProvider;
import ir.norrera.divan.provider.PageHeaderManagerProvider;
import ir.norrera.divan.ui.HelpActivity;
import ir.norrera.divan.ui.NotificationHandlerActivity;
import ir.norrera.divan.ui.SplashScreenActivity;
import ir.norrera.divan.ui.TransparentProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Subclasses supply prepareAppForRelease and the item-click handling for the menu list, and must
 * fill mainListItems before LoadMenuTask runs.
 */
public abstract class BaseMainActivity extends Activity implements AdapterView.OnItemClickListener {
    protected TextView titleTv;

    protected LayoutSizeManager manager;
    protected LinearLayout titleRow;
    /**
     * Posting again with this id replaces the earlier reminder rather than adding a second one.
     */
    private static final int NOTIFICATION_ID = 19;
    private static final int REQUEST_NOTIFICATION = 10;
    protected static final int REQUEST_TELEGRAM = 23;
    public static final int RATE_REQUEST_CODE = 13;
    /**
     * Reassigned for every row in LoadMenuTask, so after loading it holds only the last row's map.
     */
    protected HashMap<String, String> map;
    protected LoadMenuTask task;
    protected ListSimpleAdapter listItemsAdapter;
    protected String[] mainListItems;
    public ArrayList<HashMap<String, String>> arrayList;
    public ListView list;
    protected LinearLayout secondTitleLayout;
    protected TextView secondTitleTv;
    protected ImageView pageHeader;
    protected ImageView leftTitleImg;
    protected ImageView rightTitleImg;
    protected AudioManager myAudioManager;
    protected TransparentProgressDialog mProgressDialog;
    /**
     * Holds half the header height, stored through the provider's activity during init; the local
     * variable there shadows this field.
     */
    protected int titleTopMargin;
    /**
     * Same value as titleTopMargin: half of LayoutSizeManager's header height, so a height of 301
     * gives 150 through integer division.
     */
    protected int pageHeaderTouchAreaHeight;
    protected Intent musicServiceIntent;
    /**
     * Not read anywhere in the shown code.
     */
    protected int top = 0;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingManager.getInstance().setActivityTheme(this);
        // Runs before init, so the audio manager is ready before any subclass hook runs.
        setupAudioManager();
        init();
        loadData();
        showHelpInFirstRun();
    }

    /**
     * Sets up the audio manager and reapplies the current music stream volume.
     */
    private void setupAudioManager() {
        myAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Sets the music stream to the volume it already has, with flag 0 so no volume UI appears;
        // the level does not change.
        myAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, myAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC), 0);
    }

    protected void showHelpInFirstRun() {
        IOptionManager om = OptionManagerProvider.getInstance().getOptionManager();
        // isFirstRun is a static flag, and clearing it below keeps help from opening again when
        // this activity is recreated in the same process. English builds never show it.
        if (SplashScreenActivity.isFirstRun && !om.isEnglish()) {
            startActivity(new Intent(this, HelpActivity.class));
            SplashScreenActivity.isFirstRun = false;
        }
    }

    /**
     * Initialization
     */
    public void init() {

        setTheme(SettingManager.getInstance().getAppTheme());
        setContentView(R.layout.activity_main);
        pageHeader = (ImageView) findViewById(R.id.page_header);
        pageHeader.bringToFront();
        manager = new LayoutSizeManager(this, ActionCode.HEADER_WIDTH, ActionCode.HEADER_HEIGHT, ActionCode.HEADER_WIDTH_PERCENTAGE);
        pageHeader.setLayoutParams(manager.headerParams());
        int pageHeaderTouchAreaHeight = manager.getHeight() / 2;
        // The value goes to whichever activity the provider holds, not necessarily this instance,
        // so the provider must already point at a live BaseMainActivity.
        MainActivityProvider.getInstance().getBaseMainActivity().setPageHeaderTouchAreaHeight(pageHeaderTouchAreaHeight);
        PageHeaderManagerProvider.getInstance().setPageHeaderManager(new PageHeaderManager(MainActivityProvider.getInstance().getBaseMainActivity(), pageHeader));

        // Runs after the header manager is registered and before the list and title views are
        // looked up.
        prepareAppForRelease();

        FrameLayout mainLayout = (FrameLayout) findViewById(R.id.mainLayout);
        list = (ListView) findViewById(R.id.main_list);
        titleTv = (TextView) findViewById(R.id.title_tv);
        secondTitleLayout = (LinearLayout) findViewById(R.id.second_title_layout);
        secondTitleTv = (TextView) findViewById(R.id.second_title_tv);
        BackgroundManagerProvider.getInstance().getBackgroundManager().setBackground(mainLayout);
        // Uses the header-sized manager, so this must stay before onConfigurationChanged replaces
        // manager with a title-sized one.
        int titleTopMargin = manager.getHeight() / 2;
        MainActivityProvider.getInstance().getBaseMainActivity().setTitleTopMargin(titleTopMargin);
        titleRow = (LinearLayout) findViewById(R.id.title_row_bg);
        // Called by hand so the title row gets its layout on first start; it reads pageHeader and
        // titleRow, so both lookups above must come first.
        onConfigurationChanged(getBaseContext().getResources().getConfiguration());
        leftTitleImg = (ImageView) findViewById(R.id.title_left_img);
        rightTitleImg = (ImageView) findViewById(R.id.title_right_img);

        FontManager.getInstance().setFont(SettingManager.getInstance().getSmallFontSize(), ActionCode.NASKH_BOLD, titleTv, secondTitleTv);
    }

    /**
     * logically prepare the app for release
     */
    protected abstract void prepareAppForRelease();

    public void loadData() {
        arrayList = new ArrayList<HashMap<String, String>>();

        // The adapter holds the same arrayList object that LoadMenuTask fills later, so rows added
        // in the background appear once the adapter is attached.
        listItemsAdapter = new ListSimpleAdapter(this, arrayList, R.layout.list_row, new String[]{"list_tv"}, new int[]{R.id.list_tv});
        LoadMenuTask task = new LoadMenuTask();
        // The "main" argument is ignored by doInBackground.
        task.execute("main");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The branches are ordered: the channel pop-up comes first, then the rate screen while no
        // reminder has been posted, and only then a real exit. Each pop-up returns through
        // onActivityResult, which finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!SettingManager.getInstance().getTelegramChannelShown(this)) {
                startActivityForResult(new Intent(this, TelegramChannelPopUpActivity.class), REQUEST_TELEGRAM);
            } else if (!SettingManager.getInstance().getNotificationShown(this)) {
                Intent i = new Intent(this, RateActivity.class);
                startActivityForResult(i, RATE_REQUEST_CODE);

            } else {

                try {
                    // A failure to stop the music service is only logged, so the exit still
                    // happens.
                    stopService(AudioManagerProvider.getInstance().getMusicServiceIntent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        } else {
            // Returning true below consumes every key, so volume keys change the volume only
            // through these explicit adjustments, and only while app music is on.
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                if (SettingManager.getInstance().getAppMusicStatus()) {
                    AudioManagerProvider.getInstance().getAudioManager().adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                }
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                if (SettingManager.getInstance().getAppMusicStatus()) {
                    AudioManagerProvider.getInstance().getAudioManager().adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                }
            }

        }
        return true;
    }

    public void showTelegramDialogBox() {
        String yes = getString(R.string.telegram_yes);
        String no = getString(R.string.telegram_no);
        String[] items = {yes, no};
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.come_to_telegram_1) + getString(R.string.come_to_telegram_2))
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int choice) {
                        // Choosing the channel finishes without setting the shown flag; declining,
                        // any other index or cancelling sets the flag so the pop-up is skipped on
                        // the next back press.
                        switch (choice) {
                            case 0:
                                launchTelegram();
                                finish();
                                break;
                            case 1:
                                SettingManager.getInstance().setTelegramChannelShown(BaseMainActivity.this, true);
                                finish();
                                break;
                            default:
                                SettingManager.getInstance().setTelegramChannelShown(BaseMainActivity.this, true);
                                finish();
                                break;
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        SettingManager.getInstance().setTelegramChannelShown(BaseMainActivity.this, true);
                        finish();
                    }
                })
                .setIcon(R.drawable.telegram_icon)
                .create()
                .show();
    }

    public void launchTelegram() {
        BaseApplication.getInstance().getAnalyticManager().appClicked("telegramChannel");
        String url = "https://channel.example/poems";
        // Errors from opening the link are logged and not shown; the app chooser lets the user
        // pick the handler.
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            Intent chooser = Intent.createChooser(i, "Open with");
            startActivity(chooser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        doOnResume();
    }


    /**
     * Reapplies the theme and background on every resume; the header and its touch area are
     * rebuilt only when the database file exists at the configured directory and name.
     */
    protected void doOnResume() {
        SettingManager.getInstance().setActivityTheme(this);
        FrameLayout mainLayout = (FrameLayout) findViewById(R.id.mainLayout);
        BackgroundManagerProvider.getInstance().getBackgroundManager().setBackground(mainLayout);
        if (new File(ReleaseConfig.getInstance().getDbDirectory() + File.separator + ReleaseConfig.getInstance().getDbName()).exists()) {
            ImageView pageHeader = (ImageView) findViewById(R.id.page_header);
            pageHeader.bringToFront();
            manager = new LayoutSizeManager(this, ActionCode.HEADER_WIDTH, ActionCode.HEADER_HEIGHT, ActionCode.HEADER_WIDTH_PERCENTAGE);
            pageHeader.setLayoutParams(manager.headerParams());
            int pageHeaderTouchAreaHeight = manager.getHeight() / 2;
            MainActivityProvider.getInstance().getBaseMainActivity().setPageHeaderTouchAreaHeight(pageHeaderTouchAreaHeight);
            // Unlike init, this registers this instance directly rather than the provider's
            // activity.
            PageHeaderManagerProvider.getInstance().setPageHeaderManager(new PageHeaderManager(this, pageHeader));
        }
    }

    class LoadMenuTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            mProgressDialog = new TransparentProgressDialog(BaseMainActivity.this, R.drawable.spinner);
            // Back can dismiss the spinner, but a tap outside cannot.
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

        /**
         * Runs off the UI thread, and the list has no adapter yet, so adding rows here does not
         * race with the list. If mainListItems is null, the exception is caught and the menu stays
         * empty.
         */
        protected String doInBackground(String... param) {
            try {
                for (int i = 0; i < mainListItems.length; i++) {
                    map = new HashMap<String, String>();
                    map.put("list_tv", mainListItems[i]);
                    arrayList.add(map);
                }

                runOnUiThread(new Runnable() {
                    public void run() {
                        // Views may only be touched on the UI thread, so this change is posted
                        // there.
                        list.setOnScrollListener(null);
                    }
                });
            } catch (Exception e) {

                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            task.cancel(true);
        }

        @Override
        protected void onPostExecute(String result) {
            // Wiring clicks and the adapter only after loading keeps taps off a half-built list.
            // The title row switches to the single app-name title and hides the second title.
            list.setOnItemClickListener(BaseMainActivity.this);
            leftTitleImg.setVisibility(View.VISIBLE);
            rightTitleImg.setVisibility(View.VISIBLE);
            titleTv.setVisibility(View.VISIBLE);
            secondTitleLayout.setVisibility(View.GONE);
            titleTv.setText(R.string.app_name);
            list.setAdapter(listItemsAdapter);
            try {
                // Dismissal can throw if the activity's window is already gone, so it is caught
                // and logged.
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int getTitleTopMargin() {
        return titleTopMargin;
    }

    public void setTitleTopMargin(int titleTopMargin) {
        this.titleTopMargin = titleTopMargin;
    }

    public int getPageHeaderTouchAreaHeight() {
        return pageHeaderTouchAreaHeight;
    }

    public void setPageHeaderTouchAreaHeight(int pageHeaderTouchAreaHeight) {
        this.pageHeaderTouchAreaHeight = pageHeaderTouchAreaHeight;
    }

    public Intent getMusicServiceIntent() {
        return musicServiceIntent;
    }

    public void setMusicServiceIntent(Intent musicServiceIntent) {
        this.musicServiceIntent = musicServiceIntent;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape hides the header image; portrait shows it. Any other orientation value leaves
        // the layout as it is. Both branches replace manager with a title-sized one.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            pageHeader.setVisibility(View.GONE);
            manager = new LayoutSizeManager(this, ActionCode.TITLE_WIDTH, ActionCode.TITLE_HEIGHT, ActionCode.TITLE_WIDTH_PERCENTAGE);
            titleRow.setLayoutParams(manager.titleParamsLandScape());
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            pageHeader.setVisibility(View.VISIBLE);
            manager = new LayoutSizeManager(this, ActionCode.TITLE_WIDTH, ActionCode.TITLE_HEIGHT, ActionCode.TITLE_WIDTH_PERCENTAGE);
            titleRow.setLayoutParams(manager.titleParamsPortrait());
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        try {
            stopService(AudioManagerProvider.getInstance().getMusicServiceIntent());
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled rate screen posts the reminder. The activity finishes whatever the result.
        if (requestCode == RATE_REQUEST_CODE) {
            if (resultCode == RESULT_CANCELED) {
                setNotification();
            }

            finish();
        } else if (requestCode == REQUEST_TELEGRAM) {
            finish();
        }
    }

    /**
     * Posts the reminder at most once: the shown flag is set only after notify succeeds, and any
     * exception resets it to false so a later cancelled rate screen tries again. Tapping opens
     * NotificationHandlerActivity, and auto-cancel removes the notification after the tap.
     */
    protected void setNotification() {
        try {
            if (!SettingManager.getInstance().getNotificationShown(this)) {
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
                mBuilder.setSmallIcon(R.drawable.ic_launcher);
                mBuilder.setContentTitle(getString(R.string.app_name));
                mBuilder.setContentText(getString(R.string.dont_forget));
                // sound
                Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                mBuilder.setSound(notificationSound);
                // action
                Intent i = new Intent(this, NotificationHandlerActivity.class);
                PendingIntent contentIntent = PendingIntent.getActivity(this, REQUEST_NOTIFICATION,
                        i, 0);
                mBuilder.setContentIntent(contentIntent);
                mBuilder.setAutoCancel(true);
                // show the notification
                NotificationManager mNotificationManager = (NotificationManager)
                        getSystemService(NOTIFICATION_SERVICE);
                Notification notification = mBuilder.build();
                mNotificationManager.notify(NOTIFICATION_ID, notification);
                SettingManager.getInstance().setNotificationShown(this, true);
            }
        } catch (Exception e) {
            SettingManager.getInstance().setNotificationShown(this, false);
        }
    }
}
