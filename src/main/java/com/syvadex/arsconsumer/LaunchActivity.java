/*
 * Decides where the app starts and prepares the rescue service data on the way there. onCreate
 * first checks the OS level, the data connection and whether a service is already active. It then
 * gets a disablement location from the fused location provider, or falls back to fixed default
 * coordinates. Next it scrapes the store page for the latest version and may show an upgrade
 * dialog. Finally it runs a chain of SDK callbacks (initialize, access token, ETA, session, and
 * for unvalidated users the service cost) that ends in launchHomeActivity. Each step hands data to
 * the next through AppPreferenceHelper preferences, and each step starts the next from its own
 * success or error callback.
 */
package com.syvadex.arsconsumer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.syvadex.ars.roadsideservices.SDKListener;
import com.syvadex.ars.roadsideservices.models.ARSBenefit;
import com.syvadex.ars.roadsideservices.models.ARSGetETAModel;
import com.syvadex.ars.roadsideservices.models.ARSSDKError;
import com.syvadex.ars.roadsideservices.models.ARSSessionModel;
import com.syvadex.ars.roadsideservices.models.request.ARSCreateSessionNewRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSCreateSessionRequestPayload;
import com.syvadex.ars.roadsideservices.models.request.ARSServiceCostRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSServiceCostRequestPayload;
import com.syvadex.ars.roadsideservices.models.response.ARSGetAccessTokenResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetETAResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetServiceCostResponse;
import com.syvadex.arsconsumer.util.ARSWLAppLogger;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.NetworkValidation;
import com.syvadex.arsconsumer.util.Utils;
import com.dynatrace.android.callback.Callback;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.m4b.maps.model.LatLng;
import com.splunk.mint.Mint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mvp.view.RescueTrackerActivity;

import org.jsoup.Jsoup;

import static com.syvadex.arsconsumer.util.AppPreferenceHelper.clearPrefs;
import static com.syvadex.arsconsumer.util.AppPreferenceHelper.getBuildEnvironment;
import static com.syvadex.arsconsumer.util.AppPreferenceHelper.getContinueAsGuest;
import static com.syvadex.arsconsumer.util.AppPreferenceHelper.getIsLoggedIn;
import static com.syvadex.arsconsumer.util.AppPreferenceHelper.isServiceExist;
import static com.syvadex.arsconsumer.util.AppPreferenceHelper.isValidUser;
import static com.syvadex.arsconsumer.util.AppPreferenceHelper.setContinueAsGuest;
import static com.syvadex.arsconsumer.util.AppPreferenceHelper.setDisablementLocation;
import static com.syvadex.arsconsumer.util.AppPreferenceHelper.setIsLoggedIn;
import static com.google.android.gms.location.LocationServices.getFusedLocationProviderClient;

public class LaunchActivity extends AppCompatActivity {

    private ARSSDKServiceRequest ARSSDKServiceRequest;
    /**
     * When true, onCreate, onResume and onStop skip every crash-reporting call. It is read in
     * onCreate, so it has to be set before onCreate runs to have any effect there.
     */
    public boolean isUnitTesting = false;
    private Context mContext;
    private String[] mLatestVersionArray, mCurrentVersionArray;
    private String latestVersion, currentVersion;
    private ConsumerApplication mConsumerApplication;
    /**
     * Request code for the location-settings resolution dialog, matched in onActivityResult.
     */
    private static final int REQUEST_CHECK_SETTINGS = 2;
    /**
     * Matches the platform's Activity.RESULT_OK value of -1, so onActivityResult can switch on the
     * raw result code.
     */
    private static final int REQUEST_OK = -1;
    /**
     * Matches the platform's Activity.RESULT_CANCELED value of 0.
     */
    private static final int REQUEST_CANCELLED = 0;
    /**
     * These location objects are created only in getCurrentLocation, and startLocationUpdates and
     * stopLocationUpdates rely on them being set.
     */
    private LocationRequest mLocationRequest;
    private LocationCallback mLocationCallback;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationSettingsRequest.Builder builder;
    private SettingsClient client;
    /**
     * Request code for the single permission prompt in onCreate that asks for both location
     * permissions; onRequestPermissionsResult matches on it.
     */
    private static final int PERMISSION_ACCESS_COARSE_LOCATION = 1;
    private boolean isServiceExist = false;
    private boolean locationPermissionGranted = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Each lifecycle method forwards to the monitoring library's Callback before calling
        // super.
        Callback.onCreate(this);
        super.onCreate(savedInstanceState);
        if (!isUnitTesting) {
            initMint();
            Mint.leaveBreadcrumb("LaunchActivity onCreate");
        }
        mContext = this;
        mConsumerApplication = (ConsumerApplication) this.getApplication();
        mConsumerApplication.getARSSDKServiceRequest().setActivityContext(this);
        mConsumerApplication.getInstance().createDTXAction("LaunchActivity");
        // The guest flag must be read here, before setContinueAsGuest on the following lines
        // resets it to false; swapping the order would never clear the preferences.
        if (getContinueAsGuest(mContext) && !isServiceExist(this))  // Clear stored preferences if the user continued as guest and no service is active.
        {
            clearPrefs(mContext);
        }
        AppPreferenceHelper.resetMyVehiclesCalled(this);
        setContinueAsGuest(mContext, false);
        // check SDK version
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Below Lollipop the launch chain never starts; the dialog only offers a call or
            // finish.
            showMessageDialogRouteToCSR();
        } else {
            // Without a data connection nothing else runs: no location, version check or SDK init,
            // only the customer care dialog.
            if (validateDataConnectionAvailable()) {
                // An active service skips location entirely, and launchHomeActivity later routes
                // straight to the tracker.
                if (!isServiceExist(this)) {
                    // Both permissions must already be granted to skip the prompt; if either is
                    // missing, both are requested together.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        locationPermissionGranted = true;
                        getCurrentLocation();
                    } else {
                        // The answer arrives asynchronously in onRequestPermissionsResult, which
                        // continues the flow with either a real or a default location.
                        ActivityCompat.requestPermissions(LaunchActivity.this,
                                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_ACCESS_COARSE_LOCATION);
                    }
                } else {
                    locationPermissionGranted = true; //When service is active skip location related stuff, go to checkVersionNumber
                    checkVersionNumber();
                }
            } else {
                try {
                    Utils.callCustomerCareDialog(LaunchActivity.this);
                } catch (Exception ex) {
                }
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_ACCESS_COARSE_LOCATION:
                // Only the first entry, the coarse permission in the order requested in onCreate,
                // decides the outcome; the fine-location result is not read.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted, fetch the current location.
                    locationPermissionGranted = true;
                    getCurrentLocation();
                } else {
                    // Permission denied, fall back to a default location.
                    LatLng ltLng = new LatLng(39.833333, -98.583333);
                    // Every path that lacks a real location stores these same fixed coordinates
                    // before moving on to the version check, so later steps such as getETA always
                    // find a stored location.
                    setDisablementLocation(LaunchActivity.this, ltLng);
                    checkVersionNumber();
                }
                break;
        }
    }

    /**
     * Checks the device location settings and, if they pass, starts high-accuracy updates whose
     * first result is stored as the disablement location. Every branch ends in checkVersionNumber,
     * either directly or through onActivityResult, or through the location callback.
     */
    private void getCurrentLocation() {
        mLocationRequest = new LocationRequest();
        // Both values are in milliseconds.
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest).setAlwaysShow(true);
        mFusedLocationClient = getFusedLocationProviderClient(LaunchActivity.this);
        client = LocationServices.getSettingsClient(this);
        // The settings check is asynchronous; success leads to startLocationUpdates, and failure
        // leads to the resolution dialog or the default location.
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        // Listeners registered with the activity run later on the main thread, after this method
        // has returned, so mLocationCallback is assigned below before startLocationUpdates can use
        // it.
        task.addOnSuccessListener(LaunchActivity.this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                startLocationUpdates();
            }
        });
        task.addOnFailureListener(LaunchActivity.this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (e instanceof ResolvableApiException) {
                    // Location settings are not satisfied, but this can be fixed
                    // by showing the user a dialog.
                    try {
                        // Show the dialog by calling startResolutionForResult(),
                        // and check the result in onActivityResult().
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        // The dialog's outcome comes back through onActivityResult with
                        // REQUEST_CHECK_SETTINGS; returning here keeps the default location from
                        // also being stored.
                        resolvable.startResolutionForResult(LaunchActivity.this,
                                REQUEST_CHECK_SETTINGS);
                        return;
                    } catch (IntentSender.SendIntentException sendEx) {
                        // Falls through to the default location below.
                    }
                }
                // No resolution can be shown: the default location, as when permission is denied.
                LatLng ltLng = new LatLng(39.833333, -98.583333);
                setDisablementLocation(LaunchActivity.this, ltLng);
                checkVersionNumber();
            }
        });
        // This callback is passed to requestLocationUpdates and removeLocationUpdates, so both
        // calls must use this same instance.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                Log.d("onLocationResult: ", "Lat/Lng");
                if (locationResult == null) {
                    Log.d("onLocationResult: ", "locationResult");
                    LatLng ltLng = new LatLng(39.833333, -98.583333);
                    setDisablementLocation(LaunchActivity.this, ltLng);
                    stopLocationUpdates();
                    checkVersionNumber();
                } else {
                    // Each location in the batch overwrites the stored one, so the last location
                    // wins. For example, a batch holding two fixes stores only the second. An
                    // empty list stores nothing and keeps whatever location was stored before.
                    for (Location location : locationResult.getLocations()) {
                        Log.d("onLocationResult: ", "Lat" + location.getLatitude() + "Lng" + location.getLongitude());
                        LatLng ltLng = new LatLng(location.getLatitude(), location.getLongitude());
                        setDisablementLocation(LaunchActivity.this, ltLng);

                    }
                    // Removing the updates before continuing keeps later location results from
                    // starting the version check a second time.
                    stopLocationUpdates();
                    checkVersionNumber();
                }
            }
        };
    }

    private void stopLocationUpdates() {
        // This depends on getCurrentLocation having set both mFusedLocationClient and
        // mLocationCallback.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    /**
     * Method to call async class.
     */
    public void checkVersionNumber() {
        // The installed version compared against the store is the package's version name;
        // compareVersions reads it through the field.
        try {
            // If the package lookup fails, currentVersion stays null, and compareVersions then
            // skips the comparison and goes straight to SDK init.
            currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A fresh task is created on each call because an AsyncTask instance can only be executed
        // once.
        new VersionChecker().execute();
    }

    @Override
    protected void onPause() {
        Callback.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Callback.onResume(this);
        super.onResume();
        if (!isUnitTesting) {
            // The crash-reporting session opens here and is closed and flushed in onStop, in both
            // cases only when not unit testing.
            Mint.startSession(this.getApplication());
        }
    }

    @Override
    protected void onStop() {
        Callback.onStop(this);
        super.onStop();
        if (!isUnitTesting) {
            Mint.closeSession(this.getApplication());
            Mint.flush();
        }
    }

    private void initMint() {
        // Initializes crash reporting with the app id stored in the splunk_mint_app_id_prod string
        // resource.
        Mint.initAndStartSession(LaunchActivity.this.getApplication(), getString(R.string.splunk_mint_app_id_prod));
    }

    private boolean validateDataConnectionAvailable() {
        return NetworkValidation.validateDataConnectionAvailable(this);
    }

    /**
     * Both branches clear the logged-in flag and open LookUpActivity, then finish. The only
     * difference is that the first launch also writes isFirstOpen as false.
     */
    public void launchDefaultActivity(SharedPreferences sharedPreferences) {
        // A missing key counts as the first open, because the default value passed is true.
        boolean isFirstOpen = sharedPreferences.getBoolean("isFirstOpen", true);
        setIsLoggedIn(mContext, false);
        if (isFirstOpen) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isFirstOpen", false);
            editor.apply();
            Intent in = new Intent(LaunchActivity.this, LookUpActivity.class);
            startActivity(in);
            finish();
        } else {
            startActivity(new Intent(mContext, LookUpActivity.class));
            finish();
        }
    }

    /**
     * method launch home activty
     */
    private void launchHomeActivity() {
        Intent in;
        // The branches are tested in order: an active service first, then the app id tests, then
        // the login state. Each app id test is true when the resource string occurs inside the
        // fixed literal "com.syvadex.goodsam". The first match wins, so reordering the branches
        // changes where the user lands.
        if (isServiceExist(this)){
            // The polling service ends with the app's process: it starts again for the request
            // under way before the tracker shows, resumes where it stopped and reports to it.
            ServiceRequestManager.startPolling(this, AppPreferenceHelper.getRescueRequestId(this), AppPreferenceHelper.getConsumerId(this));
            in = new Intent(LaunchActivity.this, RescueTrackerActivity.class);
            // CLEAR_TOP removes any activities above an existing tracker instance, so the back
            // stack ends at the tracker.
            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in);
            finish();
        }else if("com.syvadex.goodsam".contains(getString(R.string.app_id_mwc))) {
            setIsLoggedIn(mContext, false);
            startActivity(new Intent(mContext, ValidateUserActivity.class));
            finish();
        }else if (!getIsLoggedIn(this) && !isValidUser(this)) {
            if("com.syvadex.goodsam".contains(getString(R.string.app_id_aarp)) || "com.syvadex.goodsam".contains(getString(R.string.app_id_goodsam))
                    || "com.syvadex.goodsam".contains(getString(R.string.app_id_encompass))){
                startActivity(new Intent(mContext, ValidateUserActivity.class));
                finish();
            }else if("com.syvadex.goodsam".contains(getString(R.string.app_id_mini)) || "com.syvadex.goodsam".contains(getString(R.string.app_id_bmw))
                    || "com.syvadex.goodsam".contains(getString(R.string.app_id_ferrari)) || "com.syvadex.goodsam".contains(getString(R.string.app_id_motorrad))
                    || "com.syvadex.goodsam".contains(getString(R.string.app_id_maserati))){
                // A match on any of these five app ids leads to VIN-based registration.
                startActivity(new Intent(mContext, VinBasedRegistrationActivity.class));
                finish();
            }else {
                if("com.syvadex.goodsam".contains(getString(R.string.app_id_verizon))) {
                    SharedPreferences sharedPreferences = getSharedPreferences("appPrefs", Context.MODE_PRIVATE);
                    launchDefaultActivity(sharedPreferences);
                }else {
                    in = new Intent(LaunchActivity.this, AlertViewForAppRemoval.class);
                    // A user who is not logged in and matches none of the app ids above ends on
                    // AlertViewForAppRemoval.
                    startActivity(in);
                    finish();
                }
            }
        } else {
            // A user who is logged in or valid, with no active service, goes to service selection.
            startActivity(new Intent(LaunchActivity.this, SelectServiceActivity.class));
            finish();
        }
    }

    /**
     * Method to init SDK
     */
    private void speedInit() {
        // This starts the chain: SDK initialize, then access token, ETA and session, then
        // launchHomeActivity. An init error shows the customer care dialog and ends the chain.
        mConsumerApplication.getARSSDKServiceRequest().initialize(getApplicationContext(), new SDKListener<String>() {
            @Override
            public void onSuccess(String accessToken) {
                // The string handed back by initialize goes into getAccessToken, which builds its
                // own credentials for the token request.
                getAccessToken(accessToken);
            }

            @Override
            public void onError(ARSSDKError arsError) {
                Utils.callCustomerCareDialog(LaunchActivity.this);
            }
        });
    }

    /**
     * Method to check the versions
     *
     * @param source local installed version
     * @param target latest store version
     */
    public void compareVersions(final String source, final String target) {
        // A version on either side that is null or not dot-separated numbers, such as a store's
        // "Varies with device", skips the comparison and goes straight to SDK init.
        if (target != null && target.matches("\\d+(\\.\\d+)*") && source != null && source.matches("\\d+(\\.\\d+)*")) {
            // The regex above guarantees that every part is made of digits, so splitting on dots
            // yields at least one numeric part. A part beyond int range, however, makes
            // Integer.valueOf throw NumberFormatException, which this method does not catch.
            mCurrentVersionArray = source.split("\\.");
            mLatestVersionArray = target.split("\\.");
            // Each version part goes through Integer.valueOf. Only a lower major part forces the
            // upgrade. A lower minor part counts only when the two major parts are equal as
            // strings, and a lower patch part only when the major and minor parts are both equal.
            if (mCurrentVersionArray.length >= 1 && mLatestVersionArray.length >= 1
                    && Integer.valueOf(mCurrentVersionArray[0]).compareTo(Integer.valueOf(mLatestVersionArray[0])) < 0) {
                // This dialog has only an Update button and cannot be cancelled, and nothing in
                // this branch calls speedInit, so the launch chain stops here for a lower major
                // version.
                if (!isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(R.string.force_upgrade_Title);
                    builder.setMessage(R.string.force_upgrade_text);
                    builder.setCancelable(false);
                    builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_store_market_url) + getPackageName())));
                            dialog.dismiss();
                        }
                    });

                    if (!isFinishing()) {
                        builder.setCancelable(false);
                        builder.show();
                    }
                }
            } else if (mCurrentVersionArray[0].equalsIgnoreCase(mLatestVersionArray[0])
                    && mCurrentVersionArray.length >= 2 && mLatestVersionArray.length >= 2
                    && (Integer.valueOf(mCurrentVersionArray[1]).compareTo(Integer.valueOf(mLatestVersionArray[1])) < 0
                    || (mCurrentVersionArray[1].equalsIgnoreCase(mLatestVersionArray[1])
                    && mCurrentVersionArray.length >= 3 && mLatestVersionArray.length >= 3
                    && Integer.valueOf(mCurrentVersionArray[2]).compareTo(Integer.valueOf(mLatestVersionArray[2])) < 0))) {
                // Example: installed "2.3.1" against store "2.4.0" has equal majors and minor 3
                // below 4, so this optional dialog shows. With "2.3" against "2.3.5", the patch
                // test needs three parts on both sides and fails, so the flow falls to speedInit.
                // So does "2.4.1" against "2.4.0".
                showUpdateDialog();
            } else {
                speedInit();
            }
        } else {
            speedInit();
        }
    }

    /**
     * Show an update dialog that can be cancelled.
     */
    public void showUpdateDialog() {
        // Unlike the forced dialog in compareVersions, this one adds a Cancel button that
        // continues the launch chain.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.force_upgrade_Title);
        builder.setMessage(R.string.force_upgrade_text);
        builder.setCancelable(false);
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Opens the store listing built from the play_store_market_url resource plus the
                // package name; the chain does not continue from this button.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_store_market_url) + getPackageName())));
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.button_cancel_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Cancel is the only path from this dialog that resumes the flow, by starting SDK
                // init.
                speedInit();
            }
        });

        // Show dialog only if the activity is not finishing
        if (!isFinishing()) {
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * Show the dialog if SDK is less than lollipop
     */
    private void showMessageDialogRouteToCSR() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.dialog_content_prelollipop_device);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.call_title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Neither button continues the launch flow: one places a call through
                // Utils.callCSR, and the other closes the activity.
                Utils.callCSR(LaunchActivity.this);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.button_cancel_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });
        if (!isFinishing()) {
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * Method to get access token.
     *
     * @param accessToken speed init token
     */
    private void getAccessToken(final String accessToken) {
        String client_Id = "";
        String client_Secret = "";
        // The literal test "release".contains("release") is true, so this condition is false as
        // written, and the third client id and secret pair is the one sent.
        if (!"release".contains("release") && !getBuildEnvironment(mContext).contains("PD")) {
            if ("com.syvadex.goodsam".contains(mContext.getString(R.string.app_id_verizon)) || "com.syvadex.goodsam".contains(mContext.getString(R.string.app_id_aarp))) {
                client_Id = "YOUR_PARTNER_CLIENT_ID";
                client_Secret = "YOUR_PARTNER_CLIENT_SECRET";
            } else {
                client_Id = "YOUR_NONPROD_CLIENT_ID";
                client_Secret = "YOUR_NONPROD_CLIENT_SECRET";
            }
        } else {
            client_Id = "YOUR_PROD_CLIENT_ID";
            client_Secret = "YOUR_PROD_CLIENT_SECRET";
        }
        // On success the chain goes on to getETA; on error it stops at the customer care dialog.
        mConsumerApplication.getARSSDKServiceRequest().getAccessToken(client_Secret, client_Id, new SDKListener<ARSGetAccessTokenResponse>() {

            @Override
            public void onSuccess(ARSGetAccessTokenResponse arsGetAccessTokenResponse) {
                // The token is stored before the ETA request, which reads it from preferences.
                AppPreferenceHelper.setRescueAccessToken(LaunchActivity.this, arsGetAccessTokenResponse.getAccessToken());
                getETA();
            }

            @Override
            public void onError(ARSSDKError arsError) {
                // As an init error, a token error shows the customer care dialog and ends the chain.
                Utils.callCustomerCareDialog(LaunchActivity.this);
            }
        });
    }

    /**
     * Method to get service cost response.
     */
    private void initGetServiceCost() {
        ARSServiceCostRequest getServiceCostRequest = new ARSServiceCostRequest();
        getServiceCostRequest.setAccessToken(AppPreferenceHelper.getRescueAccessToken(this));
        // The app id sent is the fixed string "GDS", the same one createNewSession sends.
        getServiceCostRequest.setAppId("GDS");
        ARSServiceCostRequestPayload payLoad = new ARSServiceCostRequestPayload();
        payLoad.setSessionId(AppPreferenceHelper.getRescueSessionId(mContext));

        // The app id tests are checked in order and the first match sets the partner code; if none
        // matches, an empty code is sent.
        if ("com.syvadex.goodsam".contains(getString(R.string.app_id_amc))) {
            payLoad.setPartnerCode(getString(R.string.partner_code_AMC));
        } else if ("com.syvadex.goodsam".contains(getString(R.string.app_id_ghr))) {
            payLoad.setPartnerCode(getString(R.string.partner_code_GHR));
        } else if ("com.syvadex.goodsam".contains(getString(R.string.app_id_verizon))) {
            payLoad.setPartnerCode(getString(R.string.partner_code_Verizon));
        } else if ("com.syvadex.goodsam".contains(getString(R.string.app_id_aarp))) {
            payLoad.setPartnerCode(getString(R.string.partner_code_AARP));
        } else {
            payLoad.setPartnerCode("");
        }
        getServiceCostRequest.setServiceCostRequestPayload(payLoad);
        getServiceCostRequest.setEquipmentClassId("Light");
        mConsumerApplication.getARSSDKServiceRequest().getServiceCost(getServiceCostRequest, new SDKListener<ARSGetServiceCostResponse>() {
            @Override
            public void onSuccess(ARSGetServiceCostResponse arsServiceCostResponse) {
                // If the SDK issued a new token while handling this call, the new token replaces
                // the stored one so that later requests read the current token.
                if (arsServiceCostResponse.isTokenRegenerated) {
                    AppPreferenceHelper.setRescueAccessToken(getApplicationContext(), arsServiceCostResponse.getAccessToken());
                }
                Utils.setCosts(LaunchActivity.this, arsServiceCostResponse);
                // Navigation starts before the cost is handed to the SDK object, but the handoff
                // runs in the same callback, so it still happens.
                launchHomeActivity();
                mConsumerApplication.getARSSDKServiceRequest().setServiceCost(arsServiceCostResponse);
            }

            @Override
            public void onError(ARSSDKError arsError) {
                arsError.getErrorCode();
                arsError.getErrorMessage();
            }
        });
    }

    /**
     * Create a new session request
     */
    public void createNewSession() {
        ARSCreateSessionNewRequest createSessionNewRequest = new ARSCreateSessionNewRequest();
        // Client credentials are chosen by the same test as in getAccessToken, so here too the
        // third pair is used.
        if (!"release".contains("release") && !getBuildEnvironment(mContext).contains("PD")) {
            if ("com.syvadex.goodsam".contains(mContext.getString(R.string.app_id_verizon)) || "com.syvadex.goodsam".contains(mContext.getString(R.string.app_id_aarp))) {
                createSessionNewRequest.setClientId("YOUR_PARTNER_CLIENT_ID");
                createSessionNewRequest.setClientSecret("YOUR_PARTNER_CLIENT_SECRET");
            } else {
                createSessionNewRequest.setClientId("YOUR_NONPROD_CLIENT_ID");
                createSessionNewRequest.setClientSecret("YOUR_NONPROD_CLIENT_SECRET");
            }
        } else {
            createSessionNewRequest.setClientId("YOUR_PROD_CLIENT_ID");
            createSessionNewRequest.setClientSecret("YOUR_PROD_CLIENT_SECRET");
        }

        ARSCreateSessionRequestPayload createSessionRequestPayload = new ARSCreateSessionRequestPayload();
        createSessionRequestPayload.setAppId("GDS");
        List<ARSBenefit> listBenefits = new ArrayList<>();
        ARSBenefit benefit = new ARSBenefit();
        // The benefit key and its value depend on the first matching app id: a VIN for one app, a
        // policy number for three, a member id for another.
        if("com.syvadex.goodsam".contains(getString(R.string.app_id_maserati))) {
            benefit.setKey("Vin");
            benefit.setValue(AppPreferenceHelper.getRegisteredVinNumber(this));
        }else if("com.syvadex.goodsam".contains(getString(R.string.app_id_encompass)) || "com.syvadex.goodsam".contains(getString(R.string.app_id_verizon)) || "com.syvadex.goodsam".contains(getString(R.string.app_id_goodsam))){
            benefit.setKey("policynumber");
            benefit.setValue(AppPreferenceHelper.getMemberId(this));
        }else if("com.syvadex.goodsam".contains(getString(R.string.app_id_aarp))){
            benefit.setKey("memberid");
            benefit.setValue(AppPreferenceHelper.getMemberId(this));
        }
        // The benefit is added even when no branch matched, in which case its key and value are
        // never set.
        listBenefits.add(benefit);
        createSessionRequestPayload.setBenefits(listBenefits);
        createSessionNewRequest.setCreateSessionRequestPayload(createSessionRequestPayload);
        mConsumerApplication.getARSSDKServiceRequest().createNewSession(createSessionNewRequest, new SDKListener<ARSSessionModel>() {
            @Override
            public void onSuccess(ARSSessionModel arsSessionResponse) {
                // The session response replaces the stored access token and also stores the
                // session id that initGetServiceCost reads.
                AppPreferenceHelper.setRescueAccessToken(mContext, arsSessionResponse.getAccessToken());
                AppPreferenceHelper.setRescueSessionId(mContext, arsSessionResponse.getSessionId());
                AppPreferenceHelper.setMerchantCodes(mContext, arsSessionResponse.getMerchantId());
                Utils.setEnvironmentVars(mContext, arsSessionResponse.getEnvironmentVars());
                ARSWLAppLogger.debugLog("11SessionId: " + arsSessionResponse.getSessionId());
                ARSWLAppLogger.debugLog("11SessionId222: " + arsSessionResponse.getSessionId());
                // Only users who are not yet valid fetch the service cost before navigation; valid
                // users go straight to launchHomeActivity.
                if (!isValidUser(mContext)) {
                    initGetServiceCost();
                } else {
                    launchHomeActivity();
                }
            }

            @Override
            public void onError(ARSSDKError arsError) {
                ARSWLAppLogger.debugLog("ARSConsumer ... Create new session error" + arsError.getErrorMessage().toString() + " code : " + arsError.getErrorCode());
                // A session error does not stop the launch; navigation runs without a stored
                // session.
                launchHomeActivity();
            }
        });
    }

    /**
     * Get ETA based on the current latitude and longitude.
     */
    private void getETA() {
        ARSGetETAModel getETAModel = new ARSGetETAModel();
        getETAModel.setAccessToken(AppPreferenceHelper.getRescueAccessToken(this));
        // If no location was stored, the request is sent without coordinates.
        if (AppPreferenceHelper.getDisablementLocation(this) != null) {
            getETAModel.setLatitude(AppPreferenceHelper.getDisablementLocation(this).latitude);
            getETAModel.setLongitude(AppPreferenceHelper.getDisablementLocation(this).longitude);
        }
        // The partner code here comes from the single partner_code resource, not from the app id
        // tests that initGetServiceCost uses.
        getETAModel.setPartnerCode(getString(R.string.partner_code));
        mConsumerApplication.getARSSDKServiceRequest().getETA(getETAModel, new SDKListener<ARSGetETAResponse>() {
            @Override
            public void onSuccess(ARSGetETAResponse arsGetETAResponse) {
                // Both outcomes continue to createNewSession; on error a null ETA is stored in
                // place of a response.
                Utils.setETA(LaunchActivity.this, arsGetETAResponse);
                createNewSession();
            }

            @Override
            public void onError(ARSSDKError arsError) {
                Utils.setETA(LaunchActivity.this, null);
                createNewSession();
            }
        });
    }//getETA

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("onActivityResult: ", "test" + resultCode);
        // Only the result of the location-settings resolution is handled here; any other request
        // code is ignored.
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case REQUEST_OK:
                        // The user turned the settings on, so updates start with the request and
                        // callback built in getCurrentLocation.
                        startLocationUpdates();
                        break;
                    case REQUEST_CANCELLED:
                        // A cancelled settings dialog falls back to the default location, the same
                        // as when permission is denied.
                        LatLng ltLng = new LatLng(39.833333, -98.583333);
                        setDisablementLocation(LaunchActivity.this, ltLng);
                        checkVersionNumber();
                        break;
                    // Any other result code stores no location and does not reach
                    // checkVersionNumber.
                    default:
                        break;
                }
                break;

        }
    }

    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        // With a null Looper, the fused client delivers results on the calling thread's looper,
        // which here is the main thread. This method is reached only through getCurrentLocation,
        // after the location permission was found granted in onCreate or
        // onRequestPermissionsResult.
        mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                mLocationCallback,
                null /* Looper */);
    }


    @Override
    public void onDestroy() {
        Callback.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        Callback.onPostCreate(this);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        Callback.onPostResume(this);
        super.onPostResume();
    }

    @Override
    public void onRestart() {
        Callback.onRestart(this);
        super.onRestart();
    }

    @Override
    public void onStart() {
        Callback.onStart(this);
        super.onStart();
    }

    /**
     * Inner class to fetch the latest Play Store version in the background and compare it with the installed version.
     */
    public class VersionChecker extends AsyncTask<String, String, String> {

        /**
         * This field is built when the task is constructed, on the main thread inside
         * checkVersionNumber, from the play_store_url resource, the package name and an English
         * language parameter.
         */
        String playStoreUrl = getString(R.string.play_store_url) + mContext.getPackageName() + "&hl=en";

        @Override
        protected String doInBackground(String... params) {
            String newVersion = null;
            try {
                // This runs off the main thread. The store version is the own text of the eighth
                // element matching ".hAyfc .htlgb". The timeout is 30000 ms, 30 seconds. A page
                // with fewer such elements counts as a failed fetch.
                newVersion = Jsoup.connect(playStoreUrl)
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select(".hAyfc .htlgb").get(7)
                        .ownText();
                // The result is written to the outer field, which onPostExecute reads; on failure
                // the field keeps its previous value, which is null on the first run.
                latestVersion = newVersion;
            } catch (IOException | IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            return latestVersion;
        }

        @Override
        protected void onPostExecute(String latestVersionStr) {
            // This branch tests the outer latestVersion field rather than the parameter; here the
            // two hold the same value.
            if (latestVersion != null) {
                compareVersions(currentVersion, latestVersion);
            } else if(!"com.syvadex.goodsam".contains(getString(R.string.app_id_mwc))) {
                speedInit();
            }

            super.onPostExecute(latestVersionStr);
        }
    }
}//LaunchActivity
