package com.syvadex.device.maintenance;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the device's primary key: the Base64 AES key the data is encrypted with, and the time it
 * was stored. The key stays in the app's private preferences, which only this app can read; the
 * native store of MaintainanceClass is not used for it, as its library is not part of the app.
 */
public class NativeKeyManager {

    // A key older than this counts as expired
    static final long KEY_VALIDITY_MILLIS = 30L * 24 * 60 * 60 * 1000;

    private static final String PREFERENCES = "device_maintenance";
    private static final String PRIMARY_KEY = "primary_key";
    private static final String PRIMARY_KEY_TIME = "primary_key_time";

    private final Context context;
    private final SharedPreferences preferences;
    private MaintainanceClass maintainanceClass;

    private NativeKeyManager(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * The key lives in the preferences, so every manager of the app sees the same key.
     */
    public static NativeKeyManager getInstance(Context context) {
        return new NativeKeyManager(context.getApplicationContext());
    }

    /**
     * @return the Base64 primary key, or null if the device has none
     */
    public String getPrimaryKey() {
        return preferences.getString(PRIMARY_KEY, null);
    }

    /**
     * Replaces the primary key with the given Base64 key, stored at the given time.
     * @return true if the key was stored
     */
    public boolean invalidatePrimaryKey(String key, long timeMillis) {
        if (key == null || key.isEmpty()) {
            return false;
        }
        return preferences.edit().putString(PRIMARY_KEY, key).putLong(PRIMARY_KEY_TIME, timeMillis).commit();
    }

    /**
     * @return true if there is no primary key, or if at the given time it is older than its validity
     */
    public boolean hasKeyExpired(long timeMillis) {
        if (getPrimaryKey() == null) {
            return true;
        }
        return timeMillis - preferences.getLong(PRIMARY_KEY_TIME, 0) >= KEY_VALIDITY_MILLIS;
    }

    public synchronized MaintainanceClass getMaintainanceClass() {
        if (maintainanceClass == null) {
            maintainanceClass = new MaintainanceClass(context);
        }
        return maintainanceClass;
    }
}
