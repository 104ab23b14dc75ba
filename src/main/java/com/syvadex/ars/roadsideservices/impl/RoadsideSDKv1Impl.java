/*
 * Implements the roadside SDK as one shared object that turns each call into an HTTP request on a
 * Volley queue and answers through the SDKListener the caller passes. initialize reads an
 * environment config file from the classpath and stores one endpoint per key in a static map that
 * every call reads its URL from. For QA1, QA2, SANDBOX and PD each endpoint gets that
 * environment's base address; for UT every key holds "UT", and calls answer from bundled JSON
 * files or fixed values instead. Each call checks the initialized flag, validates its request,
 * stores request and listener in fields, and queues a request whose success and error listeners
 * are shared field objects. Error listeners map failures to ARSSDKError, replay some calls after
 * 429, 500 or 503, and on 401 fetch a new token with the stored credentials and replay the stored
 * request.
 */
package com.syvadex.ars.roadsideservices.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.syvadex.ars.roadsideservices.RoadsideSDK;
import com.syvadex.ars.roadsideservices.SDKListener;
import com.syvadex.ars.roadsideservices.Utils;
import com.syvadex.ars.roadsideservices.models.ARSAccessTokenError;
import com.syvadex.ars.roadsideservices.models.ARSAuthError;
import com.syvadex.ars.roadsideservices.models.ARSEnvironmentConfig;
import com.syvadex.ars.roadsideservices.models.ARSEnvironmentConfigResponse;
import com.syvadex.ars.roadsideservices.models.ARSGetETAModel;
import com.syvadex.ars.roadsideservices.models.ARSNetworkError;
import com.syvadex.ars.roadsideservices.models.ARSOpenAPIError;
import com.syvadex.ars.roadsideservices.models.ARSSDKError;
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
import com.syvadex.ars.roadsideservices.network.AccessTokenRequest;
import com.syvadex.ars.roadsideservices.network.CCardTokenRequest;
import com.syvadex.ars.roadsideservices.network.CustomJsonObjectRequest;
import com.syvadex.ars.roadsideservices.network.CustomStringRequest;
import com.syvadex.ars.roadsideservices.utils.ARSResqueLogger;
import com.syvadex.ars.roadsideservices.utils.Constants;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State lives in instance fields of the one object handed out by getSDKVersion, plus static fields
 * here and in Utils and Constants. Calls from different screens therefore see and change the same
 * values. Each operation keeps a single listener field, so a second call of the same kind before
 * the first answers replaces that listener, and both answers go to the second caller.
 */
public class RoadsideSDKv1Impl implements RoadsideSDK {

    /**
     * Shared instance returned by getSDKVersion; it is created on the first request and never
     * replaced afterwards.
     */
    private static RoadsideSDKv1Impl mRoadsideSDKv1Impl = null;

    /**
     * Listener for the token step of validateCCard; getCCardToken stores it, and the card-token
     * success and error listeners call it when the token answer arrives.
     */
    private SDKListener<String> mCCardTokenCallback;
    /**
     * Used by addNetworkRequest to build the queue and by Utils.updatePollingPreferences in the
     * create and cancel success listeners; it is set by initialize or setContext.
     */
    private Context mContext = null;
    /**
     * Static, so config entries are shared by every instance and outlive it. setConfig adds or
     * overwrites keys and nothing in this class removes them, so a later initialize replaces only
     * the keys the file lists again.
     */
    private static HashMap<String, String> mConfigMap = new HashMap();
    /**
     * Set true by initialize or setInitialized. While it is false, each checked call answers with
     * the error object read from error_response.json and sends nothing.
     */
    private boolean mIsInitialized = false;
    private static final String TAG = RoadsideSDKv1Impl.class.getName();

    /**
     * Environment chosen in initialize; it is passed to every debug log call, and
     * validateCCardBundle compares it with PD.
     */
    private RoadsideSDK.SupportedEnvironments environment;
    /**
     * Base address picked in initialize for QA1, QA2, SANDBOX and PD. It stays null for UT and for
     * any other environment value.
     */
    private String mBaseUrl;

    /**
     * One listener field per operation. Each public call stores its caller's listener here before
     * any check. The shared Volley listeners, the delayed replays and the token-regeneration path
     * read it back when the answer arrives.
     */
    private SDKListener<String[]> mGetMakeCallback;
    private SDKListener<String[]> mGetModelCallback;
    private SDKListener<ARSGetAccessTokenResponse> mGetAccessTokenCallback;
    private SDKListener<ARSCreateServiceRequestResponse> mCreateServiceRequestResponseCallback;
    private SDKListener<ARSGetProviderListResponse> mGetProviderResponseCallback;
    private SDKListener<ARSGetTowLocationsResponse> mTowLocationsCallback;
    private SDKListener<ARSGetETAResponse> mGetETACallback;
    private SDKListener<ARSSessionModel> mCreateSessionCallback;
    private SDKListener<ARSGetServiceCostResponse> mGetServiceCostCallback;
    private SDKListener<ARSGetBenefitsResponse> mGetBenefitsCallback;
    private SDKListener<ARSGetServiceAreaValidationResponse> mGetServiceAreaValidationCallback;
    private SDKListener<ARSGetServiceRequestInfoResponse> mGetServiceRequestInfoCallback;
    private SDKListener<String> mCancelServiceRequestCallback;
    private SDKListener<String> mCreateFeedbackCallback;
    private SDKListener<ARSCreditCardResponse> mValidateCreditCardCallback;
    private SDKListener<ARSCCardBundleResponse> mValidateCCardBundleCallback;

    /**
     * Last request of each replayable operation, kept so a retry after 429, 500 or 503, or a
     * replay after a new token, can resend it. Most success listeners set their field back to null
     * once the answer has been delivered.
     */
    private ARSGetVehicleModelsRequest arsGetVehicleModelsRequest;
    private ARSGetVehicleMakesRequest arsGetVehicleMakesRequest;
    private ARSGetProvidersRequest arsGetProvidersRequest;
    private ARSTowLocationsRequest arsTowLocationsRequest;
    private ARSServiceCostRequest arsServiceCostRequest;
    private ARSGetBenefitsRequest arsGetBenefitsRequest;
    private ARSGetServiceRequestInfo arsGetServiceRequestInfo;
    /**
     * Each create kind keeps its own field so that createService and regenerateToken can pick the
     * one matching requestCode. The shared create success listener clears all five at once.
     */
    private ARSCreateServiceRequest createTowServiceRequest;
    private ARSCreateServiceRequest createLockoutServiceRequest;
    private ARSCreateServiceRequest createGasServiceRequest;
    private ARSCreateServiceRequest createTireServiceRequest;
    private ARSCreateServiceRequest createBatteryServiceRequest;
    private ARSCancelServiceRequest arsCancelServiceRequest;
    private ARSCreateFeedbackRequest arsCreateFeedbackRequest;
    /**
     * Built lazily by addNetworkRequest from mContext on the first network call, then reused for
     * every later request.
     */
    private RequestQueue requestQueue;
    /**
     * Latest token obtained by regenerateToken. Success listeners copy it into their response
     * while isTokenRegenerated is set, so the caller can take over the new token.
     */
    private String accessToken;
    /**
     * Client credentials saved by initialize. regenerateToken sends them to getAccessToken after a
     * 401; if initialize got none, that token request is rejected with code 100.
     */
    private String clientSec;
    private String clientId;
    /**
     * Replays left for 429, 500 and 503 answers, shared by every operation. Each such error lowers
     * it by one while it is above zero; at zero the error is reported and the count goes back to
     * 4. Most success listeners also reset it to 4. Example: five 503 answers in a row give four
     * replays and then one reported error.
     */
    private int retryCount=4;
    /**
     * Code of the last create kind called, 6 to 10. The five kinds share one listener pair, so the
     * create error listener reads this to decide what to replay or regenerate for.
     */
    private int requestCode;
    /**
     * Set by regenerateToken just before a replay. Success listeners that read it attach
     * accessToken to their response and then clear it.
     */
    private boolean isTokenRegenerated;


    public String getBaseUrl() {
        return mBaseUrl;
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Marks the SDK initialized without running initialize, which leaves the config map,
     * environment and credentials as they were.
     */
    public void setInitialized(boolean initialized) {
        this.mIsInitialized = initialized;
    }

    /**
     * addNetworkRequest builds the queue from the context only on its first call. A later change
     * reaches Utils.updatePollingPreferences but not the queue that already exists.
     */
    public void setContext(Context currentContext) {
        this.mContext = currentContext;
    }

    /**
     * Returns the shared instance and creates it on the first call. The version argument is not
     * read, so every value gives the same object.
     */
    public static RoadsideSDKv1Impl getSDKVersion(RoadsideSDK.SDKVersion sdkVersion) {
        if (mRoadsideSDKv1Impl == null) {
            mRoadsideSDKv1Impl = new RoadsideSDKv1Impl();
            return mRoadsideSDKv1Impl;
        } else {
            return mRoadsideSDKv1Impl;
        }
    }

    /**
     * Copies each varname/varvalue pair into the static map. A null response leaves the map
     * unchanged, and when a name repeats, the last value wins.
     */
    public void setConfig(ARSEnvironmentConfigResponse configResponse) {
        if (configResponse != null) {
            for (ARSEnvironmentConfig environmentConfig : configResponse.environmentconfig) {
                mConfigMap.put(environmentConfig.varname, environmentConfig.varvalue);
            }
        }
    }

    /**
     * Missing keys come back as "" rather than null, so callers can compare and concatenate
     * without null checks. An empty value fails the "UT" test and then becomes the start of a
     * network URL.
     */
    public String getConfigValue(String configKey) {
        String configValue = mConfigMap.get(configKey);
        if (configValue == null) {
            return "";
        }
        return configValue;
    }

    /**
     * Reads the bundled environment config from the classpath under res/raw. The buffer is sized
     * by available() and filled by one read, so the whole resource is taken to be readable at
     * once. An IOException gives null. A missing resource gives a null stream, and the
     * NullPointerException from available() is not caught here.
     */
    public String loadJSONFromAsset() {
        InputStream is = null;
        String json = null;
        try {
            is = getClass().getClassLoader().getResourceAsStream("res/raw/" + "get_env_config" + ".json");
            int size = is.available();
            byte[] buffer = new byte[size];
            // A single read call; the byte count it returns is not checked against the buffer
            // size.
            is.read(buffer);
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            // Returning from inside the try still runs the finally block, so the stream is closed
            // on this path as well.
            return null;
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException ex2) {
                Log.d(TAG, ex2.getMessage());
            }
        }
        return json;
    }

    /**
     * Same read as the no-argument form, for any file name under res/raw. The UT branches and the
     * not-initialized checks use it for canned answers. On an IOException it returns null, and
     * Gson's fromJson turns a null string into a null object.
     */
    public String loadJSONFromAsset(String fileName) {
        InputStream is = null;
        String json = null;
        try {
            is = getClass().getClassLoader().getResourceAsStream("res/raw/" + fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            return null;
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException ex2) {
                Log.d(TAG, ex2.getMessage());
            }
        }
        return json;
    }

    /**
     * Stores context, environment and credentials, marks the SDK initialized, then turns the
     * config file into the key map. On success the listener gets "Success". A JSONException from
     * parsing becomes the listener's code-100 error; other exceptions are not caught here.
     */
    @Override
    public void initialize(Context context,
                           SupportedEnvironments supportedEnvironments,
                           String clientSecret,
                           String clientId,
                           SDKListener<String> callBack) {

        mContext = context;
        // The flag is set before the config is read, so a JSON failure below still leaves the SDK
        // marked initialized with whatever the map held before.
        mIsInitialized = true;
        environment = supportedEnvironments;
        this.clientId = clientId;
        this.clientSec = clientSecret;

        try {
            // The text is parsed twice: first to JSONObject, so malformed JSON raises the
            // JSONException the catch expects, then by Gson into the typed config response.
            JSONObject object = new JSONObject(loadJSONFromAsset());
            Gson gson = new Gson();
            ARSEnvironmentConfigResponse configResponse = gson.fromJson(object.toString(), ARSEnvironmentConfigResponse.class);

            // These debug lines read the first entry, so the config file must hold at least one
            // entry.
            ARSResqueLogger.debugLog(TAG + configResponse.environmentconfig[0].varname, environment);
            ARSResqueLogger.debugLog(TAG + configResponse.environmentconfig[0].varvalue, environment);

            // Each network environment prefixes every endpoint value with its base address; for
            // example, a value "/x" becomes the base followed by "/x". The four branches differ
            // only in the base they pick.
            if (supportedEnvironments == SupportedEnvironments.QA1) {
                mBaseUrl = "https://api-qa.roadside.example/services/roadside/v1";
                for (int i = 0; i < configResponse.environmentconfig.length; i++) {
                    configResponse.environmentconfig[i].varvalue = mBaseUrl + configResponse.environmentconfig[i].varvalue;
                }
            } else if (supportedEnvironments == SupportedEnvironments.QA2) {
                mBaseUrl = "https://api-dev.roadside.example/services/roadside/v1";
                for (int i = 0; i < configResponse.environmentconfig.length; i++) {
                    configResponse.environmentconfig[i].varvalue = mBaseUrl + configResponse.environmentconfig[i].varvalue;
                }
            } else if (supportedEnvironments == SupportedEnvironments.SANDBOX) {
                mBaseUrl = "https://api-sandbox.roadside.example/services/roadside/v1";
                for (int i = 0; i < configResponse.environmentconfig.length; i++) {
                    configResponse.environmentconfig[i].varvalue = mBaseUrl + configResponse.environmentconfig[i].varvalue;
                }
            } else if (supportedEnvironments == SupportedEnvironments.PD) {
                mBaseUrl = "https://api.roadside.example/services/roadside/v1";
                for (int i = 0; i < configResponse.environmentconfig.length; i++) {
                    configResponse.environmentconfig[i].varvalue = mBaseUrl + configResponse.environmentconfig[i].varvalue;
                }
            } else if (supportedEnvironments == SupportedEnvironments.UT) {
                for (int i = 0; i < configResponse.environmentconfig.length; i++) {
                    configResponse.environmentconfig[i].varvalue = "UT";
                }
            }
            // The adjusted values are written into the static map only after the whole array has
            // been rewritten.
            setConfig(configResponse);
            callBack.onSuccess("Success");
        } catch (JSONException e) {
            sendGenericRequestError(callBack);
        }
    }

    /**
     * Every request gets a 60000 ms timeout and zero Volley retries, so the only retries are the
     * delayed replays in the error listeners. With zero retries, the backoff multiplier is never
     * applied.
     */
    public <T> void addNetworkRequest(Request<T> request) {
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(mContext);
        requestQueue.add(request);
    }

    /**
     * Error code 101 marks a failure after a request was sent: a null or unparsable response body,
     * or an exception inside an error listener.
     */
    public <T> void sendGenericResponseError(SDKListener<T> callBack) {
        ARSSDKError sdkError = new ARSSDKError();
        sdkError.setErrorCode(101);
        sdkError.setErrorMessage("Server error, please try again");
        callBack.onError(sdkError);
    }


    /**
     * Error code 100 marks input rejected before sending: missing values, a failed validate(), a
     * payload JSONObject rejects, or a request that could not be queued.
     */
    public <T> void sendGenericRequestError(SDKListener<T> callBack) {
        ARSSDKError sdkError = new ARSSDKError();
        sdkError.setErrorCode(100);
        sdkError.setErrorMessage("Request is not constructed properly, please input all values in request");
        callBack.onError(sdkError);
    }

    /**
     * A null listener throws InvalidParameterException straight to the caller, since there is
     * nowhere to send an error. Each overridden call that takes a listener runs this check first.
     */
    private <T> void throwInvalidParameterExceptionIfCallBackInputIsNull(SDKListener<T> callBack) {
        if (callBack == null) {
            throw new InvalidParameterException();
        }
    }



    /**
     * Fetches a client-credentials token. The token listener lives in one field that
     * regenerateToken, createNewSession and refreshSession also use. An inner token request
     * started by them therefore replaces the listener of any token request still in flight.
     */
    @Override
    public void getAccessToken(String clientSec,
                               String clientId,
                               SDKListener<ARSGetAccessTokenResponse> callBack) {
        throwInvalidParameterExceptionIfCallBackInputIsNull(callBack);
        mGetAccessTokenCallback = callBack;

        // Not initialized: the error comes from bundled error_response.json, parsed into
        // ARSSDKError, and no request is built.
        if (!mIsInitialized) {
            Gson gson = new Gson();
            String response = loadJSONFromAsset("error_response.json");
            ARSSDKError error = gson.fromJson(response, ARSSDKError.class);
            callBack.onError(error);
            return;
        }

        // Both credentials must be non-null and non-empty; otherwise the listener gets code 100
        // and nothing is queued.
        if ((clientSec == null || clientSec.isEmpty() || clientId == null || clientId.isEmpty())) {
            sendGenericRequestError(callBack);
            return;
        }

        // Credentials are joined as id:secret and Base64-encoded for AccessTokenRequest. The
        // client id is also passed to it separately.
        String credentials = clientId + ":" + clientSec;
        String encoding;
        String url;
        try {
            encoding = Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.DEFAULT);
            // In UT mode the GET_AUTH_TOKEN value is exactly "UT". A canned token from
            // access_token.json is returned and nothing is queued. This check uses case-sensitive
            // contentEquals, while the other calls use equalsIgnoreCase.
            url = getConfigValue("GET_AUTH_TOKEN");
            if (url.contentEquals("UT")){
                Gson gson = new Gson();
                String response = loadJSONFromAsset("access_token.json");
                ARSGetAccessTokenResponse getAccessTokenResponse = gson.fromJson(response, ARSGetAccessTokenResponse.class);
                callBack.onSuccess(getAccessTokenResponse);
                return;
            }

            if (encoding == null) return;
        } catch (Exception e) {
            // Any exception from encoding or from the UT branch becomes code 101.
            sendGenericResponseError(callBack);
            return;
        }

        // The grant type travels in the query. For example, an endpoint value ending in "/t" is
        // posted to ".../t?grant_type=client_credentials".
        url = url + "?" + "grant_type=client_credentials";
        // The answer goes to the shared token listeners below, which call mGetAccessTokenCallback,
        // the listener stored above.
        AccessTokenRequest request = new AccessTokenRequest(Request.Method.POST, clientId, encoding, url, getAccessTokenSuccessfulResponse, getAccessTokenErrorResponse);

        addNetworkRequest(request);

    }

    /**
     * Parses the token JSON with Gson and clears isTokenRegenerated before calling the stored
     * listener.
     */
    public Response.Listener<String> getAccessTokenSuccessfulResponse = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Gson gson = new Gson();
            ARSResqueLogger.debugLog("getAccessTokenSuccessfulResponse ... ", environment);
            ARSGetAccessTokenResponse getAccessTokenResponse = gson.fromJson(response, ARSGetAccessTokenResponse.class);
            // This order matters to regenerateToken: its listener sets the flag to true after this
            // line runs, so the flag is still true when the replayed call's answer comes back.
            isTokenRegenerated=false;
            mGetAccessTokenCallback.onSuccess(getAccessTokenResponse);
        }
    };

    /**
     * Queues a GET for the vehicle makes of one model year. Request and listener are stored before
     * the checks, so the 401 path and the delayed retry can resend them through this same method.
     */
    @Override
    public void getVehicleMake(ARSGetVehicleMakesRequest getVehicleMakesRequest, SDKListener<String[]> callBack) {
        throwInvalidParameterExceptionIfCallBackInputIsNull(callBack);
        // Stored before the checks run, so a replay that fails validation still reports to this
        // listener.
        mGetMakeCallback = callBack;
        arsGetVehicleMakesRequest=getVehicleMakesRequest;

        if (!mIsInitialized) {
            Gson gson = new Gson();
            String response = loadJSONFromAsset("error_response.json");
            ARSSDKError error = gson.fromJson(response, ARSSDKError.class);
            callBack.onError(error);
            return;
        }
        if (getVehicleMakesRequest == null || !getVehicleMakesRequest.validate()) {
            sendGenericRequestError(callBack);
            return;
        }
        // Utils.validateMakeInput checks the year beyond validate(); a rejection gives code 100
        // and no request.
        if (!Utils.validateMakeInput(getVehicleMakesRequest.getYear())) {

            sendGenericRequestError(mGetMakeCallback);
            return;
        }

        // In UT mode the listener gets the fixed array Constants.UT_MAKE_RESPONSE.
        if ("UT".equalsIgnoreCase(getConfigValue("GET_MAKE"))) {
            mGetMakeCallback.onSuccess(Constants.UT_MAKE_RESPONSE);
            return;
        }

        // URL: the GET_MAKE value plus "?appId=" and "&year=". Values are concatenated as given;
        // for example, appId "a" and year 2015 give "...?appId=a&year=2015".
        CustomStringRequest makeRequest = new CustomStringRequest(Request.Method.GET, getVehicleMakesRequest.getAccessToken(), getConfigValue("GET_MAKE") + "?appId=" + getVehicleMakesRequest.getAppId() + "&year=" + getVehicleMakesRequest.getYear(),
                getVehicleMakeResponse, getMakeErrorResponse);
        addNetworkRequest(makeRequest);

    }

    /**
     * Turns a JSON string array into String[] by text edits rather than JSON parsing.
     */
    public Response.Listener<String> getVehicleMakeResponse = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            retryCount=4;
           if(response==null) {
               sendGenericResponseError(mGetMakeCallback);
            } else {
                // Every [, ] and " is deleted anywhere in the text, not only at the ends. A name
                // that itself holds one of these characters is changed.
                response = response.replace("[", "");
                response = response.replace("]", "");
                response = response.replace("\"", "");

                // Example: ["A","B"] becomes A,B and then {"A","B"}. An empty array [] becomes "",
                // which split turns into {""}, one empty entry. A name containing a comma comes
                // out as two entries.
                String[] makes = response.split(",");
                ARSResqueLogger.debugLog("getVehicleMakeResponse ... " + response.toString(), environment);
                isTokenRegenerated=false;
                // Clearing the stored request ends this call's replay chain; a later replay would
                // find null and fail validation with code 100.
                arsGetVehicleMakesRequest=null;
                mGetMakeCallback.onSuccess(makes);
            }

        }
    };


    /**
     * Same flow as getVehicleMake, for the models of one make and year, with the GET_MODEL
     * endpoint and the model listener pair.
     */
    @Override
    public void getVehicleModel(ARSGetVehicleModelsRequest getVehicleModelsRequest, SDKListener<String[]> callBack) {
        throwInvalidParameterExceptionIfCallBackInputIsNull(callBack);
        mGetModelCallback = callBack;
        arsGetVehicleModelsRequest=getVehicleModelsRequest;

        if (!mIsInitialized) {
            Gson gson = new Gson();
            String response = loadJSONFromAsset("error_response.json");
            ARSSDKError error = gson.fromJson(response, ARSSDKError.class);
            callBack.onError(error);
            return;
        }

        if (getVehicleModelsRequest == null || !getVehicleModelsRequest.validate()) {
            sendGenericRequestError(callBack);
            return;
        }
        // Utils.validateModelInput checks year and make together; a rejection gives code 100.
        if (!Utils.validateModelInput(getVehicleModelsRequest.getYear(),getVehicleModelsRequest.getMake())) {
            sendGenericRequestError(mGetModelCallback);
            return;
        }



        // In UT mode the listener gets the fixed array Constants.UT_MODEL_RESPONSE.
        if ("UT".equalsIgnoreCase(getConfigValue("GET_MODEL"))) {
            mGetModelCallback.onSuccess(Constants.UT_MODEL_RESPONSE);
            return;
        }



        // The make replaces the {make} placeholder inside the GET_MODEL value, and appId and year
        // go in the query. For example, a value ending in /{make} with make A ends in
        // /A?appId=..&year=..
        CustomStringRequest modelRequest = new CustomStringRequest(Request.Method.GET, getVehicleModelsRequest.getAccessToken(), getConfigValue("GET_MODEL").replace("{make}", getVehicleModelsRequest.getMake()) + "?appId=" + getVehicleModelsRequest.getAppId() + "&year=" + getVehicleModelsRequest.getYear(),
                getVehicleModelResponse,
                getModelErrorResponse);
        addNetworkRequest(modelRequest);



    }

    /**
     * Same text-edit array parsing as getVehicleMakeResponse, with the same handling of empty
     * arrays and embedded commas.
     */
    public Response.Listener<String> getVehicleModelResponse = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            retryCount=4;
            if(response==null) {
                sendGenericResponseError(mGetModelCallback);
            } else {
                response = response.replace("[", "");
                response = response.replace("]", "");
                response = response.replace("\"", "");

                // Example: ["X1","X2"] gives {"X1","X2"}, and [] gives {""}.
                String[] models = response.split(",");

                ARSResqueLogger.debugLog("getVehicleModelResponse ... " + response.toString(), environment);
                isTokenRegenerated=false;
                arsGetVehicleModelsRequest=null;
                mGetModelCallback.onSuccess(models);
            }
        }
    };

    /**
     * Posts the session payload built by the request object, authorised with the request's own
     * token. The request is not stored, and its error listener has no 401 regeneration or retry,
     * so failures go straight to the listener.
     */
    @Override
    public void createSession(ARSCreateSessionRequest request, SDKListener<ARSSessionModel> callBack) {
        throwInvalidParameterExceptionIfCallBackInputIsNull(callBack);
        mCreateSessionCallback = callBack;

        if (!mIsInitialized) {
            Gson gson = new Gson();
            String response = loadJSONFromAsset("error_response.json");
            ARSSDKError error = gson.fromJson(response, ARSSDKError.class);
            callBack.onError(error);
            return;
        }


        if (request == null || !request.validate()) {
            sendGenericRequestError(callBack);
            return;
        }
        Gson gson = new Gson();
        // The payload goes through Gson to a string and then into a JSONObject for
        // CustomJsonObjectRequest. A string JSONObject rejects throws inside the try below and
        // gives code 100.
        Object create_session_request = request.getCreateSessionRequestPayload();
        String request_payload = gson.toJson(create_session_request);
        ARSResqueLogger.debugLog(TAG + request_payload, environment);



        // In UT mode this returns without calling the listener. createNewSession answers UT itself
        // before it would reach here.
        if ("UT".equalsIgnoreCase(getConfigValue("CREATE_SESSION"))) {
            return;
        }

        try {
            // The endpoint is the CREATE_SESSION value as stored, with nothing appended.
            JSONObject postParam = new JSONObject(request_payload);
            CustomJsonObjectRequest sessionRequest = new CustomJsonObjectRequest(Request.Method.POST, getConfigValue("CREATE_SESSION"), postParam, createSessionSuccessfulResponse, getCreateSessionErrorResponse, request.getAccessToken());
            addNetworkRequest(sessionRequest);
        } catch (Exception e) {
            sendGenericRequestError(mCreateSessionCallback);
        }
    }

    /**
     * Resets the shared replay count and passes the Gson-parsed ARSSessionModel to the stored
     * session listener. It does not read or clear isTokenRegenerated.
     */
    public Response.Listener<JSONObject> createSessionSuccessfulResponse = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            retryCount=4;
            Gson gson = new Gson();
            ARSResqueLogger.debugLog("createSessionSuccessfulResponse ... " + response.toString(), environment);
            // The JSONObject is turned back into text so Gson can map it onto the model class.
            ARSSessionModel createSessionResponse = gson.fromJson(response.toString(), ARSSessionModel.class);
            mCreateSessionCallback.onSuccess(createSessionResponse);
        }
    };

    /**
     * A 401 body is read as an access-token error and any other status as a network error. Both
     * read networkResponse, so a timeout or lost connection, which has none, throws inside
     * parseNetworkError and ends in the catch as code 101.
     */
    public Response.ErrorListener getCreateSessionErrorResponse = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            try {

                ARSResqueLogger.debugLog("getCreateSessionErrorResponse ... " + error.toString(), environment);

                ARSSDKError sdkError;

                // The null check comes first, so a missing response skips the 401 test instead of
                // throwing there.
                if (null != error.networkResponse && error.networkResponse.statusCode == Constants.CODE_401) {
                    sdkError = parseAccessTokenError(error);
                } else {
                    sdkError = parseNetworkError(error);
                }

                ARSResqueLogger.debugLog("getCreateSessionErrorResponse  ... " + new Gson().toJson(sdkError.getmARSOpenAPIError()).toString() +"", environment);
                // getOpenAPIServerError parses the body again and attaches it as ARSOpenAPIError.
                // The parse helpers have already done this, so the second pass sets the same
                // value.
                mCreateSessionCallback.onError(getOpenAPIServerError(error, sdkError));
            } catch (Exception e) {
                sendGenericResponseError(mCreateSessionCallback);
            }
        }
    };

    /**
     * Lists providers for a service request. A 401 answer leads to regenerateToken with code 0;
     * 429, 500 and 503 lead to delayed replays of the stored request.
     */
    @Override
    public void getProviders(ARSGetProvidersRequest getProvidersRequest, SDKListener<ARSGetProviderListResponse> callBack) {
        throwInvalidParameterExceptionIfCallBackInputIsNull(callBack);
        mGetProviderResponseCallback = callBack;
        arsGetProvidersRequest=getProvidersRequest;

        if (!mIsInitialized) {
            Gson gson = new Gson();
            String response = loadJSONFromAsset("error_response.json");
            ARSSDKError error = gson.fromJson(response, ARSSDKError.class);
            callBack.onError(error);
            return;
        }


        if (getProvidersRequest == null || !getProvidersRequest.validate()) {
            sendGenericRequestError(callBack);
            return;
        }


        // In UT mode the listener gets get_providers_response.json parsed into the provider list
        // model.
        if ("UT".equalsIgnoreCase(getConfigValue("GET_PROVIDERS"))) {
            Gson gson = new Gson();
            String response = loadJSONFromAsset("get_providers_response.json");
            ARSGetProviderListResponse getProviderListResponse = gson.fromJson(response, ARSGetProviderListResponse.class);
            mGetProviderResponseCallback.onSuccess(getProviderListResponse);
            return;
        }

        // {reqId} in the GET_PROVIDERS value is replaced by the request id, and "/providers" is
        // appended before a query carrying sessionId and consumerId.
        CustomStringRequest providerRequest = new CustomStringRequest(Request.Method.GET, getProvidersRequest.getAccessToken(), getConfigValue("GET_PROVIDERS").replace("{reqId}", getProvidersRequest.getRequestId()) + "/providers"
                + "?sessionId=" + getProvidersRequest.getSesssionId() + "&consumerId=" + getProvidersRequest.getConsumerId(),
                getProviderSuccessfulResponse, getProvidersErrorResponse);

        addNetworkRequest(providerRequest);
    }

    /**
     * Wrapped in try, so a null body or a Gson failure reaches the listener as code 101 instead of
     * escaping.
     */
    public Response.Listener<String> getProviderSuccessfulResponse = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            retryCount=4;
            try {
                Gson gson = new Gson();
                ARSResqueLogger.debugLog("getProviderSuccessfulResponse ... " + response.toString(), environment);
                ARSGetProviderListResponse getProviderListResponse = gson.fromJson(response, ARSGetProviderListResponse.class);
                // After a regeneration, the new token and the flag travel in the response so the
                // caller can swap the token it holds for later calls.
                if (isTokenRegenerated){
                    getProviderListResponse.setTokenRegenerated(isTokenRegenerated);
                    getProviderListResponse.setAccessToken(accessToken);
                }
                isTokenRegenerated=false;
                arsGetProvidersRequest=null;
                mGetProviderResponseCallback.onSuccess(getProviderListResponse);
            } catch (Exception e) {
                sendGenericResponseError(mGetProviderResponseCallback);
            }
        }
    };


    /**
     * Posts the service cost payload, with appId and equipmentClass in the query. A 401 answer
     * leads to regenerateToken with code 4; 429, 500 and 503 lead to delayed replays.
     */
    @Override
    public void getServiceCost(ARSServiceCostRequest serviceCostRequest, SDKListener<ARSGetServiceCostResponse> callBack) {
        throwInvalidParameterExceptionIfCallBackInputIsNull(callBack);
        mGetServiceCostCallback = callBack;
        arsServiceCostRequest=serviceCostRequest;

        if (!mIsInitialized) {
            Gson gson = new Gson();
            String response = loadJSONFromAsset("error_response.json");
            ARSSDKError error = gson.fromJson(response, ARSSDKError.class);
            callBack.onError(error);
            return;
        }


        if (serviceCostRequest == null || !serviceCostRequest.validate()) {
            sendGenericRequestError(callBack);
            return;
        }



        Gson gson = new Gson();
        Object create_service_request = serviceCostRequest.getServiceCostRequestPayload();
        String request_payload = gson.toJson(create_service_request);

        // The payload is serialized before this check. In UT mode the same Gson instance parses
        // the canned get_service_cost.json.
        if ("UT".equalsIgnoreCase(getConfigValue("GET_SERVICE_COST"))) {
            String response = loadJSONFromAsset("get_service_cost.json");
            ARSGetServiceCostResponse getserviceCostResponse = gson.fromJson(response, ARSGetServiceCostResponse.class);
            mGetServiceCostCallback.onSuccess(getserviceCostResponse);
            return;
        }


        try {
            JSONObject postParam = new JSONObject(request_payload);
            // The endpoint is the GET_SERVICE_COST value plus "?appId=" and "&equipmentClass=",
            // concatenated as given.
            CustomJsonObjectRequest serviceCostJSONReq = new CustomJsonObjectRequest(Request.Method.POST, getConfigValue("GET_SERVICE_COST") + "?appId=" + serviceCostRequest.getAppId() + "&equipmentClass=" + serviceCostRequest.getEquipmentClassId(), postParam, getServiceCostSuccessfulResponse, getServiceCostErrorResponse, serviceCostRequest.getAccessToken());
            addNetworkRequest(serviceCostJSONReq);
        } catch (Exception e) {
            sendGenericRequestError(mGetServiceCostCallback);
        }
    }

    /**
     * Resets the replay count, parses the cost model, hands over a regenerated token if one is
     * pending, then clears the stored request.
     */
    public Response.Listener<JSONObject> getServiceCostSuccessfulResponse = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            retryCount=4;
            Gson gson = new Gson();
            ARSResqueLogger.debugLog("getServiceCostSuccessfulResponse ... " + response.toString(), environment);
            ARSGetServiceCostResponse serviceCostResponse = gson.fromJson(response.toString(), ARSGetServiceCostResponse.class);
            // Same token hand-over as the provider listener: the flag and accessToken are copied
            // only when a regeneration preceded this answer.
            if (isTokenRegenerated){
                serviceCostResponse.setTokenRegenerated(isTokenRegenerated);
                serviceCostResponse.setAccessToken(accessToken);
            }
            isTokenRegenerated=false;
            arsServiceCostRequest=null;
            mGetServiceCostCallback.onSuccess(serviceCostResponse);

        }
    };

    /**
     * GETs the benefits for a session and app. A 401 answer leads to regenerateToken with code 1;
     * 429, 500 and 503 lead to delayed replays.
     */
    @Override
    public void getBenefits(ARSGetBenefitsRequest getBenefitsRequest, SDKListener<ARSGetBenefitsResponse> callBack) {
        throwInvalidParameterExceptionIfCallBackInputIsNull(callBack);
        mGetBenefitsCallback = callBack;
        arsGetBenefitsRequest=getBenefitsRequest;


        if (!mIsInitialized) {
            Gson gson = new Gson();
            String response = loadJSONFromAsset("error_response.json");
            ARSSDKError error = gson.fromJson(response, ARSSDKError.class);
            callBack.onError(error);
            return;
        }


        if (getBenefitsRequest == null || !getBenefitsRequest.validate()) {
            sendGenericRequestError(callBack);
            return;
        }


       // In UT mode the listener gets get_benefits.json parsed into the benefits model.
       if ("UT".equalsIgnoreCase(getConfigValue("GET_BENEFITS"))) {
            Gson gson = new Gson();
            String response = loadJSONFromAsset("get_benefits.json");
            ARSGetBenefitsResponse benefitsResponse = gson.fromJson(response, ARSGetBenefitsResponse.class);
            mGetBenefitsCallback.onSuccess(benefitsResponse);
            return;
        }

        // Query: sessionId and appId appended to the GET_BENEFITS value.
        CustomStringRequest benefitsRequest = new CustomStringRequest(Request.Method.GET, getBenefitsRequest.getAccessToken(), getConfigValue("GET_BENEFITS") + "?sessionId=" + getBenefitsRequest.getSessionId() + "&appId=" + getBenefitsRequest.getAppId(),
                getBenefitsSuccessfulResponse, getBenefitsErrorResponse);
        addNetworkRequest(benefitsRequest);
    }

    /**
     * Same shape as the provider listener: parse, hand over a regenerated token, clear the stored
     * request, and map any exception to code 101.
     */
    public Response.Listener<String> getBenefitsSuccessfulResponse = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            retryCount=4;
            try {
                Gson gson = new Gson();
                ARSResqueLogger.debugLog("getBenefitsSuccessfulResponse ... " + response.toString(), environment);
                ARSGetBenefitsResponse benefitsResponse = gson.fromJson(response, ARSGetBenefitsResponse.class);
                if (isTokenRegenerated){
                    benefitsResponse.setTokenRegenerated(isTokenRegenerated);
                    benefitsResponse.setAccessToken(accessToken);
                }
                isTokenRegenerated=false;
                arsGetBenefitsRequest=null;
                mGetBenefitsCallback.onSuccess(benefitsResponse);
            } catch (Exception e) {
                sendGenericResponseError(mGetBenefitsCallback);
            }
        }
    };

    /**
     * GETs a service-area check for a latitude, longitude and zip code. The request is not stored,
     * and its error listener neither regenerates the token nor replays.
     */
    @Override
    public void getServiceAreaValidation(ARSGetServiceAreaValidationRequest serviceAreaValidationRequest, SDKListener<ARSGetServiceAreaValidationResponse> callBack) {
        throwInvalidParameterExceptionIfCallBackInputIsNull(callBack);
        mGetServiceAreaValidationCallback = callBack;

        if (!mIsInitialized) {
            Gson gson = new Gson();
            String response = loadJSONFromAsset("error_response.json");
            ARSSDKError error = gson.fromJson(response, ARSSDKError.class);
            callBack.onError(error);
            return;
        }


        if (serviceAreaValidationRequest == null || !serviceAreaValidationRequest.validate()) {
            sendGenericRequestError(callBack);
            return;
        }


        // In UT mode the listener gets service_area_validation_response.json parsed into the
        // validation model.
        if ("UT".equalsIgnoreCase(getConfigValue("GET_SERVICE_AREA_VALIDATION"))) {
            Gson gson = new Gson();
            String response = loadJSONFromAsset("service_area_validation_response.json");
            ARSGetServiceAreaValidationResponse getserviceAreaValidationResponse = gson.fromJson(response, ARSGetServiceAreaValidationResponse.class);
            mGetServiceAreaValidationCallback.onSuccess(getserviceAreaValidationResponse);
            return;
        }

        // The three location values are concatenated into the query as given.
        CustomStringRequest serviceAreaValidationJSONReq = new CustomStringRequest(Request.Method.GET, serviceAreaValidationRequest.getAccessToken(), getConfigValue("GET_SERVICE_AREA_VALIDATION") + "?latitude=" + serviceAreaValidationRequest.getLatitude()
                + "&longitude=" + serviceAreaValidationRequest.getLongitude() + "&zipCode=" + serviceAreaValidationRequest.getZipCode(),
                getServiceAreaValidationResponse, getServiceAreaValidationErrorResponse);
        addNetworkRequest(serviceAreaValidationJSONReq);

    }


    /**
     * Passes the parsed result on. It does not read or clear isTokenRegenerated, so no token is
     * handed over on this path.
     */
    public Response.Listener<String> getServiceAreaValidationResponse = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            retryCount=4;
            Gson gson = new Gson();
            ARSResqueLogger.debugLog("getServiceAreaValidationResponse ... " + response.toString(), environment);
            ARSGetServiceAreaValidationResponse serviceAreaValidationResponse = gson.fromJson(response, ARSGetServiceAreaValidationResponse.class);

            mGetServiceAreaValidationCallback.onSuccess(serviceAreaValidationResponse);
        }
    };

    /**
     * Posts a tow request. Request, listener and requestCode 6 are stored before any check, so the
     * shared create error listener knows to replay a tow request.
     */
    @Override
    public void createTowServiceRequest(ARSCreateServiceRequest createServiceRequest, SDKListener<ARSCreateServiceRequestResponse> callBack) {
        throwInvalidParameterExceptionIfCallBackInputIsNull(callBack);
        mCreateServiceRequestResponseCallback = callBack;
        // Two statements on one line: the request is stored and the create code set to 6.
        createTowServiceRequest=createServiceRequest;requestCode=6;


        if (!mIsInitialized) {
            Gson gson = new Gson();
            String response = loadJSONFromAsset("error_response.json");
            ARSSDKError error = gson.fromJson(response, ARSSDKError.class);
            callBack.onError(error);
            return;
        }


        if (createServiceRequest == null || !createServiceRequest.validate()) {
            sendGenericRequestError(callBack);
            return;
        }

        mCreateServiceRequestResponseCallback = callBack;

        Gson gson = new Gson();
        Object create_service_request = createServiceRequest.getCreateServiceRequest();
        String request_payload = gson.toJson(create_service_request);
        ARSResqueLogger.debugLog(TAG + "  " + request_payload, environment);
        // Records the app id in the static Utils.appId, which the cancel success listener later
        // resets to "". A null nested payload throws NullPointerException here, outside the try
        // below.
        Utils.appId = createServiceRequest.getCreateServiceRequest().getServiceRequest().getAppId();

        // UT branch: canned create_service_request_response.json. Utils.isCancelled and the
        // polling preferences change only in the network success listener, so this branch leaves
        // them as they were.
        if ("UT".equalsIgnoreCase(getConfigValue("CREATE_TOW_REQUEST"))) {
            Gson gson2 = new Gson();
            String response = loadJSONFromAsset("create_service_request_response.json");
            ARSCreateServiceRequestResponse mCreateServiceRequestResponse = gson2.fromJson(response, ARSCreateServiceRequestResponse.class);
            mCreateServiceRequestResponseCallback.onSuccess(mCreateServiceRequestResponse);
        } else {
            try {
                JSONObject postParam = new JSONObject(request_payload);
                ARSResqueLogger.debugLog("createTowRequest ... " + request_payload.toString(), environment);
                // Posted to the CREATE_TOW_REQUEST value with the request's own token; answers go
                // to the create listener pair shared by all five kinds.
                CustomJsonObjectRequest createServiceRequestJSONReq = new CustomJsonObjectRequest(Request.Method.POST, getConfigValue("CREATE_TOW_REQUEST"), postParam, getCreateServiceRequestSuccessfulResponse, getCreateServiceRequestErrorResponse, createServiceRequest.getAccessToken());
                addNetworkRequest(createServiceRequestJSONReq);
            } catch (Exception e) {
                sendGenericRequestError(mCreateServiceRequestResponseCallback);
            }
        }
    }


    /**
     * Same flow as the tow request, with code 10 and the CREATE_BATTERY_REQUEST endpoint.
     */
    @Override
    public void createBatteryServiceRequest(ARSCreateServiceRequest createServiceRequest, SDKListener<ARSCreateServiceRequestResponse> callBack) {
        throwInvalidParameterExceptionIfCallBackInputIsNull(callBack);
        mCreateServiceRequestResponseCallback = callBack;
        createBatteryServiceRequest=createServiceRequest;
        requestCode=10;

        if (!mIsInitialized) {
            Gson gson = new Gson();
            String response = loadJSONFromAsset("error_response.json");
            ARSSDKError error = gson.fromJson(response, ARSSDKError.class);
            callBack.onError(error);
            return;
        }

        if (createServiceRequest == null || !createServiceRequest.validate()) {
            sendGenericRequestError(callBack);
            return;
        }

        mCreateServiceRequestResponseCallback = callBack;

        Gson gson = new Gson();
        Object create_service_request = createServiceRequest.getCreateServiceRequest();
        String request_payload = gson.toJson(create_service_request);
        ARSResqueLogger.debugLog(TAG + " " + request_payload, environment);
        // As in the tow request, the app id is recorded before the UT test, so UT mode also
        // updates Utils.appId.
        Utils.appId = createServiceRequest.getCreateServiceRequest().getServiceRequest().getAppId();

        if ("UT".equalsIgnoreCase(getConfigValue("CREATE_BATTERY_REQUEST"))) {
            Gson gson2 = new Gson();
            String response = loadJSONFromAsset("create_service_request_response.json");
            ARSCreateServiceRequestResponse mCreateServiceRequestResponse = gson2.fromJson(response, ARSCreateServiceRequestResponse.class);
            mCreateServiceRequestResponseCallback.onSuccess(mCreateServiceRequestResponse);
        } else {
            try {
                JSONObject postParam = new JSONObject(request_payload);
                CustomJsonObjectRequest createServiceRequestJSONReq = new CustomJsonObjectRequest(Request.Method.POST, getConfigValue("CREATE_BATTERY_REQUEST"), postParam, getCreateServiceRequestSuccessfulResponse, getCreateServiceRequestErrorResponse, createServiceRequest.getAccessToken());
                addNetworkRequest(createServiceRequestJSONReq);
            } catch (Exception e) {
                sendGenericRequestError(mCreateServiceRequestResponseCallback);
            }
        }
    }

    /**
     * Shared success listener for all five create kinds.
     */
    public Response.Listener<JSONObject> getCreateServiceRequestSuccessfulResponse = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            retryCount=4;
            // Before looking at the body, it clears Utils.isCancelled and refreshes polling
            // preferences from mContext. This runs even when the body is null.
            Utils.isCancelled =false;
            Utils.updatePollingPreferences(mContext);
           if(response==null) {
                sendGenericResponseError(mCreateServiceRequestResponseCallback);
            } else {
                Gson gson = new Gson();
                ARSResqueLogger.debugLog("getCreateServiceRequestSuccessfulResponse ... " + response.toString(), environment);
                ARSCreateServiceRequestResponse serviceRequestResponse = gson.fromJson(response.toString(), ARSCreateServiceRequestResponse.class);
                if (isTokenRegenerated){
                    serviceRequestResponse.setTokenRegenerated(isTokenRegenerated);
                    serviceRequestResponse.setAccessToken(accessToken);
                }
                isTokenRegenerated=false;
                // All five stored create requests are cleared, whichever kind this answer belongs
                // to, ending any replay chain.
                createTowServiceRequest=null;
                createLockoutServiceRequest=null;
                createGasServiceRequest=null;
                createTireServiceRequest=null;
                createBatteryServiceRequest=null;
                mCreateServiceRequestResponseCallback.onSuccess(serviceRequestResponse);
            }
        }
    };

    /**
     * Same flow as the tow request, with code 7 and CREATE_LOCKOUT_REQUEST. This kind logs no
     * payload.
     */
    @Override
    public void createLockoutServiceRequest(ARSCreateServiceRequest createServiceRequest, SDKListener<ARSCreateServiceRequestResponse> callBack) {
        throwInvalidParameterExceptionIfCallBackInputIsNull(callBack);
        mCreateServiceRequestResponseCallback = callBack;
        createLockoutServiceRequest=createServiceRequest;
        requestCode=7;

        // Here a null request is answered with the not-initialized error from error_response.json,
        // not with code 100 as in the other create kinds.
        if (createServiceRequest == null || !mIsInitialized) {
            Gson gson = new Gson();
            String response = loadJSONFromAsset("error_response.json");
            ARSSDKError error = gson.fromJson(response, ARSSDKError.class);
            callBack.onError(error);
            return;
        }

        if (!createServiceRequest.validate()) {
            sendGenericRequestError(callBack);
            return;
        }

        mCreateServiceRequestResponseCallback = callBack;

        Gson gson = new Gson();
        Object create_service_request = createServiceRequest.getCreateServiceRequest();
        String request_payload = gson.toJson(create_service_request);
        // The app id is recorded before the UT test, as in the other create kinds.
        Utils.appId = createServiceRequest.getCreateServiceRequest().getServiceRequest().getAppId();

        if ("UT".equalsIgnoreCase(getConfigValue("CREATE_LOCKOUT_REQUEST"))) {
            Gson gson2 = new Gson();
            String response = loadJSONFromAsset("create_service_request_response.json");
            ARSCreateServiceRequestResponse mCreateServiceRequestResponse = gson2.fromJson(response, ARSCreateServiceRequestResponse.class);
            mCreateServiceRequestResponseCallback.onSuccess(mCreateServiceRequestResponse);
        } else {
            try {
                JSONObject postParam = new JSONObject(request_payload);
                CustomJsonObjectRequest createServiceRequestJSONReq = new CustomJsonObjectRequest(Request.Method.POST, getConfigValue("CREATE_LOCKOUT_REQUEST"), postParam, getCreateServiceRequestSuccessfulResponse, getCreateServiceRequestErrorResponse, createServiceRequest.getAccessToken());
                addNetworkRequest(createServiceRequestJSONReq);
            } catch (Exception e) {
                sendGenericRequestError(mCreateServiceRequestResponseCallback);
            }
        }
    }


    /**
     * Same flow as the tow request, with code 8 and the CREATE_GAS_REQUEST endpoint.
     */
    @Override
    public void createGasServiceRequest(ARSCreateServiceRequest createServiceRequest, SDKListener<ARSCreateServiceRequestResponse> callBack) {
        throwInvalidParameterExceptionIfCallBackInputIsNull(callBack);
        mCreateServiceRequestResponseCallback = callBack;
        createGasServiceRequest=createServiceRequest;
        // The code is stored before the initialization check, so even a rejected call changes what
        // the shared create error listener would replay.
        requestCode=8;



        if (!mIsInitialized) {
            Gson gson = new Gson();
            String response = loadJSONFromAsset("error_response.json");
            ARSSDKError error = gson.fromJson(response, ARSSDKError.class);
            callBack.onError(error);
            return;
        }


        if (createServiceRequest == null || !createServiceRequest.validate()) {
            sendGenericRequestError(callBack);
            return;
        }

        mCreateServiceRequestResponseCallback = callBack;

        Gson gson = new Gson();
        Object create_service_request = createServiceRequest.getCreateServiceRequest();
        String request_payload = gson.toJson(create_service_request);
        ARSResqueLogger.debugLog(TAG + request_payload, environment);
        Utils.appId = createServiceRequest.getCreateServiceRequest().getServiceRequest().getAppId();

        if ("UT".equalsIgnoreCase(getConfigValue("CREATE_GAS_REQUEST"))) {
            Gson gson2 = new Gson();
            String response = loadJSONFromAsset("create_service_request_response.json");
            ARSCreateServiceRequestResponse mCreateServiceRequestResponse = gson2.fromJson(response, ARSCreateServiceRequestResponse.class);
            mCreateServiceRequestResponseCallback.onSuccess(mCreateServiceRequestResponse);
        } else {
            try {
                JSONObject postParam = new JSONObject(request_payload);
                CustomJsonObjectRequest createServiceRequestJSONReq = new CustomJsonObjectRequest(Request.Method.POST, getConfigValue("CREATE_GAS_REQUEST"), postParam, getCreateServiceRequestSuccessfulResponse, getCreateServiceRequestErrorResponse, createServiceRequest.getAccessToken());
                addNetworkRequest(createServiceRequestJSONReq);
            } catch (Exception e) {
                sendGenericRequestError(mCreateServiceRequestResponseCallback);
            }
        }
    }

    /**
     * Same flow as the tow request, with code 9 and the CREATE_TIRE_REQUEST endpoint.
     */
    @Override
    public void createTireServiceRequest(ARSCreateServiceRequest createServiceRequest, SDKListener<ARSCreateServiceRequestResponse> callBack) {
        throwInvalidParameterExceptionIfCallBackInputIsNull(callBack);
        mCreateServiceRequestResponseCallback = callBack;
        createTireServiceRequest=createServiceRequest;
        // The code is stored before any check, as in the other create kinds.
        requestCode=9;


        if (!mIsInitialized) {
            Gson gson = new Gson();
            String response = loadJSONFromAsset("error_response.json");
            ARSSDKError error = gson.fromJson(response, ARSSDKError.class);
            callBack.onError(error);
            return;
        }


        if (createServiceRequest == null || !createServiceRequest.validate()) {
            sendGenericRequestError(callBack);
            return;
        }

        mCreateServiceRequestResponseCallback = callBack;

        Gson gson = new Gson();
        Object create_service_request = createServiceRequest.getCreateServiceRequest();
        String request_payload = gson.toJson(create_service_request);
        ARSResqueLogger.debugLog(TAG + request_payload, environment);
        Utils.appId = createServiceRequest.getCreateServiceRequest().getServiceRequest().getAppId();

        if ("UT".equalsIgnoreCase(getConfigValue("CREATE_TIRE_REQUEST"))) {
            Gson gson2 = new Gson();
            String response = loadJSONFromAsset("create_service_request_response.json");
            ARSCreateServiceRequestResponse mCreateServiceRequestResponse = gson2.fromJson(response, ARSCreateServiceRequestResponse.class);
            mCreateServiceRequestResponseCallback.onSuccess(mCreateServiceRequestResponse);
        } else {
            try {
                JSONObject postParam = new JSONObject(request_payload);
                CustomJsonObjectRequest createServiceRequestJSONReq = new CustomJsonObjectRequest(Request.Method.POST, getConfigValue("CREATE_TIRE_REQUEST"), postParam, getCreateServiceRequestSuccessfulResponse, getCreateServiceRequestErrorResponse, createServiceRequest.getAccessToken());
                addNetworkRequest(createServiceRequestJSONReq);
            } catch (Exception e) {
                sendGenericRequestError(mCreateServiceRequestResponseCallback);
            }
        }
    }

    /**
     * Posts a tow-destination search. A 401 answer leads to regenerateToken with code 5; 429, 500
     * and 503 lead to delayed replays of the stored request.
     */
    @Override
    public void getTowLocations(ARSTowLocationsRequest towLocationsRequest, SDKListener<ARSGetTowLocationsResponse> callBack) {
        throwInvalidParameterExceptionIfCallBackInputIsNull(callBack);
        mTowLocationsCallback = callBack;
        arsTowLocationsRequest=towLocationsRequest;


        if (!mIsInitialized) {
            Gson gson = new Gson();
            String response = loadJSONFromAsset("error_response.json");
            ARSSDKError error = gson.fromJson(response, ARSSDKError.class);
            callBack.onError(error);
            return;
        }


        if (towLocationsRequest == null || !towLocationsRequest.validate()) {
            sendGenericRequestError(callBack);
            return;
        }



        Gson gson = new Gson();
        // The payload is built and serialized before the UT test, so a payload error surfaces here
        // even in UT mode.
        Object get_tow_locations_request = towLocationsRequest.getTowLocationsRequestPayload();
        String request_payload = gson.toJson(get_tow_locations_request);
        ARSResqueLogger.debugLog(TAG + request_payload, environment);
        // In UT mode the listener gets get_tow_locations.json parsed into the tow locations model.
        if ("UT".equalsIgnoreCase(getConfigValue("GET_TOW_LOCATIONS"))) {
            Gson gson2 = new Gson();
            String response = loadJSONFromAsset("get_tow_locations.json");
            ARSGetTowLocationsResponse get_tow_locations_response = gson2.fromJson(response, ARSGetTowLocationsResponse.class);
            mTowLocationsCallback.onSuccess(get_tow_locations_response);
        } else {
            try {
                JSONObject postParam = new JSONObject(request_payload);
                CustomJsonObjectRequest towLocationsRequestJSONReq = new CustomJsonObjectRequest(Request.Method.POST, getConfigValue("GET_TOW_LOCATIONS"), postParam, getTowLocationsSuccessfulResponse, getTowLocationsErrorResponse, towLocationsRequest.getAccessToken());
                addNetworkRequest(towLocationsRequestJSONReq);
            } catch (Exception e) {
                sendGenericRequestError(mTowLocationsCallback);
            }
        }
    }


    /**
     * Resets the replay count, parses the locations, hands over a regenerated token if one is
     * pending, then clears the stored request.
     */
    public Response.Listener<JSONObject> getTowLocationsSuccessfulResponse = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            retryCount=4;
            Gson gson = new Gson();
            ARSResqueLogger.debugLog("getTowLocationsSuccessfulResponse ... " + response.toString(), environment);
            ARSGetTowLocationsResponse towLocationsResponse = gson.fromJson(response.toString(), ARSGetTowLocationsResponse.class);
            if (isTokenRegenerated){
                towLocationsResponse.setTokenRegenerated(isTokenRegenerated);
                towLocationsResponse.setAccessToken(accessToken);
            }
            isTokenRegenerated=false;
            arsTowLocationsRequest=null;
            mTowLocationsCallback.onSuccess(towLocationsResponse);
        }
    };

    /**
     * GETs arrival estimates for a coordinate and partner code. The request is not stored, and its
     * error listener neither regenerates the token nor replays; a 401 is parsed and reported.
     */
    @Override
    public void getETA(ARSGetETAModel eTAModel, SDKListener<ARSGetETAResponse> callBack) {
        throwInvalidParameterExceptionIfCallBackInputIsNull(callBack);
        mGetETACallback = callBack;

        if (!mIsInitialized) {
            Gson gson = new Gson();
            String response = loadJSONFromAsset("error_response.json");
            ARSSDKError error = gson.fromJson(response, ARSSDKError.class);
            callBack.onError(error);
            return;
        }


        if (eTAModel == null || !eTAModel.validate()) {
            sendGenericRequestError(callBack);
            return;
        }

        // Utils.validateETAinput checks the coordinates after validate(); a rejection gives code
        // 100.
        if (!Utils.validateETAinput(eTAModel.getLatitude(),eTAModel.getLongitude())) {
            sendGenericRequestError(mGetETACallback);
            return;
        }


        // UT mode builds the answer in code from two fixed strings, with no bundled file.
        if ("UT".equalsIgnoreCase(getConfigValue("GET_ETA"))) {
            ARSGetETAResponse eTAResponse = new ARSGetETAResponse();
            eTAResponse.setNonTowETA("15");
            eTAResponse.setTowETA("45");
            mGetETACallback.onSuccess(eTAResponse);
            return;
        }



        // Query: latitude, longitude and partnerCode appended to the GET_ETA value, concatenated
        // as given.
        CustomStringRequest getETARequest = new CustomStringRequest(Request.Method.GET, eTAModel.getAccessToken(), getConfigValue("GET_ETA") + "?latitude=" + eTAModel.getLatitude() +
                "&longitude=" + eTAModel.getLongitude() + "&partnerCode=" + eTAModel.getPartnerCode(),
                getETASuccessfulResponse, getETAErrorResponse);
        addNetworkRequest(getETARequest);
    }

    /**
     * Resets the replay count and parses the estimate. A null body gives code 101 instead of a
     * parse attempt.
     */
    public Response.Listener<String> getETASuccessfulResponse = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            retryCount=4;
           if(response==null) {
                sendGenericResponseError(mGetETACallback);
            } else {
                Gson gson = new Gson();
                ARSResqueLogger.debugLog("getETASuccessfulResponse ... " + response.toString(), environment);
                ARSGetETAResponse eTAResponse = gson.fromJson(response.toString(), ARSGetETAResponse.class);
                mGetETACallback.onSuccess(eTAResponse);
            }
        }
    };


    /**
     * GETs the state of one service request. A 401 answer leads to regenerateToken with code 11;
     * 429, 500 and 503 lead to delayed replays.
     */
    @Override
    public void getServiceRequestInfo(ARSGetServiceRequestInfo serviceRequestInfo, SDKListener<ARSGetServiceRequestInfoResponse> callBack) {
        throwInvalidParameterExceptionIfCallBackInputIsNull(callBack);
        mGetServiceRequestInfoCallback = callBack;
        arsGetServiceRequestInfo=serviceRequestInfo;


        if (!mIsInitialized) {
            Gson gson = new Gson();
            String response = loadJSONFromAsset("error_response.json");
            ARSSDKError error = gson.fromJson(response, ARSSDKError.class);
            callBack.onError(error);
            return;
        }


        if (serviceRequestInfo == null || !serviceRequestInfo.validate()) {
            sendGenericRequestError(callBack);
            return;
        }
       // In UT mode the listener gets get_service_request_info_response.json parsed into the info
       // model.
       if ("UT".equalsIgnoreCase(getConfigValue("GET_SERVICE_REQUEST_INFO"))) {
            Gson gson = new Gson();
            String response = loadJSONFromAsset("get_service_request_info_response.json");
            ARSGetServiceRequestInfoResponse response_payload = gson.fromJson(response, ARSGetServiceRequestInfoResponse.class);
            mGetServiceRequestInfoCallback.onSuccess(response_payload);
            return;
        }


        // {reqId} in the GET_SERVICE_REQUEST_INFO value is replaced by the request id, and
        // sessionId goes in the query.
        CustomStringRequest serviceRequestInfoJsonArrayReq = new CustomStringRequest(Request.Method.GET, serviceRequestInfo.getAccessToken(), getConfigValue("GET_SERVICE_REQUEST_INFO").replace("{reqId}", serviceRequestInfo.getRequestId()) +
                "?sessionId=" + serviceRequestInfo.getSesssionId(),
                getServiceRequestInfoSuccessfulResponse, getServiceRequestInfoErrorResponse);
        addNetworkRequest(serviceRequestInfoJsonArrayReq);

    }


    /**
     * Resets the replay count, parses the info, hands over a regenerated token if one is pending,
     * then clears the stored request.
     */
    public Response.Listener<String> getServiceRequestInfoSuccessfulResponse = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            retryCount=4;
            Gson gson = new Gson();

            ARSResqueLogger.debugLog("getServiceRequestInfoSuccessfulResponse ... " + response.toString(), environment);
            ARSGetServiceRequestInfoResponse serviceRequestInfoResponse = gson.fromJson(response, ARSGetServiceRequestInfoResponse.class);
            if (isTokenRegenerated){
                serviceRequestInfoResponse.setTokenRegenerated(isTokenRegenerated);
                serviceRequestInfoResponse.setAccessToken(accessToken);
            }
            isTokenRegenerated=false;
            arsGetServiceRequestInfo=null;
            mGetServiceRequestInfoCallback.onSuccess(serviceRequestInfoResponse);
        }
    };


    /**
     * Posts a cancellation for a service request. A 401 answer leads to regenerateToken with code
     * 12; 429, 500 and 503 lead to delayed replays.
     */
    @Override
    public void cancelServiceRequest(ARSCancelServiceRequest cancelServiceRequest, SDKListener<String> callBack) {
        throwInvalidParameterExceptionIfCallBackInputIsNull(callBack);
        mCancelServiceRequestCallback = callBack;
        arsCancelServiceRequest=cancelServiceRequest;


        if (!mIsInitialized) {
            Gson gson = new Gson();
            String response = loadJSONFromAsset("error_response.json");
            ARSSDKError error = gson.fromJson(response, ARSSDKError.class);
            callBack.onError(error);
            return;
        }


        if (cancelServiceRequest == null || !cancelServiceRequest.validate()) {
            sendGenericRequestError(callBack);
            return;
        }

        Gson gson = new Gson();
        Object cancel_service_request_payload = cancelServiceRequest.getCancelServiceRequestPayload();
        String request_payload = gson.toJson(cancel_service_request_payload);
        ARSResqueLogger.debugLog(TAG + request_payload, environment);

        // UT returns "Success" without changing Utils.isCancelled or Utils.appId.
        if ("UT".equalsIgnoreCase(getConfigValue("CANCEL_SERVICE_REQUEST"))) {
            String response = "Success";
            mCancelServiceRequestCallback.onSuccess(response);
            return;
        }


        try {
            JSONObject postParam = new JSONObject(request_payload);
            // The request id replaces {reqId} in the CANCEL_SERVICE_REQUEST value, and the payload
            // goes in the body.
            CustomJsonObjectRequest cancelServiceRequestJSONObjectReq = new CustomJsonObjectRequest(Request.Method.POST, getConfigValue("CANCEL_SERVICE_REQUEST").replace("{reqId}", cancelServiceRequest.getRequestId()), postParam, getCancelServiceRequestSuccessfulResponse, cancelServiceRequestErrorResponse, cancelServiceRequest.getAccessToken());
            addNetworkRequest(cancelServiceRequestJSONObjectReq);
        } catch (Exception e) {
            sendGenericRequestError(mCancelServiceRequestCallback);
        }


    }


    /**
     * The body is only logged, and the listener gets the fixed text "Success".
     */
    private Response.Listener<JSONObject> getCancelServiceRequestSuccessfulResponse = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            retryCount=4;
            // Mirrors the create success listener: it marks the request cancelled and empties the
            // stored app id before refreshing polling preferences.
            Utils.isCancelled = true;
            Utils.appId="";
            Utils.updatePollingPreferences(mContext);
            ARSResqueLogger.debugLog("getCancelServiceRequestSuccessfulResponse ... " + response.toString(), environment);
            String responseStr = "Success";
            isTokenRegenerated=false;
            arsCancelServiceRequest=null;
            mCancelServiceRequestCallback.onSuccess(responseStr);
        }
    };

    /**
     * Posts user feedback. A 401 answer leads to regenerateToken with code 13; 429, 500 and 503
     * lead to delayed replays.
     */
    @Override
    public void createFeedback(ARSCreateFeedbackRequest createFeedbackRequest, SDKListener<String> callBack) {
        throwInvalidParameterExceptionIfCallBackInputIsNull(callBack);
        mCreateFeedbackCallback = callBack;
        arsCreateFeedbackRequest=createFeedbackRequest;


        if (!mIsInitialized) {
            Gson gson = new Gson();
            String response = loadJSONFromAsset("error_response.json");
            ARSSDKError error = gson.fromJson(response, ARSSDKError.class);
            callBack.onError(error);
            return;
        }


        if (createFeedbackRequest == null || !createFeedbackRequest.validate()) {
            sendGenericRequestError(callBack);
            return;
        }

        Gson gson = new Gson();
        Object create_feedback_request_payload = createFeedbackRequest.getCreateFeedbackRequestPayload();
        String request_payload = gson.toJson(create_feedback_request_payload);
        ARSResqueLogger.debugLog(TAG + request_payload, environment);

        // UT returns "Success" without a request.
        if ("UT".equalsIgnoreCase(getConfigValue("CREATE_FEEDBACK"))) {
            String response = "Success";
            mCreateFeedbackCallback.onSuccess(response);
            return;
        }


        try {
            JSONObject postParam = new JSONObject(request_payload);
            CustomJsonObjectRequest createFeedbackJSONObjectReq = new CustomJsonObjectRequest(Request.Method.POST, getConfigValue("CREATE_FEEDBACK"), postParam, getCreateFeedbackSuccessfulResponse, createFeedbackErrorResponse, createFeedbackRequest.getAccessToken());
            addNetworkRequest(createFeedbackJSONObjectReq);
        } catch (Exception e) {
            sendGenericRequestError(mCreateFeedbackCallback);
        }


    }


    /**
     * The body is only logged, and the listener gets the fixed text "Success" once the replay
     * state is cleared.
     */
    private Response.Listener<JSONObject> getCreateFeedbackSuccessfulResponse = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            retryCount=4;
            ARSResqueLogger.debugLog("getCreateFeedbackSuccessfulResponse ... " + response.toString(), environment);
            String responseStr = "Success";
            isTokenRegenerated=false;
            arsCreateFeedbackRequest=null;
            mCreateFeedbackCallback.onSuccess(responseStr);
        }
    };


    /**
     * Works in two steps: a card token is fetched from tokenUrl with the given params, then the
     * card payload is posted to url with that token. The initialization check and request
     * validation run only inside the token step's success branch, so the token request is sent
     * even when either would fail.
     */
    @Override
    public void validateCCard(ARSCreditCardRequest creditCardRequest, String url, String tokenUrl, String params,
                              SDKListener<ARSCreditCardResponse> callBack) {
        throwInvalidParameterExceptionIfCallBackInputIsNull(callBack);
        mValidateCreditCardCallback = callBack;

        try {
            // getCCardToken stores this anonymous listener in mCCardTokenCallback; the token
            // success and error listeners call it.
            getCCardToken(params, tokenUrl + "?" + "grant_type=client_credentials", new SDKListener<String>() {
                @Override
                public void onSuccess(String response) {
                    try {
                        // The token goes into the static Constants.AUTHORIZATION_CREDIT_CARD and
                        // is sent with the card request. If the body lacks access_token, the
                        // exception is only printed, and the request goes out with whatever value
                        // that field already held.
                        JSONObject jsonObject = new JSONObject(response);
                        Constants.AUTHORIZATION_CREDIT_CARD=jsonObject.getString("access_token");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // callBack is the method parameter, captured by this listener;
                    // mValidateCreditCardCallback holds the same object.
                    if (!mIsInitialized) {
                        Gson gson = new Gson();
                        String response1 = loadJSONFromAsset("error_response.json");
                        ARSSDKError error = gson.fromJson(response1, ARSSDKError.class);
                        callBack.onError(error);
                        return;
                    }


                    if (creditCardRequest == null || !creditCardRequest.validate()) {
                        sendGenericRequestError(callBack);
                        return;
                    }
                    Gson gson = new Gson();
                    Object cardRequestPayload = creditCardRequest.getCardRequestPayload();
                    String request_payload = gson.toJson(cardRequestPayload);
                    ARSResqueLogger.debugLog(TAG + request_payload, environment);



                    // UT is detected through the CREATE_TIRE_REQUEST key. In UT every config key
                    // holds "UT", so any key tells. The answer comes from
                    // credit_card_response.json.
                    if ("UT".equalsIgnoreCase(getConfigValue("CREATE_TIRE_REQUEST"))) {
                        Gson gson2 = new Gson();
                        String response2 = loadJSONFromAsset("credit_card_response.json");
                        ARSCreditCardResponse creditCardResponse = gson2.fromJson(response2, ARSCreditCardResponse.class);
                        callBack.onSuccess(creditCardResponse);
                    } else {
                        try {
                            JSONObject postParam = new JSONObject(request_payload);
                            // The endpoint is the caller's url argument, not a config key, and the
                            // auth value is the token from the step above.
                            CustomJsonObjectRequest creditCardJSONReq = new CustomJsonObjectRequest(Request.Method.POST, url, postParam, getValidateCreditCardSuccessfulResponse, getValidateCreditCardErrorResponse, Constants.AUTHORIZATION_CREDIT_CARD);
                            addNetworkRequest(creditCardJSONReq);
                        } catch (Exception e) {
                            sendGenericRequestError(mValidateCreditCardCallback);
                        }
                    }


                }

                // A token failure reaches the caller's listener, so the card request is never
                // built.
                @Override
                public void onError(ARSSDKError error) {
                    callBack.onError(error);
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while building or queueing the token request land here; later
            // failures arrive through the listeners.
            sendGenericRequestError(callBack);
        }

    }

    /**
     * Posts the card bundle payload to Constants.CCARD_BUNDLE_URL with the request's token. There
     * is no UT branch, so this request is sent in UT mode as well, with no retry or regeneration
     * on failure.
     */
    @Override
    public void validateCCardBundle(ARSCCardBundleRequest cCardBundleRequest, String url, SDKListener<ARSCCardBundleResponse> callBack) {
        throwInvalidParameterExceptionIfCallBackInputIsNull(callBack);

        mValidateCCardBundleCallback = callBack;

        if (!mIsInitialized) {
            Gson gson = new Gson();
            String response = loadJSONFromAsset("error_response.json");
            ARSSDKError error = gson.fromJson(response, ARSSDKError.class);
            callBack.onError(error);
            return;
        }


        if (cCardBundleRequest == null || !cCardBundleRequest.validate()) {
            sendGenericRequestError(callBack);
            return;
        }

        Gson gson = new Gson();
        Object cCardBundleRequestPayload = cCardBundleRequest.getcCardBundleRequestPayload();
        String request_payload = gson.toJson(cCardBundleRequestPayload);
        ARSResqueLogger.debugLog("validateCCardBundle Json request object   " + request_payload.toString(), environment);


        try {
            JSONObject postParam = new JSONObject(request_payload);
           // For PD, the static URL is overwritten with a fixed address before use. In other
           // environments the current value of Constants.CCARD_BUNDLE_URL is used as it stands.
           if(environment == RoadsideSDK.SupportedEnvironments.PD)
              Constants.CCARD_BUNDLE_URL = "https://tokenizer.example/TokenizerService/TokenizerService.svc/ValidateAndTokenize";
            // Built inside the try, so a payload JSONObject rejects gives code 100.
            CustomJsonObjectRequest cCardBundleJSONReq = new CustomJsonObjectRequest(Request.Method.POST, Constants.CCARD_BUNDLE_URL, postParam,
                    getValidateCCardBundleSuccessfulResponse, getValidateCCardBundleErrorResponse, cCardBundleRequest.getAccessToken());
            addNetworkRequest(cCardBundleJSONReq);
        } catch (Exception e) {
            sendGenericRequestError(mValidateCCardBundleCallback);
        }


    }
    /**
     * Parses the bundle answer and passes it on. It touches neither the replay count nor the token
     * flag.
     */
    public Response.Listener<JSONObject> getValidateCCardBundleSuccessfulResponse = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            Gson gson = new Gson();

            ARSResqueLogger.debugLog("getValidateCCardBundleSuccessfulResponse ... " + response.toString(), environment);

            ARSCCardBundleResponse cCardBundleResponse = gson.fromJson(response.toString(), ARSCCardBundleResponse.class);

            mValidateCCardBundleCallback.onSuccess(cCardBundleResponse);

        }
    };


    /**
     * A 401 is read as an access-token error and other statuses as network errors; there is no
     * replay. A missing networkResponse ends as code 101 through the catch.
     */
    public Response.ErrorListener getValidateCCardBundleErrorResponse = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            try {

                ARSResqueLogger.debugLog("getValidateCCardBundleErrorResponse ... " + error.toString(), environment);

                ARSSDKError sdkError;

                if (null != error.networkResponse && error.networkResponse.statusCode == Constants.CODE_401) {
                    sdkError = parseAccessTokenError(error);
                } else {
                    sdkError = parseNetworkError(error);
                }

                ARSResqueLogger.debugLog("getValidateCCardBundleErrorResponse  ... " + new Gson().toJson(sdkError.getmARSOpenAPIError()).toString() +"", environment);
                mValidateCCardBundleCallback.onError(getOpenAPIServerError(error, sdkError));
            } catch (Exception e) {
                sendGenericResponseError(mValidateCCardBundleCallback);
            }
        }
    };

    /**
     * Chains two requests: a token from the request's client id and secret, then createSession
     * with that token set on the request. The token is copied into the session answer, so the
     * caller gets session id and token together.
     */
    @Override
    public void createNewSession(final ARSCreateSessionNewRequest sessionRequest, final SDKListener<ARSSessionModel> callBack) {

        throwInvalidParameterExceptionIfCallBackInputIsNull(callBack);

        if (!mIsInitialized) {
            Gson gson = new Gson();
            String response = loadJSONFromAsset("error_response.json");
            ARSSDKError error = gson.fromJson(response, ARSSDKError.class);
            callBack.onError(error);
            return;
        }

        if (sessionRequest == null || !sessionRequest.validate()) {
            sendGenericRequestError(callBack);
            return;
        }

        // UT mode returns fixed mock session values without any request. It has to be handled
        // here, since createSession returns silently in UT.
        if ("UT".equalsIgnoreCase(getConfigValue("CREATE_SESSION"))) {
            ARSSessionModel createSessionResponse = new ARSSessionModel();
            createSessionResponse.setSessionId("mock_B3lpH1GPaepMKZ8lGSFGQgqe1111");
            createSessionResponse.setAccessToken("mock_4a7ac318-3ef4-49e9-b181-caa399f111111");
            callBack.onSuccess(createSessionResponse);
            return;
        }
        // getAccessToken repeats the initialization check and rejects empty credentials with code
        // 100, which reaches callBack through the onError below.
        getAccessToken(sessionRequest.getClientSecret(), sessionRequest.getClientId(), new SDKListener<ARSGetAccessTokenResponse>() {
            @Override
            public void onSuccess(ARSGetAccessTokenResponse response) {
                // The token is written onto the request itself, which createSession then sends as
                // its auth value.
                sessionRequest.setAccessToken(response.getAccessToken());
                createSession(sessionRequest, new SDKListener<ARSSessionModel>() {
                    @Override
                    public void onSuccess(ARSSessionModel response) {
                        // The token used to create the session is copied into the returned model.
                        response.setAccessToken(sessionRequest.getAccessToken());
                        callBack.onSuccess(response);
                    }

                    @Override
                    public void onError(ARSSDKError error) {
                        callBack.onError(error);
                    }
                });
            }

            @Override
            public void onError(ARSSDKError error) {
                callBack.onError(error);
            }
        });


    }

    /**
     * Gets a fresh token for an existing session without contacting the session endpoint. The
     * answer pairs the given session id with the new token.
     */
    @Override
    public void refreshSession(String sessionId, String clientId, String clientSecret, SDKListener<ARSSessionModel> callBack) {
        throwInvalidParameterExceptionIfCallBackInputIsNull(callBack);

        if (!mIsInitialized) {
            Gson gson = new Gson();
            String response = loadJSONFromAsset("error_response.json");
            ARSSDKError error = gson.fromJson(response, ARSSDKError.class);
            callBack.onError(error);
            return;
        }

        // The UT check runs before the argument checks, so in UT mode even empty arguments give
        // the mock session.
        if ("UT".equalsIgnoreCase(getConfigValue("CREATE_SESSION"))) {
            ARSSessionModel createSessionResponse = new ARSSessionModel();
            createSessionResponse.setSessionId("mock_B3lpH1GPaepMKZ8lGSFGQgqe1111");
            createSessionResponse.setAccessToken("mock_4a7ac318-3ef4-49e9-b181-caa399f111111");
            callBack.onSuccess(createSessionResponse);
            return;
        }
        // All three arguments must be non-empty; otherwise code 100 and no token request.
        if ((sessionId == null || sessionId.isEmpty() || clientId == null || clientId.isEmpty() || clientSecret == null || clientSecret.isEmpty())) {
            sendGenericRequestError(callBack);
            return;
        }
        // The token request uses the arguments, not the credentials stored by initialize.
        getAccessToken(clientSecret, clientId, new SDKListener<ARSGetAccessTokenResponse>() {
            @Override
            public void onSuccess(ARSGetAccessTokenResponse response) {
                ARSSessionModel createSessionResponse = new ARSSessionModel();
                createSessionResponse.setSessionId(sessionId);
                createSessionResponse.setAccessToken(response.getAccessToken());
                callBack.onSuccess(createSessionResponse);
            }

            @Override
            public void onError(ARSSDKError error) {
                callBack.onError(error);
            }
        });
    }

    /**
     * Builds a link by joining a fixed base address with env, sessionId and consumerId. It ignores
     * the environment chosen in initialize and sends no request.
     */
    @Override
    public String friendsAndFamilyURL(String env, String sessionId, String consumerId)
    {
        String uatUrl = "https://staging.roadside.example/wd/f/";
        String url = uatUrl;

        // Plain concatenation with slashes: env e, session s and consumer c give the base followed
        // by "e/s/c". A null argument appears as the text "null".
        url = url+env+"/"+sessionId+"/"+consumerId;

        return url;
    }

    /**
     * Parses the card answer and passes it to the stored card listener; the replay count and token
     * flag are left as they are.
     */
    public Response.Listener<JSONObject> getValidateCreditCardSuccessfulResponse = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            Gson gson = new Gson();
            ARSResqueLogger.debugLog("getValidateCreditCardSuccessfulResponse ... " + response.toString(), environment);
            ARSCreditCardResponse creditCardResponse = gson.fromJson(response.toString(), ARSCreditCardResponse.class);
            mValidateCreditCardCallback.onSuccess(creditCardResponse);
        }
    };
    /**
     * Stores the listener and queues a CCardTokenRequest POST with params as given. The URL
     * arrives already carrying the grant type, added by validateCCard.
     */
    public void getCCardToken(String params, String url, SDKListener<String> callBack) {
        mCCardTokenCallback = callBack;
        try{
            CCardTokenRequest tokenRequest = new CCardTokenRequest(Request.Method.POST, url, params, getCCardTokenSuccessfulResponse, getCCardTokenErrorResponse);
            addNetworkRequest(tokenRequest);
        } catch (Exception e) {
            // A failure while building or queueing is reported to mValidateCreditCardCallback, the
            // card listener, rather than to callBack.
            sendGenericRequestError(mValidateCreditCardCallback);
        }
    }

    /**
     * Hands the raw response text to the token listener; validateCCard parses access_token from
     * it.
     */
    public Response.Listener<String> getCCardTokenSuccessfulResponse = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            ARSResqueLogger.debugLog("getCCardTokenSuccessfulResponse ... ", environment);
            mCCardTokenCallback.onSuccess(response);
        }
    };

    /**
     * Maps token-step failures for the nested listener in validateCCard, which forwards them to
     * the caller.
     */
    public Response.ErrorListener getCCardTokenErrorResponse = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            try {

                ARSResqueLogger.debugLog("getCCardTokenErrorResponse ... " + error.toString(), environment);

                ARSSDKError sdkError;

                if (null != error.networkResponse && error.networkResponse.statusCode == Constants.CODE_401) {
                    // A 401 body is read as ARSAuthError, whose message is a single field, unlike
                    // the list-shaped access-token errors of the API calls.
                    sdkError = parseAuthError(error);
                } else {
                    sdkError = parseNetworkError(error);
                }

                ARSResqueLogger.debugLog("getCCardTokenErrorResponse  ... " + new Gson().toJson(sdkError.getmARSOpenAPIError()).toString() +"", environment);
                mCCardTokenCallback.onError(getOpenAPIServerError(error, sdkError));
            } catch (Exception e) {
                sendGenericResponseError(mCCardTokenCallback);
            }
        }
    };

    /**
     * Maps card-request failures into the card listener, with no replay or regeneration.
     */
    public Response.ErrorListener getValidateCreditCardErrorResponse = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            try {

                ARSResqueLogger.debugLog("getValidateCreditCardErrorResponse ... " + error.toString(), environment);

                ARSSDKError sdkError;

                if (null != error.networkResponse && error.networkResponse.statusCode == Constants.CODE_401) {
                    sdkError = parseAccessTokenError(error);
                }else if (null != error.networkResponse && error.networkResponse.statusCode == 400) {
                    sdkError = new ARSSDKError();
                    sdkError.setErrorCode(error.networkResponse.statusCode);
                    sdkError.setErrorMessage("BAD REQUEST");
                }
                else {
                    sdkError = parseNetworkError(error);
                }

                ARSResqueLogger.debugLog("getValidateCreditCardErrorResponse  ... " + new Gson().toJson(sdkError.getmARSOpenAPIError()).toString() +"", environment);
                mValidateCreditCardCallback.onError(getOpenAPIServerError(error, sdkError));
            } catch (Exception e) {
                sendGenericResponseError(mValidateCreditCardCallback);
            }
        }
    };



    /**
     * A 401 body is read with parseAuthError, and other statuses with parseNetworkError.
     */
    public Response.ErrorListener getAccessTokenErrorResponse = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            try {

                ARSResqueLogger.debugLog("getAccessTokenErrorResponse ... " + error.toString(), environment);

                ARSSDKError sdkError;

                if (null != error.networkResponse && error.networkResponse.statusCode == Constants.CODE_401) {
                    sdkError = parseAuthError(error);
                } else {
                    sdkError = parseNetworkError(error);
                }

                ARSResqueLogger.debugLog("getAccessTokenErrorResponse ... " + new Gson().toJson(sdkError.getmARSOpenAPIError()).toString() +"", environment);
                // During a regeneration, mGetAccessTokenCallback is the regenerateToken listener,
                // whose onError routes the error to the waiting call's listener.
                mGetAccessTokenCallback.onError(getOpenAPIServerError(error, sdkError));
            } catch (Exception e) {
                sendGenericResponseError(mGetAccessTokenCallback);
            }
        }
    };

    /**
     * Reads the response body as UTF-8 JSON into ARSOpenAPIError and attaches it to the given
     * error. Any failure, such as a null networkResponse or a body Gson cannot parse, is
     * swallowed, and the error comes back unchanged.
     */
    private ARSSDKError getOpenAPIServerError(VolleyError error, ARSSDKError arsSDKError) {

        try {
            // The parsed body is set on the same object passed in, so callers receive their own
            // error instance back.
            arsSDKError.setmARSOpenAPIError(new Gson().fromJson(new String(error.networkResponse.data, "UTF-8"), ARSOpenAPIError.class));
        } catch (Exception e) {

        }
        return arsSDKError;
    }


    /**
     * Has three paths: 401 starts regenerateToken with code 2 and reports nothing until the replay
     * answers; 429, 500 and 503 replay while retries remain; anything else is parsed and reported.
     */
    public Response.ErrorListener getMakeErrorResponse = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            try {

                ARSResqueLogger.debugLog("getMakeErrorResponse ... " + error.toString(), environment);

                ARSSDKError sdkError;

                if (null != error.networkResponse && error.networkResponse.statusCode == Constants.CODE_401) {
                    // No error reaches the listener here; the replay inside regenerateToken, or
                    // its failure, produces the answer.
                    regenerateToken(2);
                } else if (null != error.networkResponse && (error.networkResponse.statusCode == Constants.CODE_429 || error.networkResponse.statusCode == Constants.CODE_500 || error.networkResponse.statusCode == Constants.CODE_503)) {
                    // The count is checked and lowered before scheduling, so four 503 answers in a
                    // row bring it from 4 to 0.
                    if(retryCount!=0) {
                        retryCount--;
                        // Replays 4000 ms later through the public entry point with the stored
                        // request and callback, posted to the main thread that Volley delivers
                        // errors on, so that thread is not held while waiting. Four replays add up
                        // to 16 s before the final error reaches the callback. The initialization
                        // and validation checks run again, and the request field is stored again.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getVehicleMake(arsGetVehicleMakesRequest,mGetMakeCallback);
                            }
                        }, 4000);
                    }
                    else
                    {
                        // Out of retries: the count is reset so the next call starts with four,
                        // and the error is reported with the HTTP status as its code.
                        retryCount = 4;
                        sdkError = new ARSSDKError();
                        sdkError.setErrorCode(error.networkResponse.statusCode);
                        sdkError.setErrorMessage(error.networkResponse.data.toString());
                        mGetMakeCallback.onError(getOpenAPIServerError(error, sdkError));
                    }
                } else {
                    // Other statuses go through parseNetworkError. A missing networkResponse
                    // throws there and lands in the catch as code 101.
                    sdkError = parseNetworkError(error);
                    ARSResqueLogger.debugLog("getMakeErrorResponse  ... " + new Gson().toJson(sdkError.getmARSOpenAPIError()).toString() +"", environment);
                    mGetMakeCallback.onError(getOpenAPIServerError(error, sdkError));
                }
            } catch (Exception e) {
                sendGenericResponseError(mGetMakeCallback);
            }
        }
    };

    /**
     * Same three paths as the make listener, with regeneration code 3 and replays of the stored
     * model request.
     */
    public Response.ErrorListener getModelErrorResponse = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            try {

                ARSResqueLogger.debugLog("getModelErrorResponse ... " + error.toString(), environment);

                ARSSDKError sdkError;

                if (null != error.networkResponse && error.networkResponse.statusCode == Constants.CODE_401) {
                    // Code 3 tells regenerateToken to put the new token on
                    // arsGetVehicleModelsRequest and call getVehicleModel again.
                    regenerateToken(3);
                } else if (null != error.networkResponse && (error.networkResponse.statusCode == Constants.CODE_429 || error.networkResponse.statusCode == Constants.CODE_500 || error.networkResponse.statusCode == Constants.CODE_503)) {
                    if(retryCount!=0) {
                        retryCount--;
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getVehicleModel(arsGetVehicleModelsRequest,mGetModelCallback);
                            }
                        }, 4000);
                    }
                    else
                    {
                        retryCount = 4;
                        sdkError = new ARSSDKError();
                        sdkError.setErrorCode(error.networkResponse.statusCode);
                        sdkError.setErrorMessage(error.networkResponse.data.toString());
                        mGetModelCallback.onError(getOpenAPIServerError(error, sdkError));
                    }
                } else {
                    sdkError = parseNetworkError(error);
                    ARSResqueLogger.debugLog("getModelErrorResponse  ... " + new Gson().toJson(sdkError.getmARSOpenAPIError()).toString() +"", environment);
                    mGetModelCallback.onError(getOpenAPIServerError(error, sdkError));
                }
            } catch (Exception e) {
                sendGenericResponseError(mGetModelCallback);
            }
        }
    };

    /**
     * Same three paths, with regeneration code 0 and replays of the stored providers request.
     */
    public Response.ErrorListener getProvidersErrorResponse = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            try {
                // This debug line dereferences networkResponse before the null checks below, so an
                // error without a response ends in the catch as code 101.
                ARSResqueLogger.debugLog("getProvidersErrorResponse>>>" + error.toString() +">>>"+error.networkResponse.data+">>>>"+error.networkResponse.statusCode, environment);

                ARSSDKError sdkError;

                if (null != error.networkResponse && error.networkResponse.statusCode == Constants.CODE_401) {
                    regenerateToken(0);
                } else if (null != error.networkResponse && (error.networkResponse.statusCode == Constants.CODE_429 || error.networkResponse.statusCode == Constants.CODE_500 || error.networkResponse.statusCode == Constants.CODE_503)) {
                    if(retryCount!=0) {
                         retryCount--;
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getProviders(arsGetProvidersRequest,mGetProviderResponseCallback);
                            }
                        }, 4000);
                     }
                    else
                    {
                        retryCount = 4;
                        sdkError = new ARSSDKError();
                        sdkError.setErrorCode(error.networkResponse.statusCode);
                        sdkError.setErrorMessage(error.networkResponse.data.toString());
                        mGetProviderResponseCallback.onError(getOpenAPIServerError(error, sdkError));
                    }
                } else {
                    sdkError = parseNetworkError(error);
                    ARSResqueLogger.debugLog("getProvidersErrorResponse  ... " + new Gson().toJson(sdkError.getmARSOpenAPIError()).toString() +"", environment);
                    mGetProviderResponseCallback.onError(getOpenAPIServerError(error, sdkError));
                }
            } catch (Exception e) {
                sendGenericResponseError(mGetProviderResponseCallback);
            }
        }
    };

    /**
     * Same three paths, with regeneration code 4 and replays of the stored service-cost request.
     */
    public Response.ErrorListener getServiceCostErrorResponse = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            try {

                ARSResqueLogger.debugLog("getServiceCostErrorResponse ... " + error.toString(), environment);

                ARSSDKError sdkError;

                if (null != error.networkResponse && error.networkResponse.statusCode == Constants.CODE_401) {
                    // Code 4 makes regenerateToken update arsServiceCostRequest and call
                    // getServiceCost again.
                    regenerateToken(4);
                } else if (null != error.networkResponse && (error.networkResponse.statusCode == Constants.CODE_429 || error.networkResponse.statusCode == Constants.CODE_500 || error.networkResponse.statusCode == Constants.CODE_503)) {
                    if(retryCount!=0) {
                         retryCount--;
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getServiceCost(arsServiceCostRequest,mGetServiceCostCallback);
                            }
                        }, 4000);
                    }
                    else
                    {
                        retryCount = 4;
                        sdkError = new ARSSDKError();
                        sdkError.setErrorCode(error.networkResponse.statusCode);
                        sdkError.setErrorMessage(error.networkResponse.data.toString());
                        mGetServiceCostCallback.onError(getOpenAPIServerError(error, sdkError));
                    }
                } else {
                    sdkError = parseNetworkError(error);
                    ARSResqueLogger.debugLog("getServiceCostErrorResponse  ... " + new Gson().toJson(sdkError.getmARSOpenAPIError()).toString() +"", environment);
                    mGetServiceCostCallback.onError(getOpenAPIServerError(error, sdkError));
                }
            } catch (Exception e) {
                sendGenericResponseError(mGetServiceCostCallback);
            }
        }
    };

    /**
     * Same three paths, with regeneration code 1 and replays of the stored benefits request.
     */
    public Response.ErrorListener getBenefitsErrorResponse = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            try {

                ARSResqueLogger.debugLog("getBenefitsErrorResponse ... " + error.toString(), environment);

                ARSSDKError sdkError;

                if (null != error.networkResponse && error.networkResponse.statusCode == Constants.CODE_401) {
                    // Code 1 makes regenerateToken update arsGetBenefitsRequest and call
                    // getBenefits again.
                    regenerateToken(1);
                } else if (null != error.networkResponse && (error.networkResponse.statusCode == Constants.CODE_429 || error.networkResponse.statusCode == Constants.CODE_500 || error.networkResponse.statusCode == Constants.CODE_503)) {
                    if (retryCount != 0) {
                         retryCount--;
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getBenefits(arsGetBenefitsRequest,mGetBenefitsCallback);
                            }
                        }, 4000);
                    }
                    else
                    {
                        retryCount = 4;
                        sdkError = new ARSSDKError();
                        sdkError.setErrorCode(error.networkResponse.statusCode);
                        sdkError.setErrorMessage(error.networkResponse.data.toString());
                        mGetBenefitsCallback.onError(getOpenAPIServerError(error, sdkError));
                    }
                } else {
                    sdkError = parseNetworkError(error);
                    mGetBenefitsCallback.onError(getOpenAPIServerError(error, sdkError));
                }
            } catch (Exception e) {
                sendGenericResponseError(mGetBenefitsCallback);
            }
        }

    };

    /**
     * Single mapping with no replay: a 401 is parsed as an access-token error and reported, like
     * the ETA listener.
     */
    public Response.ErrorListener getServiceAreaValidationErrorResponse = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            try {

                ARSResqueLogger.debugLog("getServiceAreaValidationErrorResponse ... " + error.toString(), environment);

                ARSSDKError sdkError;

                if (null != error.networkResponse && error.networkResponse.statusCode == Constants.CODE_401) {
                    sdkError = parseAccessTokenError(error);
                } else {
                    sdkError = parseNetworkError(error);
                }

                ARSResqueLogger.debugLog("getServiceAreaValidationErrorResponse  ... " + new Gson().toJson(sdkError.getmARSOpenAPIError()).toString() +"", environment);
                mGetServiceAreaValidationCallback.onError(getOpenAPIServerError(error, sdkError));
            } catch (Exception e) {
                sendGenericResponseError(mGetServiceAreaValidationCallback);
            }
        }
    };

    /**
     * Shared error listener for all five create kinds, so it relies on the requestCode field to
     * know which kind failed.
     */
    public Response.ErrorListener getCreateServiceRequestErrorResponse = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            try {

                ARSResqueLogger.debugLog("getCreateServiceRequestErrorResponse ... " + error.toString(), environment);

                ARSSDKError sdkError;

                if (null != error.networkResponse && error.networkResponse.statusCode == Constants.CODE_401) {
                    // The field holds the kind of the most recent create call, which
                    // regenerateToken uses to pick the request to resend.
                    regenerateToken(requestCode);
                } else if (null != error.networkResponse && (error.networkResponse.statusCode == Constants.CODE_429 || error.networkResponse.statusCode == Constants.CODE_500 || error.networkResponse.statusCode == Constants.CODE_503)) {
                    if (retryCount != 0) {
                         retryCount--;
                        // The code is copied now because the field can change during the 4000 ms
                        // wait if another create call starts.
                        final int code = requestCode;
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // createService resends the stored request of that kind through
                                // its public method, which repeats every check.
                                createService(code);
                            }
                        }, 4000);
                    }
                    else
                    {
                        retryCount = 4;
                        sdkError = new ARSSDKError();
                        sdkError.setErrorCode(error.networkResponse.statusCode);
                        sdkError.setErrorMessage(error.networkResponse.data.toString());
                        mCreateServiceRequestResponseCallback.onError(getOpenAPIServerError(error, sdkError));
                    }
                } else {
                    sdkError = parseNetworkError(error);
                    ARSResqueLogger.debugLog("getCreateServiceRequestErrorResponse  ... " + new Gson().toJson(sdkError.getmARSOpenAPIError()).toString() +"", environment);
                    mCreateServiceRequestResponseCallback.onError(getOpenAPIServerError(error, sdkError));
                }
            } catch (Exception e) {
                sendGenericResponseError(mCreateServiceRequestResponseCallback);
            }
        }
    };


    /**
     * Same three paths, with regeneration code 5 and replays of the stored tow-locations request.
     */
    public Response.ErrorListener getTowLocationsErrorResponse = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            try {

                ARSResqueLogger.debugLog("getTowLocationsErrorResponse ... " + error.toString(), environment);

                ARSSDKError sdkError;

                if (null != error.networkResponse && error.networkResponse.statusCode == Constants.CODE_401) {
                    regenerateToken(5);
                } else if (null != error.networkResponse && (error.networkResponse.statusCode == Constants.CODE_429 || error.networkResponse.statusCode == Constants.CODE_500 || error.networkResponse.statusCode == Constants.CODE_503)) {
                    if (retryCount != 0) {
                        retryCount--;
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getTowLocations(arsTowLocationsRequest,mTowLocationsCallback);
                            }
                        }, 4000);
                    }
                    else
                    {
                        retryCount = 4;
                        sdkError = new ARSSDKError();
                        sdkError.setErrorCode(error.networkResponse.statusCode);
                        sdkError.setErrorMessage(error.networkResponse.data.toString());
                        mTowLocationsCallback.onError(getOpenAPIServerError(error, sdkError));
                    }
                } else {
                    sdkError = parseNetworkError(error);
                    ARSResqueLogger.debugLog("getTowLocationsErrorResponse  ... " + new Gson().toJson(sdkError.getmARSOpenAPIError()).toString() +"", environment);
                    mTowLocationsCallback.onError(getOpenAPIServerError(error, sdkError));
                }
            } catch (Exception e) {
                sendGenericResponseError(mTowLocationsCallback);
            }
        }
    };

    /**
     * Single mapping with no replay or regeneration, like the service-area listener; the ETA
     * request was never stored.
     */
    public Response.ErrorListener getETAErrorResponse = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            try {

                ARSResqueLogger.debugLog("getETAErrorResponse ... " + error.toString(), environment);

                ARSSDKError sdkError;

                if (null != error.networkResponse && error.networkResponse.statusCode == Constants.CODE_401) {
                    sdkError = parseAccessTokenError(error);
                } else {
                    sdkError = parseNetworkError(error);
                }

                ARSResqueLogger.debugLog("getETAErrorResponse  ... " + new Gson().toJson(sdkError.getmARSOpenAPIError()).toString() +"", environment);
                mGetETACallback.onError(getOpenAPIServerError(error, sdkError));
            } catch (Exception e) {
                sendGenericResponseError(mGetETACallback);
            }
        }
    };

    /**
     * Same three paths, with regeneration code 11 and replays of the stored service-request-info
     * request.
     */
    public Response.ErrorListener getServiceRequestInfoErrorResponse = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            try {

                ARSResqueLogger.debugLog("getServiceRequestInfoErrorResponse ... " + error.toString(), environment);

                ARSSDKError sdkError;

                if (null != error.networkResponse && error.networkResponse.statusCode == Constants.CODE_401) {
                    regenerateToken(11);
                } else if (null != error.networkResponse && (error.networkResponse.statusCode == Constants.CODE_429 || error.networkResponse.statusCode == Constants.CODE_500 || error.networkResponse.statusCode == Constants.CODE_503)) {
                    if (retryCount != 0) {
                         retryCount--;
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getServiceRequestInfo(arsGetServiceRequestInfo,mGetServiceRequestInfoCallback);
                            }
                        }, 4000);
                    }
                    else
                    {
                        retryCount = 4;
                        sdkError = new ARSSDKError();
                        sdkError.setErrorCode(error.networkResponse.statusCode);
                        sdkError.setErrorMessage(error.networkResponse.data.toString());
                        mGetServiceRequestInfoCallback.onError(getOpenAPIServerError(error, sdkError));
                    }
                } else {
                    sdkError = parseNetworkError(error);
                    ARSResqueLogger.debugLog("getServiceRequestInfoErrorResponse  ... " + new Gson().toJson(sdkError.getmARSOpenAPIError()).toString() +"", environment);
                    mGetServiceRequestInfoCallback.onError(getOpenAPIServerError(error, sdkError));
                }
            } catch (Exception e) {
                sendGenericResponseError(mGetServiceRequestInfoCallback);
            }
        }
    };

    /**
     * Same three paths, with regeneration code 12 and replays of the stored cancel request.
     */
    private Response.ErrorListener cancelServiceRequestErrorResponse = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            try {

                ARSResqueLogger.debugLog("cancelServiceRequestErrorResponse ... " + error.toString(), environment);

                ARSSDKError sdkError;

                if (null != error.networkResponse && error.networkResponse.statusCode == Constants.CODE_401) {
                    regenerateToken(12);
                } else if (null != error.networkResponse && (error.networkResponse.statusCode == Constants.CODE_429 || error.networkResponse.statusCode == Constants.CODE_500 || error.networkResponse.statusCode == Constants.CODE_503)) {
                    if (retryCount != 0) {
                         retryCount--;
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                cancelServiceRequest(arsCancelServiceRequest,mCancelServiceRequestCallback);
                            }
                        }, 4000);
                    }
                    else
                    {
                        retryCount = 4;
                        sdkError = new ARSSDKError();
                        sdkError.setErrorCode(error.networkResponse.statusCode);
                        sdkError.setErrorMessage(error.networkResponse.data.toString());
                        mCancelServiceRequestCallback.onError(getOpenAPIServerError(error, sdkError));
                    }
                } else {
                    sdkError = parseNetworkError(error);
                    ARSResqueLogger.debugLog("cancelServiceRequestErrorResponse  ... " + new Gson().toJson(sdkError.getmARSOpenAPIError()).toString() +"", environment);
                    mCancelServiceRequestCallback.onError(getOpenAPIServerError(error, sdkError));
                }
            } catch (Exception e) {
                sendGenericResponseError(mCancelServiceRequestCallback);
            }
        }
    };


    /**
     * Same three paths, with regeneration code 13 and replays of the stored feedback request.
     */
    private Response.ErrorListener createFeedbackErrorResponse = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            try {

                ARSResqueLogger.debugLog("createFeedbackErrorResponse ... " + error.toString(), environment);

                ARSSDKError sdkError;

                if (null != error.networkResponse && error.networkResponse.statusCode == Constants.CODE_401) {
                    regenerateToken(13);
                } else if (null != error.networkResponse && (error.networkResponse.statusCode == Constants.CODE_429 || error.networkResponse.statusCode == Constants.CODE_500 || error.networkResponse.statusCode == Constants.CODE_503)) {
                    if (retryCount != 0) {
                       retryCount--;
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                createFeedback(arsCreateFeedbackRequest,mCreateFeedbackCallback);
                            }
                        }, 4000);
                    }
                    else
                    {
                       retryCount = 4;
                        sdkError = new ARSSDKError();
                        sdkError.setErrorCode(error.networkResponse.statusCode);
                        sdkError.setErrorMessage(error.networkResponse.data.toString());
                        mCreateFeedbackCallback.onError(getOpenAPIServerError(error, sdkError));
                    }
                } else {
                    sdkError = parseNetworkError(error);
                    ARSResqueLogger.debugLog("createFeedbackErrorResponse  ... " + new Gson().toJson(sdkError.getmARSOpenAPIError()).toString() +"", environment);
                    mCreateFeedbackCallback.onError(getOpenAPIServerError(error, sdkError));
                }
            } catch (Exception e) {
                sendGenericResponseError(mCreateFeedbackCallback);
            }
        }
    };

    /**
     * This method can be called only when any api fails with invalid token response
     * which in turn calls regenerate token api.
     * If regenerate token api succeeds then respective actions are taken using request code.
     * @param requestCode int value of request type
     */

    private void regenerateToken(final int requestCode) {
        // Uses the credentials stored by initialize. getAccessToken replaces
        // mGetAccessTokenCallback with this listener, so the token answer comes here.
        getAccessToken(clientSec, clientId, new SDKListener<ARSGetAccessTokenResponse>() {
            @Override
            public void onSuccess(ARSGetAccessTokenResponse response) {
                // The new token is kept for the success listeners to hand over, and is also
                // written into the stored request below, so the replay sends it.
                accessToken = response.getAccessToken();
                isTokenRegenerated=true;
                // Request codes: 0 providers, 1 benefits, 2 make, 3 model, 4 service cost, 5 tow locations,
                // 6-10 create tow/lockout/gas/tire/battery request, 11 service request info, 12 cancel,
                // 13 feedback
                switch (requestCode) {
                    case 0:
                        // Each case writes the token into the stored request and calls the public
                        // method again. That call repeats the checks, stores the request again and
                        // queues it with the new token.
                        arsGetProvidersRequest.setAccessToken(accessToken);
                        getProviders(arsGetProvidersRequest,mGetProviderResponseCallback);
                        break;
                    case 5:
                        arsTowLocationsRequest.setAccessToken(accessToken);
                        getTowLocations(arsTowLocationsRequest,mTowLocationsCallback);
                        break;
                    case 4:
                        arsServiceCostRequest.setAccessToken(accessToken);
                        getServiceCost(arsServiceCostRequest,mGetServiceCostCallback);
                        break;
                    case 1:
                        arsGetBenefitsRequest.setAccessToken(accessToken);
                        getBenefits(arsGetBenefitsRequest,mGetBenefitsCallback);
                        break;
                    case 11:
                        arsGetServiceRequestInfo.setAccessToken(accessToken);
                        getServiceRequestInfo(arsGetServiceRequestInfo,mGetServiceRequestInfoCallback);
                        break;
                    case 2:
                        arsGetVehicleMakesRequest.setAccessToken(accessToken);
                        getVehicleMake(arsGetVehicleMakesRequest,mGetMakeCallback);
                        break;
                    case 3:
                        arsGetVehicleModelsRequest.setAccessToken(accessToken);
                        getVehicleModel(arsGetVehicleModelsRequest,mGetModelCallback);
                        break;
                    case 6:
                        createTowServiceRequest.setAccessToken(accessToken);
                        createTowServiceRequest(createTowServiceRequest,mCreateServiceRequestResponseCallback);
                        break;
                    case 8:
                        createGasServiceRequest.setAccessToken(accessToken);
                        createGasServiceRequest(createGasServiceRequest,mCreateServiceRequestResponseCallback);
                        break;
                    case 7:
                        createLockoutServiceRequest.setAccessToken(accessToken);
                        createLockoutServiceRequest(createLockoutServiceRequest,mCreateServiceRequestResponseCallback);
                        break;
                    case 9:
                        createTireServiceRequest.setAccessToken(accessToken);
                        createTireServiceRequest(createTireServiceRequest,mCreateServiceRequestResponseCallback);
                        break;
                    case 10:
                        createBatteryServiceRequest.setAccessToken(accessToken);
                        createBatteryServiceRequest(createBatteryServiceRequest,mCreateServiceRequestResponseCallback);
                        break;
                    case 12:
                        arsCancelServiceRequest.setAccessToken(accessToken);
                        cancelServiceRequest(arsCancelServiceRequest,mCancelServiceRequestCallback);
                        break;
                    case 13:
                        arsCreateFeedbackRequest.setAccessToken(accessToken);
                        createFeedback(arsCreateFeedbackRequest,mCreateFeedbackCallback);
                        break;

                }
            }

            @Override
            public void onError(ARSSDKError error) {
                // No new token: the call that needed one fails with the token error, indexed by
                // request code.
                SDKListener<?>[] callbacks = {mGetProviderResponseCallback, mGetBenefitsCallback, mGetMakeCallback,
                        mGetModelCallback, mGetServiceCostCallback, mTowLocationsCallback,
                        mCreateServiceRequestResponseCallback, mCreateServiceRequestResponseCallback,
                        mCreateServiceRequestResponseCallback, mCreateServiceRequestResponseCallback,
                        mCreateServiceRequestResponseCallback, mGetServiceRequestInfoCallback,
                        mCancelServiceRequestCallback, mCreateFeedbackCallback};
                // The array position equals the request code: code 7, for example, picks
                // mCreateServiceRequestResponseCallback at index 7, and code 13 the feedback
                // listener.
                callbacks[requestCode].onError(error);
            }
        });
    }

    /**
     * Replays the stored create request for codes 6 to 10 with the shared create listener; any
     * other code does nothing. Only the delayed retry in the create error listener calls it; the
     * 401 path goes through regenerateToken.
     */
    private void createService(int requestCode) {
        switch (requestCode) {
            case 6:
                createTowServiceRequest(createTowServiceRequest,mCreateServiceRequestResponseCallback);
                break;
            case 8:
                createGasServiceRequest(createGasServiceRequest,mCreateServiceRequestResponseCallback);
                break;
            case 7:
                createLockoutServiceRequest(createLockoutServiceRequest,mCreateServiceRequestResponseCallback);
                break;
            case 9:
                createTireServiceRequest(createTireServiceRequest,mCreateServiceRequestResponseCallback);
                break;
            case 10:
                createBatteryServiceRequest(createBatteryServiceRequest,mCreateServiceRequestResponseCallback);
                break;
        }


    }

    /**
     * Reads the body as UTF-8 JSON shaped as ARSNetworkError. A null networkResponse, an
     * unparsable body or an empty errors list throws, and each calling listener turns that into
     * code 101.
     */
    private ARSSDKError parseNetworkError(VolleyError volleyError) throws UnsupportedEncodingException {
        ARSSDKError sdkError = new ARSSDKError();

        String responseBody = new String(volleyError.networkResponse.data, "UTF-8");
        ARSNetworkError networkError = new Gson().fromJson(responseBody, ARSNetworkError.class);
        // Only the first error's message is kept. Example: status 404 with errors [{message "m"}]
        // gives code 404 and message "m".
        sdkError.setErrorMessage(networkError.getErrors().get(0).getMessage());
        sdkError.setErrorCode(volleyError.networkResponse.statusCode);

        ARSResqueLogger.debugLog("parseNetworkError ... " + volleyError.toString(), environment);
        ARSResqueLogger.debugLog("parseNetworkError  ... " + new Gson().toJson(sdkError.getmARSOpenAPIError()).toString() +"", environment);
        // Also attaches the raw body as ARSOpenAPIError before returning.
        return getOpenAPIServerError(volleyError, sdkError);

    }

    /**
     * Same steps as parseNetworkError, with the body read as ARSAccessTokenError; an empty errors
     * list throws, just as it does there.
     */
    private ARSSDKError parseAccessTokenError(VolleyError volleyError) throws UnsupportedEncodingException {
        ARSSDKError sdkError = new ARSSDKError();

        String responseBody = new String(volleyError.networkResponse.data, "UTF-8");
        ARSAccessTokenError networkError = new Gson().fromJson(responseBody, ARSAccessTokenError.class);
        sdkError.setErrorMessage(networkError.getErrors().get(0).getMessage());
        sdkError.setErrorCode(volleyError.networkResponse.statusCode);
        ARSResqueLogger.debugLog("parseAccessTokenError ... " + volleyError.toString(), environment);
        ARSResqueLogger.debugLog("parseAccessTokenError  ... " + new Gson().toJson(sdkError.getmARSOpenAPIError()).toString() +"", environment);
        return getOpenAPIServerError(volleyError, sdkError);

    }

    /**
     * Reads the body as ARSAuthError, whose message is one field rather than a list, so there is
     * no list index to fail on.
     */
    private ARSSDKError parseAuthError(VolleyError volleyError) throws UnsupportedEncodingException {
        ARSSDKError sdkError = new ARSSDKError();

        String responseBody = new String(volleyError.networkResponse.data, "UTF-8");
        ARSAuthError networkError = new Gson().fromJson(responseBody, ARSAuthError.class);
        // A null networkError, from an empty body, throws here and ends in the caller's catch as
        // code 101.
        sdkError.setErrorMessage(networkError.getMessage());
        sdkError.setErrorCode(volleyError.networkResponse.statusCode);
        ARSResqueLogger.debugLog("parseAuthError ... " + volleyError.toString(), environment);
        ARSResqueLogger.debugLog("parseAuthError  ... " + new Gson().toJson(sdkError.getmARSOpenAPIError()).toString() +"", environment);
        return getOpenAPIServerError(volleyError, sdkError);
    }

}
