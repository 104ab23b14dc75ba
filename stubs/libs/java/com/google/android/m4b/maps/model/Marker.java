// Stand-in for the m4b Maps SDK's Marker: the m4b maps library is not served by any registry
// here and no map is drawn, so a marker keeps its state and reports to the stand-in GoogleMap
// that holds it.
package com.google.android.m4b.maps.model;

/**
 * A marker on a GoogleMap. Markers compare by identity. After remove() or the map's clear() the
 * marker is off the map and showInfoWindow does nothing.
 */
public final class Marker {

    /** The map's side of a marker: what it must do when the marker is removed or shown. */
    public interface Host {
        void onMarkerRemoved(Marker marker);

        void onShowInfoWindow(Marker marker);

        boolean isInfoWindowShown(Marker marker);
    }

    private final Host host;
    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private String snippet;
    private boolean draggable;

    /** Made by the stand-in GoogleMap's addMarker. */
    public Marker(Host host, MarkerOptions options) {
        this.host = host;
        this.position = options.position;
        this.icon = options.icon;
        this.title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void showInfoWindow() {
        host.onShowInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return host.isInfoWindowShown(this);
    }

    public void remove() {
        host.onMarkerRemoved(this);
    }
}
