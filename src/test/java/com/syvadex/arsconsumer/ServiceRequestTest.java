package com.syvadex.arsconsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Spinner;

import com.syvadex.ars.roadsideservices.Answer;
import com.syvadex.ars.roadsideservices.RoadsideSDK;
import com.syvadex.ars.roadsideservices.RoadsideSDKFactory;
import com.syvadex.ars.roadsideservices.models.ARSServiceRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSGetServiceRequestInfo;
import com.syvadex.ars.roadsideservices.models.response.ARSGetServiceRequestInfoResponse;
import com.syvadex.ars.roadsideservices.services.GetProviderPollingService;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;

import mvp.view.RescueTrackerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Requesting the service: the card checked, the request stored on the server, polling started, the tracker opened. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRequestTest {

    @Rule
    public final RealSpinners realSpinners = new RealSpinners();

    @Test
    public void aGuestsFlatTireRequestIsStoredWithWhatTheScreensGathered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RequestDriver.launch();
        AppPreferenceHelper.setContinueAsGuest(app, true);
        MainActivity main = RequestDriver.openLocationScreen(2, "US");
        RequestDriver.confirmLocation(main);

        main.llContact.performClick();
        SelectDriverActivity contact = RequestDriver.awaitSheet(main);
        RequestDriver.type(contact, R.id.etFirstName, "Jane");
        RequestDriver.type(contact, R.id.etLastName, "Doe");
        RequestDriver.type(contact, R.id.etPhoneNumber, "3125550199");
        RequestDriver.type(contact, R.id.etEmail, "jane@example.com");
        RequestDriver.type(contact, R.id.etCardNumber, "4111111111111111");
        RequestDriver.type(contact, R.id.etZipCode, "60606");
        RequestDriver.choose((Spinner) contact.getView().findViewById(R.id.spMonth), "07");
        RequestDriver.choose((Spinner) contact.getView().findViewById(R.id.spYear), "2031");
        contact.getView().findViewById(R.id.btnConfirmContact).performClick();

        main.llAddVehicle.performClick();
        BottomSheetFragment vehicle = RequestDriver.awaitSheet(main);
        RequestDriver.choose(vehicle.getVehicleYearSpinner(), "2018");
        AppDriver.idleUntil(() -> vehicle.getVehicleMakeSpinner().getCount() > 1);
        RequestDriver.choose(vehicle.getVehicleMakeSpinner(), "Ford");
        AppDriver.idleUntil(() -> vehicle.getVehicleModelSpinner().getCount() > 1);
        RequestDriver.choose(vehicle.getVehicleModelSpinner(), "Escape");
        RequestDriver.choose(vehicle.getVehicleColorSpinner(), "Red");
        vehicle.bNext.performClick();

        assertTrue(main.bRequestService.isEnabled());
        main.bRequestService.performClick();
        assertEquals(RescueTrackerActivity.class.getName(), AppDriver.awaitStartedActivity().getComponent().getClassName());
        String requestId = AppPreferenceHelper.getRescueRequestId(app);
        assertTrue(AppPreferenceHelper.isServiceExist(app));
        Intent polling = shadowOf(app).getNextStartedService();
        assertEquals(GetProviderPollingService.class.getName(), polling.getComponent().getClassName());
        assertEquals(requestId, polling.getStringExtra("requestId"));
        assertEquals(AppPreferenceHelper.getRescueSessionId(app), polling.getStringExtra("sessionId"));

        ARSGetServiceRequestInfo info = new ARSGetServiceRequestInfo();
        info.setAccessToken(AppPreferenceHelper.getRescueAccessToken(app));
        info.setRequestId(requestId);
        info.setSessionId(AppPreferenceHelper.getRescueSessionId(app));
        Answer<ARSGetServiceRequestInfoResponse> answer = new Answer<>();
        RoadsideSDKFactory.getSDKVersion(RoadsideSDK.SDKVersion.V1).getServiceRequestInfo(info, answer);
        ARSServiceRequest stored = answer.success().getServiceRequest();
        assertEquals(RequestDriver.LATITUDE, stored.getLocation().getLatitude(), 1e-6);
        assertEquals("Escape", stored.getVehicle().getModel());
        assertEquals("Jane", stored.getFirstName());
        assertEquals("3125550199", stored.getContactNumber());
        assertEquals("$65", stored.getCost());
        assertTrue(stored.getCardToken().startsWith("tok_"));
    }
}
