/*
 * Runs the factory-built SDK in the UT environment, where answers come from fixed values and raw
 * files instead of a server. Every listener made by recorder appends to one shared list, successes
 * and errors alike. Each test reads index 0 right after its call without idling a looper, so it
 * expects the listener to run before the SDK method returns.
 */
package com.syvadex.ars.roadsideservices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syvadex.ars.roadsideservices.impl.RoadsideSDKv1Impl;
import com.syvadex.ars.roadsideservices.models.ARSSDKError;
import com.syvadex.ars.roadsideservices.models.request.ARSGetServiceAreaValidationRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSGetVehicleMakesRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSServiceCostRequest;
import com.syvadex.ars.roadsideservices.models.response.ARSGetServiceAreaValidationResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetServiceCostResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The SDK as RoadsideSDKFactory hands it out, in the UT environment, which answers without a server. */
@RunWith(RobolectricTestRunner.class)
public class RoadsideSDKUnitTestModeTest {

    private final RoadsideSDK sdk = RoadsideSDKFactory.getSDKVersion(RoadsideSDK.SDKVersion.V1);
    private final List<Object> answers = new ArrayList<>();

    /**
     * Successes and errors land in the same list, so a test casts to the type it expects, and an
     * answer from the other branch fails as a ClassCastException rather than a failed assert.
     */
    private <T> SDKListener<T> recorder() {
        return new SDKListener<T>() {
            @Override
            public void onSuccess(T response) {
                answers.add(response);
            }

            @Override
            public void onError(ARSSDKError error) {
                answers.add(error);
            }
        };
    }

    @Before
    public void initialize() {
        Context context = RuntimeEnvironment.getApplication();
        sdk.initialize(context, RoadsideSDK.SupportedEnvironments.UT, "secret", "client", recorder());
        // Removes the answer from initialize so that each test's own answer sits at index 0.
        assertEquals("Success", answers.remove(0));
    }

    private ARSGetVehicleMakesRequest makesRequest(String token) {
        ARSGetVehicleMakesRequest request = new ARSGetVehicleMakesRequest();
        request.setAccessToken(token);
        request.setAppId("GDS");
        request.setYear(2018);
        return request;
    }

    @Test
    public void vehicleMakesAreTheFixedUnitTestValues() {
        sdk.getVehicleMake(makesRequest("token"), this.<String[]>recorder());
        assertArrayEquals(new String[]{"Make1", "Make2"}, (String[]) answers.get(0));
    }

    @Test
    public void serviceCostIsReadFromItsRawFile() {
        ARSServiceCostRequest request = new ARSServiceCostRequest();
        request.setAccessToken("token");
        request.setAppId("GDS");
        request.setEquipmentClassId("Light");
        sdk.getServiceCost(request, this.<ARSGetServiceCostResponse>recorder());
        ARSGetServiceCostResponse response = (ARSGetServiceCostResponse) answers.get(0);
        assertEquals("tow", response.getServiceCosts().get(0).getServiceType());
        // Cost per mile is compared as the string "3.50", so formatting counts: "3.5" would fail.
        assertEquals("3.50", response.getServiceCosts().get(0).getCostPerMile());
    }

    @Test
    public void serviceAreaAnswerIsReadFromItsRawFile() {
        ARSGetServiceAreaValidationRequest request = new ARSGetServiceAreaValidationRequest();
        request.setAccessToken("token");
        sdk.getServiceAreaValidation(request, this.<ARSGetServiceAreaValidationResponse>recorder());
        assertTrue(((ARSGetServiceAreaValidationResponse) answers.get(0)).isServiceAvailable());
    }

    @Test
    public void requestWithoutTokenFailsValidationWithError100() {
        // A null token must be reported as error 100 through onError rather than thrown.
        sdk.getVehicleMake(makesRequest(null), this.<String[]>recorder());
        assertEquals(100, ((ARSSDKError) answers.get(0)).getErrorCode());
    }

    @Test
    public void callBeforeInitializeGetsTheBundledError() {
        ((RoadsideSDKv1Impl) sdk).setInitialized(false);
        // The flag is restored in finally, so even a call that throws leaves the instance
        // initialized for whatever uses it next.
        try {
            sdk.getVehicleMake(makesRequest("token"), this.<String[]>recorder());
        } finally {
            ((RoadsideSDKv1Impl) sdk).setInitialized(true);
        }
        ARSSDKError error = (ARSSDKError) answers.get(0);
        assertEquals(102, error.getErrorCode());
        assertEquals("SDK is not initialized, please call initialize first", error.getErrorMessage());
    }
}
