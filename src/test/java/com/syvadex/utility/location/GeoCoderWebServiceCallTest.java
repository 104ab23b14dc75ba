/*
 * Checks GeoCoderWebServiceCall, which is started with execute and reports a list of addresses
 * plus its request code to a callback. The platform Geocoder is shadowed by DeviceGeocoder, so
 * coordinate lookups succeed and name lookups fail. Each test records the callback's two arguments
 * in result and idles the app until they arrive. The tests then check the address fields, or a
 * null list on failure, and that the request code passed to the constructor comes back unchanged.
 */
package com.syvadex.utility.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Address;
import android.location.Geocoder;

import com.syvadex.arsconsumer.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeoCoderWebServiceCallTest.DeviceGeocoder.class)
public class GeoCoderWebServiceCallTest {

    /** The device's geocoder: it names any point 1 Main St, and can't look names up offline. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "1 Main St, Springfield");
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            List<Address> found = new ArrayList<>();
            found.add(address);
            return found.subList(0, Math.min(maxResults, 1));
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) throws IOException {
            throw new IOException("no network");
        }
    }

    /**
     * Index 0 holds the callback's address list, or null, and index 1 holds its request code.
     */
    private final List<Object> result = new ArrayList<>();

    private void lookUp(int request, String... params) {
        new GeoCoderWebServiceCall((addresses, code) -> {
            result.add(addresses);
            result.add(code);
        }, RuntimeEnvironment.getApplication(), request).execute(params);
        // Waits until the callback has run; the assertion fails if it never does.
        assertTrue(AppDriver.idleUntil(() -> !result.isEmpty()));
    }

    @Test
    public void anAddressIsFoundForALatitudeAndLongitude() {
        // Latitude and longitude go in as strings and must come back as exact doubles on the
        // returned address.
        lookUp(GeoCoderWebServiceCall.GEOCODER_GET_ADDRESS_FROM_LATLONG, "40.5", "-75.25");

        Address address = ((List<Address>) result.get(0)).get(0);
        assertEquals(40.5, address.getLatitude(), 0);
        assertEquals(-75.25, address.getLongitude(), 0);
        assertEquals(GeoCoderWebServiceCall.GEOCODER_GET_ADDRESS_FROM_LATLONG, result.get(1));
    }

    @Test
    public void aFailedLookUpDeliversNoAddresses() {
        // The name lookup throws IOException. The callback still runs, with null addresses and the
        // request code attached.
        lookUp(GeoCoderWebServiceCall.GEOCODER_GET_ADDRESS_FROM_LOCATION_STRING, "1 Main St");

        assertNull(result.get(0));
        assertEquals(GeoCoderWebServiceCall.GEOCODER_GET_ADDRESS_FROM_LOCATION_STRING, result.get(1));
    }
}
