// Stand-in for the m4b Maps SDK's Polyline: the m4b maps library is not served by any registry
// here and no map is drawn, so a polyline keeps its points and leaves the stand-in GoogleMap
// on remove().
package com.google.android.m4b.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Polyline {

    /** The map's side of a polyline. */
    public interface Host {
        void onPolylineRemoved(Polyline polyline);
    }

    private final Host host;
    private final List<LatLng> points;
    private final float width;
    private final int color;
    private final boolean geodesic;

    /** Made by the stand-in GoogleMap's addPolyline. */
    public Polyline(Host host, PolylineOptions options) {
        this.host = host;
        this.points = new ArrayList<>(options.points);
        this.width = options.width;
        this.color = options.color;
        this.geodesic = options.geodesic;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public void remove() {
        host.onPolylineRemoved(this);
    }
}
