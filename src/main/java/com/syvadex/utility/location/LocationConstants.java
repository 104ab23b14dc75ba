package com.syvadex.utility.location;

/**
 * Fallback coordinates used when no location is known: the geographic centre of the contiguous
 * United States, the same point the app falls back to.
 */
public class LocationConstants {

    public static Double CurrentLocationDefaultLatitude = 39.833333;
    public static Double CurrentLocationDefaultLongitude = -98.583333;
}
