/*
 * Drives app start-up through AppDriver against the stub server and checks what start-up leaves
 * behind: the stored disablement point, session id, support number and ETA texts, and which screen
 * or dialog follows. The upgrade tests publish a store version to the stub before launching, and
 * an @After step publishes 12.0.0 again so the next test starts from that version. The last test
 * swaps in an SDK request object whose token call is refused and checks the dialog shown at each
 * start.
 */
package com.syvadex.arsconsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.m4b.maps.model.LatLng;
import com.syvadex.ars.roadsideservices.Answer;
import com.syvadex.ars.roadsideservices.SDKListener;
import com.syvadex.ars.roadsideservices.models.response.ARSGetAccessTokenResponse;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Start-up: location, the store version check, SDK initialize, access token, ETA, session, first screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @After
    public void resetStoreVersion() throws IOException {
        publishStoreVersion("12.0.0");
    }

    @Test
    public void startUpWithLocationGrantedStoresTheDevicePointSessionAndEtasAndOpensValidateUser() throws Exception {
        AppDriver.launch(true);
        ValidateUserActivity first = AppDriver.followToNextScreen();
        LatLng point = AppPreferenceHelper.getDisablementLocation(first);
        assertEquals(AppDriver.DEVICE_LATITUDE, point.latitude, 1e-6);
        assertEquals(AppDriver.DEVICE_LONGITUDE, point.longitude, 1e-6);
        assertFalse(AppPreferenceHelper.getRescueSessionId(first).isEmpty());
        assertEquals("8005550100", AppPreferenceHelper.getCSRContactNumber(first));
        // Each ETA text must be a minute range such as "30-45 min"; the text itself is the failure
        // message, so a mismatch shows what was stored.
        assertTrue(Utils.getTowETA(), Utils.getTowETA().matches("\\d+-\\d+ min"));
        assertTrue(Utils.getNonTowETA(), Utils.getNonTowETA().matches("\\d+-\\d+ min"));
    }

    @Test
    public void startUpWithLocationDeniedStoresTheDefaultPoint() throws Exception {
        // With location denied, the stored point must be a fixed default, not the device fix that
        // AppDriver set up.
        AppDriver.launch(false);
        ValidateUserActivity first = AppDriver.followToNextScreen();
        LatLng point = AppPreferenceHelper.getDisablementLocation(first);
        assertEquals(39.833333, point.latitude, 1e-6);
        assertEquals(-98.583333, point.longitude, 1e-6);
    }

    @Test
    public void aNewerMajorVersionForcesTheUpgradeAndStopsStartUp() throws Exception {
        publishStoreVersion("13.0.0");
        AppDriver.launch(true);
        AlertDialog dialog = (AlertDialog) AppDriver.awaitDialog();
        // A forced upgrade hides the cancel button, so the only way on is the store, whose market
        // intent must name the package.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent store = AppDriver.awaitStartedActivity();
        assertEquals("market://details?id=com.syvadex.goodsam", store.getDataString());
    }

    @Test
    public void cancellingTheOptionalUpgradeContinuesStartUp() throws Exception {
        // Store version 12.0.1 must bring an optional dialog that lets start-up go on when
        // cancelled.
        publishStoreVersion("12.0.1");
        AppDriver.launch(true);
        AlertDialog dialog = (AlertDialog) AppDriver.awaitDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(AppDriver.followToNextScreen() instanceof ValidateUserActivity);
    }

    @Test
    public void anOlderStoreVersionAsksNothing() throws Exception {
        publishStoreVersion("11.0.5");
        AppDriver.launch(true);
        assertTrue(AppDriver.followToNextScreen() instanceof ValidateUserActivity);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aStoreVersionThatIsNoNumberAsksNothing() throws Exception {
        // A store version that isn't a number must bring no dialog, and start-up must still reach
        // the first screen.
        publishStoreVersion("Varies with device");
        AppDriver.launch(true);
        assertTrue(AppDriver.followToNextScreen() instanceof ValidateUserActivity);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theInstalledVersionIsThePackagesOwn() throws Exception {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // Setting the package's own versionName to the published store version makes the versions
        // equal, so no dialog may show; this shows the check compares against the installed
        // package info.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(packageName).versionName = "13.0.0";
        publishStoreVersion("13.0.0");
        AppDriver.launch(true);
        assertTrue(AppDriver.followToNextScreen() instanceof ValidateUserActivity);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRefusedTokenShowsTheCustomerCareDialogAtEachStart() throws Exception {
        ConsumerApplication app = (ConsumerApplication) RuntimeEnvironment.getApplication();
        app.setARSSDKServiceRequest(new ARSSDKServiceRequest() {
            @Override
            public void getAccessToken(String clientSecret, String clientId, SDKListener<ARSGetAccessTokenResponse> listener) {
                super.getAccessToken("not-the-secret", clientId, listener); // the token service refuses the client
            }
        });
        Utils.callCustomerCareDialog(app); // as a sheet holding the application context does: this dialog cannot show
        Answer.awaitStubServer();
        AppDriver.locateDevice();
        // Permissions are granted before the build, so LaunchActivity, built directly here rather
        // than through AppDriver.launch, doesn't stop for a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        Dialog first = AppDriver.awaitDialog();
        // The dialog must show the service-area error text even though the token call is what
        // failed.
        assertEquals(app.getString(R.string.service_area_validation_error_msg), ((TextView) first.findViewById(R.id.tvMessage)).getText().toString());

        launch.pause().stop().destroy(); // the launch screen is closed, its dialog unanswered
        AppDriver.launch(true);
        Dialog second = AppDriver.awaitDialog();
        // The second start must show a new dialog rather than the first, which belonged to the
        // destroyed screen; bNegative then dismisses it.
        assertNotSame(first, second);
        second.findViewById(R.id.bNegative).performClick();
    }

    private static void publishStoreVersion(String version) throws IOException {
        // The version is URL-encoded into the query, so "Varies with device" is sent as
        // "Varies+with+device"; any status of 300 or more fails the test before launch.
        HttpURLConnection connection = (HttpURLConnection) new URL("https://play.google.com/__stub/store-version?v=" + URLEncoder.encode(version, "UTF-8")).openConnection();
        connection.setRequestMethod("POST");
        assertTrue(connection.getResponseCode() < 300);
        connection.disconnect();
    }
}
