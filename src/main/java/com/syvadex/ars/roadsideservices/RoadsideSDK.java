package com.syvadex.ars.roadsideservices;

import android.content.Context;
import android.support.annotation.NonNull;

import com.syvadex.ars.roadsideservices.models.ARSGetETAModel;
import com.syvadex.ars.roadsideservices.models.ARSSessionModel;
import com.syvadex.ars.roadsideservices.models.creditcard.request.ARSCCardBundleRequest;
import com.syvadex.ars.roadsideservices.models.creditcard.request.ARSCreditCardRequest;
import com.syvadex.ars.roadsideservices.models.creditcard.response.ARSCCardBundleResponse;
import com.syvadex.ars.roadsideservices.models.creditcard.response.ARSCreditCardResponse;
import com.syvadex.ars.roadsideservices.models.request.ARSCancelServiceRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSCreateFeedbackRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSCreateServiceRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSCreateSessionNewRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSCreateSessionRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSGetBenefitsRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSGetProvidersRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSGetServiceAreaValidationRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSGetServiceRequestInfo;
import com.syvadex.ars.roadsideservices.models.request.ARSGetVehicleMakesRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSGetVehicleModelsRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSServiceCostRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSTowLocationsRequest;
import com.syvadex.ars.roadsideservices.models.response.ARSCreateServiceRequestResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetAccessTokenResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetBenefitsResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetETAResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetProviderListResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetServiceAreaValidationResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetServiceCostResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetServiceRequestInfoResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetTowLocationsResponse;

/**
 * <h1>Contract and encapsulating all the Roadside Services SDK related APIs that we would like to expose to Client</h1>
 */
public interface RoadsideSDK {

    /**
     * Target environment passed to initialize together with the partner code and app key. The
     * constants are used as they stand. Each call made after initialize works against the
     * environment chosen there. Order matters to any code that reads ordinal() or stores it:
     * inserting a constant shifts the ordinals of every constant after it.
     */
    enum SupportedEnvironments {QA1, QA2,

        /**
         * New constants belong after UT so that the ordinals of the existing ones stay the same.
         */
        SANDBOX, PD, UT
    }

    /**
     * V1 is the only version. RoadsideSDKFactory.getSDKVersion returns the same single instance
     * for V1, for any other value and for null. A new constant here needs its own branch there, or
     * it will quietly get the V1 implementation.
     */
    enum SDKVersion {V1}

    /**
     * Initialize the automotive Partner. This will initialize internal BaseApplication Config for AccessToken
     * and create a session.
     *
     * @param inClientSecret client secret supplied by the service provider.
     * @param inClientID     client id supplied by the service provider
     * @param inListener    Background thread call back. {@linkplain SDKListener}.
     */
    void initialize(Context mContext, SupportedEnvironments supportedEnvironment,
                    String inClientSecret, String inClientID,
                    SDKListener<String> inListener
    );

    /**
     * Get Providers Information post profiling. API will also return service request details if exists
     *
     * @param inRequest  Provider request details {@linkplain com.syvadex.ars.roadsideservices.models.request.ARSGetProvidersRequest}
     *                   So passed details are validated, any invalid data would result in failure
     * @param inListener Background thread call back. {@linkplain SDKListener}.
     */
    void getProviders(@NonNull final ARSGetProvidersRequest inRequest,
                      @NonNull final SDKListener<ARSGetProviderListResponse> inListener
    );

    /**
     * Get access token. Without access token other functions will fail.
     *
     * @param inClientSecret client secret of associated API
     * @param inClientID     client id of associated API
     * @param inListener     Background thread call back. {@linkplain SDKListener}.
     */
    void getAccessToken(@NonNull final String inClientSecret, @NonNull final String inClientID,
                        @NonNull final SDKListener<ARSGetAccessTokenResponse> inListener
    );

    /**
     * Create Session is important for any function call.
     *
     * @param inCreateSession    session details {@linkplain com.syvadex.ars.roadsideservices.models.request.ARSCreateSessionNewRequest}
     *
     * @param inListener Background thread call back. {@linkplain SDKListener}.
     */
    void createNewSession(@NonNull ARSCreateSessionNewRequest inCreateSession,
                          @NonNull final SDKListener<ARSSessionModel> inListener
    );

    /**
     * Create Session is important for any function call.
     *
     * @param inCreateSession    session details {@linkplain com.syvadex.ars.roadsideservices.models.request.ARSCreateSessionRequest}
     * @param inListener Background thread call back. {@linkplain SDKListener}.
     */
    void createSession(@NonNull ARSCreateSessionRequest inCreateSession,
                       @NonNull final SDKListener<ARSSessionModel> inListener
    );


    /**
     * Refresh an existing session.
     *
     * @param inSessionID    Valid session ID (UUID) from when createSession is called
     * @param inClientID     client id of associated API
     * @param inListener Background thread call back. {@linkplain SDKListener}.
     */
    void refreshSession(@NonNull final String inSessionID, @NonNull final String inClientID,
                        @NonNull String inClientSecret, @NonNull final SDKListener<ARSSessionModel> inListener
    );


    /**
     * Gets the list of Towing locations.
     *
     * @param inTowLocationsRequest Tow Location Request object parsed earlier
     *                              {@linkplain ARSTowLocationsRequest}
     *                              </br>So passed details are validated, any invalid data would result in failure
     * @param inListener            Background thread call back. {@linkplain SDKListener}.
     */
    void getTowLocations(@NonNull final ARSTowLocationsRequest inTowLocationsRequest,
                         @NonNull final SDKListener<ARSGetTowLocationsResponse> inListener);

    /**
     * Validates the service area.
     *
     * @param mMembershipValidationRequest Membership Request Request object
     *                                     {@linkplain ARSGetServiceAreaValidationRequest}
     *                                     so passed details are validated, any invalid data would result in failure
     * @param inListener                   Background thread call back. {@linkplain SDKListener}..
     */
    void getServiceAreaValidation(@NonNull ARSGetServiceAreaValidationRequest mMembershipValidationRequest,
                                  @NonNull SDKListener<ARSGetServiceAreaValidationResponse> inListener);

    /**
     * Service cost details for a given service/makemodel/year
     *
     * @param inServiceCostDetails Request information {@linkplain ARSServiceCostRequest }.
     *                             So passed details are validated, any invalid data would result in failure
     * @param inListener           Background thread call back. {@linkplain SDKListener}.
     */
    void getServiceCost(@NonNull final ARSServiceCostRequest inServiceCostDetails,
                        @NonNull final SDKListener<ARSGetServiceCostResponse> inListener);

    /**
     * Create Battery Roadside Service request with a valid location details
     * parsed earlier
     *
     * @param inRequest  Battery service create request with a valid location {@linkplain ARSCreateServiceRequest}.
     * @param mSDKListener Background thread call back. {@linkplain SDKListener}.
     */
    void createBatteryServiceRequest(@NonNull final ARSCreateServiceRequest inRequest,
                                     @NonNull final SDKListener<ARSCreateServiceRequestResponse> mSDKListener);

    /**
     * Create Tire Roadside Service request with a valid location details
     * parsed earlier
     *
     * @param inRequest  Tire service create request with a valid location {@linkplain ARSCreateServiceRequest}.
     * @param mSDKListener Background thread call back. {@linkplain SDKListener}.
     */
    void createTireServiceRequest(@NonNull final ARSCreateServiceRequest inRequest,
                                  @NonNull final SDKListener<ARSCreateServiceRequestResponse> mSDKListener);

    /**
     * Create Lockout Roadside Service request with a valid location details
     * parsed earlier.
     *
     * @param inRequest  Lockout service create request with a valid location {@linkplain ARSCreateServiceRequest}.
     * @param mSDKListener Background thread call back. {@linkplain SDKListener}.
     */
    void createLockoutServiceRequest(@NonNull final ARSCreateServiceRequest inRequest,
                                     @NonNull final SDKListener<ARSCreateServiceRequestResponse> mSDKListener);

    /**
     * Create Gas Roadside Service request with a valid location details
     * parsed earlier.
     *
     * @param inRequest  Gas service create request with a valid location {@linkplain ARSCreateServiceRequest}.
     * @param mSDKListener Background thread call back. {@linkplain SDKListener}.
     */
    void createGasServiceRequest(@NonNull final ARSCreateServiceRequest inRequest,
                                 @NonNull final SDKListener<ARSCreateServiceRequestResponse> mSDKListener);

    /**
     * Create Tow Roadside Service request with a valid location details
     * parsed earlier.
     *
     * @param inRequest  Tow service create request with a valid location {@linkplain ARSCreateServiceRequest}.
     * @param mSDKListener Background thread call back. {@linkplain SDKListener}.
     */
    void createTowServiceRequest(@NonNull final ARSCreateServiceRequest inRequest,
                                 @NonNull final SDKListener<ARSCreateServiceRequestResponse> mSDKListener);

    /**
     * Cancel Roadside Service request with the reason why you want to cancel
     * this service request.
     *
     * @param inCancelRequest Cancel Reason for the current request.
     * @param inSDKListener Background thread call back. {@linkplain SDKListener}.
     */
    void cancelServiceRequest(@NonNull final ARSCancelServiceRequest inCancelRequest,
                              @NonNull final SDKListener<String> inSDKListener
    );

    /**
     * Set the feedback (Rating/Survey Information) for post completion of your rescue
     * service.
     *
     * @param inFeedback  Request Details {@linkplain ARSCreateFeedbackRequest}</br>
     *                    So passed details are validated, any invalid data would result in failure
     * @param mSDKListener Background thread call back. {@linkplain SDKListener}..
     */
    void createFeedback(@NonNull final ARSCreateFeedbackRequest inFeedback,
                        @NonNull final SDKListener<String> mSDKListener);

    /**
     * Get Benefits Information for Make/Model.
     *
     * @param inRequest   Request Details {@linkplain ARSGetBenefitsRequest}</br>
     *                    So passed details are validated, any invalid data would result in failure
     * @param inListener Background thread call back. {@linkplain SDKListener}.
     */
    void getBenefits(@NonNull final ARSGetBenefitsRequest inRequest,
                     @NonNull final SDKListener<ARSGetBenefitsResponse> inListener);

    /**
     * Get Service Request Information for an ongoing service request.
     *
     * @param inRequest   Request Details {@linkplain ARSGetServiceRequestInfo}</br>
     *                    So passed details are validated, any invalid data would result in failure
     * @param inListener Background thread call back. {@linkplain SDKListener}.
     */
    void getServiceRequestInfo(@NonNull final ARSGetServiceRequestInfo inRequest,
                               @NonNull final SDKListener<ARSGetServiceRequestInfoResponse> inListener);

    /**
     * Gets the list of vehicle makes.
     *
     * @param inRequest  Request Details {@linkplain ARSGetVehicleMakesRequest}
     * @param inListener Background thread call back. {@linkplain SDKListener}.
     */
    void getVehicleMake(@NonNull final ARSGetVehicleMakesRequest inRequest,
                        @NonNull final SDKListener<String[]> inListener);

    /**
     * Gets the list of vehicle models.
     *
     * @param inRequest  Request Details {@linkplain ARSGetVehicleModelsRequest}
     * @param inListener Background thread call back. {@linkplain SDKListener}.
     */
    void getVehicleModel(@NonNull final ARSGetVehicleModelsRequest inRequest,
                         @NonNull final SDKListener<String[]> inListener);


    /**
     * @param mGetETAModel : ETA Request(ETA API).</br>
     *                     So passed details are validated, any invalid data would result in failure
     */
    void getETA(@NonNull final ARSGetETAModel mGetETAModel,
                @NonNull final SDKListener<ARSGetETAResponse> inListener);

    void validateCCard(@NonNull ARSCreditCardRequest inCreditCard,
                       @NonNull String inUrl,
                       @NonNull String inTokenUrl,
                       @NonNull String inParams,
                       @NonNull final SDKListener<ARSCreditCardResponse> inListener);

    /**
     * Get Access Bundles.
     *
     * @param inBundleRequest bundle request details {@linkplain ARSCCardBundleRequest}
     * @param mSDKListener Background thread call back. {@linkplain SDKListener}.
     */
    void validateCCardBundle(@NonNull ARSCCardBundleRequest inBundleRequest, @NonNull String inUrl,
                             @NonNull SDKListener<ARSCCardBundleResponse> mSDKListener);

    /**
     * GenericMethods for Friends and Family Invoice Generation
     */
    String friendsAndFamilyURL(@NonNull String inEnv, @NonNull String inSessionID, @NonNull String inConsumerID);
}
