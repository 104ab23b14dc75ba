// Stand-in for the m4b Maps SDK's MapFragment: the m4b maps library (a map renderer) is not
// served by any registry here, so this fragment shows a plain empty view where the map would be
// and hands its stand-in GoogleMap to getMapAsync's callback.
package com.google.android.m4b.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {

    /** Land colour of a blank map, so the area stays visible. */
    private static final int BLANK_MAP_COLOR = 0xffe8e4d8;

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(BLANK_MAP_COLOR);
        return view;
    }

    /**
     * The callback runs later on the main thread, as it does when a real map is ready.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
