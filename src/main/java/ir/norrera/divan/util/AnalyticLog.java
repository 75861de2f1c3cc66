/*
 * Collects the string constants used for analytics event hits: a set of identifier values, plus
 * the categories and actions that AnalyticManager combines into events.
 */
package ir.norrera.divan.util;

public class AnalyticLog {
    /*
    * Google Analytics logs
    * */
    public static final String    APP_FERDOSI     ="ferdosi";
    public static final String    APP_SAADI       ="saadi";
    public static final String    APP_NEZAMI      ="nezami";
    public static final String    APP_HAFEZ       ="hafez";
    public static final String    APP_BAHAR       ="bahar";
    public static final String    APP_MOLAVI      ="molavi";
    public static final String    APP_NIMA        ="nima";
    public static final String    APP_KHAYAM      ="khayam";
    public static final String    APP_BABA_TAHER  ="babaTaher";
    public static final String    APP_ETESAMI     ="etesami";
    public static final String    APP_CAFE_BAZAAR ="cafeBazaar";
    public static final String    APP_TELEGRAM_CHANNEL  ="telegramChannel";
    public static final String    GHAND_PAARSI    ="ghande_paarsi";

    /**
     * Event categories: AnalyticManager files rating and click events under app, and poem views
     * under poem.
     */
    public static final String    CATEGORY_APP    ="app";
    public static final String    CATEGORY_POEM   ="poem";

    /**
     * Event actions, each paired with one category in AnalyticManager: rate and clicked with app,
     * viewed with poem.
     */
    public static final String    ACTION_RATE     ="rate";
    public static final String    ACTION_VIEWED   ="viewed";
    public static final String    ACTION_CLICKED  ="clicked";

}
