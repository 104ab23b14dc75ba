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

import com.syvadex.ars.roadsideservices.Answer;
import com.syvadex.ars.roadsideservices.RoadsideSDK;
import com.syvadex.ars.roadsideservices.RoadsideSDKFactory;
import com.syvadex.ars.roadsideservices.models.ARSBenefit;
import com.syvadex.ars.roadsideservices.models.ARSServiceRequest;
import com.syvadex.ars.roadsideservices.models.ARSSessionModel;
import com.syvadex.ars.roadsideservices.models.ARSVehicle;
import com.syvadex.ars.roadsideservices.models.request.ARSCreateServiceRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSCreateServiceRequestPayload;
import com.syvadex.ars.roadsideservices.models.request.ARSCreateSessionNewRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSCreateSessionRequestPayload;
import com.syvadex.ars.roadsideservices.models.request.ARSServiceCostRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSServiceCostRequestPayload;
import com.syvadex.ars.roadsideservices.models.response.ARSCreateServiceRequestResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetServiceCostResponse;
import com.syvadex.ars.roadsideservices.services.GetProviderPollingService;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.google.android.m4b.maps.model.LatLng;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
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
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(DEVICE_LATITUDE);
        location.setLongitude(DEVICE_LONGITUDE);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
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
     * A fuel delivery requested as the app's request step does it: a session, the cost and the
     * request through the roadside SDK against the stand-in server, what the tracker and the rating
     * screen read stored, and the provider polling service started with the extras it reads.
     */
    public static void requestFuelDelivery() throws InterruptedException {
        Answer.awaitStubServer();
        Application app = RuntimeEnvironment.getApplication();
        ARSSDKServiceRequest sdk = ((ConsumerApplication) app).getARSSDKServiceRequest();
        Answer<String> initialized = new Answer<>();
        sdk.initialize(app, initialized);
        initialized.success();
        ARSBenefit benefit = new ARSBenefit();
        benefit.setKey("policynumber");
        benefit.setValue("GS1001");
        ARSCreateSessionRequestPayload sessionPayload = new ARSCreateSessionRequestPayload();
        sessionPayload.setAppId("GDS");
        sessionPayload.setBenefits(Collections.singletonList(benefit));
        ARSCreateSessionNewRequest sessionRequest = new ARSCreateSessionNewRequest();
        sessionRequest.setClientId(ARSSDKServiceRequest.CLIENT_ID);
        sessionRequest.setClientSecret(ARSSDKServiceRequest.CLIENT_SECRET);
        sessionRequest.setCreateSessionRequestPayload(sessionPayload);
        Answer<ARSSessionModel> session = new Answer<>();
        sdk.createNewSession(sessionRequest, session);
        String token = session.success().getAccessToken();

        ARSServiceCostRequestPayload costPayload = new ARSServiceCostRequestPayload();
        costPayload.setSessionId(session.value.getSessionId());
        ARSServiceCostRequest costRequest = new ARSServiceCostRequest();
        costRequest.setAccessToken(token);
        costRequest.setAppId("GDS");
        costRequest.setEquipmentClassId("Light");
        costRequest.setServiceCostRequestPayload(costPayload);
        Answer<ARSGetServiceCostResponse> cost = new Answer<>();
        sdk.getServiceCost(costRequest, cost);
        sdk.setServiceCost(cost.success());
        sdk.setSelectedServiceTypeId(1);

        ARSServiceRequest serviceRequest = new ARSServiceRequest();
        serviceRequest.setAppId("GDS");
        ARSCreateServiceRequestPayload payload = new ARSCreateServiceRequestPayload();
        payload.setServiceRequest(serviceRequest);
        ARSCreateServiceRequest request = new ARSCreateServiceRequest();
        request.setAccessToken(token);
        request.setCreateServiceRequest(payload);
        Answer<ARSCreateServiceRequestResponse> created = new Answer<>();
        RoadsideSDKFactory.getSDKVersion(RoadsideSDK.SDKVersion.V1).createGasServiceRequest(request, created);
        created.success();

        ARSVehicle vehicle = new ARSVehicle();
        vehicle.setYear("2018");
        vehicle.setMake("Honda");
        vehicle.setModel("Civic");
        AppPreferenceHelper.setVehicleInfo1(app, vehicle);
        AppPreferenceHelper.setDisablementLocation(app, new LatLng(41.8781, -87.6298));
        AppPreferenceHelper.setRescueAccessToken(app, token);
        AppPreferenceHelper.setRescueSessionId(app, session.value.getSessionId());
        AppPreferenceHelper.setRescueRequestId(app, created.value.getRequestId());
        app.getSharedPreferences("appPrefs", Context.MODE_PRIVATE).edit().putString("consumerid", "alex@example.com").apply();
        AppPreferenceHelper.setServiceExist(app, true);
        app.startService(new Intent(app, GetProviderPollingService.class)
                .putExtra("accessToken", token)
                .putExtra("sessionId", session.value.getSessionId())
                .putExtra("requestId", created.value.getRequestId())
                .putExtra("consumerId", created.value.getConsumerId()));
    }

    /** The dialog shown last, waited for up to 30 s. */
    public static Dialog awaitDialog() {
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog was shown", dialog);
        return dialog;
    }
}
