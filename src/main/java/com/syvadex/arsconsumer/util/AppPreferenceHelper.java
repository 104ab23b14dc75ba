/*
 * Keeps the app's settings, session values and service-request choices in one private
 * SharedPreferences file, through static methods that each fetch that file from the given Context.
 * Strings and booleans pass through four private helpers, so a missing string reads as null and a
 * missing boolean as false. Getters that pass their own default ("", "PD", "0", true) read
 * differently from those. Objects such as the vehicle list, the renewal vehicle and the request's
 * vehicle are stored as Gson JSON and parsed again on each read. Writes use apply, and clearPrefs
 * wipes every key at once.
 */
package com.syvadex.arsconsumer.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvadex.ars.roadsideservices.models.ARSVehicle;
import com.syvadex.arsconsumer.model.JavaServicesCustomerRequestModel;
import com.syvadex.arsconsumer.model.VehicleListModel;
import com.syvadex.arsconsumer.model.VehicleModel;
import com.google.gson.Gson;
import com.google.android.m4b.maps.model.LatLng;

/**
 * The app's stored values, in the "appPrefs" preferences file. Each value is written and read
 * under one key, named after it.
 */
public class AppPreferenceHelper {

    /**
     * Opened in MODE_PRIVATE, so the file is readable only by this app. Every key below lives in
     * this one file, so clearPrefs empties all of them together.
     */
    private static final String PREFS_NAME = "appPrefs";

    /**
     * Fetched on each call; Android returns the same instance for the same file name, so nothing
     * needs caching here.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Gives null for a missing key. Getters that need another fallback, such as "" for names or
     * "PD" for the environment, call getPrefs directly with their own default instead of using
     * this helper.
     */
    private static String getString(Context context, String key) {
        return getPrefs(context).getString(key, null);
    }

    /**
     * Each call opens its own editor and applies it alone, so two setter calls are two separate
     * commits. Apply updates the in-memory values at once and writes to disk later, so a get right
     * after a set sees the new value. Storing a null value removes the key, so the getter falls
     * back to its default again.
     */
    private static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    /**
     * Gives false for a missing key. getShowTowPrice is the only boolean getter here that reads
     * with true as its default instead.
     */
    private static boolean getBoolean(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * After this, each getter falls back to its default: the environment reads "PD", tow prices
     * show again, the CSR number, names and device token read empty, and the vehicle list reads as
     * a new, empty VehicleListModel.
     */
    public static void clearPrefs(Context context) {
        getPrefs(context).edit().clear().apply();
    }

    /**
     * "QA", "QA2", "SANDBOX" or "UT"; production, "PD", when none was set.
     */
    public static String getBuildEnvironment(Context context) {
        // Reads with its own "PD" default rather than through getString, which would give null
        // when nothing was set.
        return getPrefs(context).getString("buildEnvironment", "PD");
    }

    public static void setBuildEnvironment(Context context, String buildEnvironment) {
        putString(context, "buildEnvironment", buildEnvironment);
    }

    public static boolean getContinueAsGuest(Context context) {
        return getBoolean(context, "continueAsGuest");
    }

    public static void setContinueAsGuest(Context context, boolean continueAsGuest) {
        putBoolean(context, "continueAsGuest", continueAsGuest);
    }

    public static boolean getIsLoggedIn(Context context) {
        return getBoolean(context, "isLoggedIn");
    }

    public static void setIsLoggedIn(Context context, boolean isLoggedIn) {
        putBoolean(context, "isLoggedIn", isLoggedIn);
    }

    /**
     * True once the customer's registration was accepted.
     */
    public static boolean isValidUser(Context context) {
        return getBoolean(context, "validUser");
    }

    public static void setValidUser(Context context, boolean validUser) {
        putBoolean(context, "validUser", validUser);
    }

    /**
     * True while a service request is under way.
     */
    public static boolean isServiceExist(Context context) {
        return getBoolean(context, "serviceExist");
    }

    public static void setServiceExist(Context context, boolean serviceExist) {
        putBoolean(context, "serviceExist", serviceExist);
    }

    /**
     * Stored as "latitude,longitude".
     */
    public static void setDisablementLocation(Context context, LatLng location) {
        // Needs a non-null location, since its fields are read. For example, latitude 40.5 and
        // longitude -74.25 are stored as "40.5,-74.25".
        putString(context, "disablementLocation", location.latitude + "," + location.longitude);
    }

    /**
     * Null when no location was stored.
     */
    public static LatLng getDisablementLocation(Context context) {
        String location = getString(context, "disablementLocation");
        if (location == null) {
            return null;
        }
        // Splits on the comma that setDisablementLocation wrote: "40.5,-74.25" gives "40.5" and
        // "-74.25", which parse back to 40.5 and -74.25.
        String[] latLng = location.split(",");
        return new LatLng(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));
    }

    /**
     * Marks the customer's vehicle list as not yet fetched in this run of the app, so the first
     * screen that needs it fetches it again.
     */
    public static void resetMyVehiclesCalled(Context context) {
        // Writes false rather than removing the key. isMyVehiclesCalled reads the same either way,
        // since its missing-key default is also false.
        putBoolean(context, "myVehiclesCalled", false);
    }

    public static boolean isMyVehiclesCalled(Context context) {
        return getBoolean(context, "myVehiclesCalled");
    }

    /**
     * Keeps the customer's vehicle list and marks it fetched in this run of the app.
     */
    public static void setMyVehicleList(Context context, VehicleListModel vehicleList) {
        // The list is written before the flag, so once isMyVehiclesCalled reads true,
        // getMyVehicleList can already return the list.
        putString(context, "myVehicleList", new Gson().toJson(vehicleList));
        putBoolean(context, "myVehiclesCalled", true);
    }

    /**
     * An empty list when none is stored.
     */
    public static VehicleListModel getMyVehicleList(Context context) {
        // Gson returns null when parsing a null string, which is what getString gives when nothing
        // was stored, so the fallback covers a list that was never fetched. A new VehicleListModel
        // still has a null mVehicleModelList, so callers check the inner list as well.
        VehicleListModel vehicleList = new Gson().fromJson(getString(context, "myVehicleList"), VehicleListModel.class);
        return vehicleList != null ? vehicleList : new VehicleListModel();
    }

    public static VehicleModel getSelectedVehicleForRenewal(Context context) {
        // Null when no vehicle was stored, because Gson parses the missing (null) string to null.
        return new Gson().fromJson(getString(context, "selectedVehicleForRenewal"), VehicleModel.class);
    }

    public static void setSelectedVehicleForRenewal(Context context, VehicleModel vehicle) {
        putString(context, "selectedVehicleForRenewal", new Gson().toJson(vehicle));
    }

    /**
     * The vehicle the request is for.
     */
    public static ARSVehicle getVehicleInfo1(Context context) {
        // Null until setVehicleInfo1 stores a vehicle, for the same reason as the renewal vehicle
        // above.
        return new Gson().fromJson(getString(context, "vehicleInfo1"), ARSVehicle.class);
    }

    public static void setVehicleInfo1(Context context, ARSVehicle vehicle) {
        putString(context, "vehicleInfo1", new Gson().toJson(vehicle));
    }

    /**
     * The customer-care number the session gave; empty until a session gave one.
     */
    public static String getCSRContactNumber(Context context) {
        // Reads with "" as its default, so callers get an empty string, never null, before a
        // session stores a number.
        return getPrefs(context).getString("CSRContactNumber", "");
    }

    public static void setCSRContactNumber(Context context, String csrContactNumber) {
        putString(context, "CSRContactNumber", csrContactNumber);
    }

    public static String getClientId(Context context) {
        return getString(context, "clientId");
    }

    public static void setClientId(Context context, String clientId) {
        putString(context, "clientId", clientId);
    }

    public static void setColor(Context context, String color) {
        putString(context, "color", color);
    }

    /**
     * Empty when none is stored.
     */
    public static String getDeviceToken(Context context) {
        return getPrefs(context).getString("deviceToken", "");
    }

    public static void setDeviceToken(Context context, String deviceToken) {
        putString(context, "deviceToken", deviceToken);
    }

    public static void setEmail(Context context, String email) {
        putString(context, "email", email);
    }

    /**
     * The membership's last valid day, "yyyy-MM-dd", or empty when none is stored.
     */
    public static String getExpirationTime(Context context) {
        return getPrefs(context).getString("expirationTime", "");
    }

    public static void setExpirationTime(Context context, String expirationTime) {
        putString(context, "expirationTime", expirationTime);
    }

    /**
     * Empty when none is stored, as are the last name, mobile number and email.
     */
    public static String getFirstName(Context context) {
        return getPrefs(context).getString("firstName", "");
    }

    public static void setFirstName(Context context, String firstName) {
        putString(context, "firstName", firstName);
    }

    public static String getLastName(Context context) {
        return getPrefs(context).getString("lastName", "");
    }

    public static void setLastName(Context context, String lastName) {
        putString(context, "lastName", lastName);
    }

    /**
     * Null, not empty, when unset, because it goes through getString, unlike the names and the
     * mobile number.
     */
    public static String getMemberId(Context context) {
        return getString(context, "memberId");
    }

    public static void setMemberId(Context context, String memberId) {
        putString(context, "memberId", memberId);
    }

    public static String getMobileNumber(Context context) {
        return getPrefs(context).getString("mobileNumber", "");
    }

    /**
     * The stored mobile number's digits only.
     */
    public static String getMobileNumberWithoutFormat(Context context) {
        // When no number is stored, getMobileNumber gives its empty default, so Utils receives ""
        // rather than null from here.
        return Utils.getPhoneNumberWithoutSpecialCharacter(getMobileNumber(context));
    }

    public static void setMobileNumber(Context context, String mobileNumber) {
        putString(context, "mobileNumber", mobileNumber);
    }

    public static String getRegisteredVinNumber(Context context) {
        return getString(context, "registeredVinNumber");
    }

    public static void setRegisteredVinNumber(Context context, String vinNumber) {
        putString(context, "registeredVinNumber", vinNumber);
    }

    /**
     * The registration's address: its zip code.
     */
    public static void setRegisteredAddress(Context context, JavaServicesCustomerRequestModel customerRequest) {
        // Writes the same "ZIPCode" key as setZIPCode, so whichever of the two runs last wins. A
        // null mZip removes the stored zip.
        setZIPCode(context, customerRequest.mZip);
    }

    public static String getZIPCode(Context context) {
        return getString(context, "ZIPCode");
    }

    public static void setZIPCode(Context context, String zipCode) {
        putString(context, "ZIPCode", zipCode);
    }

    public static String getRescueAccessToken(Context context) {
        // Null until a session stores a token; the session id and the request id below read null
        // in the same way.
        return getString(context, "rescueAccessToken");
    }

    public static void setRescueAccessToken(Context context, String accessToken) {
        putString(context, "rescueAccessToken", accessToken);
    }

    public static String getRescueSessionId(Context context) {
        return getString(context, "rescueSessionId");
    }

    public static void setRescueSessionId(Context context, String sessionId) {
        putString(context, "rescueSessionId", sessionId);
    }

    /**
     * The service request under way, as the SDK created it.
     */
    public static String getRescueRequestId(Context context) {
        return getString(context, "rescueRequestId");
    }

    public static void setRescueRequestId(Context context, String requestId) {
        putString(context, "rescueRequestId", requestId);
    }

    /**
     * The raw "consumerid" the contact sheet stores: the email given there.
     */
    public static String getConsumerId(Context context) {
        // The key is the lower-case "consumerid". Keys are case-sensitive, so a value written
        // under "consumerId" would not be found here.
        return getString(context, "consumerid");
    }

    /**
     * Tow miles beyond those the benefit includes; "0" when none was stored.
     */
    public static String getExtraTowDistance(Context context) {
        return getPrefs(context).getString("extraTowDistance", "0");
    }

    /**
     * The tow's cost per extra mile; null when none was stored.
     */
    public static String getTowCost(Context context) {
        return getString(context, "towCost");
    }

    /**
     * Writes the "hasBenefit" key that getHasBenefit reads, even though this method's name has a
     * lower-case b.
     */
    public static void setHasbenefit(Context context, boolean hasBenefit) {
        putBoolean(context, "hasBenefit", hasBenefit);
    }

    /**
     * Read back by getShowTowPrice, whose default is true, so storing false is what turns the
     * prices off.
     */
    public static void setShowTowPrice(Context context, boolean showTowPrice) {
        putBoolean(context, "showTowPrice", showTowPrice);
    }

    /**
     * 1 fuel, 2 flat tire, 3 tow, 4 jump start, 6 lockout.
     */
    public static void setSpCurrentlySelectedService(Context context, int service) {
        // Stores an int that getCurrentlySelectedService reads with 0 as its default. 0 is none of
        // the listed services, so it stands for no service picked.
        getPrefs(context).edit().putInt("currentlySelectedService", service).apply();
    }

    // The session's environment variables, each under the key Utils.setEnvironmentVars removes
    // before writing it.

    public static void setMerchantCodes(Context context, String value) {
        putString(context, "merchantCodes", value);
    }

    public static void setCountryCodes(Context context, String value) {
        putString(context, "countryCodes", value);
    }

    public static void setNotifyFriendsFamilyURL(Context context, String value) {
        putString(context, "notifyFriendsFamilyURL", value);
    }

    public static void setApiKey(Context context, String value) {
        putString(context, "apiKey", value);
    }

    public static void setGoogleSearchCharacterCount(Context context, String value) {
        putString(context, "googleSearchCharacterCount", value);
    }

    public static void setSystemName(Context context, String value) {
        // Some keys here, such as "SystemName" and "CCL7GenToken", begin with a capital letter.
        // Keys are case-sensitive, so anything reading them must use exactly this spelling.
        putString(context, "SystemName", value);
    }

    public static void setCCL7GenToken(Context context, String value) {
        putString(context, "CCL7GenToken", value);
    }

    public static void setSystemId(Context context, String value) {
        putString(context, "SystemId", value);
    }

    public static void setTwmTokenService(Context context, String value) {
        putString(context, "twmTokenService", value);
    }

    public static void setSystemVersion(Context context, String value) {
        putString(context, "SystemVersion", value);
    }

    public static void setCmsApplicationCd(Context context, String value) {
        putString(context, "CmsApplicationCd", value);
    }

    public static void setCCL7PassCode(Context context, String value) {
        putString(context, "CCL7PassCode", value);
    }

    public static void setSendingSystemCd(Context context, String value) {
        putString(context, "SendingSystemCd", value);
    }

    public static void setCustLangPref(Context context, String value) {
        putString(context, "CustLangPref", value);
    }

    public static void setSPDTokenizerService(Context context, String value) {
        putString(context, "SPDTokenizerService", value);
    }

    public static void setOrderNumber(Context context, String value) {
        putString(context, "orderNumber", value);
    }

    // The service request: what its screens store and what making it reads.

    public static int getCurrentlySelectedService(Context context) {
        // Reads the int key that setSpCurrentlySelectedService writes, giving 0 when no service
        // was stored.
        return getPrefs(context).getInt("currentlySelectedService", 0);
    }

    public static String getEmail(Context context) {
        return getPrefs(context).getString("email", "");
    }

    public static String getCountryCodes(Context context) {
        // Null, not empty, until setCountryCodes stores a value.
        return getString(context, "countryCodes");
    }

    public static String getColor(Context context) {
        return getPrefs(context).getString("color", "");
    }

    public static boolean getHasBenefit(Context context) {
        return getBoolean(context, "hasBenefit");
    }

    public static boolean getVZWHasBenefit(Context context) {
        return getBoolean(context, "VZWHasBenefit");
    }

    public static void setVZWHasBenefit(Context context, boolean hasBenefit) {
        putBoolean(context, "VZWHasBenefit", hasBenefit);
    }

    /**
     * Whether the tow screen shows prices: yes until a registration, which turns it off.
     */
    public static boolean getShowTowPrice(Context context) {
        // Reads with true as its default, so prices show before setShowTowPrice runs and again
        // after clearPrefs.
        return getPrefs(context).getBoolean("showTowPrice", true);
    }

    public static boolean getOpenDealerMiniStatus(Context context) {
        return getBoolean(context, "openDealerMiniStatus");
    }

    public static void setOpenDealerMiniStatus(Context context, boolean status) {
        putBoolean(context, "openDealerMiniStatus", status);
    }

    public static String getCreditCardNumber(Context context) {
        // Empty when unset, while getEXPDATE below gives null for the card's expiry.
        return getPrefs(context).getString("creditCardNumber", "");
    }

    public static void setCreditCardNumber(Context context, String creditCardNumber) {
        putString(context, "creditCardNumber", creditCardNumber);
    }

    /**
     * The card's expiry as the contact sheet stores it: month then year, e.g. "072031".
     */
    public static String getEXPDATE(Context context) {
        return getString(context, "EXPDATE");
    }

    public static void setEXPDATE(Context context, String expDate) {
        putString(context, "EXPDATE", expDate);
    }

    public static int getSpinnerPosition(Context context) {
        // Shares the int key "spinnerPosition" with setspinnerPosition, despite the different
        // capitalization of the method names, and gives 0 when unset.
        return getPrefs(context).getInt("spinnerPosition", 0);
    }

    public static void setspinnerPosition(Context context, int position) {
        getPrefs(context).edit().putInt("spinnerPosition", position).apply();
    }

    /**
     * Empty when no lockout case was picked.
     */
    public static String getSpServiceTypeLockout(Context context) {
        return getPrefs(context).getString("serviceTypeLockout", "");
    }

    public static void setSpServiceTypeLockout(Context context, String lockout) {
        putString(context, "serviceTypeLockout", lockout);
    }

    public static String getSpServiceTypeCarWontStartConfirmation(Context context) {
        // Null when unset, unlike the lockout type above, which reads empty.
        return getString(context, "serviceTypeCarWontStartConfirmation");
    }

    public static void setSpServiceTypeCarWontStartConfirmation(Context context, String confirmation) {
        putString(context, "serviceTypeCarWontStartConfirmation", confirmation);
    }

    public static String getServiceTypeFuel(Context context) {
        return getString(context, "serviceTypeFuel");
    }

    public static void setServiceTypeFuel(Context context, String fuel) {
        putString(context, "serviceTypeFuel", fuel);
    }

    /**
     * The state code of the located address.
     */
    public static String getState(Context context) {
        return getString(context, "state");
    }

    public static void setState(Context context, String state) {
        putString(context, "state", state);
    }

    /**
     * The state code of the address the customer confirmed or picked; a single space when none.
     */
    public static String getManualState(Context context) {
        return getString(context, "manualState");
    }

    public static void setManualState(Context context, String state) {
        putString(context, "manualState", state);
    }

    // The tow's price and distances.

    public static String getIncludedMiles(Context context) {
        // Null when unset, while getAmcCoveredMiles below reads "". Code that parses either one as
        // a number needs to handle both the null and the empty case.
        return getString(context, "includedMiles");
    }

    public static void setIncludedMiles(Context context, String includedMiles) {
        putString(context, "includedMiles", includedMiles);
    }

    public static String getAmcCoveredMiles(Context context) {
        return getPrefs(context).getString("amcCoveredMiles", "");
    }

    public static void setAARPVerizonOverMile(Context context, boolean overMile) {
        putBoolean(context, "AARPVerizonOverMile", overMile);
    }

    public static void setExtraTowDistance(Context context, String distance) {
        // Writes the key that getExtraTowDistance reads, whose default is "0" when unset.
        putString(context, "extraTowDistance", distance);
    }

    public static void setTotalTowDistance(Context context, String distance) {
        putString(context, "totalTowDistance", distance);
    }
}
