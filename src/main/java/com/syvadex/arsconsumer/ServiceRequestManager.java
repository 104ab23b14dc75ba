/*
 * Runs a chain of asynchronous SDK calls, each started from the success callback of the one
 * before: makeCreditCardRequest, then tokenizeCard, then createServiceRequest. The chain skips
 * straight to the last step when no payment is due. The inputs come from two shared stores: the
 * application's ARSSDKServiceRequest, which the flow screens filled, and AppPreferenceHelper,
 * which holds the card, tokens, location and selected service. The context must be an Activity,
 * because showError casts it to reach its fragment manager. startPolling is static so it can
 * restart polling without a manager.
 */
package com.syvadex.arsconsumer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.m4b.maps.model.LatLng;
import com.syvadex.ars.roadsideservices.SDKListener;
import com.syvadex.ars.roadsideservices.models.ARSLocation;
import com.syvadex.ars.roadsideservices.models.ARSSDKError;
import com.syvadex.ars.roadsideservices.models.ARSServiceRequest;
import com.syvadex.ars.roadsideservices.models.creditcard.request.ARSCCardBundleRequest;
import com.syvadex.ars.roadsideservices.models.creditcard.request.ARSCreditCardRequest;
import com.syvadex.ars.roadsideservices.models.creditcard.response.ARSCCardBundleResponse;
import com.syvadex.ars.roadsideservices.models.creditcard.response.ARSCreditCardResponse;
import com.syvadex.ars.roadsideservices.models.request.ARSCreateServiceRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSCreateServiceRequestPayload;
import com.syvadex.ars.roadsideservices.models.response.ARSCreateServiceRequestResponse;
import com.syvadex.ars.roadsideservices.services.GetProviderPollingService;
import com.syvadex.ars.roadsideservices.utils.Constants;
import com.syvadex.arsconsumer.model.ARSPersonalInfo;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.Utils;
import com.syvadex.arsconsumerui.view.ARSDialog;

import java.util.HashMap;
import java.util.Map;

import mvp.view.RescueTrackerActivity;

/**
 * Makes the service request the screens prepared. When the customer pays, the card is first
 * checked at the card service and tokenized; then the request for the selected service is created
 * with the disablement location, the vehicle, the contact, the tow destination, the triage answer
 * and the cost. A created request is remembered as under way, the provider polling starts and the
 * rescue tracker opens. Errors show the app's error dialog on the screen that asked.
 */
public class ServiceRequestManager {

    /**
     * An Activity, used both to read preferences and to show error dialogs.
     */
    private final Context mContext;
    /**
     * The application's shared request, read for whether payment is due, location details, driver,
     * tow cost and tow location.
     */
    private final ARSSDKServiceRequest mRequest;

    public ServiceRequestManager(Context context) {
        mContext = context;
        mRequest = ((ConsumerApplication) context.getApplicationContext()).getARSSDKServiceRequest();
    }

    public void makeCreditCardRequest() {
        if (!mRequest.isPaymentDue()) {
            // With no payment due, the request goes out with a null card token.
            createServiceRequest(null);
            return;
        }
        // The same map is reused by tokenizeCard, so the card is read from preferences only once.
        final Map<String, String> card = new HashMap<>();
        card.put("cardNumber", AppPreferenceHelper.getCreditCardNumber(mContext));
        card.put("expirationDate", AppPreferenceHelper.getEXPDATE(mContext));
        card.put("zipCode", AppPreferenceHelper.getZIPCode(mContext));
        ARSCreditCardRequest cardRequest = new ARSCreditCardRequest();
        cardRequest.setCardRequestPayload(card);
        // The client id and secret go as a form-encoded string. A card the service rejects shows
        // the invalid-card message, while a failed call shows the general service error.
        mRequest.validateCCard(cardRequest, Constants.CREDIT_CARD_URL, Constants.CREDIT_CARD_TOKEN_URL,
                "client_id=" + ARSSDKServiceRequest.CLIENT_ID + "&client_secret=" + ARSSDKServiceRequest.CLIENT_SECRET,
                new SDKListener<ARSCreditCardResponse>() {
                    @Override
                    public void onSuccess(ARSCreditCardResponse response) {
                        if (response.isValid()) {
                            tokenizeCard(card);
                        } else {
                            showError(R.string.card_invalid_msg);
                        }
                    }

                    @Override
                    public void onError(ARSSDKError error) {
                        showError(R.string.service_error_msg);
                    }
                });
    }

    /**
     * Needs the rescue access token from preferences. An answer without a token is treated as an
     * invalid card.
     */
    private void tokenizeCard(Map<String, String> card) {
        ARSCCardBundleRequest bundleRequest = new ARSCCardBundleRequest();
        bundleRequest.setAccessToken(AppPreferenceHelper.getRescueAccessToken(mContext));
        bundleRequest.setcCardBundleRequestPayload(card);
        mRequest.validateCCardBundle(bundleRequest, Constants.CCARD_BUNDLE_URL, new SDKListener<ARSCCardBundleResponse>() {
            @Override
            public void onSuccess(ARSCCardBundleResponse response) {
                if (response.getToken() != null) {
                    createServiceRequest(response.getToken());
                } else {
                    showError(R.string.card_invalid_msg);
                }
            }

            @Override
            public void onError(ARSSDKError error) {
                showError(R.string.service_error_msg);
            }
        });
    }

    /**
     * The service is the one the screens stored (1 fuel, 2 flat tire, 3 tow, 4 jump start,
     * 6 lockout); the request's service type follows it.
     */
    private void createServiceRequest(String cardToken) {
        // Must be 1 to 6, because it indexes the cost and answer arrays below as service - 1.
        int service = AppPreferenceHelper.getCurrentlySelectedService(mContext);
        mRequest.setSelectedServiceTypeId(service);
        ARSServiceRequest serviceRequest = new ARSServiceRequest();
        serviceRequest.setAppId("GDS");
        serviceRequest.setSessionId(AppPreferenceHelper.getRescueSessionId(mContext));
        serviceRequest.setConsumerId(AppPreferenceHelper.getConsumerId(mContext));
        LatLng point = AppPreferenceHelper.getDisablementLocation(mContext);
        ARSLocation location = new ARSLocation();
        location.setLatitude(point.latitude);
        location.setLongitude(point.longitude);
        serviceRequest.setLocation(location);
        String state = AppPreferenceHelper.getManualState(mContext);
        // A non-blank manual state wins; a null or all-space one falls back to the state stored
        // from the location, such as "TX".
        serviceRequest.setState(state == null || state.trim().isEmpty() ? AppPreferenceHelper.getState(mContext) : state);
        // Location details are sent only when the screens marked them as set.
        if (mRequest.isLocationDetailsSet()) {
            serviceRequest.setLocationDetails(mRequest.getLocationDetails());
        }
        serviceRequest.setVehicle(AppPreferenceHelper.getVehicleInfo1(mContext));
        ARSPersonalInfo driver = mRequest.getARSDriverSelected();
        serviceRequest.setContact(driver.getFirstName(), driver.getLastName(), driver.getContactNumber(), driver.getConsumerId());
        // The cost as the screens showed it: the tow's from the tow screen, the others' from the
        // service costs.
        String[] costs = {Utils.getFuelCost(), Utils.getFlatTireCost(), mRequest.getTowCost(), Utils.getCarWontStartCost(),
                null, Utils.getLockedOutCost()};
        // Service 3 (tow) takes index 2, mRequest.getTowCost(); service 6 (lockout) takes index 5.
        // Index 4 is null.
        serviceRequest.setCost(costs[service - 1]);
        // The answer given on the service's own screen or sheet, for the provider.
        String[] answers = {AppPreferenceHelper.getServiceTypeFuel(mContext), null, null,
                AppPreferenceHelper.getSpServiceTypeCarWontStartConfirmation(mContext), null,
                AppPreferenceHelper.getSpServiceTypeLockout(mContext)};
        // Flat tire and tow have no triage answer, so null is sent for them.
        serviceRequest.setTriageAnswer(answers[service - 1]);
        serviceRequest.setCardToken(cardToken);
        ARSCreateServiceRequestPayload payload = new ARSCreateServiceRequestPayload();
        payload.setServiceRequest(serviceRequest);
        ARSCreateServiceRequest createRequest = new ARSCreateServiceRequest();
        createRequest.setAccessToken(AppPreferenceHelper.getRescueAccessToken(mContext));
        createRequest.setCreateServiceRequest(payload);

        SDKListener<ARSCreateServiceRequestResponse> listener = new SDKListener<ARSCreateServiceRequestResponse>() {
            @Override
            public void onSuccess(ARSCreateServiceRequestResponse response) {
                // The new token is stored before startPolling, which reads the token from
                // preferences, so polling starts with the regenerated one.
                if (response.isTokenRegenerated) {
                    AppPreferenceHelper.setRescueAccessToken(mContext, response.getAccessToken());
                }
                AppPreferenceHelper.setRescueRequestId(mContext, response.getRequestId());
                // Marks a request as under way, which lets the app resume tracking it later.
                AppPreferenceHelper.setServiceExist(mContext, true);
                startPolling(mContext, response.getRequestId(), response.getConsumerId());
                // Clearing the task leaves the tracker alone on the back stack, so Back cannot
                // return to the request screens.
                mContext.startActivity(new Intent(mContext, RescueTrackerActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }

            @Override
            public void onError(ARSSDKError error) {
                showError(R.string.service_error_msg);
            }
        };
        // Any value not listed, such as 6, goes to the lockout call. Only a tow gets a
        // destination, and it is set before its call is sent.
        switch (service) {
            case 1:
                mRequest.createGasServiceRequest(createRequest, listener);
                break;
            case 2:
                mRequest.createTireServiceRequest(createRequest, listener);
                break;
            case 3:
                serviceRequest.setTowDestination(mRequest.getTowLocation());
                mRequest.createTowServiceRequest(createRequest, listener);
                break;
            case 4:
                mRequest.createBatteryServiceRequest(createRequest, listener);
                break;
            default:
                mRequest.createLockoutServiceRequest(createRequest, listener);
                break;
        }
    }

    /**
     * Starts the provider polling service for the request, with the stored access token and
     * session id: once the request is made, and again when the app is opened with it under way.
     */
    static void startPolling(Context context, String requestId, String consumerId) {
        // The token and session id are read from preferences at call time; the request and
        // consumer ids come from the caller.
        context.startService(new Intent(context, GetProviderPollingService.class)
                .putExtra("accessToken", AppPreferenceHelper.getRescueAccessToken(context))
                .putExtra("sessionId", AppPreferenceHelper.getRescueSessionId(context))
                .putExtra("requestId", requestId)
                .putExtra("consumerId", consumerId));
    }

    /**
     * Shown on the screen that started the request; a non-Activity context fails at the cast.
     */
    private void showError(int messageId) {
        ARSDialog.newInstance(mContext.getString(R.string.error), mContext.getString(messageId))
                .show(((Activity) mContext).getFragmentManager(), "error");
    }
}
