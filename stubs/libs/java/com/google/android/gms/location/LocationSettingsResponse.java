// Stand-in for Play services' LocationSettingsResponse: the served play-services-location needs
// the Google Play services app on the device, which Robolectric lacks. A response means the
// settings a request needs are on.
package com.google.android.gms.location;

public final class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
