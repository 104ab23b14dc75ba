/*
 * Obtains a device position by listening to both the network and GPS providers, deciding fix by
 * fix when to stop and report to a CurrentLocationListener. retrieveCurrentLocation starts a
 * one-shot search. It ends when a fix meets the required accuracy or, once the wait limit has
 * passed, with the most accurate fix seen. registerForLocationUpdates instead passes every fix on
 * without stopping. Both modes share the accuracy, start-time and best-fix fields, which the start
 * methods set before any fix arrives. Static helpers clear a GoogleMap, draw one marker and move
 * the camera to it.
 */
package com.syvadex.utility.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.syvadex.utility.library.Logging;
import com.google.android.m4b.maps.CameraUpdate;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;

public class CurrentLocation implements LocationListener {
    private static String TAG = CurrentLocation.class.getSimpleName();

    private LocationManager locationManager;
    private CurrentLocationListener locationListener;
    /**
     * A fix whose reported accuracy radius is at or below this many metres ends a one-shot search.
     */
    private long requiredAccuracyInMetres;
    private long startedListeningTime;
    private long maxSecondsWaitForAccurateLocation;
    private Context context;
    /**
     * Best fix of the current one-shot search; a smaller getAccuracy value counts as more
     * accurate. retrieveCurrentLocation resets it to null.
     */
    private Location mostAccurateLocationSoFar;
    /**
     * Latest fix from either provider, also set by retrieveBestLastKnownLocation when it finds a
     * recent cached fix.
     */
    private Location lastBestCurrentLocation;
    /**
     * Set only by registerForLocationUpdates and never cleared here, so once it is set, every
     * later fix on this instance goes straight to the listener, even after
     * retrieveCurrentLocation.
     */
    private boolean isUpdateLocationCalled=false;

    public CurrentLocation(CurrentLocationListener oListener, Context context) {
        this.locationListener = oListener;
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Location getLastBestCurrentLocation() {
        return lastBestCurrentLocation;
    }

    @Override
    public void onLocationChanged(Location location) {

        Logging.log("d", TAG, "locationChanged - level of accuracy: " + location.getAccuracy());
        lastBestCurrentLocation = location;
        /**
         * If update location is called, the location is returned as it is,
         * without checking its accuracy.
         */
        if (!isUpdateLocationCalled) {
	        // A Location with no accuracy set reports 0.0 and so passes this test. Updates are
	        // removed before the listener is called, so this search sends no further fixes.
	        if (location.getAccuracy() <= requiredAccuracyInMetres) {
	            removeUpdates();
	            locationListener.onCurrentLocationComplete(location);
	        } else {
	        	
	        	// A fix reporting accuracy 0.0, which Location returns when no accuracy is set,
	        	// never replaces the stored best, though it can become the first stored fix just
	        	// below.
	        	if (mostAccurateLocationSoFar !=null && location.getAccuracy() != 0.0) {
	    			if (location.getAccuracy() < mostAccurateLocationSoFar.getAccuracy())
	    			{
	    				mostAccurateLocationSoFar = location;
	    			}
	    		}
	        	
	    		if (mostAccurateLocationSoFar == null) {
	    			mostAccurateLocationSoFar = location;
	    		}
	    		
	            // The timeout is checked only when a fix arrives, because no timer runs. Example:
	            // required 20 m, wait 10 s. Fixes of 50 m at 3 s and 35 m at 6 s are stored in
	            // turn. A 40 m fix at 11 s then passes 0 + 10000 < 11000, which stops updates and
	            // delivers the 35 m fix.
	            long currentTime = System.currentTimeMillis();
	            if (startedListeningTime + (maxSecondsWaitForAccurateLocation * 1000) < currentTime) {
	                removeUpdates();
	                locationListener.onCurrentLocationComplete(mostAccurateLocationSoFar);
	            }
	        }
        }else{
        	locationListener.onCurrentLocationComplete(location);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Retrieve current location (asychronous call). Listener is notified when
     * location is retrieved. Call will stop either when required level of
     * accuracy is achieved or no better accuracy achieved within a timeframe
     * (hence delivering the best 'so far').
     * 
     * @param requiredAccuracy
     *            - if accuracy of this level achieved, stop requesting
     *            GeoLocation updates.
     * @param maxTimeWaitSeconds
     *            , max number of seconds to spend trying to get the requiredAccuracy
     */
    public void retrieveCurrentLocation(long requiredAccuracy, int maxTimeWaitSeconds) {
        // The best fix is reset and the start time stamped before registering, so the timeout
        // counts from this call. A minimum time and distance of 0 ask each provider for every fix.
        this.requiredAccuracyInMetres = requiredAccuracy;
        startedListeningTime = System.currentTimeMillis();
        this.maxSecondsWaitForAccurateLocation = maxTimeWaitSeconds;
        mostAccurateLocationSoFar = null;
        locationManager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER, 0, 0, this);
        locationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER, 0, 0, this);
    }
    
    public void registerForLocationUpdates(long requiredAccuracy, int maxTimeWaitSeconds){
    	// Setting the pass-through flag means each fix from either provider is delivered until
    	// removeUpdates is called.
    	isUpdateLocationCalled =true;
    	this.requiredAccuracyInMetres = requiredAccuracy;
        this.maxSecondsWaitForAccurateLocation = maxTimeWaitSeconds;
        startedListeningTime = System.currentTimeMillis();
        locationManager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER, 0, 0, this);
        locationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER, 0, 0, this);
    }

    /**
     * Cancels call asking for GeoLocation updates
     */
    public void removeUpdates() {
        locationManager.removeUpdates(this);
    }

    public boolean isGpsEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public boolean isNetworkEnabled() {
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Prefers whichever cached fix is newer by getTime; when both times are equal the GPS fix is
     * kept. Null comes back only when neither provider has a cached fix.
     */
    public Location getLastKnownLocation() {
        Location lastLocation;
        Location gpsLocation = locationManager
                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location networkLocation = locationManager
                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        if (gpsLocation == null && networkLocation == null) {
            lastLocation = null;
        } else if (gpsLocation != null) {
            if (networkLocation == null) {
                lastLocation = gpsLocation;
            } else {
                if (networkLocation.getTime() > gpsLocation.getTime()) {
                    lastLocation = networkLocation;
                } else {
                    lastLocation = gpsLocation;
                }
            }
        } else {
            lastLocation = networkLocation;
        }
        return lastLocation;
    }
    
    /**
     * Retrieve Best Last known location with required accuracy.
     * If Known Last Best Known Location with 30m accuracy,and not older than 5 sec, 
     * retrieve from last known location.
     */
    public Location retrieveBestLastKnownLocation(){
    	Location lastLocation;
        Location gpsLocation = locationManager
                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location networkLocation = locationManager
                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        
        // A cached GPS fix under 5000 ms old is accepted at any accuracy, while a network fix must
        // also report under 30 m. Example: with no fresh GPS fix, a 25 m network fix taken 3000 ms
        // ago is returned, but a 30 m one is not.
        if ((gpsLocation != null) && (System.currentTimeMillis() - gpsLocation.getTime() <5000)) {
        	Logging.log("e", "current", "gpsLocation.getTi" + gpsLocation.getTime() + " System.currentTimeM: " +  System.currentTimeMillis());
        	lastBestCurrentLocation = gpsLocation;
            lastLocation =lastBestCurrentLocation;
        } else if (networkLocation != null && networkLocation.getAccuracy()<30 && (System.currentTimeMillis() - networkLocation.getTime() <5000)) {
        	Logging.log("e", "current", "location acc:" +networkLocation.getAccuracy() + "networkLocation.getTime: " + networkLocation.getTime() + " System.currentTimeM: " + System.currentTimeMillis());
        	lastBestCurrentLocation = networkLocation;
            lastLocation =lastBestCurrentLocation;
        } else {
            lastLocation = null;
        }
        return lastLocation;
    }
    
    public static void placeLatLngMarkerOnMap(GoogleMap mMap, Marker oMarker , LatLng latLng){				
		// Wraps the point in a Location with an empty provider name so that the Location-based
		// overload can draw it.
		Location location = new Location("");
		location.setLatitude(latLng.latitude);
		location.setLongitude(latLng.longitude);
		placeLocationMarkerOnMap(mMap,oMarker,location);
	}
    
    public static void placeLocationMarkerOnMap(GoogleMap mMap, Marker oMarker , Location location){		
    	
		if(mMap != null){				
	        mMap.clear();

			// clear above removes everything previously drawn. A null location is replaced by the
			// LocationConstants default coordinates, which then take the default branch below.
			if (location == null){
				location = new Location("");
				location.setLatitude(LocationConstants.CurrentLocationDefaultLatitude);
				location.setLongitude(LocationConstants.CurrentLocationDefaultLongitude);
			}
			LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
			// Exact double comparison picks the branch, so a real fix equal to the default
			// coordinates is also shown as an untitled marker at zoom 8. Any other point gets a
			// titled marker at zoom 14. Both move the camera without animation.
			if ((location.getLatitude() ==  LocationConstants.CurrentLocationDefaultLatitude.doubleValue())
					&& (location.getLongitude() ==  LocationConstants.CurrentLocationDefaultLongitude.doubleValue())) {
		        MarkerOptions options = new MarkerOptions()
		        						.position(latLng);
		        mMap.addMarker(options).setDraggable(true);
		        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
		                latLng, 8.0f));
			}
			else{
				 MarkerOptions options = new MarkerOptions()
			        .position(latLng)
			        .title("Current Location");

				mMap.addMarker(options).setDraggable(true);
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
		                latLng, 14.0f));
			}
	        
		}
	}
    
    public static void placeLocationMarkerOnMap(GoogleMap mMap, Marker oMarker , Location location, float zoom){	
    	
        if (mMap != null){
	        mMap.clear();

	        // Unlike the overload above, location must not be null here because it is read
	        // directly. A negative zoom falls back to 14, and the camera animates rather than
	        // jumps.
	        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
	        MarkerOptions options = new MarkerOptions()
	                .position(latLng)
	                .title("Current Location");
	        
	        mMap.addMarker(options).setDraggable(true);
	        		
	        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
	                latLng, (zoom < 0.0f ? 14.0f : zoom)));
        }
	}
    
    public static void placeLocationMarkerOnMap(GoogleMap mMap, Marker oMarker , LatLng selectedLocation, float zoom, String titleText){
    	
        if (mMap != null){
	        mMap.clear();
	        String title = "Info";
	        if(titleText != null && titleText.length() > 0){
	        	title = titleText;	        
	        }
	        // The marker cannot be dragged, carries a snippet, and is titled Info when titleText
	        // is null or empty.
	        Marker marker = mMap.addMarker(new MarkerOptions()
	        .position(selectedLocation)
	        .title(title));
	        marker.setDraggable(false);
	        marker.setSnippet("current location");
			// A zoom below 1 becomes 17, so 0.5 gives 17 and 12 stays 12. The camera also turns to
			// bearing 90 and tilts 30 degrees.
			final CameraUpdate center =
					CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
							.target(selectedLocation)
							.zoom(zoom < 1.0f ? 17 : zoom)
							.bearing(90)
							.tilt(30)
							.build());
			mMap.animateCamera(center);	

        }
	}

}
