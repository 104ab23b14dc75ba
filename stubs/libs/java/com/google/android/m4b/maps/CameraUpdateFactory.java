// Stand-in for the m4b Maps SDK's CameraUpdateFactory: the m4b maps library is not served by any
// registry here, so this works out the camera each update asks for (Web Mercator, 256 px tiles).
package com.google.android.m4b.maps;

import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    static final float MIN_ZOOM = 2;
    static final float MAX_ZOOM = 21;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition from(CameraPosition current, int[] mapPadding) {
                return new CameraPosition(latLng, clampZoom(zoom), current.tilt, current.bearing);
            }
        });
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition from(CameraPosition current, int[] mapPadding) {
                return new CameraPosition(position.target, clampZoom(position.zoom), position.tilt, position.bearing);
            }
        });
    }

    /**
     * Centres the bounds and takes the largest zoom at which they fit in width x height pixels,
     * less the padding on each side and the map's own padding. Tilt and bearing are reset.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height,
                                               final int padding) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition from(CameraPosition current, int[] mapPadding) {
                double usableWidth = width - 2.0 * padding - mapPadding[0] - mapPadding[2];
                double usableHeight = height - 2.0 * padding - mapPadding[1] - mapPadding[3];
                double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
                double latFraction = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude))
                        / (2 * Math.PI);
                double zoom = Math.min(zoomToFit(usableWidth, lngFraction), zoomToFit(usableHeight, latFraction));
                return new CameraPosition(bounds.getCenter(), clampZoom((float) zoom), 0, 0);
            }
        });
    }

    private static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-85.0, Math.min(85.0, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + lat / 2));
    }

    /** Zoom at which a span of the given share of the world is as wide as the pixels given. */
    private static double zoomToFit(double pixels, double worldFraction) {
        if (worldFraction <= 0) {
            return MAX_ZOOM;
        }
        if (pixels <= 0) {
            return MIN_ZOOM;
        }
        return Math.log(pixels / 256.0 / worldFraction) / Math.log(2);
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
