/*
 * Abstract base for drawer screens. Each time one is resumed, it sets up the drawer and
 * re-registers the user once the stored expiration time has passed. The registration request is
 * built from saved preferences, with fields chosen by comparing app-id strings. It also swaps the
 * menu icon as the drawer opens and closes, and it closes an open drawer on Back before leaving
 * the screen. Subclasses get two Volley error listeners: one shows the customer-care dialog, the
 * other logs the user out and restarts at LookUpActivity.
 */
package com.syvadex.arsconsumer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.syvadex.arsconsumer.model.JavaServicesCustomerRequestModel;
import com.syvadex.arsconsumer.network.JavaServicesNetworkRequest;
import com.syvadex.arsconsumer.network.JavaServicesRegistrationUICallback;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.Utils;
import com.syvadex.arsconsumerui.view.Navdrawer;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base
 */

public abstract class RoadsideActivity extends BaseActivity implements JavaServicesRegistrationUICallback {

    /**
     * Set in onCreateOptionsMenu. The drawer listener changes its icon, so the menu must be
     * created before the drawer is first opened or closed.
     */
    private MenuItem mMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        init(R.id.drawer);
        /*Registers the user again once the stored expiration time has passed*/
        if (!"com.syvadex.goodsam".contains(getString(R.string.app_id_verizon)) && !"com.syvadex.goodsam".contains(getString(R.string.app_id_encompass)))
        if (!AppPreferenceHelper.getExpirationTime(this).isEmpty() &&  Utils.getExpirationTime(AppPreferenceHelper.getExpirationTime(this)) < System.currentTimeMillis()) {
            if(AppPreferenceHelper.isValidUser(this)) {
                JavaServicesNetworkRequest javaServicesNetworkRequest = new JavaServicesNetworkRequest(this);

                JavaServicesCustomerRequestModel javaServicesCustomerRequestModel = new JavaServicesCustomerRequestModel();
                javaServicesCustomerRequestModel.mFirstName = AppPreferenceHelper.getFirstName(this);
                javaServicesCustomerRequestModel.mLastName = AppPreferenceHelper.getLastName(this);

                    // The member id is the mobile number when the Verizon id matches and the
                    // stored member id otherwise.
                    if("com.syvadex.goodsam".contains(getString(R.string.app_id_verizon))) {
                        javaServicesCustomerRequestModel.mMemberId = AppPreferenceHelper.getMobileNumber(this);
                    }
                    else {
                        javaServicesCustomerRequestModel.mMemberId = AppPreferenceHelper.getMemberId(this);
                    }

                // The Good Sam match sends the ZIP code plus the member id and mobile number in
                // Good Sam-specific fields; every other build sends only the plain mobile number.
                if ("com.syvadex.goodsam".contains(getString(R.string.app_id_goodsam))) {
                    javaServicesCustomerRequestModel.mZip = AppPreferenceHelper.getZIPCode(this);
                    javaServicesCustomerRequestModel.mMemberIdGoodSam = AppPreferenceHelper.getMemberId(this);
                    javaServicesCustomerRequestModel.mMobileNumberGoodSam = AppPreferenceHelper.getMobileNumber(this);

                }
                else {
                    javaServicesCustomerRequestModel.mMobileNumber = AppPreferenceHelper.getMobileNumber(this);
                }

                javaServicesNetworkRequest.registerUser(javaServicesCustomerRequestModel);
            }
        }

        Navdrawer navdrawer = findViewById(R.id.drawer);
        if (navdrawer != null) {

            // Replaces the listener set on an earlier resume rather than adding one more.
            navdrawer.getDrawer().setDrawerListener(new DrawerLayout.DrawerListener() {

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {

                }

                @Override
                public void onDrawerOpened(View drawerView) {

                    mMenuItem.setIcon(R.drawable.ic_close);

                }

                @Override
                public void onDrawerClosed(View drawerView) {

                    mMenuItem.setIcon(R.drawable.ic_menu);
                }

                @Override
                public void onDrawerStateChanged(int newState) {

                }
            });

        }
    }

    /**
     * The registration callbacks do nothing here; subclasses can override them to react to the
     * result.
     */
    @Override
    public void onRegistrationSuccess(JSONObject response) {

    }

    @Override
    public void onRegistrationFailure(VolleyError exception, boolean networkProblem) {

    }

    /**
     * Error listener that shows the customer care dialog.
     */
    public Response.ErrorListener initCreateSessionErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any exception raised while showing the dialog is swallowed.
                try {

                    Utils.callCustomerCareDialog(RoadsideActivity.this);
                } catch (Exception e) {

                }
            }
        };
    }

    /**
     * Logs the error and tries to read the response body. Whatever the body holds, it then marks
     * the user logged out, clears preferences and starts LookUpActivity.
     */
    public Response.ErrorListener initRefreshTokenErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    Log.e("VolleyError", error.toString());
                    // Errors such as timeouts carry no network response
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        String responseBody = new String(error.networkResponse.data, "utf-8");
                        try {
                            new JSONObject(responseBody);

                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                    }

                } catch (UnsupportedEncodingException errorE) {
                    errorE.printStackTrace();
                }

                AppPreferenceHelper.setIsLoggedIn(RoadsideActivity.this, false);
                AppPreferenceHelper.clearPrefs(RoadsideActivity.this);
                Intent mIntent = new Intent(RoadsideActivity.this.getApplicationContext(), LookUpActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the current task, so Back cannot
                // return to logged-in screens.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mIntent);
            }
        };
    }


    /**
     * expiryTimestamp is in seconds, because the current time is converted from milliseconds by
     * dividing by 1000. For expiry 1000 and a clock of 1000500 ms, currentTime is 1000 and the
     * result is true, since equal counts as passed.
     */
    public boolean checkExpiryHasPassed(long expiryTimestamp) {
        long currentTime = Calendar.getInstance().getTime().getTime() / 1000;
        return expiryTimestamp <= currentTime;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_main_menu, menu);
        mMenuItem = menu.findItem(R.id.menu_button);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Unknown items return false so the framework keeps dispatching them. The home and menu
        // items return true.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_button:
                toggleDrawer();
                break;

            default:
                return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first, and its mIsDrawerOpen flag is reset by hand to match.
        if (getNavdrawer() != null && getNavdrawer().isDrawerOpen()) {

            getNavdrawer().closeDrawer();
            getNavdrawer().mIsDrawerOpen = false;

        } else {
            super.onBackPressed();
        }
    }

}
