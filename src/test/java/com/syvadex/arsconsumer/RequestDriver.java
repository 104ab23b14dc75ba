package com.syvadex.arsconsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContextWrapper;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.VolleyError;

import com.syvadex.arsconsumer.model.JavaServicesCustomerRequestModel;
import com.syvadex.arsconsumer.network.JavaServicesNetworkRequest;
import com.syvadex.arsconsumer.network.JavaServicesVehiclesUICallback;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumerui.roadsideassistance.model.GeocoderAddress;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Test helper for the request screens, doing the device's part: the location permission, the
 * device's position and what its geocoder answers there; and the guest's and the member's way to
 * the screens.
 */
final class RequestDriver {

    private RequestDriver() {
    }

    /**
     * Registers member GS1001 through the validation screen, gives them a saved vehicle and starts
     * the app again, as the member would open it next: its session then carries their benefits.
     */
    static void member() throws Exception {
        AppDriver.validatedMember();
        boolean[] added = new boolean[1];
        JavaServicesCustomerRequestModel vehicle = new JavaServicesCustomerRequestModel();
        vehicle.mYear = 2019;
        vehicle.mMake = "Honda";
        vehicle.mModel = "Civic";
        vehicle.mColor = "Blue";
        // A VIN of its own, so that the server's earlier runs have no such vehicle yet.
        vehicle.mVin = String.format("1HGFC2F5%09d", System.nanoTime() % 1000000000L);
        new JavaServicesNetworkRequest(new VehiclesHost(added)).addVehicle(vehicle);
        AppDriver.idleUntil(() -> added[0]);
        AppDriver.launch(true);
        AppDriver.followToNextScreen();
    }

    /** Launches the app to its first screen, goes on as a guest and opens the location screen for the service. */
    static MainActivity guestLocationScreen(int service) throws Exception {
        AppDriver.launch(true);
        AppDriver.followToNextScreen();
        AppPreferenceHelper.setContinueAsGuest(RuntimeEnvironment.getApplication(), true);
        return openLocationScreen(service, "US");
    }

    /** A guest's contact sheet on the location screen, the location confirmed, filled but for the card number. */
    static SelectDriverActivity guestContactSheet(MainActivity main) {
        confirmLocation(main);
        main.llContact.performClick();
        SelectDriverActivity sheet = awaitSheet(main);
        assertEquals(View.VISIBLE, sheet.getView().findViewById(R.id.llPaymentDetails).getVisibility());
        type(sheet, R.id.etFirstName, "Jane");
        type(sheet, R.id.etLastName, "Doe");
        type(sheet, R.id.etPhoneNumber, "3125550199");
        type(sheet, R.id.etEmail, "jane@example.com");
        type(sheet, R.id.etZipCode, "60606");
        choose((Spinner) sheet.getView().findViewById(R.id.spMonth), "07");
        choose((Spinner) sheet.getView().findViewById(R.id.spYear), "2031");
        return sheet;
    }

    /**
     * Picks a 2018 Ford Escape, red, on a guest's vehicle sheet, year, make and model from the SDK's
     * lists; returns the sheet, Next not yet tapped.
     */
    static BottomSheetFragment chooseGuestVehicle(MainActivity main) {
        main.llAddVehicle.performClick();
        BottomSheetFragment sheet = awaitSheet(main);
        choose(sheet.getVehicleYearSpinner(), "2018");
        assertTrue(AppDriver.idleUntil(() -> sheet.getVehicleMakeSpinner().getCount() > 1));
        choose(sheet.getVehicleMakeSpinner(), "Ford");
        assertTrue(AppDriver.idleUntil(() -> sheet.getVehicleModelSpinner().getCount() > 1));
        choose(sheet.getVehicleModelSpinner(), "Escape");
        choose(sheet.getVehicleColorSpinner(), "Red");
        return sheet;
    }

    /** Where the mobile gateway's answer about an added vehicle goes. */
    private static final class VehiclesHost extends ContextWrapper implements JavaServicesVehiclesUICallback {
        private final boolean[] added;

        VehiclesHost(boolean[] added) {
            super(RuntimeEnvironment.getApplication());
            this.added = added;
        }

        @Override
        public void onAddVehicleSuccess(JSONObject response) {
            added[0] = true;
        }

        @Override
        public void onAddVehicleFailure(VolleyError error) {
            throw new AssertionError(error);
        }

        @Override
        public void onDeleteSuccess() {
        }

        @Override
        public void onDeleteFailure(VolleyError error) {
        }

        @Override
        public void onGetMyVehiclesSuccess(JSONObject response) {
        }

        @Override
        public void onGetMyVehiclesFailure() {
        }
    }

    /** Opens the location screen for the service, its geocoder answering a Chicago address in the country. */
    static MainActivity openLocationScreen(int service, String countryCode) throws Exception {
        return openLocationScreen(service, "233 S Wacker Dr, Chicago, IL 60606", "Illinois", countryCode);
    }

    /**
     * Opens the location screen for the service, its geocoder answering the address, and waits
     * for the device's next fix to show as that address.
     */
    static MainActivity openLocationScreen(int service, String addressLine, String adminArea, String countryCode) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppDriver.locateDevice();
        AppPreferenceHelper.setSpCurrentlySelectedService(RuntimeEnvironment.getApplication(), service);
        MainActivity main = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Address address = new Address(Locale.US);
        address.setAddressLine(0, addressLine);
        address.setAdminArea(adminArea);
        address.setCountryCode(countryCode);
        Field geocoderAddress = MainActivity.class.getDeclaredField("mGeocoderAddress");
        geocoderAddress.setAccessible(true);
        Field geocoder = GeocoderAddress.class.getDeclaredField("mGeocoder");
        geocoder.setAccessible(true);
        shadowOf((Geocoder) geocoder.get(geocoderAddress.get(main))).setFromLocation(Collections.singletonList(address));
        AppDriver.locateDevice();
        AppDriver.idleUntil(() -> main.getCurrentAddress() != null);
        return main;
    }

    /** Confirms the located address on the location screen, which then shows the vehicle and contact card. */
    static void confirmLocation(MainActivity main) {
        main.findViewById(R.id.btnConfirmCurrentLocation).performClick();
    }

    /** The bottom sheet the screen shows last, once its views are there. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T awaitSheet(FragmentActivity screen) {
        Fragment[] last = new Fragment[1];
        AppDriver.idleUntil(() -> {
            List<Fragment> shown = screen.getSupportFragmentManager().getFragments();
            last[0] = shown.isEmpty() ? null : shown.get(shown.size() - 1);
            return last[0] != null && last[0].getView() != null;
        });
        return (T) last[0];
    }

    /**
     * Picks the spinner's entry with the text, as a tap on it does; the spinner tells its listener
     * at its next layout, a frame later.
     */
    static void choose(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(spinner.getItemAtPosition(i).toString())) {
                spinner.setSelection(i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return;
            }
        }
        throw new AssertionError("no " + text + " in the spinner");
    }

    /** Types the text into the sheet's field key by key, as its formatters expect. */
    static void type(Fragment sheet, int field, String text) {
        EditText editText = sheet.getView().findViewById(field);
        editText.setText("");
        for (char key : text.toCharArray()) {
            editText.append(String.valueOf(key));
        }
    }
}
