/*
 * Holds process-wide SDK settings as static state: a notification flag that starts enabled until
 * setNotificationEnabled changes it, and a fixed version string.
 */
package com.syvadex.ars.roadsideservices.utils;

public class RescueSDKConfigurations {

    private static boolean NOTIFICATION_ENABLED = true;

    public static boolean isNotificationEnabled() {
        return NOTIFICATION_ENABLED;
    }

    public static void setNotificationEnabled(boolean notificationEnabled) {
        NOTIFICATION_ENABLED = notificationEnabled;
    }

    public static String getRescueSDKVersion() {
        return "1.0";
    }
}
