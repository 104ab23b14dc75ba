/*
 * Static helpers shared across the SDK: input checks that reject zero IDs, zero coordinates or a
 * missing make, a newest-first list of model years, a reset of two polling entries in the app's
 * private preferences, and a local notification. notificationText uses getLauncherIntent for the
 * tap target and getCSRContactNumber for its call button, so appId should be set before a
 * notification is raised.
 */
package com.syvadex.ars.roadsideservices;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Utils {

    public static boolean isCancelled = false;
    /**
     * Selects the number returned by getCSRContactNumber. It starts empty, so the lookup finds no
     * match until a caller assigns a known code, and it must never be set to null because
     * equalsIgnoreCase is called on it directly.
     */
    public static String appId="";


    /**
     * Any nonzero ID passes, negative ones included; only 0 is rejected.
     */
    public static boolean validateMakeInput(int mID) {
        if (mID != 0) {
            return true;
        }
        return false;
    }

    /**
     * Needs a nonzero ID and a non-null make with at least one character; a make of only spaces
     * still passes because nothing is trimmed.
     */
    public static boolean validateModelInput(int mID, String inMake) {
        if(mID != 0 && inMake != null && !inMake.equalsIgnoreCase("")) {
            return true;
        }
        return false;
    }

    /**
     * Both coordinates must be nonzero, so (0.0, 12.5) returns false even though it is a valid
     * point on the equator, while (-33.9, 18.4) returns true.
     */
    public static boolean validateETAinput(
            double mLatitude,
            double mLongitude) {
        if (mLatitude != 0 && mLongitude != 0) {
            return true;
        }
        return false;
    }

    /**
     * Yields strings from the current calendar year down to 1970 inclusive, newest first, so a
     * current year Y gives Y - 1969 entries.
     */
    public static List<String> getYearInfo() {
        List<String> years = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        for (int i = currentYear; i >= 1970; i--) {
            years.add("" + i);
        }
        return years;
    }

    /**
     * Each key is touched only if already present: isProviderAvailable is set to false rather than
     * removed, and PollingServiceStartTime is deleted; both edits use apply, which writes
     * asynchronously.
     */
    public static void updatePollingPreferences(Context mContext) {
        SharedPreferences mRescuePrefs = mContext.getSharedPreferences(
                "rescueAppPrefs", Context.MODE_PRIVATE);
        if(mRescuePrefs.contains("isProviderAvailable")){
            mRescuePrefs.edit().putBoolean("isProviderAvailable", false).apply();
        }
        if(mRescuePrefs.contains("PollingServiceStartTime")){
            mRescuePrefs.edit().remove("PollingServiceStartTime").apply();
        }


    }
    public static void notificationText(String mDescription,
                                        Context mContext) {
        String channelID = "allstate_notification_channel";
        NotificationCompat.Builder alertBuilder;
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 8518, Utils.getLauncherIntent(mContext), PendingIntent.FLAG_UPDATE_CURRENT);
        // Android 8.0 (API 26) and later need the builder that takes a channel ID; earlier
        // releases use the deprecated one-argument builder with the same settings.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            alertBuilder = new NotificationCompat.Builder(mContext, channelID)
                    .setContentText(mDescription)
                    .setAutoCancel(true)  // clear notification automatically when click
                    .setContentIntent(pendingIntent)
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                    .setSmallIcon(mContext.getApplicationInfo().icon);
        } else {
            //noinspection deprecation
            alertBuilder = new NotificationCompat.Builder(mContext)
                    .setContentText(mDescription)
                    .setAutoCancel(true)  // clear notification automatically when click
                    .setContentIntent(pendingIntent)
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                    .setSmallIcon(mContext.getApplicationInfo().icon);
        }
        // The dial action is added only from API 24 on; it opens the dialer with the support
        // number for appId in a new, cleared task.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + Utils.getCSRContactNumber()));
            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent callPendingIntent = PendingIntent.getActivity(mContext, 8518, callIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            alertBuilder.addAction(mContext.getApplicationInfo().icon, mContext.getString(R.string.notification_call), callPendingIntent);
        }
        // Because the notification ID is fixed, each call replaces the previously shown
        // notification instead of adding another.
        NotificationManagerCompat.from(mContext).notify(8518, alertBuilder.build());
    }

    public static Intent getLauncherIntent(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.getLaunchIntentForPackage(context.getPackageName());
    }

    /**
     * Matches appId against fixed codes ignoring case; an unmatched appId returns an empty string,
     * which leaves the dial intent as a bare tel: URI.
     */
    public static String getCSRContactNumber() {
        if (appId.equalsIgnoreCase("AAR")) {
            return "555-010-0101";
        } else if (appId.equalsIgnoreCase("2803")) {
            return "(555)-010-0102";
        } else if (appId.equalsIgnoreCase("B44")) {
            return "(555) 010-0103";
        } else if (appId.equalsIgnoreCase("ENC")) {
            return "(555) 010-0104";
        } else if (appId.equalsIgnoreCase("FEM")) {
            return "(555) 010-0105";
        } else if (appId.equalsIgnoreCase("2744")) {
            return "(555) 010-0106";
        } else if (appId.equalsIgnoreCase("GDS")) {
            return "(555) 010-0107";
        } else if (appId.equalsIgnoreCase("M45")) {
            return "(555) 010-0108";
        } else if (appId.equalsIgnoreCase("M46")) {
            return "(555) 010-0109";
        } else if (appId.equalsIgnoreCase("2809")) {
            return "(555) 010-0110";
        } else if (appId.equalsIgnoreCase("VZW")) {
            return "(555) 010-0111";
        } else {
            return "";
        }

    }
}
