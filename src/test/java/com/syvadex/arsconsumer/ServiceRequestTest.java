/*
 * Builds a guest service request on the location screen and checks it from end to end. The contact
 * sheet is confirmed with a good card, the vehicle sheet is confirmed, and then the request button
 * is tapped. Once the tracker is started, request reads the rescue token, request id and session
 * id from preferences and asks the SDK for the stored request. The assertions therefore compare
 * what the server stored with what the screens gathered. The other tests vary what reaches the
 * request: the fuel ticked on the vehicle sheet, a lockout answer given on an earlier screen, and
 * a second fix in another country.
 */
package com.syvadex.arsconsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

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

import java.util.ArrayList;

/**
 * Requesting the service: the card checked, the request stored on the server with what the
 * screens gathered, polling started, the tracker opened.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceRequestTest {

    @Rule
    public final RealSpinners realSpinners = new RealSpinners();

    /** The guest's location screen once its contact sheet is confirmed with a good card. */
    private static MainActivity withGuestContact(MainActivity main) {
        // The card has to pass the sheet's check; a rejected card leaves the contact unset.
        SelectDriverActivity contact = RequestDriver.guestContactSheet(main);
        RequestDriver.type(contact, R.id.etCardNumber, "4111111111111111");
        contact.getView().findViewById(R.id.btnConfirmContact).performClick();
        return main;
    }

    /** Taps Request Service and, once the tracker is asked for, returns the request as the server stored it. */
    private static ARSServiceRequest request(MainActivity main) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        main.bRequestService.performClick();
        // The tracker intent shows that the request went through, so the rescue ids read next are
        // already stored.
        assertEquals(RescueTrackerActivity.class.getName(), AppDriver.awaitStartedActivity().getComponent().getClassName());
        ARSGetServiceRequestInfo info = new ARSGetServiceRequestInfo();
        info.setAccessToken(AppPreferenceHelper.getRescueAccessToken(app));
        info.setRequestId(AppPreferenceHelper.getRescueRequestId(app));
        info.setSessionId(AppPreferenceHelper.getRescueSessionId(app));
        Answer<ARSGetServiceRequestInfoResponse> answer = new Answer<>();
        // Reads the request back through the SDK's V1 client; the answer's success value is read
        // right after the call returns.
        RoadsideSDKFactory.getSDKVersion(RoadsideSDK.SDKVersion.V1).getServiceRequestInfo(info, answer);
        return answer.success().getServiceRequest();
    }

    @Test
    public void aGuestsFlatTireRequestIsStoredWithWhatTheScreensGathered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = withGuestContact(RequestDriver.guestLocationScreen(2));
        RequestDriver.chooseGuestVehicle(main).bNext.performClick();

        // The contact and vehicle sheets are both confirmed before the button's state is checked.
        assertTrue(main.bRequestService.isEnabled());
        ARSServiceRequest stored = request(main);
        // The request leaves the service-exists flag set.
        assertTrue(AppPreferenceHelper.isServiceExist(app));
        // The polling service is started with the same request and session ids that request used.
        Intent polling = shadowOf(app).getNextStartedService();
        assertEquals(GetProviderPollingService.class.getName(), polling.getComponent().getClassName());
        assertEquals(AppPreferenceHelper.getRescueRequestId(app), polling.getStringExtra("requestId"));
        assertEquals(AppPreferenceHelper.getRescueSessionId(app), polling.getStringExtra("sessionId"));
        // A 1e-6 tolerance allows for the latitude's double round trip through the server.
        assertEquals(AppDriver.DEVICE_LATITUDE, stored.getLocation().getLatitude(), 1e-6);
        assertEquals("Escape", stored.getVehicle().getModel());
        assertEquals("Jane", stored.getFirstName());
        assertEquals("3125550199", stored.getContactNumber());
        assertEquals("$65", stored.getCost());
        // The card token is checked only by its prefix.
        assertTrue(stored.getCardToken().startsWith("tok_"));
    }

    @Test
    public void aFuelRequestCarriesTheFuelTickedOnTheVehicleSheet() throws Exception {
        MainActivity main = withGuestContact(RequestDriver.guestLocationScreen(1));
        BottomSheetFragment sheet = RequestDriver.chooseGuestVehicle(main);
        ArrayList<View> diesel = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT collects views whose text contains the string, ignoring case; the
        // first match is tapped as the fuel option.
        sheet.getView().findViewsWithText(diesel, "Diesel", View.FIND_VIEWS_WITH_TEXT);
        diesel.get(0).performClick();
        sheet.bNext.performClick();
        assertEquals("Diesel", request(main).getTriageAnswer());
    }

    @Test
    public void aLockoutRequestCarriesWhereTheKeysAre() throws Exception {
        // The lockout screen is answered before the location screen opens; its answer is kept
        // across screens and arrives as the request's triage answer.
        LockoutActivity lockout = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), LockoutActivity.class));
        lockout.rlInMyVehicle.performClick();
        MainActivity main = withGuestContact(RequestDriver.guestLocationScreen(6));
        RequestDriver.chooseGuestVehicle(main).bNext.performClick();
        assertEquals("Locked in my vehicle", request(main).getTriageAnswer());
    }

    @Test
    public void aRequestMadeInTorontoCarriesOntarioNotTheStateOfAnEarlierUsFix() throws Exception {
        // The first screen only serves to leave a stored state behind.
        RequestDriver.guestLocationScreen(2); // its Chicago fix stores IL
        // A second screen with a Canadian address and the province's full name; the request has to
        // carry the province's two-letter code instead of the earlier state.
        MainActivity toronto = RequestDriver.openLocationScreen(2, "100 Queen St W, Toronto, ON M5H 2N2", "Ontario", "CA");
        RequestDriver.chooseGuestVehicle(withGuestContact(toronto)).bNext.performClick();
        assertEquals("ON", request(toronto).getState());
    }
}
