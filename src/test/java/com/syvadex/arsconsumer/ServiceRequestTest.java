package com.syvadex.arsconsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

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
        SelectDriverActivity contact = RequestDriver.guestContactSheet();
        MainActivity main = (MainActivity) contact.getActivity();
        RequestDriver.type(contact, R.id.etCardNumber, "4111111111111111");
        contact.getView().findViewById(R.id.btnConfirmContact).performClick();
        RequestDriver.chooseGuestVehicle(main);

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
        assertEquals(AppDriver.DEVICE_LATITUDE, stored.getLocation().getLatitude(), 1e-6);
        assertEquals("Escape", stored.getVehicle().getModel());
        assertEquals("Jane", stored.getFirstName());
        assertEquals("3125550199", stored.getContactNumber());
        assertEquals("$65", stored.getCost());
        assertTrue(stored.getCardToken().startsWith("tok_"));
    }
}
