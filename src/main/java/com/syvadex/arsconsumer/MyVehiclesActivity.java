/*
 * Loads the customer's vehicles by mobile number and rebuilds the rows from each answer, with the
 * add form below them. A successful add, delete or renewal ends in getVehiclesList, so the rows
 * are rebuilt from the gateway's newest list. The progress bar shown before a list, add or delete
 * call is hidden again by the list callbacks or the add and delete failure callbacks. The RV
 * fields fill in stages: a non-passenger type asks for RV types, and a chosen RV type asks for
 * lengths, engine manufacturers and engine locations, each answer refilling its spinner through
 * fill. mListShown lets only the first list loaded warn about coverage or start a renewal.
 */
package com.syvadex.arsconsumer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvadex.arsconsumer.model.JavaServicesCustomerRequestModel;
import com.syvadex.arsconsumer.model.VehicleListModel;
import com.syvadex.arsconsumer.model.VehicleModel;
import com.syvadex.arsconsumer.network.JavaServicesNetworkRequest;
import com.syvadex.arsconsumer.network.JavaServicesVehicleDetailsCallback;
import com.syvadex.arsconsumer.network.JavaServicesVehiclesUICallback;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.Utils;
import com.syvadex.arsconsumerui.view.ARSDialog;
import com.syvadex.arsconsumerui.view.StringSpinner;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The customer's vehicles from the mobile gateway: each can be renewed, through
 * VinBasedRenewalActivity, deleted, or opened in MyVehicleDetailsActivity; below them a form adds
 * a passenger vehicle, an RV or a towable, the RV fields coming from the gateway's RV look-ups.
 * Opened with "RenewalPopup" from the warranty-expired dialog, it starts the renewal of the first
 * vehicle whose coverage ends.
 */
public class MyVehiclesActivity extends RoadsideActivity implements JavaServicesVehiclesUICallback, JavaServicesVehicleDetailsCallback {

    /**
     * Read with a default of false, so an intent without it gets the warning path in
     * onGetMyVehiclesSuccess.
     */
    public static final String EXTRA_RENEWAL_POPUP = "RenewalPopup";
    private static final int REQUEST_RENEWAL = 1;
    /**
     * Positions in the vehicle type spinner: 0 is the passenger vehicle, 1 an RV and 2 a towable;
     * addVehicle picks its gateway call from them.
     */
    private static final int TYPE_RV = 1;
    private static final int TYPE_TOWABLE = 2;

    private LinearLayout llVehicles;
    private View mProgressBar;
    private StringSpinner spVehicleType, spRvType, spLength, spEngineManufacturer, spEngineLocation;
    private EditText etYear, etMake, etModel, etVin, etColor;
    /**
     * Set by the first list answer, so later reloads after an add, delete or renewal only redraw
     * the rows.
     */
    private boolean mListShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vehicles);
        setActionBarTitle(getString(R.string.sliding_menu_my_vehicles));
        llVehicles = (LinearLayout) findViewById(R.id.llVehicles);
        mProgressBar = findViewById(R.id.progressBar);
        etYear = (EditText) findViewById(R.id.etYear);
        etMake = (EditText) findViewById(R.id.etMake);
        etModel = (EditText) findViewById(R.id.etModel);
        etVin = (EditText) findViewById(R.id.etVin);
        etColor = (EditText) findViewById(R.id.etColor);
        spRvType = (StringSpinner) findViewById(R.id.spRvType);
        spLength = (StringSpinner) findViewById(R.id.spLength);
        spEngineManufacturer = (StringSpinner) findViewById(R.id.spEngineManufacturer);
        spEngineLocation = (StringSpinner) findViewById(R.id.spEngineLocation);
        spVehicleType = (StringSpinner) findViewById(R.id.spVehicleType);
        spVehicleType.addSpinnerData(new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.vehicle_types))));
        spVehicleType.update();

        // An RV or a towable shows the RV fields; their RV types are asked for once.
        spVehicleType.setOnItemSelectedListener(new Selection() {
            @Override
            void onSelected(int position) {
                // Position 0 is the passenger vehicle, so any other position shows the RV fields.
                // A count of 1 means the RV spinner holds only its default entry, so the types
                // have not been loaded yet.
                findViewById(R.id.llRvFields).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                if (position != 0 && spRvType.getItemCount() == 1) {
                    new JavaServicesNetworkRequest(MyVehiclesActivity.this).getRVType(new JavaServicesCustomerRequestModel());
                }
            }
        });
        // A chosen RV type brings its lengths, engine manufacturers and engine locations.
        spRvType.setOnItemSelectedListener(new Selection() {
            @Override
            void onSelected(int position) {
                // Position 0 is the default entry, so only a real RV type sends the three
                // look-ups, whose answers arrive in onGetLengthSuccess,
                // onGetEngineManufacturerSuccess and onGetEngineLocationSuccess.
                if (position > 0) {
                    JavaServicesCustomerRequestModel rvType = new JavaServicesCustomerRequestModel();
                    rvType.mVehicleType = (String) spRvType.getSelectedItem();
                    new JavaServicesNetworkRequest(MyVehiclesActivity.this).getVehicleLength(rvType);
                    new JavaServicesNetworkRequest(MyVehiclesActivity.this).getEngineManufacturer(rvType);
                    new JavaServicesNetworkRequest(MyVehiclesActivity.this).getEngineLocation(rvType);
                }
            }
        });
        findViewById(R.id.btnAddVehicle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addVehicle();
            }
        });
        getVehiclesList();
    }

    /**
     * Adapts the spinner listener to a single position callback; "nothing selected" is ignored.
     */
    private abstract class Selection implements AdapterView.OnItemSelectedListener {
        abstract void onSelected(int position);

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            onSelected(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * The unformatted mobile number from preferences identifies the customer. The answer comes
     * back through onGetMyVehiclesSuccess or onGetMyVehiclesFailure, and both hide the progress
     * bar.
     */
    private void getVehiclesList() {
        JavaServicesCustomerRequestModel requestModel = new JavaServicesCustomerRequestModel();
        requestModel.mMobileNumber = AppPreferenceHelper.getMobileNumberWithoutFormat(this);
        mProgressBar.setVisibility(View.VISIBLE);
        new JavaServicesNetworkRequest(this).getListOfVehicles(requestModel);
    }

    /**
     * Sends the form as the chosen type; an RV or a towable carries its RV type as vehicle type.
     * The gateway checks the fields and names what is wrong.
     */
    private void addVehicle() {
        JavaServicesCustomerRequestModel requestModel = new JavaServicesCustomerRequestModel();
        String year = etYear.getText().toString().trim();
        // An empty year is sent as null rather than parsed; " 2015 " is trimmed and sent as 2015.
        requestModel.mYear = year.isEmpty() ? null : Integer.valueOf(year);
        requestModel.mMake = etMake.getText().toString().trim();
        requestModel.mModel = etModel.getText().toString().trim();
        // An empty VIN becomes null, while an empty make, model or color is sent as an empty
        // string.
        requestModel.mVin = etVin.getText().toString().trim().isEmpty() ? null : etVin.getText().toString().trim();
        requestModel.mColor = etColor.getText().toString().trim();
        int type = spVehicleType.getSelectedItemPosition();
        // A passenger vehicle sends no RV fields, even if the RV spinners still hold choices from
        // an earlier RV selection.
        if (type != 0) {
            requestModel.mVehicleType = selected(spRvType);
            requestModel.mLengthOrClass = selected(spLength);
            requestModel.mEngineManufacturer = selected(spEngineManufacturer);
            requestModel.mEngineLocation = selected(spEngineLocation);
        }
        mProgressBar.setVisibility(View.VISIBLE);
        JavaServicesNetworkRequest networkRequest = new JavaServicesNetworkRequest(this);
        // Positions other than 1 and 2 go through the plain addVehicle call.
        if (type == TYPE_RV) {
            networkRequest.addRVVVehicle(requestModel);
        } else if (type == TYPE_TOWABLE) {
            networkRequest.addTowableVehicle(requestModel);
        } else {
            networkRequest.addVehicle(requestModel);
        }
    }

    /**
     * The chosen item, or null while the spinner shows its default entry.
     */
    private static String selected(StringSpinner spinner) {
        // At position 0 this returns null, so an RV field left on its default entry is sent empty.
        return spinner.getSelectedItemPosition() > 0 ? (String) spinner.getSelectedItem() : null;
    }

    private void showVehicles(ArrayList<VehicleModel> vehicles) {
        // Clearing first means each reload replaces the rows instead of appending a second copy.
        llVehicles.removeAllViews();
        for (final VehicleModel vehicle : vehicles) {
            // Inflated against the container for its layout parameters but not attached; the row
            // is added at the end of the loop.
            View row = getLayoutInflater().inflate(R.layout.row_my_vehicle, llVehicles, false);
            ((TextView) row.findViewById(R.id.tvVehicle)).setText(vehicle.mYear + " " + vehicle.mMake + " " + vehicle.mModel
                    + (vehicle.mRvType != null ? " (" + vehicle.mRvType + ")" : ""));
            // A vehicle with year 2015, make Acme, model Rover and RV type Class C reads "2015
            // Acme Rover (Class C)". Without an RV type the brackets are left off.
            row.findViewById(R.id.tvVehicle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MyVehiclesActivity.this, MyVehicleDetailsActivity.class));
                }
            });
            row.findViewById(R.id.btnRenew).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    renew(vehicle);
                }
            });
            row.findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JavaServicesCustomerRequestModel requestModel = new JavaServicesCustomerRequestModel();
                    requestModel.mVin = vehicle.mVin;
                    mProgressBar.setVisibility(View.VISIBLE);
                    // The VIN identifies the vehicle to delete. onDeleteSuccess reloads the list,
                    // and onDeleteFailure hides the progress bar and shows the error.
                    new JavaServicesNetworkRequest(MyVehiclesActivity.this).deleteVehicle(requestModel, vehicle, vehicle.mVehicleType);
                }
            });
            llVehicles.addView(row);
        }
    }

    /**
     * The renewal screen reads the vehicle from preferences and answers with the next
     * expiration date.
     */
    private void renew(VehicleModel vehicle) {
        AppPreferenceHelper.setSelectedVehicleForRenewal(this, vehicle);
        // The request code lets onActivityResult tell this screen's answer from others.
        startActivityForResult(new Intent(this, VinBasedRenewalActivity.class)
                .putExtra(VinBasedRenewalActivity.INTENT_EXTRA_RENEWAL, VinBasedRenewalActivity.INTENT_EXTRA_RENEWAL_VALUE), REQUEST_RENEWAL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_FIRST_USER is the renewal screen's signal that a renewal was made; any other
        // result leaves the list as it is.
        if (requestCode == REQUEST_RENEWAL && resultCode == RESULT_FIRST_USER) {
            ARSDialog.newInstance(null, getString(R.string.renewal_success_message,
                    data.getStringExtra(VinBasedRenewalActivity.INTENT_EXTRA_RENEWAL_RESPONSE),
                    VinBasedRenewalActivity.RENEWAL_PROCESS_TIME_IN_HRS)).show(getFragmentManager(), "");
            // Reloads the list so the renewed vehicle's new status shows.
            getVehiclesList();
        }
    }

    /**
     * Keeps the list for the other screens. The first list shown warns of coverage that ends, or,
     * when the warranty-expired dialog sent the customer here, starts that vehicle's renewal.
     */
    @Override
    public void onGetMyVehiclesSuccess(JSONObject response) {
        mProgressBar.setVisibility(View.GONE);
        VehicleListModel vehicleListModel = new Gson().fromJson(response.toString(), VehicleListModel.class);
        // The years are trimmed before the list is stored and shown, so other screens reading the
        // stored list get the same form.
        Utils.removeDayMonthFromYear(vehicleListModel.mVehicleModelList);
        AppPreferenceHelper.setMyVehicleList(this, vehicleListModel);
        showVehicles(vehicleListModel.mVehicleModelList);
        if (mListShown) {
            return;
        }
        mListShown = true;
        if (!getIntent().getBooleanExtra(EXTRA_RENEWAL_POPUP, false)) {
            Utils.isWarrantyExpired(vehicleListModel, this);
            return;
        }
        // Only the first vehicle matching the test is renewed. For example, mWillExpire "Y" with
        // mIsPendingRenewal "N" starts a renewal, but "Y" with a pending "Y" is passed over. If
        // none match, nothing starts.
        for (VehicleModel vehicle : vehicleListModel.mVehicleModelList) {
            if ((vehicle.mWillExpire.contains("Y") || vehicle.mWarrantyExpired) && !vehicle.mIsPendingRenewal.contains("Y")) {
                renew(vehicle);
                return;
            }
        }
    }

    @Override
    public void onGetMyVehiclesFailure() {
        mProgressBar.setVisibility(View.GONE);
        // The list cannot be shown, so the customer is sent to customer care; the rows drawn
        // before, if any, stay.
        Utils.callCustomerCareDialog(this);
    }

    @Override
    public void onAddVehicleSuccess(JSONObject response) {
        // The text fields are cleared only after the gateway accepts the vehicle, so a rejected
        // entry can be corrected. The spinners keep their choices.
        for (EditText field : new EditText[]{etYear, etMake, etModel, etVin, etColor}) {
            field.setText("");
        }
        // The progress bar stays visible into the reload and is hidden by the list callbacks.
        getVehiclesList();
    }

    @Override
    public void onAddVehicleFailure(VolleyError error) {
        mProgressBar.setVisibility(View.GONE);
        Utils.showFailureDialog(this, error);
    }

    @Override
    public void onDeleteSuccess() {
        getVehiclesList();
    }

    @Override
    public void onDeleteFailure(VolleyError error) {
        mProgressBar.setVisibility(View.GONE);
        Utils.showFailureDialog(this, error);
    }

    /**
     * Refills a spinner after its default entry from the named array of a look-up answer.
     */
    private void fill(StringSpinner spinner, JSONObject response, String key) {
        // Resetting first means a new RV type replaces the old type's lengths, manufacturers or
        // locations instead of adding to them. A missing array leaves only the default entry.
        spinner.reset();
        JSONArray items = response.optJSONArray(key);
        for (int i = 0; items != null && i < items.length(); i++) {
            spinner.addString(items.optString(i));
        }
        spinner.update();
    }

    @Override
    public void onGetRvTypeSuccess(JSONObject response) {
        fill(spRvType, response, "rvTypes");
    }

    @Override
    public void onGetRvTypeFailure(VolleyError error) {
        // On any look-up failure the spinner keeps what it held before.
        Utils.showFailureDialog(this, error);
    }

    @Override
    public void onGetEngineLocationSuccess(JSONObject response) {
        fill(spEngineLocation, response, "engineLocations");
    }

    @Override
    public void onGetEngineLocationFailure(VolleyError error) {
        Utils.showFailureDialog(this, error);
    }

    @Override
    public void onGetEngineManufacturerSuccess(JSONObject response) {
        fill(spEngineManufacturer, response, "engineManufacturers");
    }

    @Override
    public void onGetEngineManufacturerFailure(VolleyError error) {
        Utils.showFailureDialog(this, error);
    }

    @Override
    public void onGetLengthSuccess(JSONObject response) {
        fill(spLength, response, "lengthOrClass");
    }

    @Override
    public void onGetLengthFailure(VolleyError error) {
        Utils.showFailureDialog(this, error);
    }
}
