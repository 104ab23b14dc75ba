/*
 * Checks CurrentLocation against Robolectric's location manager, collecting every location it
 * hands to its callback in delivered. Fixes are injected with simulateLocation, and the main
 * looper is idled so listeners run before each check. A single request ends as soon as a fix is
 * accurate enough, or after its wait with the best fix seen, and then removes its listeners.
 * Registered updates pass on each fix until removeUpdates is called. The file also covers choosing
 * the newer last known fix and the map marker with and without a position.
 */
package com.syvadex.utility.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CurrentLocationTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowLocationManager locationManager =
            shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
    private final List<Location> delivered = new ArrayList<>();
    /**
     * The callback is delivered::add, so the list holds every location in the order it was
     * delivered.
     */
    private final CurrentLocation currentLocation = new CurrentLocation(delivered::add, context);

    @Before
    public void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Builds a fix at a fixed point with the given provider, accuracy and time, injects it, and
     * idles the main looper so listeners have run before the caller checks delivered.
     */
    private Location fix(String provider, float accuracy, long time) {
        Location location = new Location(provider);
        location.setLatitude(40.0);
        location.setLongitude(-75.0);
        location.setAccuracy(accuracy);
        location.setTime(time);
        locationManager.simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
        return location;
    }

    @Test
    public void aSingleRequestEndsAtTheWantedAccuracyOrWithTheBestFixAfterTheWait() throws InterruptedException {
        currentLocation.retrieveCurrentLocation(50, 10);
        // The 60 m fix is worse than the 50 m wanted, so nothing is delivered. The 20 m fix meets
        // it, is delivered alone, and ends the request with every listener removed.
        fix(LocationManager.NETWORK_PROVIDER, 60, 0);
        assertTrue(delivered.isEmpty());
        Location accurate = fix(LocationManager.GPS_PROVIDER, 20, 0);
        assertEquals(List.of(accurate), delivered);
        assertTrue(locationManager.getLocationUpdateListeners().isEmpty());

        delivered.clear(); // the 60 m fix belongs to the search that ended
        // With a wait of 0 the 100 m fix is only kept as the best so far. Once the wait has passed
        // on both the looper and the wall clock, the next fix ends the search, and the better 100
        // m fix is delivered rather than the 800 m one.
        currentLocation.retrieveCurrentLocation(50, 0);
        Location better = fix(LocationManager.GPS_PROVIDER, 100, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        Thread.sleep(5); // the wait is measured on the wall clock
        fix(LocationManager.NETWORK_PROVIDER, 800, 0);
        assertEquals(List.of(better), delivered);
    }

    @Test
    public void updatesPassOnEveryFixUntilRemoved() {
        // Both fixes before removeUpdates are delivered even though neither is accurate, and the 5
        // m fix after it is not. The last best location stays the 200 m fix.
        currentLocation.registerForLocationUpdates(10, 5);
        fix(LocationManager.GPS_PROVIDER, 300, 0);
        fix(LocationManager.GPS_PROVIDER, 200, 0);
        currentLocation.removeUpdates();
        fix(LocationManager.GPS_PROVIDER, 5, 0);

        assertEquals(2, delivered.size());
        assertEquals(200, currentLocation.getLastBestCurrentLocation().getAccuracy(), 0);
    }

    @Test
    public void theNewerLastKnownFixWins() {
        // No provider has a last known fix yet, so the result is null.
        assertNull(currentLocation.getLastKnownLocation());
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setTime(1000);
        Location network = new Location(LocationManager.NETWORK_PROVIDER);
        network.setTime(2000);
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
        locationManager.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, network);

        // The network fix has the later time, 2000 against 1000, so it wins over the GPS fix.
        // retrieveBestLastKnownLocation still gives null here.
        assertEquals(2000, currentLocation.getLastKnownLocation().getTime());
        assertNull(currentLocation.retrieveBestLastKnownLocation());
    }

    @Test
    public void theMarkerFallsBackToTheDefaultPlaceWithoutALocation() {
        GoogleMap map = new GoogleMap();
        // With no location, the marker goes to the default latitude from LocationConstants and the
        // camera zooms to 8.
        CurrentLocation.placeLocationMarkerOnMap(map, null, (Location) null);
        assertEquals(LocationConstants.CurrentLocationDefaultLatitude, map.getMarkers().get(0).getPosition().latitude, 0);
        assertEquals(8.0f, map.getCameraPosition().zoom, 0);

        // A known position leaves a single marker, titled Current Location, and sets the zoom to
        // 14.
        CurrentLocation.placeLatLngMarkerOnMap(map, null, new LatLng(40.0, -75.0));
        assertEquals(1, map.getMarkers().size());
        assertEquals("Current Location", map.getMarkers().get(0).getTitle());
        assertEquals(14.0f, map.getCameraPosition().zoom, 0);
    }
}
