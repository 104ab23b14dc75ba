// Stand-in for Play services' FusedLocationProviderClient: the served play-services-location
// needs the Google Play services app on the device, which Robolectric lacks, so this listens to
// the platform LocationManager's GPS and network providers instead.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {

    private final LocationManager locationManager;
    private final Map<LocationCallback, Listener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Delivers the newest last known fix at once (posted to the looper), then every fix of the
     * network provider, and of GPS for high accuracy, each as a batch of one. A null looper means
     * the calling thread's looper, or the main one. Needs the location permission.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        if (looper == null) {
            looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        }
        Listener listener = new Listener(callback, new Handler(looper));
        listeners.put(callback, listener);
        boolean gps = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY;
        Location last = newest(gps ? locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null,
                locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
        if (last != null) {
            listener.post(last);
        }
        if (gps && locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0, listener, looper);
        }
        if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, request.getInterval(), 0, listener,
                    looper);
        }
        return Tasks.forResult(null);
    }

    /** Stops the callback's updates, and a first fix not yet delivered. */
    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        Listener listener = listeners.remove(callback);
        if (listener != null) {
            listener.handler.removeCallbacksAndMessages(listener);
            locationManager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }

    private static Location newest(Location a, Location b) {
        if (a == null || b == null) {
            return a != null ? a : b;
        }
        return a.getTime() >= b.getTime() ? a : b;
    }

    private static final class Listener implements LocationListener {
        final LocationCallback callback;
        final Handler handler;

        Listener(LocationCallback callback, Handler handler) {
            this.callback = callback;
            this.handler = handler;
        }

        void post(final Location location) {
            handler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    onLocationChanged(location);
                }
            }, this, android.os.SystemClock.uptimeMillis());
        }

        @Override
        public void onLocationChanged(Location location) {
            callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
