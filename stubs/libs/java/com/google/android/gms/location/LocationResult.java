// Stand-in for Play services' LocationResult: the served play-services-location needs the Google
// Play services app on the device, which Robolectric lacks.
package com.google.android.gms.location;

import android.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LocationResult {

    private final List<Location> locations;

    private LocationResult(List<Location> locations) {
        this.locations = Collections.unmodifiableList(new ArrayList<>(locations));
    }

    public static LocationResult create(List<Location> locations) {
        return new LocationResult(locations);
    }

    /** The fixes of this batch, oldest first. */
    public List<Location> getLocations() {
        return locations;
    }
}
