/*
 * Reads and writes app preferences as string values in a settings table, where each row is found
 * by its "param" column. Each stored setting has a getter and setter that query the rows matching
 * a key, take the first one, and then parse its value or replace it and update it through the
 * settings DAO from DatabaseHelper. Lookups and updates run inside try blocks whose catch prints
 * the stack trace, so a getter falls back to a default chosen for its key. Rows keyed by
 * ActionCode constants are only updated here, so they must already exist. The rated, notification,
 * device-info and channel rows are created the first time they are needed. A single shared
 * instance, built lazily from the application context, serves all callers.
 */
package ir.norrera.divan.manager;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import ir.norrera.divan.core.BaseApplication;
import ir.norrera.divan.helper.ActionCode;
import ir.norrera.divan.model.Setting;

public class SettingManager {

    /**
     * Shared instance handed out by getInstance; it stays null until the first call and again
     * after clearInstance.
     */
    private static SettingManager instance;
    /**
     * Context used to reach DatabaseHelper in methods that take no Context argument; getInstance
     * fills it from BaseApplication.
     */
    private Context context;
    /**
     * Param keys for rows that this class inserts itself when a lookup finds nothing, unlike the
     * ActionCode keys, which are only ever updated.
     */
    private final String APP_RATED = "appRated";
    private final String NOTIFICATION_SHOWN = "notificationShown";
    private final String DEVICE_INFO = "deviceInfo";
    private static final String TELEGRAM_CHANNEL_SHOWN = "telegramChannelShown";

    /**
     * Package-private, so code outside this package obtains the object through getInstance rather
     * than building its own.
     */
    SettingManager(Context mContext) {
        context = mContext;
    }

    /**
     * Creates the instance on the first call and returns the same object on every later call until
     * clearInstance runs.
     */
    public static SettingManager getInstance() {
        if(instance == null) {
            instance = new SettingManager(BaseApplication.getInstance().getContext());
        }
        return instance;
    }


    /**
     * Dropping the reference makes the next getInstance build a fresh manager with the current
     * application context.
     */
    public static void clearInstance() {
        instance = null;
    }

    /**
     * The value is stored as its decimal string, for example 42 becomes "42". If no row exists,
     * get(0) throws and the write is lost after the stack trace is printed.
     */
    public void setAppTazhib(int tazhib) {
        try {
            Setting setting = DatabaseHelper.getHelper(context).getSettingsDao().queryBuilder()
                    .where().eq("param", ActionCode.TAZHIB).query().get(0);
            setting.setValue("" + tazhib);
            DatabaseHelper.getHelper(context).getSettingsDao().update(setting);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Defaults to 0 when the row is missing or unparsable. A stored value outside 0..100 is reset
     * and written back as 0: for example, "150" parses to 150, fails the range check, and both the
     * return value and the row become 0. A value like "abc" returns 0 without any rewrite.
     */
    public int getAppTazhib() {
        int result = 0;
        try {
            Setting setting = DatabaseHelper.getHelper(context).getSettingsDao().queryBuilder()
                    .where().eq("param", ActionCode.TAZHIB).query().get(0);
            result = Integer.parseInt(setting.getValue());
            // Both bounds are inclusive, so 0 and 100 pass unchanged.
            if (result > 100 || result < 0) {
                result = 0;
                setAppTazhib(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setAppBackground(int background) {
        try {
            Setting setting = DatabaseHelper.getHelper(context).getSettingsDao().queryBuilder()
                    .where().eq("param", ActionCode.BACKGROUND).query().get(0);
            setting.setValue("" + background);
            DatabaseHelper.getHelper(context).getSettingsDao().update(setting);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same 0..100 rule as getAppTazhib: an out-of-range stored number is replaced with 0 in the
     * table as well as in the result.
     */
    public int getAppBackground() {
        int result = 0;
        try {
            Setting setting = DatabaseHelper.getHelper(context).getSettingsDao().queryBuilder()
                    .where().eq("param", ActionCode.BACKGROUND).query().get(0);
            result = Integer.parseInt(setting.getValue());
            if (result > 100 || result < 0) {
                result = 0;
                setAppBackground(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fixed in-memory sizes that are never read from or written to the table; they only back the
     * two getters below.
     */
    int mediumFontSize = 18, smallFontSize = 15;

    public int getMediumFontSize() {
        return mediumFontSize;
    }

    public int getSmallFontSize() {
        return smallFontSize;
    }

    public void setAppFontSize(int fontSize) {
        try {
            Setting setting = DatabaseHelper.getHelper(context).getSettingsDao().queryBuilder()
                    .where().eq("param", ActionCode.FONT_SIZE).query().get(0);
            setting.setValue("" + fontSize);
            DatabaseHelper.getHelper(context).getSettingsDao().update(setting);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts at 15, which equals smallFontSize, so a missing or non-numeric row yields 15. Unlike
     * the tazhib and background getters, there is no range check.
     */
    public int getAppFontSize() {
        int result = 15;
        try {
            Setting setting = DatabaseHelper.getHelper(context).getSettingsDao().queryBuilder()
                    .where().eq("param", ActionCode.FONT_SIZE).query().get(0);
            result = Integer.parseInt(setting.getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setAppFontType(String fontType) {
        try {
            Setting setting = DatabaseHelper.getHelper(context).getSettingsDao().queryBuilder()
                    .where().eq("param", ActionCode.FONT_TYPE).query().get(0);
            setting.setValue(fontType);
            DatabaseHelper.getHelper(context).getSettingsDao().update(setting);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the DatabaseHelper through the caller's application context instead of the stored
     * field. When the lookup fails, the result is ActionCode.NASKH_BOLD; when it succeeds, the
     * stored string is returned as is.
     */
    public String getAppFontType(Context mContext) {
        String result = ActionCode.NASKH_BOLD;
        try {
            Setting setting = DatabaseHelper.getHelper(mContext.getApplicationContext()).getSettingsDao().queryBuilder()
                    .where().eq("param", ActionCode.FONT_TYPE).query().get(0);
            result = setting.getValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Stores the theme under the FULL_SCREEN_MODE param. getAppTheme and setActivityTheme read
     * that same row, so the string should be a numeric style resource id.
     */
    public void setAppTheme(String theme) {
        try {
            Setting setting = DatabaseHelper.getHelper(context).getSettingsDao().queryBuilder()
                    .where().eq("param", ActionCode.FULL_SCREEN_MODE).query().get(0);
            setting.setValue(theme);
            DatabaseHelper.getHelper(context).getSettingsDao().update(setting);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The default is the decimal string of android.R.style.Theme_Light_NoTitleBar_Fullscreen. If
     * the row cannot be read, parsing that string gives back the id, so a missing row counts as
     * full-screen. The final parse runs outside the try.
     */
    public int getAppTheme() {
        String result = "" + android.R.style.Theme_Light_NoTitleBar_Fullscreen;
        try {
            Setting setting = DatabaseHelper.getHelper(context).getSettingsDao().queryBuilder()
                    .where().eq("param", ActionCode.FULL_SCREEN_MODE).query().get(0);
            result = setting.getValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Integer.parseInt(result);
    }

    public void setAppMusicStatus(String musicStatus) {
        try {
            Setting setting = DatabaseHelper.getHelper(context).getSettingsDao().queryBuilder()
                    .where().eq("param", ActionCode.PLAY_MUSIC).query().get(0);
            setting.setValue(musicStatus);
            DatabaseHelper.getHelper(context).getSettingsDao().update(setting);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the stored text equals ActionCode.PLAY. Any other text, a missing row, or a
     * null value, whose equals call throws into the catch, gives false.
     */
    public boolean getAppMusicStatus() {
        boolean result = false;
        try {
            Setting setting = DatabaseHelper.getHelper(context).getSettingsDao().queryBuilder()
                    .where().eq("param", ActionCode.PLAY_MUSIC).query().get(0);
            result = setting.getValue().equals(ActionCode.PLAY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setAppSelectedMusic(String selectedMusic) {
        try {
            Setting setting = DatabaseHelper.getHelper(context).getSettingsDao().queryBuilder()
                    .where().eq("param", ActionCode.SELECT_MUSIC).query().get(0);
            setting.setValue(selectedMusic);
            DatabaseHelper.getHelper(context).getSettingsDao().update(setting);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to ActionCode.MUSIC1 only when the lookup throws; a row that exists is returned
     * unchanged.
     */
    public String getAppSelectedMusic() {
        String result = ActionCode.MUSIC1;
        try {
            Setting setting = DatabaseHelper.getHelper(context).getSettingsDao().queryBuilder()
                    .where().eq("param", ActionCode.SELECT_MUSIC).query().get(0);
            result = setting.getValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Compares the stored theme id with the full-screen style. On a match it sets FLAG_FULLSCREEN
     * and clears FLAG_FORCE_NOT_FULLSCREEN; otherwise it does the reverse. Setting one flag and
     * clearing the other keeps a flag left from an earlier call from overriding the new mode.
     */
    public void setActivityTheme(Activity activity) {
        if (getAppTheme() == android.R.style.Theme_Light_NoTitleBar_Fullscreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }


    public void setLastPoemId(int id) {
        try {
            Setting setting = DatabaseHelper.getHelper(context).getSettingsDao().queryBuilder()
                    .where().eq("param", ActionCode.LAST_POEM_ID).query().get(0);
            setting.setValue("" + id);
            DatabaseHelper.getHelper(context).getSettingsDao().update(setting);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the row is missing or its value is not an int, so callers cannot tell a
     * stored id of 0 from an absent one.
     */
    public int getLastPoemId() {
        int result = 0;
        try {
            Setting setting = DatabaseHelper.getHelper(context).getSettingsDao().queryBuilder()
                    .where().eq("param", ActionCode.LAST_POEM_ID).query().get(0);
            result = Integer.parseInt(setting.getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setLastPoemPosition(int position) {
        try {
            Setting setting = DatabaseHelper.getHelper(context).getSettingsDao().queryBuilder()
                    .where().eq("param", ActionCode.LAST_POEM_POSITION).query().get(0);
            setting.setValue("" + position);
            DatabaseHelper.getHelper(context).getSettingsDao().update(setting);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getLastPoemPosition() {
        int result = 0;
        try {
            Setting setting = DatabaseHelper.getHelper(context).getSettingsDao().queryBuilder()
                    .where().eq("param", ActionCode.LAST_POEM_POSITION).query().get(0);
            result = Integer.parseInt(setting.getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Uses the Context argument, which shadows the field, and stores the long as decimal text so
     * Long.parseLong in the getter can read it back.
     */
    public void setLastTimeServerNotified(Context context, long time) {
        try {
            Setting setting = DatabaseHelper.getHelper(context).getSettingsDao().queryBuilder()
                    .where().eq("param", ActionCode.LAST_TIME_SEVER_NOTIFIED).query().get(0);
            setting.setValue("" + time);
            DatabaseHelper.getHelper(context).getSettingsDao().update(setting);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses with Long.parseLong, so values beyond the int range survive the round trip. A missing
     * row yields 0.
     */
    public long getLastTimeServerNotified(Context context) {
        long result = 0;
        try {
            Setting setting = DatabaseHelper.getHelper(context).getSettingsDao().queryBuilder()
                    .where().eq("param", ActionCode.LAST_TIME_SEVER_NOTIFIED).query().get(0);
            result = Long.parseLong(setting.getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setAppVersion(Context context, int version) {
        try {
            Setting setting = DatabaseHelper.getHelper(context).getSettingsDao().queryBuilder()
                    .where().eq("param", ActionCode.APP_VERSION).query().get(0);
            setting.setValue("" + version);
            DatabaseHelper.getHelper(context).getSettingsDao().update(setting);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the row is missing or not numeric.
     */
    public int getAppVersion(Context context) {
        int result = 0;
        try {
            Setting setting = DatabaseHelper.getHelper(context).getSettingsDao().queryBuilder()
                    .where().eq("param", ActionCode.APP_VERSION).query().get(0);
            result = Integer.parseInt(setting.getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * First tries to update an existing row. If the lookup or update throws, for example because
     * get(0) finds no row, createAppRated inserts a new one with the same value.
     */
    public void setAppRated(Context context, boolean rated) {
        Setting setting = null;
        try {
            setting = DatabaseHelper.getHelper(context).getSettingsDao().queryBuilder()
                    .where().eq("param", APP_RATED).query().get(0);
            setting.setValue("" + rated);
            DatabaseHelper.getHelper(context).getSettingsDao().update(setting);
        } catch (Exception e) {
            e.printStackTrace();
            createAppRated(context, rated);
        }
    }

    private void createAppRated(Context context, boolean rated) {
        try {
            // The value is stored as the text "true" or "false", which Boolean.parseBoolean in
            // getAppRated turns back into the flag.
            Setting setting = new Setting(APP_RATED, "" + rated);
            DatabaseHelper.getHelper(context).getSettingsDao().create(setting);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * On a missing row the catch calls setAppRated with false. Its lookup fails again, so
     * createAppRated inserts "false", and this call returns false. Later calls find the new row.
     */
    public boolean getAppRated(Context context) {
        boolean rated = false;
        try {
            Setting setting = DatabaseHelper.getHelper(context).getSettingsDao().queryBuilder()
                    .where().eq("param", APP_RATED).query().get(0);
            rated = Boolean.parseBoolean(setting.getValue());
        } catch (Exception e) {
            e.printStackTrace();
            setAppRated(context, false);
        }
        return rated;
    }


    /**
     * Update-or-insert, like setAppRated: any exception from the lookup or update leads to
     * createNotificationShown.
     */
    public void setNotificationShown(Context context, boolean shown) {
        try {
            Setting notificationShown = DatabaseHelper.getHelper(context).getSettingsDao().queryBuilder()
                    .where().eq("param", NOTIFICATION_SHOWN).query().get(0);
            notificationShown.setValue("" + shown);
            DatabaseHelper.getHelper(context).getSettingsDao().update(notificationShown);
        } catch (Exception e) {
            e.printStackTrace();
            createNotificationShown(context, shown);
        }
    }

    private void createNotificationShown(Context context, boolean shown) {
        try {
            Setting notificationShown = new Setting(NOTIFICATION_SHOWN, "" + shown);
            DatabaseHelper.getHelper(context).getSettingsDao().create(notificationShown);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * A read failure seeds the row with false through setNotificationShown and returns false.
     */
    public boolean getNotificationShown(Context context) {
        boolean notificationShown = false;
        try {
            Setting setting = DatabaseHelper.getHelper(context).getSettingsDao().queryBuilder()
                    .where().eq("param", NOTIFICATION_SHOWN).query().get(0);
            notificationShown = Boolean.parseBoolean(setting.getValue());
        } catch (Exception e) {
            e.printStackTrace();
            setNotificationShown(context, false);
        }
        return notificationShown;
    }

    /**
     * Insert happens directly in the catch. An exception thrown by that create call therefore
     * leaves this method, whereas createAppRated catches its own failure.
     */
    public void setDeviceInfoSent(Context context, boolean sent) {
        try {
            Setting deviceInfo = DatabaseHelper.getHelper(context).getSettingsDao().queryBuilder()
                    .where().eq("param", DEVICE_INFO).query().get(0);
            deviceInfo.setValue("" + sent);
            DatabaseHelper.getHelper(context).getSettingsDao().update(deviceInfo);
        } catch (Exception e) {
            Setting deviceInfo = new Setting(DEVICE_INFO, "" + sent);
            DatabaseHelper.getHelper(context).getSettingsDao().create(deviceInfo);
            e.printStackTrace();
        }
    }

    /**
     * When the row is missing, setDeviceInfoSent creates it with false, so the next call reads a
     * stored value instead of failing again.
     */
    public boolean getDeviceInfoSent(Context context) {
        boolean result = false;
        try {
            Setting setting = DatabaseHelper.getHelper(context).getSettingsDao().queryBuilder()
                    .where().eq("param", DEVICE_INFO).query().get(0);
            result = Boolean.parseBoolean(setting.getValue());
        } catch (Exception e) {
            e.printStackTrace();
            setDeviceInfoSent(context, false);
        }
        return result;
    }

    /**
     * Seeds a missing row with false through setTelegramChannelShown and returns false. Any stored
     * text other than "true", ignoring case, also reads as false.
     */
    public boolean getTelegramChannelShown(Context context) {
        boolean result = false;
        try {
            Setting setting = DatabaseHelper.getHelper(context).getSettingsDao().queryBuilder()
                    .where().eq("param", TELEGRAM_CHANNEL_SHOWN).query().get(0);
            result = Boolean.parseBoolean(setting.getValue());
        } catch (Exception e) {
            e.printStackTrace();
            setTelegramChannelShown(context, false);
        }
        return result;
    }

    /**
     * Updates the existing row, or, after any exception, inserts one through
     * createTelegramChannelShown.
     */
    public void setTelegramChannelShown(Context context, boolean shown) {
        try {
            Setting setting = DatabaseHelper.getHelper(context).getSettingsDao().queryBuilder()
                    .where().eq("param", TELEGRAM_CHANNEL_SHOWN).query().get(0);
            setting.setValue(""+shown);
            DatabaseHelper.getHelper(context).getSettingsDao().update(setting);
        }catch (Exception e) {
            e.printStackTrace();
            createTelegramChannelShown(context, shown);
        }
    }

    /**
     * Builds the row with the class constant key and the flag as "true" or "false" text. A failed
     * insert is only printed, so the next read tries to seed the row again.
     */
    private void createTelegramChannelShown(Context context, boolean shown) {
        try {
            Setting telegramShown = new Setting(TELEGRAM_CHANNEL_SHOWN, ""+shown);
            DatabaseHelper.getHelper(context).getSettingsDao().create(telegramShown);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
