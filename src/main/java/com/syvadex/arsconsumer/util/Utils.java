/*
 * Static helpers shared by the app's activities: they show the customer-care, login-failure,
 * logout, warranty and registration-error dialogs, route users to the dialer, launch or
 * select-service screens from the dialog buttons, and check location, Play services and installed
 * packages. Volley error bodies are decoded as UTF-8 JSON and mapped to a dialog by their code,
 * with the customer-care dialog as the fallback when decoding fails. Phone numbers and dates are
 * checked and reformatted with fixed patterns, and server environment variables are copied into
 * preferences through AppPreferenceHelper. Service prices and ETAs are held in static strings, so
 * setCosts and setETA must run before their getters return anything but null. The dialog methods
 * keep their host activity in static context fields that the button handlers read later.
 */
package com.syvadex.arsconsumer.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;

import com.syvadex.ars.roadsideservices.models.ARSServiceCost;
import com.syvadex.ars.roadsideservices.models.response.ARSEnvVarSessionResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetETAResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetServiceCostResponse;
import com.syvadex.arsconsumer.LaunchActivity;
import com.syvadex.arsconsumer.LookUpActivity;
import com.syvadex.arsconsumer.MemberLookUp;
import com.syvadex.arsconsumer.MyVehiclesActivity;
import com.syvadex.arsconsumer.R;
import com.syvadex.arsconsumer.SelectServiceActivity;
import com.syvadex.arsconsumer.ValidateUserActivity;
import com.syvadex.arsconsumer.model.VehicleListModel;
import com.syvadex.arsconsumer.model.VehicleModel;
import com.syvadex.arsconsumerui.listener.ARSDialogListener;
import com.syvadex.arsconsumerui.view.ARSDialog;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import mvp.view.RescueTrackerActivity;

import org.json.JSONObject;

public class Utils {

    /**
     * Host of the most recent customer-care dialog or callCSR call; the button handlers of both
     * callCustomerCareDialog overloads read this field, not the context they were created with, so
     * a later call changes where an open dialog's buttons act.
     */
    static Context currentContext;
    /**
     * Activity that opened the logout confirmation; its OK handler clears preferences, starts the
     * launch screen from it and finishes it.
     */
    static Context logoutContext;
    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000; getExpirationTime adds it so an
     * expiry date covers its whole day.
     */
    static long dayMillis = (long) (24 * 60 * 60 * 1000);
    /**
     * This guard is shared by both callCustomerCareDialog overloads. It is set once a dialog is
     * shown and cleared when a show fails. While it is true and the activity showing that dialog is
     * not destroyed, further calls show nothing. Their button handlers reset it.
     */
    static boolean dialogShowing = false;
    /**
     * Request code handed to the Play services error dialog; the host activity receives it back
     * with the result of the user's resolution attempt.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Tried in order by isValidDateFormat: the first accepts unpadded day and month, the second
     * two-digit ones.
     */
    private static String[] date_formats = new String[]{"d/M/yyyy", "dd/MM/yyyy"};
    public static boolean vehicleSet = false;
    public static boolean contactSet = false;
    /**
     * Display strings cached for the service screens: costs like "$50" from setCosts and ranges
     * like "30-50 min" from setETA; each stays null until those run.
     */
    static String towCost, lockedOutCost, fuelCost, carWontStartCost, flatTireCost, nonTowETA, towETA;
    public static final String LYFT_PACKAGE = "me.lyft.android";
    /**
     * Matches exactly the display form "(123) 456-7890": three digits in parentheses, one space,
     * three digits, a hyphen, four digits.
     */
    private static final String PHONE_NUMBER_REGULAR_EXPRESSION = "\\([0-9]{3}\\) [0-9]{3}-[0-9]{4}";
    /**
     * Character class of the separators removed by getPhoneNumberWithoutSpecialCharacter:
     * parentheses, hyphen and space.
     */
    private static final String PHONE_NUMBER_SPECIAL_CHARACTER_REGULAR_EXPRESSION = "[\\(\\)\\- ]";

    public static String getTowETA() {
        return towETA;
    }

    public static void setTowETA(String towETA) {
        Utils.towETA = towETA;
    }

    public static String getNonTowETA() {
        return nonTowETA;
    }

    public static void setNonTowETA(String nonTowETA) {
        Utils.nonTowETA = nonTowETA;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        //check if no view has focus:
        View v = activity.getCurrentFocus();
        // With nothing focused there is no view to take a window token from, so a new View, not
        // attached to any window, is used and getWindowToken is never called on null.
        if (v == null)
            v = new View(activity);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static String formatSavedPhoneNumber(String phoneNumber) {
        // Expects at least six characters, normally ten bare digits: "1234567890" becomes "(123)
        // 456-7890", and anything shorter than six characters makes substring throw.
        return "(" + phoneNumber.substring(0, 3) + ") " + phoneNumber.substring(3, 6) + "-" + phoneNumber.substring(6);
    }

    /**
     * Shows the given message with a call button and a negative button whose label and action
     * depend on the host activity; the call is ignored while another such dialog is open on a live
     * activity, per the shared guard.
     */
    public static void callCustomerCareDialog(final Context context, String msg) {
        if (!dialogShowing || ((Activity) currentContext).isDestroyed()) {
            currentContext = context;
            String negativeButtonTxt = context.getString(R.string.cancel);
            // Negative label: "Logout" on the select-service screen, "Try again" on the validation
            // and member lookup screens, the cancel string elsewhere.
            if (currentContext instanceof SelectServiceActivity) {
                negativeButtonTxt = "Logout";
            }
            if (currentContext instanceof ValidateUserActivity) {
                negativeButtonTxt = "Try again";
            }
            if (currentContext instanceof MemberLookUp) {
                negativeButtonTxt = "Try again";
            }
            try {
                ARSDialog.newInstance(null, msg, context.getString(R.string.call_title), negativeButtonTxt, new ARSDialogListener() {
                    @Override
                    public void onPositiveClicked() {

                        dialogShowing = false;
                        // Keeps only digits and dots from the stored CSR number, so "(123)
                        // 456-7890" dials "tel:1234567890".
                        String phoneNumber = "tel:" + AppPreferenceHelper.getCSRContactNumber(currentContext).replaceAll("[^\\d.]", "");
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse(phoneNumber));
                        // The dial intent carries NEW_TASK and CLEAR_TASK, and the host activity
                        // is finished right after starting it, so this screen closes once the
                        // dialer opens.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        currentContext.startActivity(intent);
                        if (currentContext != null) {
                            ((Activity) currentContext).finish();
                        }

                    }

                    @Override
                    public void onNegativeClicked() {
                        dialogShowing = false;
                        // The negative button navigates only when none of the app-id resource
                        // strings checked here is a substring of the literal package name; the
                        // third check applies only on LookUpActivity, so other hosts skip it.
                        if (!"com.example.roadside".contains(currentContext.getString(R.string.app_id_mwc))) {
                            if (!"com.example.roadside".contains(currentContext.getString(R.string.app_id_amc))) {
                                if (!(currentContext instanceof LookUpActivity) || !"com.example.roadside".contains(currentContext.getString(R.string.app_id_verizon))) {
                                    // On the select-service screen the negative button acts as
                                    // logout: preferences are cleared, the launch screen starts in
                                    // a fresh task and this activity finishes; on any other host
                                    // it opens the select-service screen in a fresh task.
                                    if ((currentContext instanceof SelectServiceActivity)) {
                                        AppPreferenceHelper.clearPrefs(currentContext);
                                        currentContext.startActivity(new Intent(currentContext, LaunchActivity.class).setFlags(
                                                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        ));
                                        ((Activity) currentContext).finish();
                                    } else {
                                        Intent intent = new Intent(currentContext, SelectServiceActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        currentContext.startActivity(intent);
                                    }
                                }
                            }
                        }

                    }

                    // Parcelable members required by the listener type; nothing is written, so a
                    // parcelled listener carries no state.
                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {

                    }
                }).show(((Activity) context).getFragmentManager(), "error_message");
                // Set only after show returns; if newInstance, the Activity cast or show throws,
                // the guard is cleared and no dialog is tracked.
                dialogShowing = true;
            } catch (Exception e) {
                dialogShowing = false;
            }
        }

    }

    /**
     * Reads the error body as UTF-8 JSON and branches on its "code" string: "401" shows the
     * invalid-credentials dialog, anything else the customer-care dialog. A missing network
     * response, a body that is not JSON or a missing "code" key lands in the catch and also shows
     * the customer-care dialog.
     */
    public static void showLoginFailureMsg(Context context, VolleyError error) {
        try {
            String responseBody = new String(error.networkResponse.data, "utf-8");
            JSONObject errorJson = new JSONObject(responseBody);
            String statusCode = errorJson.getString("code");
            if (statusCode.equalsIgnoreCase("401")) {
                showInvalidCredentialsDialog(context);
            } else {
                callCustomerCareDialog(context);
            }
        } catch (Exception e) {
            callCustomerCareDialog(context);
        }
    }

    /**
     * Shows the invalid-credentials message through the newInstance overload without button
     * labels; both buttons do nothing, and any failure to show, such as a context that is not an
     * Activity, is swallowed.
     */
    public static void showInvalidCredentialsDialog(Context context) {
        try {

            ARSDialog.newInstance(null, context.getString(R.string.invalid_credentials_msg), new ARSDialogListener() {
                @Override
                public void onPositiveClicked() {
                    //Do Nothing
                }

                @Override
                public void onNegativeClicked() {

                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {

                }
            }).show(((Activity) context).getFragmentManager(), "error_message");
        } catch (Exception e) {
        }
    }

    /**
     * Customer-care dialog with the fixed service-area message, guarded by the same flag as the
     * message overload.
     */
    public static void callCustomerCareDialog(final Context context) {
        if (!dialogShowing || ((Activity) currentContext).isDestroyed()) {
            currentContext = context;
            try {

                ARSDialog.newInstance(null, context.getString(R.string.service_area_validation_error_msg), context.getString(R.string.call_title), context.getString(R.string.cancel), new ARSDialogListener() {
                    @Override
                    public void onPositiveClicked() {

                        dialogShowing = false;
                        String phoneNumber = "tel:" + AppPreferenceHelper.getCSRContactNumber(currentContext).replaceAll("[^\\d.]", "");
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse(phoneNumber));
                        // Unlike the message overload, the dial intent has no task flags and the
                        // host activity stays open.
                        currentContext.startActivity(intent);

                    }

                    @Override
                    public void onNegativeClicked() {
                        dialogShowing = false;
                        // Cancel acts only when the host is the rescue tracker: preferences are
                        // cleared and the select-service screen starts; on other hosts the dialog
                        // just closes.
                        if (currentContext instanceof RescueTrackerActivity) {
                            AppPreferenceHelper.clearPrefs(currentContext);
                            currentContext.startActivity(new Intent(currentContext, SelectServiceActivity.class));
                        }
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {

                    }
                }).show(((Activity) currentContext).getFragmentManager(), "error_message");
                dialogShowing = true;
            } catch (Exception e) {
                dialogShowing = false;
            }
        }

    }

    /**
     * Opens the dialer with the stored CSR number reduced to digits and dots; it also overwrites
     * currentContext, which the handlers of any open customer-care dialog then use.
     */
    public static void callCSR(Context context) {
        currentContext = context;
        String phoneNumber = "tel:" + AppPreferenceHelper.getCSRContactNumber(currentContext).replaceAll("[^\\d.]", "");
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(phoneNumber));
        currentContext.startActivity(intent);
    }

    /**
     * From KitKat on, location counts as enabled for any LOCATION_MODE other than off; before
     * that, for any non-empty list of allowed providers.
     */
    public static boolean isLocationEnabled(Context context) {
        int locationMode = Settings.Secure.LOCATION_MODE_OFF;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * Parses a "yyyy-MM-dd" string as midnight in the device's default time zone and returns that
     * instant plus one day, the start of the following day in epoch milliseconds; input that fails
     * to parse returns 0.
     */
    public static long getExpirationTime(String mExpiration) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date expireDate = null;
        try {
            expireDate = simpleDateFormat.parse(mExpiration);
        } catch (Exception e) {
        }
        if (expireDate == null) {
            return 0;
        } else {
            return expireDate.getTime() + dayMillis;
        }
    }

    /**
     * Asks to confirm logout: OK clears preferences, starts the launch screen in a fresh task and
     * finishes the activity, Cancel only closes the dialog. Failures to show are swallowed.
     */
    public static void showDialogForLogoutConfirmation(Context context) {
        try {
            logoutContext = context;
            ARSDialog.newInstance(null, logoutContext.getString(R.string.logout_confirmation),
                    logoutContext.getString(R.string.button_ok_text),
                    logoutContext.getString(R.string.button_cancel_text),
                    new ARSDialogListener() {
                        @Override
                        public void onPositiveClicked() {
                            AppPreferenceHelper.clearPrefs(logoutContext);
                            logoutContext.startActivity(new Intent(logoutContext, LaunchActivity.class).setFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                            ));
                            ((Activity) logoutContext).finish();
                        }

                        @Override
                        public void onNegativeClicked() {

                        }

                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        @Override
                        public void writeToParcel(Parcel dest, int flags) {

                        }
                    }).show(((Activity) logoutContext).getFragmentManager(), "");
        } catch (Exception e) {
        }
    }

    public static String getFormattedCSRNumber(Context context) {
        // Formats the stored CSR number as "123-456-7890" after stripping everything but digits
        // and dots; fewer than six remaining characters make substring throw.
        String phoneNumber = AppPreferenceHelper.getCSRContactNumber(context).replaceAll("[^\\d.]", "");
        return phoneNumber.substring(0, 3) + "-" + phoneNumber.substring(3, 6) + "-" + phoneNumber.substring(6);
    }

    /**
     * Walks the vehicles in order and stops at the first one flagged as expiring (mWillExpire
     * contains "Y") or expired; a dialog appears only if that vehicle is not pending renewal, and
     * later vehicles are never checked.
     */
    public static void isWarrantyExpired(VehicleListModel vehicleListModel, Activity context) {
        for (VehicleModel vehicle : vehicleListModel.mVehicleModelList) {
            if (vehicle.mWillExpire.contains("Y") || vehicle.mWarrantyExpired) {
                if (!vehicle.mIsPendingRenewal.contains("Y")) {
                    // On MyVehiclesActivity the variant without navigation is shown; on other
                    // screens the positive button opens MyVehiclesActivity with the renewal popup
                    // extra.
                    if (context instanceof MyVehiclesActivity) {
                        showWarrantyExpiredWithCancelDialog(context);
                    } else {
                        showWarrantyExpiredDialog(context);
                    }
                }
                break;
            }
        }
    }

    /**
     * Shows the expired-vehicle message with the label-less newInstance overload; both handlers
     * are empty, and unlike showWarrantyExpiredDialog it has no catch, so a failure to show
     * reaches the caller.
     */
    public static void showWarrantyExpiredWithCancelDialog(Context context) {
        ARSDialog.newInstance(null, context.getString(R.string.expired_vehicle_content_dialog), new ARSDialogListener() {
            @Override
            public void onPositiveClicked() {

            }

            @Override
            public void onNegativeClicked() {

            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        }).show(((Activity) context).getFragmentManager(), "");
    }

    public static void showWarrantyExpiredDialog(final Context context) {
        try {
            ARSDialog.newInstance(null, context.getString(R.string.expired_vehicle_content_dialog),
                    context.getString(R.string.expired_vehicle_ok_dialog),
                    context.getString(R.string.expired_vehicle_cancel_dialog),
                    new ARSDialogListener() {
                        @Override
                        public void onPositiveClicked() {
                            // Opens the vehicles screen with the "RenewalPopup" extra set to true,
                            // started from the dialog's host context.
                            context.startActivity(
                                    new Intent(context, MyVehiclesActivity.class).putExtra("RenewalPopup", true));
                        }

                        @Override
                        public void onNegativeClicked() {

                        }

                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        @Override
                        public void writeToParcel(Parcel dest, int flags) {

                        }
                    }).show(((Activity) context).getFragmentManager(), "");
        } catch (Exception e) {
        }
    }

    /**
     * The picker opens on today's date; the chosen date goes to validateFutureDate, which writes
     * it to the field or reopens the picker.
     */
    public static void showDatePickerDialog(final Activity activity, int year, int month, int day, final EditText dateField) {
        Calendar c = Calendar.getInstance();
        int startYear = c.get(Calendar.YEAR);
        int startMonth = c.get(Calendar.MONTH);
        int startDay = c.get(Calendar.DATE);
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new
                DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int syear, int smonth, int sday) {
                        validateFutureDate(sday, smonth, syear, dateField, activity);
                    }
                }, startYear, startMonth, startDay);
        // Caps selection at the current time, so later days are disabled in the picker itself.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * mm is zero-based as in Calendar.MONTH. A date in a later year, a later month of this year,
     * or more than one day past today in this month is rejected: the picker reopens and false is
     * returned. Otherwise the field gets "M / D / YYYY" with a one-based month, so month 2 and day
     * 5 give "3 / 5 / " plus the year, and true is returned.
     */
    public static boolean validateFutureDate(int dd, int mm, int yyyy, final EditText dateField, Activity activity) {
        Calendar c = Calendar.getInstance();
        int startYear = c.get(Calendar.YEAR);
        int startMonth = c.get(Calendar.MONTH);
        // The day test allows up to one day past today, so tomorrow in the current month still
        // passes.
        if (dd > c.get(Calendar.DATE) + 1 && yyyy == startYear && mm == startMonth) {
            showDatePickerDialog(activity, yyyy, mm, dd, dateField);
            return false;
        } else if (mm > startMonth && yyyy == startYear) {
            showDatePickerDialog(activity, yyyy, mm, dd, dateField);
            return false;
        } else if (yyyy > startYear) {
            showDatePickerDialog(activity, yyyy, mm, dd, dateField);
            return false;
        } else {
            mm = mm + 1;
            String date = mm + " / " + dd + " / " + yyyy;
            dateField.setText(date);
        }
        return true;
    }

    /**
     * Returns true only when Play services reports SUCCESS. A user-resolvable problem shows the
     * library's error dialog with request code 9000; any other problem logs and finishes the
     * activity. Both failure paths return false.
     */
    public static boolean checkPlayServices(Activity activity) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(activity);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(activity, result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(VolleyLog.TAG, "This device is not supported.");
                activity.finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Maps the registration error body's "errorCode": 3 shows the invalid-VIN message, 25 to 27
     * the add-vehicle error, any other code the server's "errorMessage". A missing response,
     * non-numeric code or missing key falls back to the customer-care dialog, as does any
     * exception thrown by showErrorDialogRegistration, which has no catch of its own.
     */
    public static void showFailureDialog(final android.content.Context context, VolleyError volleyError) {
        try {

            String responseBody = new String(volleyError.networkResponse.data, "utf-8");
            JSONObject errorJson = new JSONObject(responseBody);
            // getString also coerces a JSON number to text, so both 3 and "3" parse here.
            int errorCode = Integer.parseInt(errorJson.getString("errorCode"));
            if (errorCode == 3) {
                showErrorDialogRegistration(context, context.getString(R.string.invalid_vin_message));
            } else if (errorCode == 25 || errorCode == 26 || errorCode == 27) {
                showErrorDialogRegistration(context, context.getString(R.string.add_vehicle_error));
            } else {
                showErrorDialogRegistration(context, errorJson.getString("errorMessage"));
            }
        } catch (Exception ex) {
            Utils.callCustomerCareDialog(context);
        }
    }

    /**
     * Shows the message with call and try-again buttons: call dials the stored CSR number reduced
     * to digits and dots, try again only closes the dialog.
     */
    public static void showErrorDialogRegistration(final Context context, String message) {
        ARSDialog.newInstance("", message, context.getString(R.string.vinbase_call_message), context.getString(R.string.vinbase_tryagain_message), new ARSDialogListener() {

            @Override
            public void onPositiveClicked() {
                String phoneNumber = "tel:" + AppPreferenceHelper.getCSRContactNumber(context).replaceAll("[^\\d.]", "");
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(phoneNumber));
                context.startActivity(intent);
            }

            @Override
            public void onNegativeClicked() {
                //Do nothing
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        }).show(((Activity) context).getFragmentManager(), "dialogMessage");
    }

    /**
     * A value is valid if some format parses it and formatting the result gives back the exact
     * input. The round trip rejects dates that lenient parsing rolls over, such as day 31 of a
     * 30-day month, and checks padding: a zero-padded "05" day fails the first format but passes
     * the second, while mixed padding fails both.
     */
    public static boolean isValidDateFormat(String value) {

        Date date = null;
        for (String format : date_formats) {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            try {
                date = sdf.parse(value);
                if (!value.equals(sdf.format(date))) {
                    date = null;
                    continue;
                }
                break;

            } catch (ParseException ex) {
            }
        }
        return date != null;
    }

    /**
     * For each vehicle whose mYear holds a full d/M/yyyy or dd/MM/yyyy date, keeps only the third
     * slash-separated part, the year; a bare year fails the date check and stays as is. The models
     * are changed in place, and a null list does nothing.
     */
    public static void removeDayMonthFromYear(ArrayList<VehicleModel> vehicleModels) {
        if (vehicleModels != null) {
            for (int i = 0; i < vehicleModels.size(); i++) {
                String date = vehicleModels.get(i).mYear;
                if (isValidDateFormat(date)) {
                    vehicleModels.get(i).mYear = date.split("/")[2];
                }
            }
        }
    }

    /**
     * Return phone number in format [(123) 456-7890] if user type 1234567890 in input text field.
     * Else return same phone number inserted by user.
     *
     * @param phoneNumber to check format
     * @return formatted phone number
     */
    public static String getFormatPhoneNumber(String phoneNumber) {

        // Only input of seven or more characters not already in "(123) 456-7890" form is changed:
        // hyphens are removed, then the first run of seven or more digits is split 3, 3 and the
        // rest, so "123-456-7890" becomes "(123) 456-7890". Without such a run the hyphens stay
        // removed; shorter or null input is returned unchanged.
        if (phoneNumber != null && phoneNumber.length() >= 7 && !isPhoneNumberCorrectFormat(phoneNumber)) {
            phoneNumber = phoneNumber.replaceAll("-", "");
            phoneNumber = phoneNumber.replaceFirst("(\\d{3})(\\d{3})(\\d+)", "($1) $2-$3");
        }
        return phoneNumber;
    }

    /**
     * Return true if phone number is in proper format i.e. (123) 456-7890.
     *
     * @param phoneNumber to be checked
     * @return true / false
     */
    public static boolean isPhoneNumberCorrectFormat(String phoneNumber) {

        if (phoneNumber != null && phoneNumber.length() > 0) {
            // Surrounding whitespace is ignored before the whole-string match; null or empty input
            // returns false.
            phoneNumber = phoneNumber.trim();
            return phoneNumber.matches(PHONE_NUMBER_REGULAR_EXPRESSION);
        }
        return false;
    }

    /**
     * Return a phone number with out any special character like (), - and space character etc.
     *
     * @param phoneNumber to be process
     * @return phone Number with out any special character
     */
    public static String getPhoneNumberWithoutSpecialCharacter(String phoneNumber) {

        String phoneNumberWithoutSpecialCharacters = phoneNumber;
        if (phoneNumberWithoutSpecialCharacters != null && phoneNumberWithoutSpecialCharacters.length() > 0) {
            phoneNumberWithoutSpecialCharacters = phoneNumberWithoutSpecialCharacters.trim();
            // Compiles the separator pattern on each call and deletes every match from the trimmed
            // input, so "(123) 456-7890" gives "1234567890"; null or empty input is returned as
            // given.
            return Pattern.compile(PHONE_NUMBER_SPECIAL_CHARACTER_REGULAR_EXPRESSION).matcher(phoneNumberWithoutSpecialCharacters).replaceAll("");
        }
        return phoneNumber;
    }

    /**
     * Returns the region code of the resource configuration's locale, such as "US", which is empty
     * when that locale has no country.
     */
    public static String getCountryCode(Context context) {
        String results = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            results = context.getResources().getConfiguration().locale.getCountry();
        } else {
            results = context.getResources().getConfiguration().locale.getCountry();
        }

        return results;
    }

    /**
     * Copies each recognised name, compared case-insensitively, into preferences: that key is
     * removed from the "appPrefs" file, then the matching AppPreferenceHelper setter stores the
     * value. Unlisted names are ignored, "merchantCodes" and "merchantCd" both feed the merchant
     * codes, and a later duplicate name overwrites an earlier one. A null list or null name throws
     * NullPointerException.
     */
    public static void setEnvironmentVars(Context context, List<ARSEnvVarSessionResponse> responses) {
        SharedPreferences preferences = context.getSharedPreferences("appPrefs", Context.MODE_PRIVATE);
        for (int i = 0; i < responses.size(); i++) {
            ARSEnvVarSessionResponse env = responses.get(i);
            if (env.getName().equalsIgnoreCase("CSRContact")) {
                preferences.edit().remove("CSRContactNumber").apply();
                AppPreferenceHelper.setCSRContactNumber(context, env.getValue());
            } else if (env.getName().equalsIgnoreCase("NotifyFriendsFamilyURL")) {
                preferences.edit().remove("notifyFriendsFamilyURL").apply();
                AppPreferenceHelper.setNotifyFriendsFamilyURL(context, env.getValue());
            } else if (env.getName().equalsIgnoreCase("apiKey")) {
                preferences.edit().remove("apiKey").apply();
                AppPreferenceHelper.setApiKey(context, env.getValue());
            } else if (env.getName().equalsIgnoreCase("GoogleSearchCharacterCount")) {
                preferences.edit().remove("googleSearchCharacterCount").apply();
                AppPreferenceHelper.setGoogleSearchCharacterCount(context, env.getValue());
            } else if (env.getName().equalsIgnoreCase("CountryCodes")) {
                preferences.edit().remove("countryCodes").apply();
                AppPreferenceHelper.setCountryCodes(context, env.getValue());
            } else if (env.getName().equalsIgnoreCase("merchantCodes") || env.getName().equalsIgnoreCase("merchantCd")) {
                preferences.edit().remove("merchantCodes").apply();
                AppPreferenceHelper.setMerchantCodes(context, env.getValue());
            } else if (env.getName().equalsIgnoreCase("SystemName")) {
                preferences.edit().remove("SystemName").apply();
                AppPreferenceHelper.setSystemName(context, env.getValue());
            } else if (env.getName().equalsIgnoreCase("CCL7GenToken")) {
                preferences.edit().remove("CCL7GenToken").apply();
                AppPreferenceHelper.setCCL7GenToken(context, env.getValue());
            } else if (env.getName().equalsIgnoreCase("SystemId")) {
                preferences.edit().remove("SystemId").apply();
                AppPreferenceHelper.setSystemId(context, env.getValue());
            } else if (env.getName().equalsIgnoreCase("twmTokenService")) {
                preferences.edit().remove("twmTokenService").apply();
                AppPreferenceHelper.setTwmTokenService(context, env.getValue());
            } else if (env.getName().equalsIgnoreCase("SystemVersion")) {
                preferences.edit().remove("SystemVersion").apply();
                AppPreferenceHelper.setSystemVersion(context, env.getValue());
            } else if (env.getName().equalsIgnoreCase("CmsApplicationCd")) {
                preferences.edit().remove("CmsApplicationCd").apply();
                AppPreferenceHelper.setCmsApplicationCd(context, env.getValue());
            } else if (env.getName().equalsIgnoreCase("CCL7PassCode")) {
                preferences.edit().remove("CCL7PassCode").apply();
                AppPreferenceHelper.setCCL7PassCode(context, env.getValue());
            } else if (env.getName().equalsIgnoreCase("SendingSystemCd")) {
                preferences.edit().remove("SendingSystemCd").apply();
                AppPreferenceHelper.setSendingSystemCd(context, env.getValue());
            } else if (env.getName().equalsIgnoreCase("CustLangPref")) {
                preferences.edit().remove("CustLangPref").apply();
                AppPreferenceHelper.setCustLangPref(context, env.getValue());
            } else if (env.getName().equalsIgnoreCase("SPDTokenizerService")) {
                preferences.edit().remove("SPDTokenizerService").apply();
                AppPreferenceHelper.setSPDTokenizerService(context, env.getValue());
            } else if (env.getName().equalsIgnoreCase("orderNumber")) {
                preferences.edit().remove("orderNumber").apply();
                AppPreferenceHelper.setOrderNumber(context, env.getValue());
            }
        }
    }


    /**
     * A package counts as installed when getPackageInfo finds it; only NameNotFoundException turns
     * the result false.
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        boolean appInstalled = true;
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            appInstalled = false;
        }
        return appInstalled;
    }

    /**
     * Opens the URI with whichever app handles ACTION_VIEW, in a new task; if no installed app
     * handles it, startActivity throws ActivityNotFoundException.
     */
    public static void openLink(Activity activity, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(link));
        activity.startActivity(intent);
    }

    /**
     * Returns the short name of the device's default zone at the current moment, so the text can
     * switch between a standard and a daylight abbreviation for the same zone.
     */
    public static String getDeviceTimeZone() {
        SimpleDateFormat sdf = new SimpleDateFormat("z", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        Date currentLocalTime = calendar.getTime();
        return sdf.format(currentLocalTime);
    }

    public static String getTow_cost() {
        return towCost;
    }

    public static void setTow_cost(String tow_cost) {
        towCost = tow_cost;
    }

    public static String getLockedOutCost() {
        return lockedOutCost;
    }

    public static void setLockedOutCost(String lockedOut_cost) {
        lockedOutCost = lockedOut_cost;
    }

    public static String getFuelCost() {
        return fuelCost;
    }

    public static void setFuelCost(String fuel_cost) {
        fuelCost = fuel_cost;
    }

    public static String getFlatTireCost() {
        return flatTireCost;
    }

    public static void setFlatTireCost(String flatTire_cost) {
        flatTireCost = flatTire_cost;
    }

    public static String getCarWontStartCost() {
        return carWontStartCost;
    }

    public static void setCarWontStartCost(String carWontStart_cost) {
        carWontStartCost = carWontStart_cost;
    }

    /**
     * For logged-in valid users every cost entry blanks all five prices to the empty string.
     * Otherwise each entry's service type is matched case-insensitively against the service
     * strings and stored as "$" plus the cost rounded to whole units, so 49.99 becomes "$50".
     * Unmatched types are ignored, a type absent from the response keeps its previous value, and
     * an empty list changes nothing.
     */
    public static void setCosts(Context context, ARSGetServiceCostResponse arsGetServiceCostResponse) {
        for (ARSServiceCost c : arsGetServiceCostResponse.getServiceCosts()) {
            Log.d("errorincost", " " + c.getCost());
            if (AppPreferenceHelper.getIsLoggedIn(context) && AppPreferenceHelper.isValidUser(context)) {
                setTow_cost("");
                setFuelCost("");
                setFlatTireCost("");
                setLockedOutCost("");
                setCarWontStartCost("");
            } else {
                if (c.getServiceType().equalsIgnoreCase(context.getString(R.string.select_service_tow))) {
                    Log.d("errorincost1", " " + c.getCost());
                    towCost = "$" + String.format("%.0f", c.getCost());
                    setTow_cost(towCost);
                } else if (c.getServiceType().equalsIgnoreCase(context.getString(R.string.select_service_locked_out))) {
                    lockedOutCost = "$" + String.format("%.0f", c.getCost());
                    setLockedOutCost(lockedOutCost);
                    Log.d("errorincost2", " " + c.getCost());
                } else if (c.getServiceType().equalsIgnoreCase(context.getString(R.string.select_service_type_gas))) {
                    fuelCost = "$" + String.format("%.0f", c.getCost());
                    setFuelCost(fuelCost);
                } else if (c.getServiceType().equalsIgnoreCase(context.getString(R.string.select_service_type_change_tire))) {
                    flatTireCost = "$" + String.format("%.0f", c.getCost());
                    setFlatTireCost(flatTireCost);
                } else if (c.getServiceType().equalsIgnoreCase(context.getString(R.string.select_service_type_battery))) {
                    carWontStartCost = "$" + String.format("%.0f", c.getCost());
                    setCarWontStartCost(carWontStartCost);
                }
            }
        }
    }

    /**
     * Builds ranges from the response: each ETA string is parsed as an integer and the upper bound
     * is that plus 20, so "30" becomes "30-50 min". A null response sets the fixed ranges below; a
     * non-numeric or null ETA throws NumberFormatException.
     */
    public static void setETA(Context context, ARSGetETAResponse arsGetETAResponse) {
        if (null != arsGetETAResponse) {
            towETA = arsGetETAResponse.getTowETA();
            nonTowETA = arsGetETAResponse.getNonTowETA();
            int iTowETA = Integer.valueOf(towETA).intValue();
            int iNonTowETA = Integer.valueOf(nonTowETA).intValue();
            int iToETAMaxrange = iTowETA + 20;
            int iNonETAMaxrange = iNonTowETA + 20;
            setTowETA(towETA + "-" + iToETAMaxrange + " min");
            setNonTowETA(nonTowETA + "-" + iNonETAMaxrange + " min");
        } else {
            // Fixed ranges used when no ETA response is available.
            setTowETA("45-90 min");
            setNonTowETA("25-60 min");
        }
    }

    /**
     * Disables the view for 500 ms and re-enables it from a runnable posted to the view, so
     * further taps within that window are ignored.
     */
    public static void preventMultipleClick(final View view) {
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 500);
    }
}
