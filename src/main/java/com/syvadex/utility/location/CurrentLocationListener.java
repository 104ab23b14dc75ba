package com.syvadex.utility.location;

import android.location.Location;

/**
 * Receives the location that {@link CurrentLocation} settles on, or every fix in update mode.
 */
public interface CurrentLocationListener {

    void onCurrentLocationComplete(Location location);
}
