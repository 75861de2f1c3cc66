/*
 * Holds the tag key under which ShaerApplication sends the package name to OneSignal at startup.
 */
package ir.norrera.divan.util;

public class PushNotificationLog {
    /* Onesignal push notification */
    public static final String KEY_PACKAGE_NAME = "packageName";
}
