/*
 * Holds the string and number constants shared across the roadside services code. These are base
 * addresses per environment, query-string fragments that callers concatenate into request URLs,
 * preference keys, application identifiers, error texts, HTTP status codes, and the names of
 * canned JSON responses used in unit tests. Every member is static and the class cannot be
 * instantiated, so values are read directly as Constants.NAME.
 */
package com.syvadex.ars.roadsideservices.utils;

public final class Constants {

    /**
     * Private constructor so the final class only holds static values and no instance can be
     * created.
     */
    private Constants() {
    }

    public static final String UTF_8 = "UTF-8";
    public static final String PARTNER_CODE = "&partnerCode=";

    /**
     * One base address per environment; request paths and the query fragments below are appended
     * to whichever one the caller picks, and none of them ends with a slash.
     */
    public static final String BASE_URL_SANDBOX = "https://api-sandbox.roadside.example/services/roadside/v1";
    public static final String BASE_URL_QA1 = "https://api-qa.roadside.example/services/roadside/v1";
    public static final String BASE_URL_QA2 = "https://api-dev.roadside.example/services/roadside/v1";
    public static final String BASE_URL_PD = "https://api.roadside.example/services/roadside/v1";

    /**
     * Name of a shared preferences file, followed by a boolean key stored in it.
     */
    public static final String RESCUE_APP_PREFS = "rescueAppPrefs";
    public static final String IS_PROVIDER_AVAILABLE = "isProviderAvailable";

    public static final String CREDIT_CARD_TOKEN_URL = "https://auth-dev.payments.example/auth/oauth/v2/token";
    /**
     * Unlike most members, these two are not final, so any code can reassign them at runtime and
     * every later reader sees the new value.
     */
    public static String AUTHORIZATION_CREDIT_CARD = "YOUR_CREDIT_CARD_AUTHORIZATION_KEY";
    public static String CCARD_BUNDLE_URL = "https://tokenizer-test.payments.example/EnterpriseTokenizerService/EnterpriseTokenizerService.svc/ValidateAndTokenize";

    public static final String CREDIT_CARD_URL = "https://cards-test.payments.example/CardService.svc/paymentcarddetails";

    public static final String ERROR_RESPONSE = "error_response.json";
    public static final String ACCESS_TOKEN_RESPONSE = "access_token.json";
    /**
     * Application identifiers are opaque codes kept as strings, whether they are letters or
     * digits, so values such as 2744 keep their exact text when sent as the appId parameter.
     */
    public static final String APP_ID_ENCOMPASS = "ENC";
    public static final String APP_ID_GHR = "2744";
    public static final String APP_ID_AARP = "AAR";
    public static final String APP_ID_AMC = "2803";
    public static final String APP_ID_VERIZON = "VZW";
    public static final String APP_ID_GOODSAM = "GDS";
    public static final String APP_ID_MCL = "M52";
    public static final String APP_ID_MOTORRAD = "2809";
    public static final String APP_ID_BMW = "B44";
    public static final String APP_ID_MINI = "M46";

    public static final String APP_ID_FERRARI = "FEM";
    public static final String APP_ID_MASERATI = "M45";
    //Parameters
    public static final String LATITUDE = "?latitude=";
    /**
     * Fragments starting with '?' open a query string and those starting with '&' must follow one.
     * For example, base + path + PARAM_LATITUDE + 40.1 + PARAM_LONGITUDE + -75.2 gives
     * ".../path?latitude=40.1&longitude=-75.2".
     */
    public static final String LONGITUDE = "&longitude=";
    /**
     * LATITUDE and LONGITUDE hold exactly the same text as PARAM_LATITUDE and PARAM_LONGITUDE, so
     * either pair builds the same URL.
     */
    public static final String PARAM_LATITUDE = "?latitude=";
    public static final String PARAM_LONGITUDE = "&longitude=";
    /**
     * PARAM_APP_ID and PARAM_APP_ID1 differ only in the leading separator: use the first when
     * appId is the first query parameter, the second when it follows another.
     */
    public static final String PARAM_APP_ID = "?appId=";
    public static final String PARAM_APP_ID1 = "&appId=";
    public static final String PARAM_CONSUMER_ID = "&consumerId=";
    /**
     * Carries its value inside the fragment, so only further '&' parameters may be appended after
     * it.
     */
    public static final String PARAM_GRANT_TYPE = "?grant_type=client_credentials";

    public static final String PARAM_EQUIPMENT_CLASS = "&equipmentClass=";
    public static final String PARAM_SESSION_ID = "?sessionId=";
    /**
     * Also adds a path segment before the query, so it must be appended directly to a path rather
     * than after another query fragment.
     */
    public static final String PARAM_SESSION_ID1 = "/providers?sessionId=";

    /**
     * Brace tokens to be replaced inside a path template, not appended as query parameters.
     */
    public static final String PARAM_MAKE = "{make}";
    public static final String PARAM_REQUEST_ID = "{reqId}";
    public static final String SUCCESS = "Success";

    public static final String PARAM_YEAR = "&year=";
    public static final String PARAM_ZIP_CODE = "&zipCode=";

    public static final String GENERIC_REQUEST_ERROR_MESSAGE = "Request is not constructed properly, please input all values in request";
    public static final String GENERIC_RESPONSE_ERROR_MESSAGE = "Server error, please try again";




    /***************************************************************
     * Response Files for Unit Testing
     ***************************************************************/
    public static final String RAW_FOLDER_PATH = "res/raw/";

    /**
     * File names resolved under RAW_FOLDER_PATH when tests read canned JSON; joining the two
     * gives, for example, res/raw/get_benefits.json.
     */
    public static final String GET_SERVICE_AREA_VALIDATION_RESPONSE = "service_area_validation_response.json";
    public static final String GET_BENEFITS_RESPONSE = "get_benefits.json";
    public static final String CREDIT_CARD_RESPONSE = "credit_card_response.json";
    public static final String GET_SERVICE_REQUEST_INFO_RESPONSE = "get_service_request_info_response.json";
    public static final String CREATE_SERVICE_REQUEST_RESPONSE = "create_service_request_response.json";
    public static final String GET_SERVICE_COST_RESPONSE = "get_service_cost.json";
    public static final String GET_ENV_CONFIG_RESPONSE = "get_env_config.json";
    public static final String GET_PROVIDER_RESPONSE = "get_providers_response.json";
    public static final String GET_TOW_LOCATIONS = "get_tow_locations.json";

    /************************************************************
     * Unit Testing Constants
     ************************************************************/
    public static final String[] UT_MAKE_RESPONSE = new String[]{"Make1", "Make2"};
    public static final String[] UT_MODEL_RESPONSE = new String[]{"Model1", "Model2"};
    /**
     * Fixed values returned on test paths in place of server data; the ETA values are strings, so
     * they are handled as text rather than numbers.
     */
    public static final String ACCESS_TOKEN_UT_RESPONSE = "mock_4a7ac318-3ef4-49e9-b181-caa399f111111";
    public static final String SESSION_ID_UT_RESPONSE = "mock_B3lpH1GPaepMKZ8lGSFGQgqe1111";
    public static final String UT_TOW_ETA_RESPONSE = "45";
    public static final String UT_NON_TOW_ETA_RESPONSE = "15";

    public static final String UT = "UT";


    /**
     * HTTP status codes as ints, for comparison with a numeric response code.
     */
    public static final int CODE_401 = 401;
    public static final int CODE_500 = 500;
    public static final int CODE_503 = 503;
    public static final int CODE_429 = 429;

    /**
     * Preference key under which a polling start time is stored.
     */
    public static final String POLLING_SERVICE_START_TIME = "PollingServiceStartTime";

    /**********************************************************
     * Model year
     **********************************************************/

    public static final int MASERATI_YEAR = 1970;

    /***********************************************************
     * Friends and family tracker URL
     ***********************************************************/
    public static final String FRIENDSANDFAMILYURL = "https://staging.tracker.example/wd/f/";

}
