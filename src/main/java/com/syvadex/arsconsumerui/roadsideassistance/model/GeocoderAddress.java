package com.syvadex.arsconsumerui.roadsideassistance.model;

import android.location.Address;
import android.location.Geocoder;

import com.google.android.m4b.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

/**
 * Reverse geocoding of map points through the given Geocoder.
 */
public class GeocoderAddress {

    private final Geocoder mGeocoder;

    public GeocoderAddress(Geocoder geocoder) {
        mGeocoder = geocoder;
    }

    /**
     * The first address found at the point, or null when there is none.
     */
    public Address getFromLatLng(LatLng latLng) throws IOException {
        List<Address> addresses = mGeocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
        return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
    }

    /**
     * The address lines of that address joined by ", ", or "" when there is none.
     */
    public String getAddressFromLatLng(LatLng latLng) throws IOException {
        Address address = getFromLatLng(latLng);
        StringBuilder text = new StringBuilder();
        for (int i = 0; address != null && i <= address.getMaxAddressLineIndex(); i++) {
            if (i > 0) {
                text.append(", ");
            }
            text.append(address.getAddressLine(i));
        }
        return text.toString();
    }
}
