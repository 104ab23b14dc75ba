/*
 * Robolectric tests that drive MainActivity's location screen through RequestDriver, which grants
 * the location permission, places the device and sets what the geocoder answers before the test
 * asserts on the address field, the stored preferences, the cards shown and the activities
 * started. pickPlace feeds the address field's autocomplete filter from a worker thread, as typing
 * does, and picks the first suggestion once the main looper has published it. The cost test swaps
 * the application's ARSSDKServiceRequest for a subclass that records the request it is given
 * before passing it on.
 */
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
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syvadex.ars.roadsideservices.Answer;
import com.syvadex.ars.roadsideservices.SDKListener;
import com.syvadex.ars.roadsideservices.models.request.ARSServiceCostRequest;
import com.syvadex.ars.roadsideservices.models.response.ARSGetServiceCostResponse;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/** The location screen: the device's address, a searched one, location details, the service area and the cost. */
@RunWith(RobolectricTestRunner.class)
public class LocationScreenTest {

    @Test
    public void theDevicesAddressIsConfirmedForTheServiceOrLeadsToTheTow() throws Exception {
        // Service 2 with "US": the geocoder's answer for the device's fix shows as its address
        // line in the field.
        MainActivity main = RequestDriver.openLocationScreen(2, "US");
        assertEquals("233 S Wacker Dr, Chicago, IL 60606", main.starting.getText().toString());
        // Confirming stores the fix as the disablement location, read back within 1e-6 degrees of
        // the device's coordinates.
        RequestDriver.confirmLocation(main);
        LatLng stored = AppPreferenceHelper.getDisablementLocation(main);
        assertEquals(AppDriver.DEVICE_LATITUDE, stored.latitude, 1e-6);
        assertEquals(AppDriver.DEVICE_LONGITUDE, stored.longitude, 1e-6);
        assertEquals(View.VISIBLE, main.findViewById(R.id.vehicle_contact_card).getVisibility());

        // A second screen for service 3: confirming there starts TowServiceActivity, which the
        // class name of the next started intent shows.
        MainActivity tow = RequestDriver.openLocationScreen(3, "US");
        RequestDriver.confirmLocation(tow);
        assertEquals(TowServiceActivity.class.getName(), AppDriver.awaitStartedActivity().getComponent().getClassName());
    }

    /** Types the text into the screen's address field, waits for its suggestions and picks the first. */
    private static void pickPlace(MainActivity main, String text) throws InterruptedException {
        PlaceAutocompleteAdapter adapter = (PlaceAutocompleteAdapter) main.starting.getAdapter();
        // The field filters on a worker thread, as typing does on a device.
        Filter filter = adapter.getFilter();
        // join returns once the request is handed to the filter; the results reach the adapter
        // later on the main looper, so the count is polled rather than read at once.
        Thread typing = new Thread(() -> filter.filter(text));
        typing.start();
        typing.join();
        assertTrue(AppDriver.idleUntil(() -> adapter.getCount() > 0));
        // Position 0 selects the first suggestion; parent and view are passed as null.
        main.starting.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // The latitude is compared exactly, so the picked place's position must equal 41.8857 to
        // end the wait.
        assertTrue(AppDriver.idleUntil(() -> main.mConsumerMapFragment.getCurrentLatLng().latitude == 41.8857));
    }

    @Test
    public void anAddressFoundThroughPlacesBecomesTheLocation() throws Exception {
        Answer.awaitStubServer();
        MainActivity main = RequestDriver.openLocationScreen(2, "US");
        pickPlace(main, "Lakeside Auto");
        assertEquals(-87.6340, main.mConsumerMapFragment.getCurrentLatLng().longitude, 1e-6);

        // Typing on while the suggestions show: the worker's answer replaces them only once the
        // UI thread publishes it.
        PlaceAutocompleteAdapter adapter = (PlaceAutocompleteAdapter) main.starting.getAdapter();
        int shown = adapter.getCount();
        Filter filter = adapter.getFilter();
        // performFiltering is protected, so it is reached by reflection; called directly, it does
        // the worker's part without publishResults ever running.
        Method filtering = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        filtering.setAccessible(true);
        Thread typingOn = new Thread(() -> {
            try {
                filtering.invoke(filter, "no such place");
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        typingOn.start();
        typingOn.join();
        // Equal counts show that the filtering work alone leaves the shown suggestions as they
        // were: only publishing changes them.
        assertEquals(shown, adapter.getCount());
    }

    @Test
    public void aRegionMissingFromTheStateMapLeavesNoStateOfAnEarlierPlace() throws Exception {
        RequestDriver.guestLocationScreen(2); // its Chicago fix stores IL; the session serves US and CA
        MainActivity main = RequestDriver.openLocationScreen(2, "1 Rue des Carrières, Québec, QC G1R 4P5", "Québec", "CA");
        // With "Québec" as the admin area, no state may be stored, not even the IL that the guest
        // screen stored before.
        assertNull(AppPreferenceHelper.getState(main));
        pickPlace(main, "Lakeside Auto"); // the geocoder places it in Québec too
        // Picking a place in the same region leaves the manually chosen state empty as well.
        assertNull(AppPreferenceHelper.getManualState(main));
    }

    @Test
    public void locationDetailsWrittenForThePinBecomeItsTitle() throws Exception {
        MainActivity main = RequestDriver.openLocationScreen(2, "US");
        GoogleMap map = main.mConsumerMapFragment.getGoogleMap();
        // Tapping the pin's info window starts AddLocationDetails; the test starts that intent
        // itself and types into it.
        map.performInfoWindowClick();
        Intent request = AppDriver.awaitStartedActivity();
        AddLocationDetails details = AppDriver.start(request);
        ((EditText) details.findViewById(R.id.etLocationDetails)).setText("Level 2, by the exit");
        details.findViewById(R.id.btnSave).performClick();
        // The details screen's result code and intent are handed back to the location screen by
        // hand, which then titles the first marker with the text.
        shadowOf(main).receiveResult(request, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        assertEquals("Level 2, by the exit", map.getMarkers().get(0).getTitle());
    }

    @Test
    public void anAddressOutsideTheServiceCountriesIsRefused() throws Exception {
        // "MX" lies outside the served countries: the confirm brings a dialog, stores no location
        // and keeps the contact card gone.
        MainActivity main = RequestDriver.openLocationScreen(2, "MX");
        RequestDriver.confirmLocation(main);
        AppDriver.awaitDialog();
        assertNull(AppPreferenceHelper.getDisablementLocation(main));
        assertEquals(View.GONE, main.findViewById(R.id.vehicle_contact_card).getVisibility());
    }

    @Test
    public void aGuestSeesWhatTheServiceCostsWhereTheyAre() throws Exception {
        // A one-slot array lets the anonymous subclass hand the request it saw back to the test.
        ARSServiceCostRequest[] sent = new ARSServiceCostRequest[1];
        ((ConsumerApplication) RuntimeEnvironment.getApplication()).setARSSDKServiceRequest(new ARSSDKServiceRequest() {
            @Override
            public void getServiceCost(ARSServiceCostRequest request, SDKListener<ARSGetServiceCostResponse> listener) {
                sent[0] = request;
                // Calling super keeps the real request, so the cost still arrives and shows as
                // "$65".
                super.getServiceCost(request, listener);
            }
        });
        MainActivity main = RequestDriver.guestLocationScreen(2);
        TextView cost = main.findViewById(R.id.tvTotalCost_serviceTypeLayout);
        assertEquals(View.VISIBLE, cost.getVisibility());
        assertEquals("$65", cost.getText().toString());
        // The payload is turned into JSON so that its currentLocation can be read by field name
        // and compared with the device's fix.
        JsonObject where = new Gson().toJsonTree(sent[0].getServiceCostRequestPayload()).getAsJsonObject().getAsJsonObject("currentLocation");
        assertEquals(AppDriver.DEVICE_LATITUDE, where.get("latitude").getAsDouble(), 1e-6);
        assertEquals(AppDriver.DEVICE_LONGITUDE, where.get("longitude").getAsDouble(), 1e-6);
    }
}
