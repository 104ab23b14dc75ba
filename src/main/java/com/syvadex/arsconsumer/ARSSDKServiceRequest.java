package com.syvadex.arsconsumer;

import android.content.Context;

import com.syvadex.ars.roadsideservices.RoadsideSDK;
import com.syvadex.ars.roadsideservices.RoadsideSDKFactory;
import com.syvadex.ars.roadsideservices.SDKListener;
import com.syvadex.ars.roadsideservices.impl.RoadsideSDKv1Impl;
import com.syvadex.ars.roadsideservices.models.ARSDealerLocation;
import com.syvadex.ars.roadsideservices.models.ARSGetETAModel;
import com.syvadex.ars.roadsideservices.models.ARSSDKError;
import com.syvadex.ars.roadsideservices.models.ARSSessionModel;
import com.syvadex.ars.roadsideservices.models.request.ARSCancelServiceRequest;
import com.syvadex.ars.roadsideservices.models.creditcard.request.ARSCCardBundleRequest;
import com.syvadex.ars.roadsideservices.models.creditcard.request.ARSCreditCardRequest;
import com.syvadex.ars.roadsideservices.models.creditcard.response.ARSCCardBundleResponse;
import com.syvadex.ars.roadsideservices.models.creditcard.response.ARSCreditCardResponse;
import com.syvadex.ars.roadsideservices.models.request.ARSCreateFeedbackRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSCreateServiceRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSCreateSessionNewRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSGetBenefitsRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSGetVehicleMakesRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSGetVehicleModelsRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSServiceCostRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSTowLocationsRequest;
import com.syvadex.ars.roadsideservices.models.response.ARSCreateServiceRequestResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetAccessTokenResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetBenefitsResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetETAResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetServiceCostResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetTowLocationsResponse;
import com.syvadex.arsconsumer.model.ARSPersonalInfo;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;

/**
 * The app's way to the roadside SDK. It holds the one instance RoadsideSDKFactory hands out, the
 * one the provider polling service also uses, and what the app keeps between SDK calls.
 */
public class ARSSDKServiceRequest {

    /**
     * The client the app identifies itself with, the pair LaunchActivity asks the access token
     * for. The SDK keeps it to ask for a new token when one expires.
     */
    public static final String CLIENT_ID = "YOUR_PROD_CLIENT_ID";
    public static final String CLIENT_SECRET = "YOUR_PROD_CLIENT_SECRET";

    private final RoadsideSDK mRoadsideSDK = RoadsideSDKFactory.getSDKVersion(RoadsideSDK.SDKVersion.V1);
    private Context mContext;
    private ARSGetServiceCostResponse mServiceCost;
    private int mSelectedServiceTypeId;
    private ARSGetBenefitsResponse mBenefitsInfoModel;
    private boolean mIsPaymentDue;
    private boolean mIsLocationDetailsSet;
    private String mLocationDetails;
    private ARSDealerLocation mTowLocation;
    private String mTowCost;
    private ARSPersonalInfo mDriverSelected;

    /**
     * True when the tow price goes by the miles beyond the included ones.
     */
    public static boolean isMileBased;

    /**
     * The SDK builds its request queue from this context, so the application's is kept rather
     * than the activity's.
     */
    public void setActivityContext(Context context) {
        mContext = context.getApplicationContext();
        ((RoadsideSDKv1Impl) mRoadsideSDK).setContext(mContext);
    }

    /**
     * The environment is the stored build environment: "QA", "QA2", "SANDBOX" and "UT" choose
     * theirs, anything else production.
     */
    public void initialize(Context context, SDKListener<String> listener) {
        mContext = context.getApplicationContext();
        String buildEnvironment = AppPreferenceHelper.getBuildEnvironment(context);
        RoadsideSDK.SupportedEnvironments environment = RoadsideSDK.SupportedEnvironments.PD;
        if (buildEnvironment.equals("QA")) {
            environment = RoadsideSDK.SupportedEnvironments.QA1;
        } else if (buildEnvironment.equals("QA2")) {
            environment = RoadsideSDK.SupportedEnvironments.QA2;
        } else if (buildEnvironment.equals("SANDBOX")) {
            environment = RoadsideSDK.SupportedEnvironments.SANDBOX;
        } else if (buildEnvironment.equals("UT")) {
            environment = RoadsideSDK.SupportedEnvironments.UT;
        }
        mRoadsideSDK.initialize(mContext, environment, CLIENT_SECRET, CLIENT_ID, listener);
    }

    public void getAccessToken(String clientSecret, String clientId, SDKListener<ARSGetAccessTokenResponse> listener) {
        mRoadsideSDK.getAccessToken(clientSecret, clientId, listener);
    }

    /**
     * Once the session is made, its benefits (the drivers and vehicles the member's plan covers)
     * are asked for and kept for the contact and vehicle sheets.
     */
    public void createNewSession(ARSCreateSessionNewRequest request, final SDKListener<ARSSessionModel> listener) {
        mRoadsideSDK.createNewSession(request, new SDKListener<ARSSessionModel>() {
            @Override
            public void onSuccess(ARSSessionModel session) {
                ARSGetBenefitsRequest benefitsRequest = new ARSGetBenefitsRequest();
                benefitsRequest.setAccessToken(session.getAccessToken());
                benefitsRequest.setSessionId(session.getSessionId());
                benefitsRequest.setAppId("GDS");
                mRoadsideSDK.getBenefits(benefitsRequest, new SDKListener<ARSGetBenefitsResponse>() {
                    @Override
                    public void onSuccess(ARSGetBenefitsResponse benefits) {
                        mBenefitsInfoModel = benefits;
                    }

                    @Override
                    public void onError(ARSSDKError error) {
                        mBenefitsInfoModel = null;
                    }
                });
                listener.onSuccess(session);
            }

            @Override
            public void onError(ARSSDKError error) {
                listener.onError(error);
            }
        });
    }

    /**
     * The benefits of the current session; null until they came.
     */
    public ARSGetBenefitsResponse getBenefitsInfoModel() {
        return mBenefitsInfoModel;
    }

    public void getServiceCost(ARSServiceCostRequest request, SDKListener<ARSGetServiceCostResponse> listener) {
        mRoadsideSDK.getServiceCost(request, listener);
    }

    public ARSGetServiceCostResponse getServiceCost() {
        return mServiceCost;
    }

    public void setServiceCost(ARSGetServiceCostResponse serviceCost) {
        mServiceCost = serviceCost;
    }

    public void getETA(ARSGetETAModel request, SDKListener<ARSGetETAResponse> listener) {
        mRoadsideSDK.getETA(request, listener);
    }

    public void getVehicleMake(ARSGetVehicleMakesRequest request, SDKListener<String[]> listener) {
        mRoadsideSDK.getVehicleMake(request, listener);
    }

    public void getVehicleModel(ARSGetVehicleModelsRequest request, SDKListener<String[]> listener) {
        mRoadsideSDK.getVehicleModel(request, listener);
    }

    public void getTowLocations(ARSTowLocationsRequest request, SDKListener<ARSGetTowLocationsResponse> listener) {
        mRoadsideSDK.getTowLocations(request, listener);
    }

    public void createFeedback(ARSCreateFeedbackRequest request, SDKListener<String> listener) {
        mRoadsideSDK.createFeedback(request, listener);
    }

    public void cancelServiceRequest(ARSCancelServiceRequest request, SDKListener<String> listener) {
        mRoadsideSDK.cancelServiceRequest(request, listener);
    }

    /**
     * The page where friends and family follow the rescue.
     */
    public String friendsAndFamilyURL(String env, String sessionId, String consumerId) {
        return mRoadsideSDK.friendsAndFamilyURL(env, sessionId, consumerId);
    }

    public void createTowServiceRequest(ARSCreateServiceRequest request, SDKListener<ARSCreateServiceRequestResponse> listener) {
        mRoadsideSDK.createTowServiceRequest(request, listener);
    }

    public void createBatteryServiceRequest(ARSCreateServiceRequest request, SDKListener<ARSCreateServiceRequestResponse> listener) {
        mRoadsideSDK.createBatteryServiceRequest(request, listener);
    }

    public void createLockoutServiceRequest(ARSCreateServiceRequest request, SDKListener<ARSCreateServiceRequestResponse> listener) {
        mRoadsideSDK.createLockoutServiceRequest(request, listener);
    }

    public void createGasServiceRequest(ARSCreateServiceRequest request, SDKListener<ARSCreateServiceRequestResponse> listener) {
        mRoadsideSDK.createGasServiceRequest(request, listener);
    }

    public void createTireServiceRequest(ARSCreateServiceRequest request, SDKListener<ARSCreateServiceRequestResponse> listener) {
        mRoadsideSDK.createTireServiceRequest(request, listener);
    }

    /**
     * Checks the card at the card service (url), with a token the card service gives for the
     * credentials in params at tokenUrl.
     */
    public void validateCCard(ARSCreditCardRequest request, String url, String tokenUrl, String params,
                              SDKListener<ARSCreditCardResponse> listener) {
        mRoadsideSDK.validateCCard(request, url, tokenUrl, params, listener);
    }

    public void validateCCardBundle(ARSCCardBundleRequest request, String url, SDKListener<ARSCCardBundleResponse> listener) {
        mRoadsideSDK.validateCCardBundle(request, url, listener);
    }

    /**
     * The customer-care number the session gave.
     */
    public String getCsrContactNumber() {
        return AppPreferenceHelper.getCSRContactNumber(mContext);
    }

    /**
     * 1 fuel, 2 flat tire, 3 tow, 4 jump start, 6 lockout.
     */
    public int getSelectedServiceTypeId() {
        return mSelectedServiceTypeId;
    }

    public void setSelectedServiceTypeId(int selectedServiceTypeId) {
        mSelectedServiceTypeId = selectedServiceTypeId;
    }

    /**
     * Whether the customer pays for the service by card, as the contact sheet decides from the
     * benefits.
     */
    public boolean isPaymentDue() {
        return mIsPaymentDue;
    }

    public void setIsPaymentDue(boolean isPaymentDue) {
        mIsPaymentDue = isPaymentDue;
    }

    public boolean isLocationDetailsSet() {
        return mIsLocationDetailsSet;
    }

    public void setIfLocationDetailsSet(boolean isLocationDetailsSet) {
        mIsLocationDetailsSet = isLocationDetailsSet;
    }

    public String getLocationDetails() {
        return mLocationDetails;
    }

    public void setLocationDetails(String locationDetails) {
        mLocationDetails = locationDetails;
    }

    /**
     * Where a tow takes the vehicle.
     */
    public ARSDealerLocation getTowLocation() {
        return mTowLocation;
    }

    public void setTowLocation(ARSDealerLocation towLocation) {
        mTowLocation = towLocation;
    }

    public String getTowCost() {
        return mTowCost;
    }

    public void setTowCost(String towCost) {
        mTowCost = towCost;
    }

    /**
     * The driver the service is for, with the phone number and email to reach them.
     */
    public ARSPersonalInfo getARSDriverSelected() {
        return mDriverSelected;
    }

    public void setARSDriverSelected(ARSPersonalInfo driverSelected) {
        mDriverSelected = driverSelected;
    }

    public void setARSDriverSelected(String firstName, String lastName, String phoneNumber, String email) {
        mDriverSelected = new ARSPersonalInfo();
        mDriverSelected.setFirstName(firstName);
        mDriverSelected.setLastName(lastName);
        mDriverSelected.setContactNumber(phoneNumber);
        mDriverSelected.setConsumerId(email);
    }
}
