// Stand-in for Play services' LocationCallback: the served play-services-location needs the
// Google Play services app on the device, which Robolectric lacks.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
