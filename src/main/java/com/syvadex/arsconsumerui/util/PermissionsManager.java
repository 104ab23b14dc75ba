/*
 * Runs the runtime permission flow for three groups (location, reading phone state and placing
 * calls) around one Activity and a base View that anchors Snackbars. Each request method returns
 * early when the permission is already held. Otherwise it asks directly or, when the system says a
 * rationale should be shown, shows an indefinite Snackbar whose action button makes the request.
 * The Activity must forward its permission-result callback to handleOnRequestPermissionsResult,
 * which matches the request codes defined here, shows a short success or failure Snackbar and
 * reports whether the first permission was granted.
 */
package com.syvadex.arsconsumerui.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.view.View;

public class PermissionsManager {

    /**
     * Request codes passed to requestPermissions and matched in handleOnRequestPermissionsResult;
     * they must stay distinct so each result reaches exactly one case.
     */
    public static final int REQUEST_LOCATION = 1;
    public static final int REQUEST_PHONE_STATE = 2;
    public static final int REQUEST_PHONE_CALL = 3;
    public static final String[] PERMISSIONS_LOCATIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    public static final String[] PERMISSIONS_PHONE_STATE = {
            Manifest.permission.READ_PHONE_STATE,
    };
    /**
     * Private, unlike the other two arrays, so callers can request CALL_PHONE only through
     * requestCallPermission.
     */
    private static final String[] PERMISSIONS_PHONE_CALL = {
            Manifest.permission.CALL_PHONE,
    };

    /**
     * mActivity is used for every permission check and request, and mBaseView is the anchor of
     * every Snackbar this class shows.
     */
    private Activity mActivity;
    private View mBaseView;

    public PermissionsManager(Activity activity, View view) {
        mActivity = activity;
        mBaseView = view;
    }

    public void requestLocationPermission(String message, String action) {
        // Both location permissions must be held to skip the request; if only coarse location is
        // held, both are asked for again.
        if (hasSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) &&
                hasSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return;
        }
        // The rationale path is taken if either permission needs explanation; the request is then
        // deferred until the user taps the Snackbar action, and the indefinite Snackbar stays
        // until dismissed.
        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                || ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            Snackbar.make(mBaseView, message, Snackbar.LENGTH_INDEFINITE)
                    .setAction(action, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(mActivity, PERMISSIONS_LOCATIONS,
                                    REQUEST_LOCATION);
                        }
                    }).show();
        } else {
            // The result does not come back here but through the Activity's callback, which should
            // call handleOnRequestPermissionsResult with REQUEST_LOCATION.
            ActivityCompat.requestPermissions(mActivity, PERMISSIONS_LOCATIONS,
                    REQUEST_LOCATION);
        }
    }

    public void requestPhonePermission(String message, String action) {
        if (hasSelfPermission(Manifest.permission.READ_PHONE_STATE)) {
            return;
        }
        // Same flow as the location request, with a single permission and REQUEST_PHONE_STATE.
        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                Manifest.permission.READ_PHONE_STATE)) {
            Snackbar.make(mBaseView, message, Snackbar.LENGTH_INDEFINITE)
                    .setAction(action, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityCompat.requestPermissions(mActivity, PERMISSIONS_PHONE_STATE,
                                    REQUEST_PHONE_STATE);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(mActivity, PERMISSIONS_PHONE_STATE,
                    REQUEST_PHONE_STATE);
        }
    }

    public void requestCallPermission(String message, String action) {
        if (hasSelfPermission(Manifest.permission.CALL_PHONE)) {
            return;
        }
        // Same flow again for CALL_PHONE, answered with REQUEST_PHONE_CALL.
        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                Manifest.permission.CALL_PHONE)) {
            Snackbar.make(mBaseView, message, Snackbar.LENGTH_INDEFINITE)
                    .setAction(action, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityCompat.requestPermissions(mActivity, PERMISSIONS_PHONE_CALL,
                                    REQUEST_PHONE_CALL);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(mActivity, PERMISSIONS_PHONE_CALL,
                    REQUEST_PHONE_CALL);
        }
    }

    public boolean hasSelfPermission(@NonNull String permission) {
        // Checks against the held Activity; true only when the result equals PERMISSION_GRANTED.
        return (ActivityCompat.checkSelfPermission(mActivity, permission) ==
                PackageManager.PERMISSION_GRANTED);
    }

    public boolean handleOnRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                    @NonNull int[] grantResults,
                                                    @NonNull String successMessage,
                                                    @NonNull String failureMessage) {
        // Stays false unless a known request code has its first result granted; an unknown code
        // returns false without showing any Snackbar.
        boolean status = false;
        switch (requestCode) {
            case REQUEST_LOCATION:
                // Only grantResults[0] is checked, so for REQUEST_LOCATION the outcome follows the
                // first entry of PERMISSIONS_LOCATIONS, coarse location, and an empty array counts
                // as denied.
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //Permission has been granted.
                    status = true;
                    Snackbar.make(mBaseView, successMessage, Snackbar.LENGTH_SHORT).show();
                } else {
                    //Permission request was denied.
                    Snackbar.make(mBaseView, failureMessage, Snackbar.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_PHONE_STATE:
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //Permission has been granted.
                    status = true;
                    Snackbar.make(mBaseView, successMessage, Snackbar.LENGTH_SHORT).show();
                } else {
                    //Permission request was denied.
                    Snackbar.make(mBaseView, failureMessage, Snackbar.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_PHONE_CALL:
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //Permission has been granted.
                    status = true;
                    Snackbar.make(mBaseView, successMessage, Snackbar.LENGTH_SHORT).show();
                } else {
                    //Permission request was denied.
                    Snackbar.make(mBaseView, failureMessage, Snackbar.LENGTH_SHORT).show();
                }
                break;
        }
        return status;
    }
}
