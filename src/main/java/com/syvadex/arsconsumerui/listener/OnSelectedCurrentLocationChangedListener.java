package com.syvadex.arsconsumerui.listener;

import com.google.android.m4b.maps.model.LatLng;

/**
 * Receives each new device location found by
 * {@link com.syvadex.arsconsumerui.fragment.ConsumerMapFragment}.
 */
public interface OnSelectedCurrentLocationChangedListener {

    void onSelectedCurrentLocationChanged(LatLng latLng);
}
