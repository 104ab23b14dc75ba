// Stand-in for the m4b Maps SDK's BitmapDescriptor: the m4b maps library is not served by any
// registry here, and this stand-in draws no map, so a descriptor only records what it stands for.
package com.google.android.m4b.maps.model;

/**
 * The icon of a marker: either a drawable resource id or the hue of the default pin.
 */
public final class BitmapDescriptor {

    /** Resource id of the image, 0 for a default pin. */
    public final int resourceId;
    /** Hue of the default pin, meaningful only when resourceId is 0. */
    public final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }

    @Override
    public String toString() {
        return resourceId != 0 ? "BitmapDescriptor{resource=" + resourceId + "}" : "BitmapDescriptor{hue=" + hue + "}";
    }
}
