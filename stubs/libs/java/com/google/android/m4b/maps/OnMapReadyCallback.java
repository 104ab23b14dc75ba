// Stand-in for the m4b Maps SDK's OnMapReadyCallback: the m4b maps library is not served by any
// registry here.
package com.google.android.m4b.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
