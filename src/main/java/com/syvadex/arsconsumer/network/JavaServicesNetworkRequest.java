/*
 * Sends customer registration, vehicle list, add and delete requests, and vehicle-detail lookups
 * to a mobile gateway in two network steps. Each public method stores the request model and picks
 * the endpoint and request type through setRequestUrl. Most of them also fill build-specific
 * identity fields, and each binds the Context as its UI callback before calling getAuthToken. The
 * token listener posts the model as JSON with the new token, and the JSON listeners route the
 * reply by mRequestType to the matching callback. The listeners read that shared state only when
 * replies arrive, so a second call made before the first finishes changes how the first call's
 * replies are routed.
 */
package com.syvadex.arsconsumer.network;

import android.content.Context;
import android.util.Log;

import com.syvadex.ars.roadsideservices.network.CustomJsonObjectRequest;
import com.syvadex.arsconsumer.ConsumerApplication;
import com.syvadex.arsconsumer.R;
import com.syvadex.arsconsumer.model.JavaServicesCustomerRequestModel;
import com.syvadex.arsconsumer.model.VehicleModel;
import com.syvadex.arsconsumer.util.ARSWLAppLogger;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.Utils;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance keeps the state of the request in progress in fields that its listeners read when
 * the replies arrive.
 */
public class JavaServicesNetworkRequest {

    /**
     * JSON keys read from the token and registration replies. The registration client id is read
     * with the capital-D key in Encompass and GoodSam builds and with the other key in the rest.
     */
    public static final String CLIENT_ID_STRING = "clientId";
    public static final String ACCESS_TOKEN_STRING = "access_token";
    public static final String MEMBERSHIP_EXPIRATION_TIME_STRING = "memValidThru";
    public static final String CLIENT_ID_STRING_EMCOMPASS = "clientID";

    /**
     * Path suffixes that setRequestUrl appends to mBaseCustomerRequestUrl to form the URL of the
     * customer request.
     */
    public static final String CUSTOMER_REGISTRATION = "registerCustomer";
    public static final String CUSTOMER_REGISTRATION_ENCOMPASS = "registerCustomerEncompass";

    /**
     * The passenger add, registration and delete suffixes here are used only in GoodSam builds.
     * The RV, towable and detail-lookup suffixes are used in every build.
     */
    public static final String CUSTOMER_REGISTRATION_GOODSAM = "registerCustomerGs";
    public static final String MY_VEHICLE_ENCOMPASS = "myVehicleEncompass";
    public static final String MY_VEHICLE = "myVehicle";
    public static final String ADD_VEHICLE = "addVehicle";
    public static final String ADD_VEHICLE_PASSENGER_GOODSAM = "addPassengerVehicle";
    public static final String ADD_VEHICLE_RV_GOODSAM = "addRVVehicle";
    public static final String ADD_VEHICLE_TOWABLE_GOODSAM = "addTowableVehicle";
    public static final String DELETE_VEHICLE = "deleteVehicle";
    public static final String DELETE_VEHICLE_GOODSAM = "deleteVehicleGs";
    public static final String GET_VEHICLE_LENGTH_GOODSAM = "getLengthOrClass";
    public static final String GET_ENGINE_MANUFACTURER_GOODSAM = "getEngineManufacturer";
    public static final String GET_ENGINE_LOCATION_GOODSAM = "getEngineLocation";
    public static final String GET_RV_TYPE_GOODSAM = "getRVType";

    /**
     * Chooses both the endpoint in setRequestUrl and the callback methods the two customer-request
     * listeners invoke. All three add types share the same success and failure handling.
     */
    enum RequestType {
        REGISTER_USER,
        MY_VEHICLE,
        ADD_VEHICLE,
        ADD_TOWABLE_VEHICLE,
        ADD_RVV_VEHICLE,
        DELETE_VEHICLE,
        GET_VEHICLE_LENGTH,
        GET_ENGINE_MANUFACTURER,
        GET_ENGINE_LOCATION,
        GET_RV_TYPE
    }

    /**
     * Used for string resources, preferences and new Volley queues. The public methods also cast
     * it to a callback interface, so it must implement whichever interface the called method
     * needs, or the cast throws ClassCastException.
     */
    private Context mContext;
    private ConsumerApplication mConsumerApplication;
    private String mTokenUrl;
    private String mCustomerRequestUrl;
    private String mBaseCustomerRequestUrl;
    /**
     * The model that the public call receives and then changes in place. The token listener
     * serializes it after the token arrives, so later edits made by the caller before that point
     * are also sent.
     */
    private JavaServicesCustomerRequestModel mCustomerRequest;
    private String mClientId;
    private String mClientSecret;
    /**
     * Set from each token reply and passed to the customer request. A new token is fetched for
     * every public call.
     */
    private String mAccessToken;
    /**
     * Set only by setRequestUrl, which every public method calls before it fetches a token, so the
     * listener switches always find a value.
     */
    private RequestType mRequestType;
    private JavaServicesRegistrationUICallback mRegistrationUICallback;
    private JavaServicesVehiclesUICallback mVehicleUICallback;
    private JavaServicesVehicleDetailsCallback mVehicleDetailsCallback;
    /**
     * Holds the raw text of the last successful registration reply.
     */
    private String mJsonResponse;


    /**
     * Both gateway URLs are fixed here. Every endpoint is the base URL plus one suffix constant.
     */
    public JavaServicesNetworkRequest(Context context) {
        mContext = context;
        mBaseCustomerRequestUrl = "https://mobile-gateway.example/mobile/MobileApps/ARS/Mobile_Consumer/";
        mTokenUrl = "https://mobile-gateway.example/auth/oauth/v2/token";
    }

    // Once the token arrives, the pending customer request is posted with it.
    private Response.Listener<String> getAuthTokenResponseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String responseString) {
            try {
                // If the token body has no access_token this throws, and the catch below reports it
                // as a failed token fetch; no customer request is sent.
                JSONObject response = new JSONObject(responseString);
                // getString throws when the key is missing, so the model is never posted without a
                // token.
                mAccessToken = response.getString(ACCESS_TOKEN_STRING);
                // Gson turns the model's fields into a JSON string, and JSONObject parses that
                // string back into the body type that CustomJsonObjectRequest takes.
                Gson gson = new Gson();
                String jsonRequest = gson.toJson(mCustomerRequest);
                JSONObject jsonRequestObject = new JSONObject(jsonRequest);
                ARSWLAppLogger.debugLog("My Vehicle Request from Java web services :    " + jsonRequestObject.toString());

                // The token step and this step each get a new RequestQueue, so this POST does not
                // wait on any other request made by this class.
                CustomJsonObjectRequest getCustomerRequest = new CustomJsonObjectRequest(Request.Method.POST,
                        mCustomerRequestUrl, jsonRequestObject, getJsonObjectResponseListener, getCustomerRequestErrorListener, mAccessToken);
                ARSWLAppLogger.debugLog("My Vehicle Request from Java web services mCustomerRequestUrl:    " + mCustomerRequestUrl);
                RequestQueue requestQueue = Volley.newRequestQueue(mContext);
                requestQueue.add(getCustomerRequest);
            } catch (Exception e) {
                getAuthTokenErrorListener.onErrorResponse(new VolleyError(e));
            }
        }
    };
    private Response.ErrorListener getAuthTokenErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Registration reports a failed token fetch with the false flag for the token step,
            // while the customer-request error path passes true. Other request types get the
            // failure callback of a failed customer request.
            if(mRequestType == RequestType.REGISTER_USER) {
                mRegistrationUICallback.onRegistrationFailure(error, false);
            } else {
                getCustomerRequestErrorListener.onErrorResponse(error);
            }
        }
    };

    /**
     * Runs only for a customer request that succeeded. The registration branch saves the
     * preferences before it notifies the UI, so the callback can already read the stored name,
     * email and client id.
     */
    private Response.Listener<JSONObject> getJsonObjectResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            switch (mRequestType) {
                case REGISTER_USER:
                    ARSWLAppLogger.debugLog("Register USer response from Java web services :    " + response.toString());
                    onRegistrationSuccess(response);
                    mRegistrationUICallback.onRegistrationSuccess(response);
                    break;
                case ADD_VEHICLE:
                case ADD_RVV_VEHICLE:
                case ADD_TOWABLE_VEHICLE:
                    ARSWLAppLogger.debugLog("Add Vehicle response from Java web services :    " + response.toString());
                    mVehicleUICallback.onAddVehicleSuccess(response);
                    break;
                case DELETE_VEHICLE:
                    ARSWLAppLogger.debugLog("Delete Vehicle response from Java web services :    " + response.toString());
                    // The delete callback receives nothing from the body; only the fact that the
                    // request succeeded is reported.
                    mVehicleUICallback.onDeleteSuccess();
                    break;
                case MY_VEHICLE:
                    ARSWLAppLogger.debugLog("My Vehicle response from Java web services :    " + response.toString());
                    mVehicleUICallback.onGetMyVehiclesSuccess(response);
                    break;
                // The four detail lookups skip logging and pass the reply straight to the details
                // callback.
                case GET_RV_TYPE:
                    mVehicleDetailsCallback.onGetRvTypeSuccess(response);
                    break;
                case GET_ENGINE_LOCATION:
                    mVehicleDetailsCallback.onGetEngineLocationSuccess(response);
                    break;
                case GET_ENGINE_MANUFACTURER:
                    mVehicleDetailsCallback.onGetEngineManufacturerSuccess(response);
                    break;
                case GET_VEHICLE_LENGTH:
                    mVehicleDetailsCallback.onGetLengthSuccess(response);
                    break;
            }
        }
    };
    /**
     * Receives both failed customer requests and, for types other than registration, failed token
     * fetches passed on by getAuthTokenErrorListener, so these callbacks can't tell which step
     * failed.
     */
    private Response.ErrorListener getCustomerRequestErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            switch (mRequestType) {
                case REGISTER_USER:
                    // For registration only the network response is logged. String.valueOf prints
                    // "null" when the error carries no response.
                    ARSWLAppLogger.debugLog("REGISTER_USER Error response from Java web services :    " + String.valueOf(error.networkResponse));
                    onRegistrationFailure(error);
                    break;
                case ADD_VEHICLE:
                case ADD_RVV_VEHICLE:
                case ADD_TOWABLE_VEHICLE:
                    ARSWLAppLogger.debugLog("ADD_TOWABLE_VEHICLE/ADD_RVV_VEHICLE/ADD_VEHICLE Error response from Java web services :    " + error.toString());
                    // Add failures go through a helper that swallows exceptions thrown by the
                    // callback. The other branches call their callbacks directly.
                    onAddVehicleFailure(error);
                    break;
                case DELETE_VEHICLE:
                    ARSWLAppLogger.debugLog("DELETE_VEHICLE Error response from Java web services :    " + error.toString());
                    mVehicleUICallback.onDeleteFailure(error);
                    break;
                case MY_VEHICLE:
                    ARSWLAppLogger.debugLog("MY_VEHICLE Error response from Java web services :    " + error.toString());
                    // The vehicle-list failure callback gets no error object, unlike the others.
                    mVehicleUICallback.onGetMyVehiclesFailure();
                    break;
                case GET_RV_TYPE:
                    ARSWLAppLogger.debugLog("REGISTER_USER Error response from Java web services :    " + error.toString());
                    mVehicleDetailsCallback.onGetRvTypeFailure(error);
                    break;
                case GET_ENGINE_LOCATION:
                    ARSWLAppLogger.debugLog("REGISTER_USER Error response from Java web services :    " + error.toString());
                    mVehicleDetailsCallback.onGetEngineLocationFailure(error);
                    break;
                case GET_ENGINE_MANUFACTURER:
                    mVehicleDetailsCallback.onGetEngineManufacturerFailure(error);
                    break;
                case GET_VEHICLE_LENGTH:
                    mVehicleDetailsCallback.onGetLengthFailure(error);
                    break;
            }
        }
    };

    /**
     * Fills the app, channel and partner identifiers from resources. A GoodSam build sets only the
     * GoodSam app id, and other builds set app id, channel id and partner code. Callers that need
     * other fields run their own overrides after this call so the overrides win.
     */
    private void setCustomerRequestModel() {
        // The build counts as GoodSam when the app_id_goodsam resource text occurs within the
        // literal package name. The same test recurs throughout this class.
        if ("com.syvadex.goodsam".contains(mContext.getString(R.string.app_id_goodsam))) {
            mCustomerRequest.mAppIdGoodSam = mContext.getString(R.string.java_api_app_id);
        } else {
            mCustomerRequest.mAppId = mContext.getString(R.string.java_api_app_id);
            mCustomerRequest.mChannelId = mContext.getString(R.string.java_api_channel_id);
            mCustomerRequest.mPartnerCode = mContext.getString(R.string.java_api_partner_code);
        }
    }

    /**
     * Stores the registered user's details in app preferences from the reply and from the model
     * that was sent. Missing reply keys are ignored rather than failing the registration.
     */
    private void onRegistrationSuccess(JSONObject response) {
        mJsonResponse = response.toString();
        String expirationDate = null, clientId = null;
        // If memValidThru is absent, getString throws and expirationDate stays null, so no
        // expiration time is stored.
        try {
            expirationDate = response.getString(MEMBERSHIP_EXPIRATION_TIME_STRING);
            Log.d("Expiration", expirationDate);
        } catch (JSONException jex) {

        }
        // If the client id key is absent, clientId stays null and the id already in preferences is
        // kept.
        try {
            if ("com.syvadex.goodsam".contains(mContext.getString(R.string.app_id_encompass)) ||
                    "com.syvadex.goodsam".contains(mContext.getString(R.string.app_id_goodsam)))
                clientId = response.getString(CLIENT_ID_STRING_EMCOMPASS);
            else
                clientId = response.getString(CLIENT_ID_STRING);
        } catch (JSONException jex) {

        }
        // These three flags are set on every successful registration, whatever the reply contains.
        AppPreferenceHelper.setHasbenefit(mContext, true);
        AppPreferenceHelper.setShowTowPrice(mContext, false);
        AppPreferenceHelper.setValidUser(mContext, true);
        if (clientId != null)
            AppPreferenceHelper.setClientId(mContext, clientId);
        AppPreferenceHelper.setFirstName(mContext, mCustomerRequest.mFirstName);
        AppPreferenceHelper.setLastName(mContext, mCustomerRequest.mLastName);
        AppPreferenceHelper.setEmail(mContext, mCustomerRequest.mEmail);
        if ("com.syvadex.goodsam".contains(mContext.getString(R.string.app_id_goodsam))) {
            AppPreferenceHelper.setMobileNumber(mContext, Utils.getFormatPhoneNumber(mCustomerRequest.mMobileNumberGoodSam));

        }else {
            AppPreferenceHelper.setMobileNumber(mContext, Utils.getFormatPhoneNumber(mCustomerRequest.mMobileNumber));
        }
        // VIN and color are stored only as a pair. For example, a model with a VIN but a null
        // color stores neither value.
        if (mCustomerRequest.mVin != null && mCustomerRequest.mColor != null) {
            AppPreferenceHelper.setRegisteredVinNumber(mContext, mCustomerRequest.mVin);
            AppPreferenceHelper.setColor(mContext, mCustomerRequest.mColor);
        }
        AppPreferenceHelper.setRegisteredAddress(mContext, mCustomerRequest);
        // An empty or missing expiration leaves any stored expiration time unchanged.
        if (expirationDate != null && !expirationDate.isEmpty())
            AppPreferenceHelper.setExpirationTime(mContext, expirationDate);
    }

    /**
     * Any exception thrown by the add-failure callback is caught and discarded here, so it does
     * not propagate out of the Volley error delivery.
     */
    private void onAddVehicleFailure(VolleyError error) {
        try {
            mVehicleUICallback.onAddVehicleFailure(error);
        }
        catch (Exception e){

        }

    }

    private void onRegistrationFailure(VolleyError error) {
        mRegistrationUICallback.onRegistrationFailure(error, true);
    }

    /**
     * Records the type for the listeners and builds mCustomerRequestUrl. For example, MY_VEHICLE
     * in a build that is not Encompass gives the base URL plus "myVehicle", ending in
     * ".../Mobile_Consumer/myVehicle".
     */
    private void setRequestUrl(RequestType requestType) {
        mRequestType = requestType;
        switch (requestType) {
            case REGISTER_USER:
                // Encompass is tested before GoodSam, so a build that passes both tests uses the
                // Encompass registration endpoint.
                if ("com.syvadex.goodsam".contains(mContext.getString(R.string.app_id_encompass)))
                    mCustomerRequestUrl = mBaseCustomerRequestUrl + CUSTOMER_REGISTRATION_ENCOMPASS;
                else if ("com.syvadex.goodsam".contains(mContext.getString(R.string.app_id_goodsam)))
                    mCustomerRequestUrl = mBaseCustomerRequestUrl + CUSTOMER_REGISTRATION_GOODSAM;
                else
                    mCustomerRequestUrl = mBaseCustomerRequestUrl + CUSTOMER_REGISTRATION;
                break;
            case ADD_VEHICLE:
                if ("com.syvadex.goodsam".contains(mContext.getString(R.string.app_id_goodsam)))
                    mCustomerRequestUrl = mBaseCustomerRequestUrl + ADD_VEHICLE_PASSENGER_GOODSAM;
                else
                    mCustomerRequestUrl = mBaseCustomerRequestUrl + ADD_VEHICLE;
                break;
            // RV, towable and the four detail lookups have no build branch and always use the
            // GoodSam-named paths.
            case ADD_RVV_VEHICLE:
                mCustomerRequestUrl = mBaseCustomerRequestUrl + ADD_VEHICLE_RV_GOODSAM;
                break;
            case ADD_TOWABLE_VEHICLE:
                mCustomerRequestUrl = mBaseCustomerRequestUrl + ADD_VEHICLE_TOWABLE_GOODSAM;
                break;
            case DELETE_VEHICLE:
                if ("com.syvadex.goodsam".contains(mContext.getString(R.string.app_id_goodsam)))
                    mCustomerRequestUrl = mBaseCustomerRequestUrl + DELETE_VEHICLE_GOODSAM;
                else
                    mCustomerRequestUrl = mBaseCustomerRequestUrl + DELETE_VEHICLE;
                break;
            // Only Encompass has its own vehicle-list path. GoodSam and all other builds use
            // "myVehicle".
            case MY_VEHICLE:
                if ("com.syvadex.goodsam".contains(mContext.getString(R.string.app_id_encompass)))
                    mCustomerRequestUrl = mBaseCustomerRequestUrl + MY_VEHICLE_ENCOMPASS;
                else
                    mCustomerRequestUrl = mBaseCustomerRequestUrl + MY_VEHICLE;
                break;
            case GET_RV_TYPE:
                mCustomerRequestUrl = mBaseCustomerRequestUrl + GET_RV_TYPE_GOODSAM;
                break;
            case GET_ENGINE_LOCATION:
                mCustomerRequestUrl = mBaseCustomerRequestUrl + GET_ENGINE_LOCATION_GOODSAM;
                break;
            case GET_ENGINE_MANUFACTURER:
                mCustomerRequestUrl = mBaseCustomerRequestUrl + GET_ENGINE_MANUFACTURER_GOODSAM;
                break;
            case GET_VEHICLE_LENGTH:
                mCustomerRequestUrl = mBaseCustomerRequestUrl + GET_VEHICLE_LENGTH_GOODSAM;
                break;
        }
    }

    /**
     * First network step for every public call. Success continues in getAuthTokenResponseListener
     * and failure in getAuthTokenErrorListener. CustomStringRequest builds the token request, so
     * the body and credentials come from that class.
     */
    private void getAuthToken() {
        CustomStringRequest getAuthTokenRequest = new CustomStringRequest(Request.Method.POST, mTokenUrl
                , getAuthTokenResponseListener, getAuthTokenErrorListener);
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        requestQueue.add(getAuthTokenRequest);
    }

    /**
     * The client id sent with a registration is whatever preferences hold at this point, which may
     * be a value saved by an earlier registration.
     */
    public void registerUser(JavaServicesCustomerRequestModel customerRequest) {
        mCustomerRequest = customerRequest;
        setCustomerRequestModel();
        if ("com.syvadex.goodsam".contains(mContext.getString(R.string.app_id_goodsam))) {
            mCustomerRequest.mClientIdGoodSam = AppPreferenceHelper.getClientId(mContext);

        } else {
            mCustomerRequest.mClientId = AppPreferenceHelper.getClientId(mContext);
        }
        setRequestUrl(RequestType.REGISTER_USER);
        // The registration callback is bound before the token fetch starts, because the token
        // error listener may call it.
        mRegistrationUICallback = (JavaServicesRegistrationUICallback) mContext;
        getAuthToken();
    }


    /**
     * Fetches the saved vehicles. In a GoodSam build the model is reshaped to the non-GoodSam
     * identifiers because this request uses a shared endpoint.
     */
    public void getListOfVehicles(JavaServicesCustomerRequestModel customerRequest) {
        mCustomerRequest = customerRequest;
        setRequestUrl(RequestType.MY_VEHICLE);
        setCustomerRequestModel();
        // These assignments undo part of setCustomerRequestModel, so they must run after it. The
        // GoodSam app id, member id, names and partner code are nulled, and the plain app id,
        // channel id and client id are filled instead.
        if ("com.syvadex.goodsam".contains(mContext.getString(R.string.app_id_goodsam))) {
            mCustomerRequest.mClientIdGoodSam = null;
            mCustomerRequest.mClientId = AppPreferenceHelper.getClientId(mContext);
            mCustomerRequest.mMemberIdGoodSam = null;
            mCustomerRequest.mAppIdGoodSam = null;
            mCustomerRequest.mAppId = mContext.getString(R.string.java_api_app_id);
            mCustomerRequest.mFirstName = null;
            mCustomerRequest.mLastName = null;
            mCustomerRequest.mChannelId = mContext.getString(R.string.java_api_channel_id);
            mCustomerRequest.mPartnerCode = null;
        } else {
            mCustomerRequest.mClientId = AppPreferenceHelper.getClientId(mContext);
        }
        mVehicleUICallback = (JavaServicesVehiclesUICallback) mContext;
        getAuthToken();
    }

    /**
     * Adds a passenger vehicle. GoodSam builds post to the GoodSam passenger path with the GoodSam
     * client id and member id, and other builds post to the plain add path with the client id.
     */
    public void addVehicle(JavaServicesCustomerRequestModel customerRequest) {
        mCustomerRequest = customerRequest;
        setRequestUrl(RequestType.ADD_VEHICLE);
        setCustomerRequestModel();
        if ("com.syvadex.goodsam".contains(mContext.getString(R.string.app_id_goodsam))) {

            mCustomerRequest.mClientIdGoodSam = AppPreferenceHelper.getClientId(mContext);
            mCustomerRequest.mMemberIdGoodSam = AppPreferenceHelper.getMemberId(mContext);
        } else {
            mCustomerRequest.mClientId = AppPreferenceHelper.getClientId(mContext);
        }
        mVehicleUICallback = (JavaServicesVehiclesUICallback) mContext;
        getAuthToken();
    }

    public void addRVVVehicle(JavaServicesCustomerRequestModel customerRequest) {
        mCustomerRequest = customerRequest;
        setRequestUrl(RequestType.ADD_RVV_VEHICLE);
        setCustomerRequestModel();
        if ("com.syvadex.goodsam".contains(mContext.getString(R.string.app_id_goodsam))) {
            mCustomerRequest.mClientIdGoodSam = AppPreferenceHelper.getClientId(mContext);
            // RV and towable adds carry the member id in the mMemberIdGoodSamAdd field instead of
            // the mMemberIdGoodSam field used by passenger adds.
            mCustomerRequest.mMemberIdGoodSamAdd = AppPreferenceHelper.getMemberId(mContext);
        } else {
            mCustomerRequest.mClientId = AppPreferenceHelper.getClientId(mContext);
        }
        mVehicleUICallback = (JavaServicesVehiclesUICallback) mContext;
        getAuthToken();
    }

    public void addTowableVehicle(JavaServicesCustomerRequestModel customerRequest) {
        mCustomerRequest = customerRequest;
        setRequestUrl(RequestType.ADD_TOWABLE_VEHICLE);
        setCustomerRequestModel();
        if ("com.syvadex.goodsam".contains(mContext.getString(R.string.app_id_goodsam))) {
            mCustomerRequest.mClientIdGoodSam = AppPreferenceHelper.getClientId(mContext);
            mCustomerRequest.mMemberIdGoodSamAdd = AppPreferenceHelper.getMemberId(mContext);
        } else {
            mCustomerRequest.mClientId = AppPreferenceHelper.getClientId(mContext);
        }
        mVehicleUICallback = (JavaServicesVehiclesUICallback) mContext;
        getAuthToken();
    }

    /**
     * The member id goes into the delete-specific field. No vehicle details are copied in this
     * overload.
     */
    public void deleteVehicle(JavaServicesCustomerRequestModel customerRequest) {
        mCustomerRequest = customerRequest;
        setRequestUrl(RequestType.DELETE_VEHICLE);
        setCustomerRequestModel();
        if ("com.syvadex.goodsam".contains(mContext.getString(R.string.app_id_goodsam))) {
            mCustomerRequest.mClientIdGoodSam = AppPreferenceHelper.getClientId(mContext);
            mCustomerRequest.mMemberIdGoodSamDelete = AppPreferenceHelper.getMemberId(mContext);
        } else {
            mCustomerRequest.mClientId = AppPreferenceHelper.getClientId(mContext);
        }
        mVehicleUICallback = (JavaServicesVehiclesUICallback) mContext;
        getAuthToken();
    }

    /**
     * Same as the single-argument delete, but GoodSam builds also copy year, make, model and type
     * from the vehicle being removed. Other builds ignore vehicle and vehicleType.
     */
    public void deleteVehicle(JavaServicesCustomerRequestModel customerRequest, VehicleModel vehicle, String vehicleType) {
        mCustomerRequest = customerRequest;
        setRequestUrl(RequestType.DELETE_VEHICLE);
        setCustomerRequestModel();
        if ("com.syvadex.goodsam".contains(mContext.getString(R.string.app_id_goodsam))) {
            mCustomerRequest.mClientIdGoodSam = AppPreferenceHelper.getClientId(mContext);
            mCustomerRequest.mMemberIdGoodSamDelete = AppPreferenceHelper.getMemberId(mContext);
            // Only the GoodSam branch reads vehicle, so this overload dereferences vehicle only in
            // GoodSam builds.
            mCustomerRequest.mYear = Integer.valueOf(vehicle.mYear);
            mCustomerRequest.mMake = vehicle.mMake;
            mCustomerRequest.mModel = vehicle.mModel;
            mCustomerRequest.mVehicleType = vehicleType;
            // The plain mobile number is cleared so it is left out of the GoodSam delete body.
            mCustomerRequest.mMobileNumber = null;
        } else {
            mCustomerRequest.mClientId = AppPreferenceHelper.getClientId(mContext);
        }
        mVehicleUICallback = (JavaServicesVehiclesUICallback) mContext;
        getAuthToken();
    }

    /**
     * The four detail lookups send the caller's model without setCustomerRequestModel or
     * preference values. The caller must fill every field the endpoint needs.
     */
    public void getVehicleLength(JavaServicesCustomerRequestModel customerRequest) {
        mCustomerRequest = customerRequest;
        setRequestUrl(RequestType.GET_VEHICLE_LENGTH);
        // The details callback is bound before the fetch, since both success and failure dispatch
        // to it.
        mVehicleDetailsCallback = (JavaServicesVehicleDetailsCallback) mContext;
        getAuthToken();
    }

    public void getEngineManufacturer(JavaServicesCustomerRequestModel customerRequest) {
        mCustomerRequest = customerRequest;
        setRequestUrl(RequestType.GET_ENGINE_MANUFACTURER);
        mVehicleDetailsCallback = (JavaServicesVehicleDetailsCallback) mContext;
        getAuthToken();
    }

    public void getEngineLocation(JavaServicesCustomerRequestModel customerRequest) {
        mCustomerRequest = customerRequest;
        setRequestUrl(RequestType.GET_ENGINE_LOCATION);
        mVehicleDetailsCallback = (JavaServicesVehicleDetailsCallback) mContext;
        getAuthToken();
    }

    public void getRVType(JavaServicesCustomerRequestModel customerRequest) {
        mCustomerRequest = customerRequest;
        setRequestUrl(RequestType.GET_RV_TYPE);
        mVehicleDetailsCallback = (JavaServicesVehicleDetailsCallback) mContext;
        getAuthToken();
    }
}
