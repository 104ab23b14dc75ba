package com.syvadex.arsconsumer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import com.syvadex.ars.roadsideservices.Answer;
import com.syvadex.ars.roadsideservices.models.ARSVehicle;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Test helper doing the host's part: idles the main looper, on which Volley, AsyncTask and Tasks
 * deliver, and starts the screens the app asks for, as Android would.
 */
public final class AppDriver {

    /** Where the device is when the host gives it a location. */
    public static final double DEVICE_LATITUDE = 41.8781;
    public static final double DEVICE_LONGITUDE = -87.6298;

    private AppDriver() {
    }

    /**
     * Launches the app as Android would: the launcher activity of the package (the Application
     * already runs), the host answering its location permission request, granted with the device
     * at DEVICE_LATITUDE/DEVICE_LONGITUDE or denied.
     */
    public static void launch(boolean grantLocation) throws InterruptedException {
        Answer.awaitStubServer();
        Application app = RuntimeEnvironment.getApplication();
        locateDevice();
        Activity launcher = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        if (request != null) {
            shadowOf(app).getNextStartedActivity(); // the permission dialog
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, grantLocation ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (grantLocation) {
                shadowOf(app).grantPermissions(request.requestedPermissions);
            }
            launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
    }

    /** Gives the device a new fix at DEVICE_LATITUDE, DEVICE_LONGITUDE. */
    public static void locateDevice() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(DEVICE_LATITUDE);
        location.setLongitude(DEVICE_LONGITUDE);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Launches the app to its first screen and fills in a member's details, as a new member would. */
    public static ValidateUserActivity fillInMember(String memberId, String mobileNumber) throws InterruptedException {
        launch(true);
        ValidateUserActivity screen = followToNextScreen();
        ((EditText) screen.findViewById(R.id.etFirstName)).setText("Alex");
        ((EditText) screen.findViewById(R.id.etLastName)).setText("Rivera");
        ((EditText) screen.findViewById(R.id.etMemberId)).setText(memberId);
        ((EditText) screen.findViewById(R.id.etZipCode)).setText("60601");
        ((EditText) screen.findViewById(R.id.etPhoneNumber)).setText(mobileNumber);
        return screen;
    }

    /** A known member, GS1001, validated, on the service list. */
    public static SelectServiceActivity validatedMember() throws InterruptedException {
        fillInMember("GS1001", "3125550123").findViewById(R.id.btnValidate).performClick();
        return followToNextScreen();
    }

    /** Idles the main looper until the condition holds, for up to 30 s. */
    public static boolean idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** The next screen the app asked for, waited for up to 30 s. */
    public static Intent awaitStartedActivity() {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull("no screen was started", next[0]);
        return next[0];
    }

    /** Creates, starts and resumes the activity the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the next screen the app asks for. */
    public static <T extends Activity> T followToNextScreen() {
        return start(awaitStartedActivity());
    }

    /**
     * A fuel delivery requested through the app's own request step, once start-up has stored the
     * session and the costs and the screens what they gather: the service, the vehicle and the
     * contact. Returns the tracker screen the app then asks for.
     */
    public static Intent requestFuelDelivery() throws InterruptedException {
        launch(true);
        Activity firstScreen = followToNextScreen();
        AppPreferenceHelper.setSpCurrentlySelectedService(firstScreen, 1);
        ARSVehicle vehicle = new ARSVehicle();
        vehicle.setYear("2018");
        vehicle.setMake("Honda");
        vehicle.setModel("Civic");
        AppPreferenceHelper.setVehicleInfo1(firstScreen, vehicle);
        ((ConsumerApplication) firstScreen.getApplication()).getARSSDKServiceRequest()
                .setARSDriverSelected("Alex", "Rivera", "3125550100", "alex@example.com");
        firstScreen.getSharedPreferences("appPrefs", Context.MODE_PRIVATE).edit().putString("consumerid", "alex@example.com").apply();
        new ServiceRequestManager(firstScreen).makeCreditCardRequest();
        return awaitStartedActivity();
    }

    /** The dialog shown last, waited for up to 30 s. */
    public static Dialog awaitDialog() {
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog was shown", dialog);
        return dialog;
    }
}
