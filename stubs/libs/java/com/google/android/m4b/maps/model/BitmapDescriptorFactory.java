// Stand-in for the m4b Maps SDK's BitmapDescriptorFactory: the m4b maps library is not served by
// any registry here, so this makes the stand-in's BitmapDescriptor values.
package com.google.android.m4b.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /**
     * @param hue colour of the pin in degrees, [0, 360)
     */
    public static BitmapDescriptor defaultMarker(float hue) {
        if (hue < 0 || hue >= 360) {
            throw new IllegalArgumentException("hue must be in [0, 360): " + hue);
        }
        return new BitmapDescriptor(0, hue);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId, 0);
    }
}
