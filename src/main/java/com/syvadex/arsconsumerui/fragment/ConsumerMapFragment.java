/*
 * Shows a map that follows the device through the fused location provider while the host wants
 * location. Updates start from shouldRequestLocation(true), or from onResume when the permission
 * is already held. They stop in onPause or on shouldRequestLocation(false), and mRequestingUpdates
 * keeps a repeated start from registering the callback twice. Each fix moves the camera (unless
 * tow destinations are shown) and goes to the listener. The camera, marker and bounds helpers do
 * nothing or return null until onMapReady has stored the map.
 */
package com.syvadex.arsconsumerui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.MapFragment;
import com.google.android.m4b.maps.OnMapReadyCallback;
import com.google.android.m4b.maps.model.BitmapDescriptor;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.syvadex.arsconsumerui.R;
import com.syvadex.arsconsumerui.listener.OnSelectedCurrentLocationChangedListener;
import com.syvadex.arsconsumerui.util.PermissionsManager;
import com.syvadex.utility.location.LocationConstants;

/**
 * Map fragment that follows the device's location. While location is wanted, every fix goes to
 * the OnSelectedCurrentLocationChangedListener and, unless the host shows tow destinations, the
 * camera follows it. Without the location permission it asks the host activity for it under
 * PermissionsManager.REQUEST_LOCATION; the host passes the answer to onRequestPermissionsResult.
 * The map is null until it is ready.
 */
public class ConsumerMapFragment extends MapFragment implements OnMapReadyCallback {

    /**
     * Zoom level used both when following fixes and by moveCameraTo.
     */
    private static final float LOCATION_ZOOM = 15f;
    /**
     * 10000 ms, so updates are requested about every 10 seconds.
     */
    private static final long UPDATE_INTERVAL_MS = 10000;

    private GoogleMap mGoogleMap;
    private LatLng mCurrentLatLng;
    /**
     * Shown when onMapReady finds no current location, and when the permission is refused.
     */
    private LatLng mDefaultLocation = new LatLng(LocationConstants.CurrentLocationDefaultLatitude,
            LocationConstants.CurrentLocationDefaultLongitude);
    private boolean mShouldRequestLocation;
    private boolean mFromSuggestedTowDestinationsActivity;
    private OnSelectedCurrentLocationChangedListener mOnSelectedCurrentLocationChangedListener;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Set only after a successful requestLocationUpdates and cleared in stopLocationUpdates, so
     * startLocationUpdates can tell that updates are already running.
     */
    private boolean mRequestingUpdates;

    private final LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult result) {
            // A result without locations is ignored, so neither the camera nor the listener sees
            // an empty fix.
            if (result == null || result.getLocations().isEmpty()) {
                return;
            }
            // LocationResult orders its locations from oldest to newest, so the last one is the
            // newest fix.
            Location location = result.getLocations().get(result.getLocations().size() - 1);
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            // moveCamera jumps without animation, so repeated fixes do not queue up animations.
            // The fix is not kept here: mCurrentLatLng changes only through setCurrentLatLng.
            if (!mFromSuggestedTowDestinationsActivity && mGoogleMap != null) {
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, LOCATION_ZOOM));
            }
            if (mOnSelectedCurrentLocationChangedListener != null) {
                mOnSelectedCurrentLocationChangedListener.onSelectedCurrentLocationChanged(latLng);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map arrives later in onMapReady, and until then mGoogleMap stays null.
        getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // A location set through setCurrentLatLng before the map was ready is shown first;
        // otherwise the map opens on the default location.
        if (mCurrentLatLng != null) {
            moveCameraToCurrentLocation();
        } else {
            moveCameraToDefaultLocation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts only when the permission is already held, so resuming does not prompt for it
        // again.
        if (mShouldRequestLocation && hasLocationPermission()) {
            startLocationUpdates();
        }
    }

    @Override
    public void onPause() {
        // Stopped before super.onPause, so no fix is delivered to a paused fragment.
        stopLocationUpdates();
        super.onPause();
    }

    /**
     * True starts following the location (asking for the permission when needed); false stops.
     */
    public void shouldRequestLocation(boolean shouldRequestLocation) {
        mShouldRequestLocation = shouldRequestLocation;
        if (shouldRequestLocation) {
            startLocationUpdates();
        } else {
            stopLocationUpdates();
        }
    }

    /**
     * With the permission, asks for location updates; without it, asks the user for the
     * permission. Calling it again while updates run changes nothing.
     */
    @SuppressLint("MissingPermission")
    public void startLocationUpdates() {
        // A detached fragment has no activity to ask for the permission or to build the client
        // from, so the call does nothing.
        if (getActivity() == null || mRequestingUpdates) {
            return;
        }
        if (!hasLocationPermission()) {
            // The request is made on the activity, so Android delivers the answer to the
            // activity's onRequestPermissionsResult. The host has to forward it to this fragment's
            // onRequestPermissionsResult for the updates to start.
            ActivityCompat.requestPermissions(getActivity(), PermissionsManager.PERMISSIONS_LOCATIONS,
                    PermissionsManager.REQUEST_LOCATION);
            return;
        }
        // Created on the first start and reused afterwards, so stopLocationUpdates removes the
        // callback from the same client it was registered with.
        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        }
        LocationRequest request = new LocationRequest()
                .setInterval(UPDATE_INTERVAL_MS)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // With a null Looper, callbacks arrive on the calling thread's looper, so the caller must
        // be a looper thread such as the main thread.
        mFusedLocationClient.requestLocationUpdates(request, mLocationCallback, null);
        mRequestingUpdates = true;
    }

    private void stopLocationUpdates() {
        // Cleared even when there is no client yet, so a later start is never blocked.
        mRequestingUpdates = false;
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
    }

    private boolean hasLocationPermission() {
        // Checks only fine location, the permission that high-accuracy updates use.
        return getActivity() != null && ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A granted location permission starts the updates if they are still wanted; a refusal shows
     * the default location.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Answers to other request codes are left for other handlers.
        if (requestCode != PermissionsManager.REQUEST_LOCATION) {
            return;
        }
        // An empty grantResults array, which Android gives when the dialog was interrupted, counts
        // as a refusal and shows the default location.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // If shouldRequestLocation(false) ran while the dialog was open, the grant does not
            // start updates.
            if (mShouldRequestLocation) {
                startLocationUpdates();
            }
        } else {
            moveCameraToDefaultLocation();
        }
    }

    public void setOnSelectedCurrentLocationChangedListener(OnSelectedCurrentLocationChangedListener listener) {
        mOnSelectedCurrentLocationChangedListener = listener;
    }

    /**
     * True while the host shows tow destinations: the host then places the camera itself.
     */
    public void setFromSuggestedTowDestinationsActivity(boolean fromSuggestedTowDestinationsActivity) {
        mFromSuggestedTowDestinationsActivity = fromSuggestedTowDestinationsActivity;
    }

    public GoogleMap getGoogleMap() {
        return mGoogleMap;
    }

    public LatLng getCurrentLatLng() {
        return mCurrentLatLng;
    }

    public void setCurrentLatLng(LatLng currentLatLng) {
        mCurrentLatLng = currentLatLng;
    }

    public LatLng getDefaultLocation() {
        return mDefaultLocation;
    }

    public void setDefaultLocation(LatLng defaultLocation) {
        mDefaultLocation = defaultLocation;
    }

    public void moveCameraToCurrentLocation() {
        moveCameraTo(mCurrentLatLng);
    }

    public void moveCameraToDefaultLocation() {
        moveCameraTo(mDefaultLocation);
    }

    private void moveCameraTo(LatLng latLng) {
        // Does nothing before the map is ready, or when the target is null; for example,
        // moveCameraToCurrentLocation does nothing before setCurrentLatLng is called.
        if (mGoogleMap != null && latLng != null) {
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, LOCATION_ZOOM));
        }
    }

    /**
     * Adds a marker drawn with the given drawable; null while the map is not ready.
     */
    public Marker markLocationWithMarkerDrawable(LatLng latLng, int drawableRes) {
        return markCurrentLocationWithDrawable(latLng, BitmapDescriptorFactory.fromResource(drawableRes));
    }

    public Marker markCurrentLocationWithDrawable(LatLng latLng, BitmapDescriptor icon) {
        if (mGoogleMap == null) {
            return null;
        }
        // Returns the marker so the caller can move or remove it later.
        return mGoogleMap.addMarker(new MarkerOptions().position(latLng).icon(icon));
    }

    /**
     * Moves the camera so that every point included in the builder shows, with a margin. Does
     * nothing for a null builder or one without points.
     */
    public void moveMapToShowAllMarkers(LatLngBounds.Builder builder) {
        if (mGoogleMap == null || builder == null) {
            return;
        }
        LatLngBounds bounds;
        try {
            // build throws IllegalStateException when no point was included, and that case is
            // caught here and ends the call.
            bounds = builder.build();
        } catch (IllegalStateException noPoints) {
            return;
        }
        View view = getView();
        // Before the first layout the view's width and height are 0, so the screen size is used
        // instead; for example, on a 1080-pixel-wide screen the bounds are fitted to 1080.
        int width = view != null && view.getWidth() > 0 ? view.getWidth() : getResources().getDisplayMetrics().widthPixels;
        int height = view != null && view.getHeight() > 0 ? view.getHeight() : getResources().getDisplayMetrics().heightPixels;
        // The bounds padding dimension is converted to pixels, and that margin is kept clear
        // around the markers.
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height,
                getResources().getDimensionPixelSize(R.dimen.ui_map_bounds_padding)));
    }
}
