// Stand-in for the Places SDK's Place: the Places SDK for Android is not served by any registry
// here, so this holds the web service's place details. Its position is an m4b maps LatLng (the
// only maps library the app has, itself a stand-in). A field not asked for is null.
package com.google.android.libraries.places.api.model;

import com.google.android.m4b.maps.model.LatLng;

public final class Place {

    public enum Field {
        ID, NAME, ADDRESS, LAT_LNG, PHONE_NUMBER, RATING
    }

    private final String id;
    private final String name;
    private final String address;
    private final LatLng latLng;
    private final String phoneNumber;
    private final Double rating;

    public Place(String id, String name, String address, LatLng latLng, String phoneNumber, Double rating) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latLng = latLng;
        this.phoneNumber = phoneNumber;
        this.rating = rating;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Double getRating() {
        return rating;
    }
}
