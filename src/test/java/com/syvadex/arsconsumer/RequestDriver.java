package com.syvadex.arsconsumer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.VolleyError;

import com.syvadex.ars.roadsideservices.Answer;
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
 * device's position and what its geocoder answers there, and the app started as the launcher
 * starts it.
 */
final class RequestDriver {

    static final double LATITUDE = 41.8781;
    static final double LONGITUDE = -87.6298;

    private RequestDriver() {
    }

    /** Grants the location permission and puts the device at LATITUDE, LONGITUDE. */
    static void locateDevice() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(LATITUDE);
        location.setLongitude(LONGITUDE);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Runs the app's start-up (SDK, token, ETA, session, costs) and returns its first screen. */
    static Activity launch() throws InterruptedException {
        Answer.awaitStubServer();
        locateDevice();
        AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class));
        return AppDriver.followToNextScreen();
    }

    /**
     * Registers member GS1001 through the validation screen, gives them a saved vehicle and starts
     * the app again, as the member would open it next: its session then carries their benefits.
     */
    static void member() throws Exception {
        ValidateUserActivity validate = (ValidateUserActivity) launch();
        ((EditText) validate.findViewById(R.id.etFirstName)).setText("Alex");
        ((EditText) validate.findViewById(R.id.etLastName)).setText("Rivera");
        ((EditText) validate.findViewById(R.id.etMemberId)).setText("GS1001");
        ((EditText) validate.findViewById(R.id.etZipCode)).setText("60606");
        ((EditText) validate.findViewById(R.id.etPhoneNumber)).setText("3125550100");
        validate.findViewById(R.id.btnValidate).performClick();
        AppDriver.awaitStartedActivity();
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
        launch();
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

    /**
     * Opens the location screen for the service, its geocoder answering an address in the
     * country, and waits for the device's next fix to show as that address.
     */
    static MainActivity openLocationScreen(int service, String countryCode) throws Exception {
        locateDevice();
        AppPreferenceHelper.setSpCurrentlySelectedService(RuntimeEnvironment.getApplication(), service);
        MainActivity main = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "233 S Wacker Dr, Chicago, IL 60606");
        address.setAdminArea("Illinois");
        address.setCountryCode(countryCode);
        Field geocoderAddress = MainActivity.class.getDeclaredField("mGeocoderAddress");
        geocoderAddress.setAccessible(true);
        Field geocoder = GeocoderAddress.class.getDeclaredField("mGeocoder");
        geocoder.setAccessible(true);
        shadowOf((Geocoder) geocoder.get(geocoderAddress.get(main))).setFromLocation(Collections.singletonList(address));
        locateDevice();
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
