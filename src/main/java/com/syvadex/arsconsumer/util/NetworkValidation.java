/*
 * Checks for a data connection and, when there is none, shows a dialog that offers to open a
 * system settings screen. When airplane mode is on it uses the airplane-mode wording; otherwise it
 * uses the generic no-internet wording.
 */
package com.syvadex.arsconsumer.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;

import com.syvadex.arsconsumer.R;
import com.syvadex.arsconsumerui.listener.ARSDialogListener;
import com.syvadex.arsconsumerui.util.NetworkManager;
import com.syvadex.arsconsumerui.view.ARSDialog;

/**
 * Handler class for network related validation
 */
public class NetworkValidation {

    /**
     * Returns the connectivity result straight away. The dialog is shown through the activity's
     * fragment manager and does not block, so a caller gets false before the user responds.
     */
    public static boolean validateDataConnectionAvailable(final Activity activity) {

        boolean connected = NetworkManager.isDataConnectionAvailable(activity.getApplicationContext());

        if (!connected) {
            // Airplane mode is checked only when there is no connection, to pick which dialog to
            // show.
            boolean inAirplaneMode = NetworkManager.isAirplaneModeEnabled(activity.getApplicationContext());
            if (inAirplaneMode) {
                ARSDialog.newInstance(
                        activity.getString(R.string.dialog_title_airplane_mode_enabled),
                        activity.getString(R.string.dialog_content_airplane_mode_enabled),
                        activity.getString(R.string.dialog_positive_button_airplane_mode_enabled),
                        activity.getString(R.string.dialog_negative_button_generic),
                        new ARSDialogListener() {
                            @Override
                            public void onPositiveClicked() {
                                // Opens the wireless settings screen from the activity passed in.
                                Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                                activity.startActivity(intent);
                            }

                            // Declining just closes the dialog, and the method's result stays
                            // false.
                            public void onNegativeClicked() {
                                // nothing to do here
                            }

                            // Returns 0 and writes nothing, because the listener holds no fields
                            // of its own, only the captured activity.
                            public int describeContents() {
                                return 0;
                            }

                            public void writeToParcel(Parcel dest, int flags) {
                                // nothing to do here
                            }
                        }
                ).show(activity.getFragmentManager(), "dialog_error_message");

            } else {
                // The generic no-internet dialog is built the same way, but its positive button
                // opens the top-level settings screen.
                ARSDialog.newInstance(
                        activity.getString(R.string.dialog_title_internet_unavailable),
                        activity.getString(R.string.dialog_content_internet_unavailable),
                        activity.getString(R.string.dialog_positive_button_internet_unavailable),
                        activity.getString(R.string.dialog_negative_button_generic),
                        new ARSDialogListener() {
                            public void onPositiveClicked() {
                                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                                activity.startActivity(intent);
                            }

                            public void onNegativeClicked() {
                                // nothing to do here
                            }

                            public int describeContents() {
                                return 0;
                            }

                            public void writeToParcel(Parcel dest, int flags) {
                                // nothing to do here
                            }
                        }
                ).show(activity.getFragmentManager(), "dialog_error_message");

            }
        }

        // True only when a data connection was found; both dialog branches end by returning false.
        return connected;
    }

}
