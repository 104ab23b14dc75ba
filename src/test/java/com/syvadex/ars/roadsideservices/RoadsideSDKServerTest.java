/*
 * Drives each public RoadsideSDK call end to end in the PD environment, against a stub server that
 * every test waits for before it starts. The @Before step initializes the SDK and fetches an
 * access token into the token field. The builders newSession, serviceRequest and costRequest read
 * that field, so they only work after that step has run. Each call hands an Answer to the SDK as
 * its listener, and the test then reads success() or failure() from it, or its value and error
 * fields. Several tests expect the server to keep state between calls: a job that moves on between
 * polls, a cancel that works only once, and tokens it can expire.
 */
package com.syvadex.ars.roadsideservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syvadex.ars.roadsideservices.models.ARSBenefit;
import com.syvadex.ars.roadsideservices.models.ARSDealerLocation;
import com.syvadex.ars.roadsideservices.models.ARSGetETAModel;
import com.syvadex.ars.roadsideservices.models.ARSRating;
import com.syvadex.ars.roadsideservices.models.ARSServiceRequest;
import com.syvadex.ars.roadsideservices.models.ARSSessionModel;
import com.syvadex.ars.roadsideservices.models.ARSWhereToGo;
import com.syvadex.ars.roadsideservices.models.creditcard.request.ARSCCardBundleRequest;
import com.syvadex.ars.roadsideservices.models.creditcard.request.ARSCreditCardRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSCancelServiceRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSCreateFeedbackRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSCreateFeedbackRequestPayload;
import com.syvadex.ars.roadsideservices.models.request.ARSCreateServiceRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSCreateServiceRequestPayload;
import com.syvadex.ars.roadsideservices.models.request.ARSCreateSessionNewRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSCreateSessionRequestPayload;
import com.syvadex.ars.roadsideservices.models.request.ARSGetBenefitsRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSGetProvidersRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSGetServiceAreaValidationRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSGetServiceRequestInfo;
import com.syvadex.ars.roadsideservices.models.request.ARSGetVehicleMakesRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSGetVehicleModelsRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSServiceCostRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSServiceCostRequestPayload;
import com.syvadex.ars.roadsideservices.models.request.ARSTowLocationsRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSTowLocationsRequestPayload;
import com.syvadex.ars.roadsideservices.models.response.ARSCreateServiceRequestResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetServiceCostResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetTowLocationsResponse;
import com.syvadex.ars.roadsideservices.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** Every RoadsideSDK call, through the SDK's own code, against the stand-in server (environment PD). */
@RunWith(RobolectricTestRunner.class)
public class RoadsideSDKServerTest {

    private static final String CLIENT_ID = "YOUR_PROD_CLIENT_ID";
    private static final String CLIENT_SECRET = "YOUR_PROD_CLIENT_SECRET";
    private static final double LATITUDE = 41.8781;
    private static final double LONGITUDE = -87.6298;

    private final RoadsideSDK sdk = RoadsideSDKFactory.getSDKVersion(RoadsideSDK.SDKVersion.V1);
    private String token;

    @Before
    public void initialize() throws Exception {
        // Waits for the stub server before any SDK call, since the token request below goes to it.
        Answer.awaitStubServer();
        Answer<String> initialized = new Answer<>();
        // Note the argument order: client secret before client id, as in getAccessToken below,
        // whereas refreshSession takes the id first.
        sdk.initialize(RuntimeEnvironment.getApplication(), RoadsideSDK.SupportedEnvironments.PD, CLIENT_SECRET, CLIENT_ID, initialized);
        // Initialize must report "Success" before a token is asked for, so a failed initialize
        // stops the test here and does not show up later as a token failure.
        assertEquals("Success", initialized.success());
        Answer<com.syvadex.ars.roadsideservices.models.response.ARSGetAccessTokenResponse> tokenAnswer = new Answer<>();
        sdk.getAccessToken(CLIENT_SECRET, CLIENT_ID, tokenAnswer);
        token = tokenAnswer.success().getAccessToken();
        assertNotNull(token);
    }

    /**
     * Creates a session whose single benefit is policy number GS1001 under the GOODSAM app id;
     * sessionRequestWithoutAppIdGetsError100 shows that leaving the app id out of this payload
     * gets error 100.
     */
    private ARSSessionModel newSession() throws InterruptedException {
        ARSBenefit benefit = new ARSBenefit();
        benefit.setKey("policynumber");
        benefit.setValue("GS1001");
        ARSCreateSessionRequestPayload payload = new ARSCreateSessionRequestPayload();
        payload.setAppId(Constants.APP_ID_GOODSAM);
        payload.setBenefits(Collections.singletonList(benefit));
        ARSCreateSessionNewRequest request = new ARSCreateSessionNewRequest();
        request.setClientId(CLIENT_ID);
        request.setClientSecret(CLIENT_SECRET);
        request.setCreateSessionRequestPayload(payload);
        Answer<ARSSessionModel> session = new Answer<>();
        sdk.createNewSession(request, session);
        return session.success();
    }

    /**
     * Builds a fresh create-service request carrying only the app id and the current token; each
     * create call gets its own instance, so no request object is shared between calls.
     */
    private ARSCreateServiceRequest serviceRequest() {
        ARSServiceRequest serviceRequest = new ARSServiceRequest();
        serviceRequest.setAppId(Constants.APP_ID_GOODSAM);
        ARSCreateServiceRequestPayload payload = new ARSCreateServiceRequestPayload();
        payload.setServiceRequest(serviceRequest);
        ARSCreateServiceRequest request = new ARSCreateServiceRequest();
        request.setAccessToken(token);
        request.setCreateServiceRequest(payload);
        return request;
    }

    /**
     * Cost request for the given session: distance is sent as the string "12" and the equipment
     * class as "Light". The token comes from the field, so in the expired-token test it is the one
     * the server has just expired.
     */
    private ARSServiceCostRequest costRequest(String sessionId) {
        ARSServiceCostRequestPayload payload = new ARSServiceCostRequestPayload();
        payload.setSessionId(sessionId);
        payload.setDistance("12");
        ARSServiceCostRequest request = new ARSServiceCostRequest();
        request.setAccessToken(token);
        request.setAppId(Constants.APP_ID_GOODSAM);
        request.setEquipmentClassId("Light");
        request.setServiceCostRequestPayload(payload);
        return request;
    }

    /**
     * Walks one session through the read-only calls in order: refresh, benefits, coverage at two
     * points, cost, ETA, tow locations and the family link.
     */
    @Test
    public void sessionBenefitsCoverageCostEtaAndTowLocations() throws Exception {
        ARSSessionModel session = newSession();
        assertNotNull(session.getSessionId());
        assertNotNull(session.getAccessToken());
        assertNotNull(session.getMerchantId());
        assertFalse(session.getEnvironmentVars().isEmpty());

        Answer<ARSSessionModel> refreshed = new Answer<>();
        // Refresh must keep the same session id rather than issue a new one.
        sdk.refreshSession(session.getSessionId(), CLIENT_ID, CLIENT_SECRET, refreshed);
        assertEquals(session.getSessionId(), refreshed.success().getSessionId());

        ARSGetBenefitsRequest benefits = new ARSGetBenefitsRequest();
        benefits.setAccessToken(token);
        benefits.setSessionId(session.getSessionId());
        benefits.setAppId(Constants.APP_ID_GOODSAM);
        Answer<com.syvadex.ars.roadsideservices.models.response.ARSGetBenefitsResponse> benefitsAnswer = new Answer<>();
        sdk.getBenefits(benefits, benefitsAnswer);
        // The first operator in the benefits answer must carry the first name "Alex".
        assertEquals("Alex", benefitsAnswer.success().getOperators().get(0).getFirstName());

        ARSGetServiceAreaValidationRequest area = new ARSGetServiceAreaValidationRequest();
        area.setAccessToken(token);
        area.setLatitude(LATITUDE);
        area.setLongitude(LONGITUDE);
        area.setZipCode("60601");
        Answer<com.syvadex.ars.roadsideservices.models.response.ARSGetServiceAreaValidationResponse> areaAnswer = new Answer<>();
        sdk.getServiceAreaValidation(area, areaAnswer);
        assertTrue(areaAnswer.success().isServiceAvailable());
        // The same request object is reused with a point far from the first; the zip code stays
        // 60601, so the expected false shows that the answer depends on the coordinates, not only
        // on the zip.
        area.setLatitude(39.7392);
        area.setLongitude(-104.9903);
        Answer<com.syvadex.ars.roadsideservices.models.response.ARSGetServiceAreaValidationResponse> farAnswer = new Answer<>();
        sdk.getServiceAreaValidation(area, farAnswer);
        assertFalse(farAnswer.success().isServiceAvailable());

        Answer<ARSGetServiceCostResponse> cost = new Answer<>();
        sdk.getServiceCost(costRequest(session.getSessionId()), cost);
        assertFalse(cost.success().getServiceCosts().isEmpty());
        // A fresh token must not be regenerated; the opposite case is checked in
        // expiredTokenIsRegeneratedAndTheCallReplayed.
        assertFalse(cost.value.isTokenRegenerated);

        ARSGetETAModel eta = new ARSGetETAModel();
        eta.setAccessToken(token);
        eta.setLatitude(LATITUDE);
        eta.setLongitude(LONGITUDE);
        eta.setPartnerCode(Constants.APP_ID_GOODSAM);
        Answer<com.syvadex.ars.roadsideservices.models.response.ARSGetETAResponse> etaAnswer = new Answer<>();
        sdk.getETA(eta, etaAnswer);
        // Both ETAs arrive as strings and are parsed as integers, so a text such as "45 min" would
        // throw NumberFormatException; the tow ETA must be at least the non-tow one, e.g. 60
        // against 30 passes.
        assertTrue(Integer.parseInt(etaAnswer.success().getTowETA()) >= Integer.parseInt(etaAnswer.value.getNonTowETA()));

        ARSWhereToGo whereToGo = new ARSWhereToGo();
        whereToGo.setLatitude(LATITUDE);
        whereToGo.setLongitude(LONGITUDE);
        whereToGo.setAppId(Constants.APP_ID_GOODSAM);
        whereToGo.setSource("ANDROID");
        ARSTowLocationsRequestPayload towPayload = new ARSTowLocationsRequestPayload();
        towPayload.setSessionId(session.getSessionId());
        towPayload.setWhereToGo(whereToGo);
        ARSTowLocationsRequest towLocations = new ARSTowLocationsRequest();
        towLocations.setAccessToken(token);
        towLocations.setTowLocationsRequestPayload(towPayload);
        Answer<ARSGetTowLocationsResponse> towAnswer = new Answer<>();
        sdk.getTowLocations(towLocations, towAnswer);
        List<ARSDealerLocation> locations = towAnswer.success().getLocations();
        // At least two locations are needed for the order check below; the first two must be
        // nearest first, e.g. 1.2 then 3.4 passes while 3.4 then 1.2 fails. Only the first pair is
        // compared.
        assertTrue(locations.size() > 1);
        assertTrue(locations.get(0).getDistance() <= locations.get(1).getDistance());

        // friendsAndFamilyURL returns its String directly rather than through a listener; the
        // check only asks that the session id appear somewhere in it.
        String link = sdk.friendsAndFamilyURL("PD", session.getSessionId(), "C1");
        assertTrue(link.contains(session.getSessionId()));
    }

    /**
     * A session payload with no app id and no benefits must fail through the listener with error
     * code 100, not by throwing.
     */
    @Test
    public void sessionRequestWithoutAppIdGetsError100() throws Exception {
        ARSCreateSessionNewRequest request = new ARSCreateSessionNewRequest();
        request.setClientId(CLIENT_ID);
        request.setClientSecret(CLIENT_SECRET);
        request.setCreateSessionRequestPayload(new ARSCreateSessionRequestPayload());
        Answer<ARSSessionModel> session = new Answer<>();
        sdk.createNewSession(request, session);
        assertEquals(100, session.failure().getErrorCode());
    }

    /**
     * The first make returned for 2018 feeds the models request, so this test needs a non-empty
     * makes array; an empty one would throw ArrayIndexOutOfBoundsException at index 0.
     */
    @Test
    public void vehicleMakesThenModelsOfAMake() throws Exception {
        ARSGetVehicleMakesRequest makes = new ARSGetVehicleMakesRequest();
        makes.setAccessToken(token);
        makes.setAppId(Constants.APP_ID_GOODSAM);
        makes.setYear(2018);
        Answer<String[]> makesAnswer = new Answer<>();
        sdk.getVehicleMake(makes, makesAnswer);
        String make = makesAnswer.success()[0];

        ARSGetVehicleModelsRequest models = new ARSGetVehicleModelsRequest();
        models.setAccessToken(token);
        models.setAppId(Constants.APP_ID_GOODSAM);
        models.setYear(2018);
        models.setMake(make);
        Answer<String[]> modelsAnswer = new Answer<>();
        sdk.getVehicleModel(models, modelsAnswer);
        assertTrue(modelsAnswer.success().length > 0);
    }

    @Test
    public void aBusyServerIsAskedAgainLaterWithoutHoldingTheMainThread() throws Exception {
        ARSGetVehicleMakesRequest makes = new ARSGetVehicleMakesRequest();
        makes.setAccessToken(token);
        makes.setAppId(Constants.APP_ID_GOODSAM);
        makes.setYear(2018);
        // The server answers 503 first, so the SDK has to ask again later for the makes to arrive.
        Answer.serverBusy(503);
        Answer<String[]> makesAnswer = new Answer<>();
        sdk.getVehicleMake(makes, makesAnswer);
        long longest = 0;
        // Each pass advances the main looper's clock by 500 ms, running any retry the SDK has
        // posted, then sleeps 20 ms of real time for network replies. The loop stops after 1500
        // passes or once value or error is set. longest keeps the slowest idleFor in wall-clock
        // nanoseconds, so a retry that waits on the main thread shows up there, while one posted
        // with a delay costs little real time.
        for (int i = 0; i < 1500 && makesAnswer.value == null && makesAnswer.error == null; i++) {
            long start = System.nanoTime();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            longest = Math.max(longest, System.nanoTime() - start);
            Thread.sleep(20);
        }
        assertTrue(makesAnswer.success().length > 0);
        // 1,000,000,000 ns is one second; the message divides by 1,000,000 to report milliseconds,
        // e.g. 1,250,000,000 ns reads as 1250 ms.
        assertTrue("the main thread was held for " + longest / 1000000 + " ms", longest < 1000000000L);
    }

    /**
     * Creates a tow job first, then one job of each other kind; each new id must differ from the
     * tow id, though the four new ids are not compared with each other.
     */
    @Test
    public void eachServiceRequestIsCreatedThenPolledCancelledAndRated() throws Exception {
        ARSSessionModel session = newSession();
        Answer<ARSCreateServiceRequestResponse> tow = new Answer<>();
        sdk.createTowServiceRequest(serviceRequest(), tow);
        String towId = tow.success().getRequestId();
        for (int type = 0; type < 4; type++) {
            Answer<ARSCreateServiceRequestResponse> created = new Answer<>();
            if (type == 0) sdk.createBatteryServiceRequest(serviceRequest(), created);
            if (type == 1) sdk.createLockoutServiceRequest(serviceRequest(), created);
            if (type == 2) sdk.createGasServiceRequest(serviceRequest(), created);
            if (type == 3) sdk.createTireServiceRequest(serviceRequest(), created);
            assertNotEquals(towId, created.success().getRequestId());
        }

        ARSGetProvidersRequest providers = new ARSGetProvidersRequest();
        providers.setAccessToken(token);
        providers.setRequestId(towId);
        providers.setSessionId(session.getSessionId());
        // The consumer id comes from the tow creation response and is read through tow.value after
        // success() has returned.
        providers.setConsumerId(tow.value.getConsumerId());
        Answer<com.syvadex.ars.roadsideservices.models.response.ARSGetProviderListResponse> first = new Answer<>();
        sdk.getProviders(providers, first);
        // Both polls use the same request: the first must report status NEW_JOB and the second a
        // non-empty provider list, so the test expects the server to move the job on between
        // calls.
        assertEquals("NEW_JOB", first.success().getStatus());
        Answer<com.syvadex.ars.roadsideservices.models.response.ARSGetProviderListResponse> second = new Answer<>();
        sdk.getProviders(providers, second);
        assertFalse(second.success().getProviders().isEmpty());

        ARSGetServiceRequestInfo info = new ARSGetServiceRequestInfo();
        info.setAccessToken(token);
        info.setRequestId(towId);
        info.setSessionId(session.getSessionId());
        Answer<com.syvadex.ars.roadsideservices.models.response.ARSGetServiceRequestInfoResponse> infoAnswer = new Answer<>();
        sdk.getServiceRequestInfo(info, infoAnswer);
        // Status strings differ in case across calls: NEW_JOB from getProviders, lower-case
        // en_route and cancelled from request info.
        assertEquals("en_route", infoAnswer.success().getServiceRequest().getStatus());

        ARSCreateFeedbackRequestPayload feedbackPayload = new ARSCreateFeedbackRequestPayload();
        feedbackPayload.setRequestId(towId);
        feedbackPayload.setSessionId(session.getSessionId());
        feedbackPayload.setComments("Quick and friendly");
        ARSRating rating = new ARSRating();
        rating.setRating(5);
        rating.setType("PROVIDER");
        feedbackPayload.setRatings(Collections.singletonList(rating));
        ARSCreateFeedbackRequest feedback = new ARSCreateFeedbackRequest();
        feedback.setAccessToken(token);
        feedback.setCreateFeedbackRequestPayload(feedbackPayload);
        Answer<String> feedbackAnswer = new Answer<>();
        sdk.createFeedback(feedback, feedbackAnswer);
        assertEquals("Success", feedbackAnswer.success());

        ARSCancelServiceRequest cancel = new ARSCancelServiceRequest();
        cancel.setAccessToken(token);
        cancel.setRequestId(towId);
        cancel.setCancelServiceRequestPayload(Collections.singletonMap("reason", "No longer needed"));
        Answer<String> cancelled = new Answer<>();
        sdk.cancelServiceRequest(cancel, cancelled);
        assertEquals("Success", cancelled.success());
        Answer<com.syvadex.ars.roadsideservices.models.response.ARSGetServiceRequestInfoResponse> afterCancel = new Answer<>();
        // The same info request, reused after the cancel, must now report cancelled.
        sdk.getServiceRequestInfo(info, afterCancel);
        assertEquals("cancelled", afterCancel.success().getServiceRequest().getStatus());
    }

    /**
     * The first cancel of a new lockout request has to succeed before the second is sent;
     * cancelling it again must come back as error 409 through the listener.
     */
    @Test
    public void cancellingAFinishedRequestIsAnErrorTheSdkReports() throws Exception {
        Answer<ARSCreateServiceRequestResponse> created = new Answer<>();
        sdk.createLockoutServiceRequest(serviceRequest(), created);
        ARSCancelServiceRequest cancel = new ARSCancelServiceRequest();
        cancel.setAccessToken(token);
        cancel.setRequestId(created.success().getRequestId());
        // An empty payload map; this check sends no cancel reason.
        cancel.setCancelServiceRequestPayload(new HashMap<String, String>());
        Answer<String> first = new Answer<>();
        sdk.cancelServiceRequest(cancel, first);
        first.success();
        Answer<String> again = new Answer<>();
        sdk.cancelServiceRequest(cancel, again);
        assertEquals(409, again.failure().getErrorCode());
    }

    @Test
    public void expiredTokenIsRegeneratedAndTheCallReplayed() throws Exception {
        ARSSessionModel session = newSession();
        // From here the server no longer accepts the token fetched in @Before, so the cost call
        // must fetch a new token and replay itself.
        Answer.expireServerTokens();
        Answer<ARSGetServiceCostResponse> cost = new Answer<>();
        sdk.getServiceCost(costRequest(session.getSessionId()), cost);
        assertTrue(cost.success().isTokenRegenerated);
        // The response carries the regenerated token, which must differ from the one in the field.
        assertNotEquals(token, cost.value.getAccessToken());
    }

    @Test
    public void cardIsValidatedWithTheCardServiceTokenAndBundled() throws Exception {
        ARSCreditCardRequest card = new ARSCreditCardRequest();
        card.setCardRequestPayload(Collections.singletonMap("cardNumber", "4111111111111111"));
        Answer<com.syvadex.ars.roadsideservices.models.creditcard.response.ARSCreditCardResponse> validated = new Answer<>();
        // Validation takes the card and token URLs from Constants and the client credentials as a
        // form-encoded string, and this request carries no SDK token; the bundle call below sends
        // the SDK token instead.
        sdk.validateCCard(card, Constants.CREDIT_CARD_URL, Constants.CREDIT_CARD_TOKEN_URL, "client_id=app&client_secret=app", validated);
        validated.success();

        ARSCCardBundleRequest bundle = new ARSCCardBundleRequest();
        bundle.setAccessToken(token);
        bundle.setcCardBundleRequestPayload(Collections.singletonMap("cardNumber", "4111111111111111"));
        Answer<com.syvadex.ars.roadsideservices.models.creditcard.response.ARSCCardBundleResponse> bundled = new Answer<>();
        sdk.validateCCardBundle(bundle, Constants.CCARD_BUNDLE_URL, bundled);
        bundled.success();
    }
}
