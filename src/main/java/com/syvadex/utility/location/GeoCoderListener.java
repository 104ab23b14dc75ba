package com.syvadex.utility.location;

import android.location.Address;

import java.util.List;

/**
 * Receives the result of a {@link GeoCoderWebServiceCall}; request tells which lookup ran.
 */
public interface GeoCoderListener {

    void onActionComplete(List<Address> addresses, int request);
}
