// Stand-in for the m4b Maps SDK's UiSettings: the m4b maps library is not served by any registry
// here and no map controls are drawn, so this only keeps the settings.
package com.google.android.m4b.maps;

public final class UiSettings {

    private boolean zoomControlsEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
