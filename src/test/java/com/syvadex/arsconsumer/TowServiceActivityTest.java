/*
 * Opens the tow screen as a guest whose device fix is LATITUDE, LONGITUDE. It then checks the
 * provider list, map markers, route, price and details against the server's answers.
 * DeviceGeocoder shadows Geocoder for the whole class and answers from its static country and
 * region. openTowScreen resets those fields for each test, and a test may change them afterwards.
 * Places, routes and ratings arrive from worker threads, so the tests idle the main looper until a
 * condition holds or a time passes. The last tests drive a full tow request through both sheets
 * and read it back from the server through the SDK, and check that a destination outside the
 * service countries is refused.
 */
package com.syvadex.arsconsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.Marker;
import com.google.gson.Gson;
import com.syvadex.ars.roadsideservices.Answer;
import com.syvadex.ars.roadsideservices.RoadsideSDK;
import com.syvadex.ars.roadsideservices.RoadsideSDKFactory;
import com.syvadex.ars.roadsideservices.models.request.ARSGetServiceRequestInfo;
import com.syvadex.ars.roadsideservices.models.response.ARSGetServiceRequestInfoResponse;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumerui.fragment.ConsumerMapFragment;
import com.syvadex.arsconsumerui.roadsideassistance.view.ProviderListView;

import mvp.view.RescueTrackerActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The tow screen for a guest broken down in Oak Park, whose nearest shop takes no tows: the covered
 * destination, picking it, its details, a searched one, clearing, the request and the country check;
 * a point without an address, a device writing decimal commas, a search cleared before its distance.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TowServiceActivityTest.DeviceGeocoder.class)
public class TowServiceActivityTest {

    /**
     * The device fix, and the latitude of the covered destination's marker; markers are found by
     * exact latitude.
     */
    private static final double LATITUDE = 41.88, LONGITUDE = -87.79, WEST_LOOP = 41.8846;

    @Rule
    public final RealSpinners realSpinners = new RealSpinners();

    /** The device's geocoder: every point is in the region and country set last, or has no address if no country. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static so the tests can set them directly, since Robolectric creates the shadow
         * instance.
         */
        static String country, adminArea;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // With no country there is no address at all; the test of a point without an address
            // relies on this.
            if (country == null) {
                return Collections.emptyList();
            }
            Address address = new Address(Locale.US);
            // The address line is only the coordinates, which is still enough to give the screen a
            // non-null address.
            address.setAddressLine(0, latitude + ", " + longitude);
            address.setAdminArea(adminArea);
            address.setCountryCode(country);
            return Collections.singletonList(address);
        }
    }

    @Test
    public void theCoveredDestinationIsListedAndMarkedAndPickingItShowsRoutePriceAndDetails() throws Exception {
        TowServiceActivity tow = openTowScreen();
        ProviderListView list = tow.findViewById(R.id.providerInfoListView);
        // Exactly one provider is listed.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(2, map(tow).getMarkers().size());
        // Counted before the pick, so the lookups that follow can be compared against this count.
        long volleyThreads = volleyThreads();
        tow.findViewById(R.id.listButton).performClick();
        // The row exists only once the list has been laid out after the list button.
        AppDriver.idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The route line and the opening hours both arrive asynchronously; waiting for both covers
        // the detail checks that follow.
        assertTrue(AppDriver.idleUntil(() -> !map(tow).getPolylines().isEmpty() && text(tow, R.id.tvDealerOpenHours).length() > 0));
        assertEquals("West Loop Tire And Brake", text(tow, R.id.tvDealerName));
        assertEquals("7.2 mi", text(tow, R.id.tvTotalDistance));
        // A base of 75.00 plus 7.70 for extra miles gives 82.70; the next line shows the same
        // split.
        assertEquals("$82.70", text(tow, R.id.tvTotalCost));
        assertEquals("Base $75.00 + Extra Miles $7.70", text(tow, R.id.tvTotalCost_service));
        assertEquals("(312) 555-0104", text(tow, R.id.tvDealerPhoneNumber));
        // The hours start with today's weekday name in English, so the check holds on any day.
        assertTrue(text(tow, R.id.tvDealerOpenHours).startsWith(LocalDate.now().getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + ": 7:30"));
        tow.findViewById(R.id.tvDealerPhoneNumber).performClick();
        // The number is dialed as shown, punctuation included.
        assertEquals("tel:(312) 555-0104", AppDriver.awaitStartedActivity().getData().toString());
        tow.findViewById(R.id.tvWebsiteAddress).performClick();
        assertEquals("https://westloop-tire.example", AppDriver.awaitStartedActivity().getData().toString());

        map(tow).performMarkerClick(marker(tow, WEST_LOOP));
        // Picking the marker stores the destination on the SDK request, under the name the place
        // data gives.
        assertEquals("West Loop Tire and Brake", tow.getConsumerApplication().getARSSDKServiceRequest().getTowLocation().getName());
        // The place lookups went through the screen's one request queue.
        assertEquals(volleyThreads, volleyThreads());
    }

    @Test
    public void aBreakdownPointWithoutAnAddressStillGetsItsProviders() throws Exception {
        // The hook runs after the location is confirmed, so only lookups from then on return no
        // address.
        TowServiceActivity tow = openTowScreen(() -> DeviceGeocoder.country = null);
        assertEquals(1, ((ProviderListView) tow.findViewById(R.id.providerInfoListView)).getAdapter().getItemCount());
        // Back on the screen, a fix now has an address, in a region missing from the state map.
        DeviceGeocoder.country = "US";
        DeviceGeocoder.adminArea = "Chihuahua";
        // callActivityOnRestart brings the screen back as if the user returned to it, before the
        // new fix arrives.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(tow);
        AppDriver.locateDevice();
        // Gives the new fix one second to be geocoded and handled.
        idle(1000);
        // A region missing from the state map leaves no manual state stored.
        assertNull(AppPreferenceHelper.getManualState(tow));
    }

    @Test
    public void aDeviceWritingDecimalCommasGetsThePriceRatingAndCostOfTheDestination() throws Exception {
        // Saved so the finally block restores the default locale for later tests, even if an
        // assert fails.
        Locale locale = Locale.getDefault();
        try {
            // Set after the location is confirmed, so only the tow screen and its answers run
            // under a comma-writing locale.
            TowServiceActivity tow = openTowScreen(() -> Locale.setDefault(Locale.GERMANY));
            idle(2000); // the place ratings come in
            map(tow).performMarkerClick(marker(tow, WEST_LOOP));
            // The rating and the cost still use a dot under the German default locale.
            assertEquals("3.9", text(tow, R.id.tvTotalRating));
            tow.findViewById(R.id.continueButton).performClick();
            // The request keeps the cost as a plain decimal without the dollar sign.
            assertEquals("82.70", tow.getConsumerApplication().getARSSDKServiceRequest().getTowCost());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aSearchedPlaceClearedBeforeItsRoadDistanceComesStaysCleared() throws Exception {
        TowServiceActivity tow = openTowScreen();
        search(tow, "South Loop");
        idle(2000);
        ((AutoCompleteTextView) tow.findViewById(R.id.destinationtvlist)).getOnItemClickListener().onItemClick(null, null, 0, 0);
        // The clear is queued behind the place's arrival, so it comes before the road distance.
        for (int i = 0; i < 1500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            // At most 1500 waits of 20 ms, about 30 seconds, until the main looper has work
            // queued.
            Thread.sleep(20);
        }
        // Posted rather than clicked directly, so the clear runs after the place's arrival that is
        // already queued.
        new Handler(Looper.getMainLooper()).post(() -> tow.findViewById(R.id.ivdestinationClear).performClick());
        // The place's name still shows first; the clear comes after it.
        assertTrue(AppDriver.idleUntil(() -> text(tow, R.id.tvDealerName).equals("South Loop Motors")));
        // Two seconds for the road distance to come back after the clear.
        idle(2000);
        // The late distance does not bring the cleared selection back.
        assertEquals(View.GONE, tow.findViewById(R.id.llSelectedProviderInfo).getVisibility());
    }

    @Test
    public void aClearedDestinationBringsTheProvidersBackAndASearchedOneIsPriced() throws Exception {
        TowServiceActivity tow = openTowScreen();
        map(tow).performMarkerClick(marker(tow, WEST_LOOP));
        tow.findViewById(R.id.ivdestinationClear).performClick();
        // Clearing empties the field and hides the selected provider's details.
        assertEquals("", text(tow, R.id.destinationtv));
        assertEquals(View.GONE, tow.findViewById(R.id.llSelectedProviderInfo).getVisibility());
        // Waits until the providers are back on the map, with at least three markers against the
        // two shown before any pick.
        assertTrue(AppDriver.idleUntil(() -> marker(tow, WEST_LOOP) != null && map(tow).getMarkers().size() >= 3));
        map(tow).performMarkerClick(marker(tow, WEST_LOOP));
        // Picking again leaves one marker at that latitude, not a second one.
        assertEquals(1, map(tow).getMarkers().stream().filter(m -> m.getPosition().latitude == WEST_LOOP).count());
        assertEquals("West Loop Tire And Brake", text(tow, R.id.tvDealerName));

        AutoCompleteTextView field = tow.findViewById(R.id.destinationtv);
        search(tow, "South Loop");
        // Picks the first suggestion by calling the field's listener directly.
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertTrue(AppDriver.idleUntil(() -> text(tow, R.id.tvDealerName).equals("South Loop Motors")));
        assertEquals("1400 S Wabash Ave, Chicago, IL 60605", text(tow, R.id.destinationtv));
        // 8.5 mi is priced as 75.00 plus 12.33.
        assertEquals("8.5 mi", text(tow, R.id.tvTotalDistance));
        assertEquals("Base $75.00 + Extra Miles $12.33", text(tow, R.id.tvTotalCost_service));
        assertEquals("(312) 555-0102", text(tow, R.id.tvDealerPhoneNumber));
        // Back to two markers once the searched place is picked.
        assertEquals(2, map(tow).getMarkers().size());
    }

    @Test
    public void aGuestRequestsTheTowToThePickedDestination() throws Exception {
        TowServiceActivity tow = openTowScreen();
        map(tow).performMarkerClick(marker(tow, WEST_LOOP));
        tow.findViewById(R.id.continueButton).performClick();
        // Continuing with a destination shows the vehicle and contact card.
        assertEquals(View.VISIBLE, tow.findViewById(R.id.vehicle_contact_card).getVisibility());

        tow.findViewById(R.id.contact).performClick();
        SelectDriverActivity contact = RequestDriver.awaitSheet(tow);
        RequestDriver.type(contact, R.id.etFirstName, "Jane");
        RequestDriver.type(contact, R.id.etLastName, "Doe");
        RequestDriver.type(contact, R.id.etPhoneNumber, "3125550199");
        RequestDriver.type(contact, R.id.etEmail, "jane@example.com");
        RequestDriver.type(contact, R.id.etCardNumber, "4111111111111111");
        RequestDriver.type(contact, R.id.etZipCode, "60606");
        // The expiry month and year are chosen from the spinners by their text.
        RequestDriver.choose((Spinner) contact.getView().findViewById(R.id.spMonth), "07");
        RequestDriver.choose((Spinner) contact.getView().findViewById(R.id.spYear), "2031");
        contact.getView().findViewById(R.id.btnConfirmContact).performClick();
        tow.findViewById(R.id.vehicle).performClick();
        BottomSheetFragment vehicle = RequestDriver.awaitSheet(tow);
        RequestDriver.choose(vehicle.getVehicleYearSpinner(), "2018");
        // The make list fills only after a year is chosen, and the model list only after a make;
        // each wait is for more than one entry.
        AppDriver.idleUntil(() -> vehicle.getVehicleMakeSpinner().getCount() > 1);
        RequestDriver.choose(vehicle.getVehicleMakeSpinner(), "Ford");
        AppDriver.idleUntil(() -> vehicle.getVehicleModelSpinner().getCount() > 1);
        RequestDriver.choose(vehicle.getVehicleModelSpinner(), "Escape");
        RequestDriver.choose(vehicle.getVehicleColorSpinner(), "Red");
        vehicle.bNext.performClick();
        assertEquals("2018 Ford Escape Red", text(tow, R.id.addVehicle));

        tow.findViewById(R.id.requestServiceButton).performClick();
        assertEquals(RescueTrackerActivity.class.getName(), AppDriver.awaitStartedActivity().getComponent().getClassName());
        Application app = RuntimeEnvironment.getApplication();
        ARSGetServiceRequestInfo info = new ARSGetServiceRequestInfo();
        info.setAccessToken(AppPreferenceHelper.getRescueAccessToken(app));
        info.setRequestId(AppPreferenceHelper.getRescueRequestId(app));
        info.setSessionId(AppPreferenceHelper.getRescueSessionId(app));
        Answer<ARSGetServiceRequestInfoResponse> answer = new Answer<>();
        RoadsideSDKFactory.getSDKVersion(RoadsideSDK.SDKVersion.V1).getServiceRequestInfo(info, answer);
        // Serialised with Gson so that nested fields can be checked as JSON text; the JSON is also
        // the assert message on failure.
        String stored = new Gson().toJson(answer.success().getServiceRequest());
        // The destination is stored as a nested object carrying the dealer's id.
        assertTrue(stored, stored.contains("\"towDestination\":{") && stored.contains("\"dealerId\":\"D1004\""));
        // The cost is stored without the dollar sign, and the breakdown latitude appears exactly
        // as the LATITUDE double prints.
        assertTrue(stored, stored.contains("\"cost\":\"82.70\"") && stored.contains("\"latitude\":" + LATITUDE));
    }

    @Test
    public void aDestinationOutsideTheServiceCountriesIsRefused() throws Exception {
        TowServiceActivity tow = openTowScreen();
        // Changed after the screen opens, so only the destination lookup reports a country outside
        // the service countries.
        DeviceGeocoder.country = "MX";
        map(tow).performMarkerClick(marker(tow, WEST_LOOP));
        tow.findViewById(R.id.continueButton).performClick();
        AppDriver.awaitDialog();
        assertEquals(View.GONE, tow.findViewById(R.id.vehicle_contact_card).getVisibility());
        // Refused: the card stays hidden and the request button stays disabled.
        assertFalse(tow.findViewById(R.id.requestServiceButton).isEnabled());
    }

    /** A guest's tow screen, reached from the location screen with the device in Oak Park. */
    private static TowServiceActivity openTowScreen() throws Exception {
        // Runs the same path with an empty hook.
        return openTowScreen(() -> { });
    }

    /** The same, with the step run after the location is confirmed and before the tow screen opens. */
    private static TowServiceActivity openTowScreen(Runnable beforeTowScreen) throws Exception {
        // Reset on each open, because the shadow's fields are static and earlier tests change
        // them.
        DeviceGeocoder.country = "US";
        DeviceGeocoder.adminArea = "Illinois";
        AppDriver.launch(true);
        AppDriver.followToNextScreen();
        Application app = RuntimeEnvironment.getApplication();
        // The guest flag and the service are stored before the location screen starts.
        AppPreferenceHelper.setContinueAsGuest(app, true);
        AppPreferenceHelper.setSpCurrentlySelectedService(app, 3);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(LATITUDE);
        location.setLongitude(LONGITUDE);
        location.setTime(System.currentTimeMillis());
        // Robolectric's LocationManager shadow reports this fix to the app.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        MainActivity main = AppDriver.start(new Intent(app, MainActivity.class));
        // Waits for the fix to be geocoded into an address before confirming the location.
        AppDriver.idleUntil(() -> main.getCurrentAddress() != null);
        RequestDriver.confirmLocation(main);
        beforeTowScreen.run();
        // Confirming the location leads on to the tow screen, which is returned once at least one
        // provider is listed.
        TowServiceActivity tow = AppDriver.followToNextScreen();
        ProviderListView list = tow.findViewById(R.id.providerInfoListView);
        AppDriver.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        return tow;
    }

    /** Types into the destination field; the field filters on a worker thread, as on a device. */
    private static void search(TowServiceActivity tow, String text) throws InterruptedException {
        AutoCompleteTextView field = tow.findViewById(R.id.destinationtv);
        Filter filter = ((PlaceAutocompleteAdapter) field.getAdapter()).getFilter();
        // join waits for this thread only; the filter's results are published later, so callers
        // idle afterwards.
        Thread typing = new Thread(() -> filter.filter(text));
        typing.start();
        typing.join();
    }

    /** Idles the main looper for the time, as answers come in. */
    private static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Runs the looper until the clock passes end; for example, idle(2000) gives answers two
        // seconds to arrive.
        AppDriver.idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** Volley's network threads running now. */
    private static long volleyThreads() {
        // A new Volley RequestQueue starts more NetworkDispatcher threads, so an unchanged count
        // means no new queue was created.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    private static GoogleMap map(TowServiceActivity tow) {
        // The map is taken from the ConsumerMapFragment in the activity's fragment manager.
        return ((ConsumerMapFragment) tow.getFragmentManager().findFragmentById(R.id.consumerMapFragment)).getGoogleMap();
    }

    /** The newest marker at the latitude, or null. */
    private static Marker marker(TowServiceActivity tow, double latitude) {
        Marker found = null;
        for (Marker marker : map(tow).getMarkers()) {
            // Compares doubles exactly; the last match in getMarkers order is the one kept.
            if (marker.getPosition().latitude == latitude) {
                found = marker;
            }
        }
        return found;
    }

    private static String text(TowServiceActivity tow, int id) {
        return ((TextView) tow.findViewById(id)).getText().toString();
    }
}
