// Stand-in for the m4b Maps SDK's CameraUpdate: the m4b maps library is not served by any
// registry here, so a camera update is a rule that turns the current camera into the next one.
package com.google.android.m4b.maps;

import com.google.android.m4b.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Move {
        CameraPosition from(CameraPosition current, int[] mapPadding);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
