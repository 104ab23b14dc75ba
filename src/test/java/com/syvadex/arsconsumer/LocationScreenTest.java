package com.syvadex.arsconsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.LatLng;
import com.syvadex.ars.roadsideservices.Answer;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The location screen: the device's address, a searched one, location details, the service area and the cost. */
@RunWith(RobolectricTestRunner.class)
public class LocationScreenTest {

    @Test
    public void theDevicesAddressIsConfirmedForTheServiceOrLeadsToTheTow() throws Exception {
        MainActivity main = RequestDriver.openLocationScreen(2, "US");
        assertEquals("233 S Wacker Dr, Chicago, IL 60606", main.starting.getText().toString());
        RequestDriver.confirmLocation(main);
        LatLng stored = AppPreferenceHelper.getDisablementLocation(main);
        assertEquals(AppDriver.DEVICE_LATITUDE, stored.latitude, 1e-6);
        assertEquals(AppDriver.DEVICE_LONGITUDE, stored.longitude, 1e-6);
        assertEquals(View.VISIBLE, main.findViewById(R.id.vehicle_contact_card).getVisibility());

        MainActivity tow = RequestDriver.openLocationScreen(3, "US");
        RequestDriver.confirmLocation(tow);
        assertEquals(TowServiceActivity.class.getName(), AppDriver.awaitStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAddressFoundThroughPlacesBecomesTheLocation() throws Exception {
        Answer.awaitStubServer();
        MainActivity main = RequestDriver.openLocationScreen(2, "US");
        // The field filters on a worker thread, as typing does on a device.
        Filter filter = ((PlaceAutocompleteAdapter) main.starting.getAdapter()).getFilter();
        Thread typing = new Thread(() -> filter.filter("Lakeside Auto"));
        typing.start();
        typing.join();
        main.starting.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertTrue(AppDriver.idleUntil(() -> main.mConsumerMapFragment.getCurrentLatLng().latitude == 41.8857));
        assertEquals(-87.6340, main.mConsumerMapFragment.getCurrentLatLng().longitude, 1e-6);
    }

    @Test
    public void locationDetailsWrittenForThePinBecomeItsTitle() throws Exception {
        MainActivity main = RequestDriver.openLocationScreen(2, "US");
        GoogleMap map = main.mConsumerMapFragment.getGoogleMap();
        map.performInfoWindowClick();
        Intent request = AppDriver.awaitStartedActivity();
        AddLocationDetails details = AppDriver.start(request);
        ((EditText) details.findViewById(R.id.etLocationDetails)).setText("Level 2, by the exit");
        details.findViewById(R.id.btnSave).performClick();
        shadowOf(main).receiveResult(request, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        assertEquals("Level 2, by the exit", map.getMarkers().get(0).getTitle());
    }

    @Test
    public void anAddressOutsideTheServiceCountriesIsRefused() throws Exception {
        MainActivity main = RequestDriver.openLocationScreen(2, "MX");
        RequestDriver.confirmLocation(main);
        AppDriver.awaitDialog();
        assertNull(AppPreferenceHelper.getDisablementLocation(main));
        assertEquals(View.GONE, main.findViewById(R.id.vehicle_contact_card).getVisibility());
    }

    @Test
    public void aGuestSeesWhatTheServiceCosts() throws Exception {
        MainActivity main = RequestDriver.guestLocationScreen(2);
        TextView cost = main.findViewById(R.id.tvTotalCost_serviceTypeLayout);
        assertEquals(View.VISIBLE, cost.getVisibility());
        assertEquals("$65", cost.getText().toString());
    }
}
