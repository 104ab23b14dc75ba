/*
 * Lets the user pick the vehicle for a roadside request and saves it with
 * AppPreferenceHelper.setVehicleInfo1 when Next is pressed. On each resume, fetchVehicle fills a
 * spinner of "year make model" labels, either from a list cached in preferences or from a
 * JavaServicesNetworkRequest whose result comes back through onGetMyVehiclesSuccess or
 * onGetMyVehiclesFailure. Choosing an entry copies that vehicle into read-only fields through
 * updateVehicleDetails. Which fields show, what Next reads and whether an extra "Other" entry
 * exists all depend on checking the app-id string resources against a fixed literal. In the
 * verizon and aarp case, "Other" reveals VehicleDetailsFragment, whose year, make and model
 * spinners are chained through SDK calls so that each choice loads the next list.
 */
package com.syvadex.arsconsumer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvadex.ars.roadsideservices.SDKListener;
import com.syvadex.ars.roadsideservices.models.ARSSDKError;
import com.syvadex.ars.roadsideservices.models.ARSVehicle;
import com.syvadex.ars.roadsideservices.models.request.ARSGetVehicleMakesRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSGetVehicleModelsRequest;
import com.syvadex.arsconsumer.model.JavaServicesCustomerRequestModel;
import com.syvadex.arsconsumer.model.VehicleListModel;
import com.syvadex.arsconsumer.model.VehicleModel;
import com.syvadex.arsconsumer.network.JavaServicesNetworkRequest;
import com.syvadex.arsconsumer.network.JavaServicesVehiclesUICallback;
import com.syvadex.arsconsumer.util.ARSWLAppLogger;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.NetworkValidation;
import com.syvadex.arsconsumer.util.Utils;
import com.syvadex.arsconsumerui.fragment.VehicleDetailsFragment;
import com.syvadex.arsconsumerui.listener.ARSDialogListener;
import com.syvadex.arsconsumerui.listener.OnMakeSpinnerSelectedListener;
import com.syvadex.arsconsumerui.listener.OnYearSpinnerSelectedListener;
import com.syvadex.arsconsumerui.model.ColorListItem;
import com.syvadex.arsconsumerui.view.ARSDialog;
import com.syvadex.arsconsumerui.view.ActivityActionButton;
import com.syvadex.arsconsumerui.view.ColorSpinner;
import com.syvadex.arsconsumerui.view.StringSpinner;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class MyVehicleDetailsActivity extends RoadsideFlowActivity implements JavaServicesVehiclesUICallback {
    private final static String TAG = "VehicleDetailsActivity";
    /**
     * Labels shown in mVehicleListSelector, built index for index from mVehiclesList, so a spinner
     * position is also a list index; in the verizon and aarp case an "Other" label is appended
     * after the last vehicle.
     */
    private ArrayList<String> mVehicleStringList = new ArrayList<String>();
    private ConsumerApplication mConsumerApplication;
    /**
     * Vehicles behind the labels, from preferences or the network response; updateVehicleDetails
     * indexes into it by spinner position.
     */
    private ArrayList<VehicleModel> mVehiclesList = new ArrayList<>();
    private StringSpinner mVehicleListSelector;
    private EditText mYear, mMake, mModel, mVin, mRvType, mColor;
    private ProgressBar mProgressBar;
    private JavaServicesNetworkRequest mNetworkRequest;
    private JavaServicesCustomerRequestModel mRequestModel;
    /**
     * Vehicle last shown by updateVehicleDetails; the Next handler saves nothing from the
     * read-only fields while this is null.
     */
    private VehicleModel mVehicleModel;
    private TextView tvMyVehicles, tvInfo, tvBtnGoToMyVehicles;
    private LinearLayout layoutGoToMyVehicles;

    private String mSelectedColor = null;
    private VehicleDetailsFragment mVehicleDetailsFragment;
    private StringSpinner spVehicleYear;
    private StringSpinner spVehicleMake;
    private StringSpinner spVehicleModel;
    private ColorSpinner csVehicleColor;
    private ArrayList<ColorListItem> mColorListItems;
    /**
     * Built fresh on every Next click and written to preferences before the activity finishes.
     */
    ARSVehicle vehicleToSave;
    /**
     * True only while a saved vehicle is being restored into the fragment spinners;
     * initModelSpinnerFromList clears it, so the restore runs once per screen.
     */
    private boolean setupForEditing = false;

    public String getSelectedColor(){
        return mSelectedColor;
    }
    @Override
    public ConsumerApplication getConsumerApplication() {
        return (ConsumerApplication)getApplication();
    }

    public StringSpinner getVehicleYearSpinner() {
        return spVehicleYear;
    }

    public StringSpinner getVehicleMakeSpinner() {
        return spVehicleMake;
    }

    public StringSpinner getVehicleModelSpinner() {
        return spVehicleModel;
    }

    public ColorSpinner getVehicleColorSpinner() {
        return csVehicleColor;
    }
    /**
     * Fills the year spinner with every year from 1970 through the year after the current one, so
     * a current year of Y gives Y − 1968 entries. No network call is made, but the same request
     * and connectivity gates as the SDK lookups still apply. The spinner is re-initialised on each
     * pass of the loop, so the last pass leaves it holding the full range.
     */
    public void getYearInfo(){
        if (getConsumerApplication().shouldMakeNetworkRequest()) {
            boolean dataAvailable = NetworkValidation.validateDataConnectionAvailable(this);
            if (dataAvailable) {
                ArrayList<String> arrayYears = new ArrayList<String>();
                int endYear = Calendar.getInstance().get(Calendar.YEAR);
                for(int i = 1970; i <= endYear + 1; i++) {
                    arrayYears.add(Integer.toString(i));
                    initYearSpinnerFromList(arrayYears);
                    mProgressBar.setVisibility(View.GONE);
                    ARSWLAppLogger.debugLog(arrayYears.size() + "");
                }
            }
        }
    }

    /**
     * Asks the roadside SDK for the makes of the given year and loads them into the make spinner,
     * which (through the make listener) leads on to getModelInfo. Runs only when the application
     * allows requests and a data connection is present.
     */
    public void getMakeInfo(int year){
        if (getConsumerApplication().shouldMakeNetworkRequest()) {
            boolean dataAvailable = NetworkValidation.validateDataConnectionAvailable(this);
            if (dataAvailable) {
                //start  a network call
                ARSGetVehicleMakesRequest makeRequest =  new ARSGetVehicleMakesRequest();
                // The request carries the stored rescue access token together with the app id and
                // year.
                makeRequest.setAccessToken(AppPreferenceHelper.getRescueAccessToken(this));
                makeRequest.setAppId("YOUR_APP_ID");
                makeRequest.setYear(year);
                getConsumerApplication().getARSSDKServiceRequest().getVehicleMake(makeRequest, new SDKListener<String[]>() {
                    @Override
                    public void onSuccess(String[] makes) {
                        // Runs when the SDK replies; the array is wrapped as a fixed-size list
                        // view rather than copied.
                        initMakeSpinnerFromList(Arrays.asList(makes));
                        mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(ARSSDKError arsError) {
                        // On failure the spinner keeps its previous contents, the progress bar is
                        // hidden and the customer-care dialog is offered; any exception raised
                        // while showing that dialog is ignored.
                        Log.d(TAG, arsError.getErrorMessage());
                        mProgressBar.setVisibility(View.GONE);
                        try { Utils.callCustomerCareDialog(MyVehicleDetailsActivity.this); } catch (Exception e) {}
                    }
                });
            }
        }
    }

    /**
     * Same pattern as getMakeInfo, keyed by both year and make, and ending the chain by filling
     * the model spinner.
     */
    public void getModelInfo(int year, String make){
        if (getConsumerApplication().shouldMakeNetworkRequest()) {
            boolean dataAvailable = NetworkValidation.validateDataConnectionAvailable(this);
            if (dataAvailable) {
                //start  a network call
                ARSGetVehicleModelsRequest modelReq =  new ARSGetVehicleModelsRequest();
                modelReq.setAccessToken(AppPreferenceHelper.getRescueAccessToken(this));
                modelReq.setAppId("YOUR_APP_ID");
                modelReq.setYear(year);
                modelReq.setMake(make);
                getConsumerApplication().getARSSDKServiceRequest().getVehicleModel(modelReq, new SDKListener<String[]>() {
                    @Override
                    public void onSuccess(String[] models) {
                        // A null array from the SDK leaves the model spinner as it was.
                        if (models != null) {
                            initModelSpinnerFromList(Arrays.asList(models));
                            mProgressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(ARSSDKError arsError) {
                        Log.d(TAG, arsError.getErrorMessage());
                        mProgressBar.setVisibility(View.GONE);
                        try { Utils.callCustomerCareDialog(MyVehicleDetailsActivity.this); } catch (Exception e) {}
                    }
                });
            }
        }
    }

    /**
     * Loads the colour list from ARSConfig on first use and then reuses the cached list.
     */
    public ArrayList<ColorListItem> getColorListItems() {
        if(mColorListItems == null) {
            mColorListItems = ARSConfig.getVehicleColors();
        }
        return mColorListItems;
    }

    /**
     * Loads the colours into the fragment's colour spinner and, when restoring a saved vehicle,
     * selects the saved colour by name.
     */
    public void getColorInfo(){
        csVehicleColor.addSpinnerData(getColorListItems());
        csVehicleColor.update();

        if(setupForEditing) {
            // The name comes from the vehicle stored by a previous Next click; matching ignores
            // case.
            ColorListItem colorListItem = getColorListItemFromName(AppPreferenceHelper.getVehicleInfo1(this).getColor().toString());
            int colorPos = csVehicleColor.getPosition(colorListItem);
            csVehicleColor.setSelection(colorPos);
        }
    }

    /**
     * Linear search by name without regard to case; returns the first match, or null when no
     * colour has that name.
     */
    private ColorListItem getColorListItemFromName(String name) {
        ColorListItem colorListItem = null;

        for(ColorListItem item : getColorListItems()) {
            if(item.getName().equalsIgnoreCase(name)) {
                colorListItem = item;
                break;
            }
        }
        return colorListItem;
    }

    /**
     * Hands the list to the fragment, then, while editing, selects the saved year by its string
     * value.
     */
    private void initYearSpinnerFromList(List<String> years) {
        mVehicleDetailsFragment.initYearSpinnerFromList(years);
        if(setupForEditing) {
            int selYearPos = spVehicleYear.getPosition(AppPreferenceHelper.getVehicleInfo1(this).getYear());
            ARSWLAppLogger.debugLog(AppPreferenceHelper.getVehicleInfo1(this).getYear());
            spVehicleYear.setSelection(selYearPos);
        }
    }

    /**
     * While editing, selects the saved make once its year's makes have arrived.
     */
    private void initMakeSpinnerFromList(List<String> makes) {
        mVehicleDetailsFragment.initMakeSpinnerFromList(makes);
        if(setupForEditing) {
            int makePos = spVehicleMake.getPosition(AppPreferenceHelper.getVehicleInfo1(this).getMake());
            spVehicleMake.setSelection(makePos);
        }
    }

    /**
     * The last step of the year, make, model chain, so it is where the editing restore ends.
     */
    private void initModelSpinnerFromList(List<String> models) {
        mVehicleDetailsFragment.initModelSpinnerFromList(models);

        if(setupForEditing){
            int modelPos = spVehicleModel.getPosition(AppPreferenceHelper.getVehicleInfo1(this).getModel());
            spVehicleModel.setSelection(modelPos);
            // Clearing here stops later, user-driven model loads from jumping back to the saved
            // model.
            setupForEditing = false;
        }
    }

    /**
     * A year choice shows the progress bar and starts the make lookup; the SDK callbacks hide it
     * again.
     */
    private OnYearSpinnerSelectedListener getOnYearSpinnerSelectedListener() {
        return new OnYearSpinnerSelectedListener() {
            @Override
            public void onYearSpinnerSelected(int year) {
                mProgressBar.setVisibility(View.VISIBLE);
                getMakeInfo(year);
            }
        };
    }

    /**
     * A make choice passes both year and make along, since the model lookup needs the pair.
     */
    private OnMakeSpinnerSelectedListener getOnMakeSpinnerSelectedListener() {
        return new OnMakeSpinnerSelectedListener() {
            @Override
            public void onMakeSelected(int year, String make) {
                mProgressBar.setVisibility(View.VISIBLE);
                getModelInfo(year, make);
            }
        };
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The list is rebuilt on every resume, so a vehicle added in MyVehiclesActivity appears on
        // return. The rebuild runs only when the request and connectivity checks pass, even though
        // the cached branch of fetchVehicle does not use the network.
        if (getConsumerApplication().shouldMakeNetworkRequest()) {
            boolean dataAvailable = NetworkValidation.validateDataConnectionAvailable(this);
            if (dataAvailable) {
                fetchVehicle();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // initView has to run before onResume, because fetchVehicle uses the spinner and fields it
        // looks up.
        setContentView(R.layout.activity_my_vehicle_details);
        initView();
        // The fragment panel starts hidden in every flavour; showOtherVehicles is what reveals it.
        findViewById(R.id.otherVehicleDetails).setVisibility(View.GONE);
        mConsumerApplication = (ConsumerApplication)getApplication();
    }
    /**
     * Rebuilds the label list and spinner from scratch. When the vehicle list has not yet been
     * loaded (isMyVehiclesCalled is false), only a logged-in, non-guest user triggers a network
     * fetch, whose result is handled asynchronously. Otherwise the cached list from preferences is
     * used and the spinner is filled right away.
     */
    private void fetchVehicle() {
        //we want to change the content every time the view resumes
        if(mVehiclesList != null) {
            mVehiclesList.clear();
        }
        // Both lists and the spinner are emptied first, so repeated resumes don't stack duplicate
        // entries.
        mVehicleStringList.clear();
        mVehicleListSelector.clearSpinnerItems();
        if (!AppPreferenceHelper.isMyVehiclesCalled(this)) {
            if(!AppPreferenceHelper.getContinueAsGuest(this) && AppPreferenceHelper.isValidUser(this)) {
            getVehiclesList();
            } else if("com.syvadex.goodsam".contains(getString(R.string.app_id_verizon)) || "com.syvadex.goodsam".contains(getString(R.string.app_id_aarp))) {

                mVehicleStringList.add("Other");
                mVehicleListSelector.addSpinnerData(mVehicleStringList);
                showTvIfListOnlyOneElement(mVehicleStringList);
            }

        } else {
            // The cached list may be null; labels are then built only from whatever the flavour
            // adds.
            mVehiclesList = AppPreferenceHelper.getMyVehicleList(this).mVehicleModelList;
            if(mVehiclesList != null) {

                for(VehicleModel model : mVehiclesList) {
                    mVehicleStringList.add(model.mYear + " " + model.mMake + " " + model.mModel);
                }
            }
            // Both branches fill the spinner; the verizon and aarp branch first appends "Other" as
            // the last label.
            if("com.syvadex.goodsam".contains(getString(R.string.app_id_verizon)) || "com.syvadex.goodsam".contains(getString(R.string.app_id_aarp))) {
                mVehicleStringList.add("Other");
                mVehicleListSelector.addSpinnerData(mVehicleStringList);
                showTvIfListOnlyOneElement(mVehicleStringList);
            } else {
            mVehicleListSelector.addSpinnerData(mVehicleStringList);
            showTvIfListOnlyOneElement(mVehicleStringList);
            }

            // In the goodsam case an empty or missing list prompts the user either to add a
            // vehicle or to return to service selection with a cleared task stack.
            if("com.syvadex.goodsam".contains(getString(R.string.app_id_goodsam)) && (mVehiclesList == null || mVehiclesList.isEmpty())) {
                ARSDialog arsDialog =
                        ARSDialog.newInstance(
                                null,
                                getString(R.string.my_vehicle_empty_text),
                                "Add Vehicle",
                                "Cancel",
                                new ARSDialogListener() {
                                    @Override
                                    public void onPositiveClicked() {
                                        startActivity(new Intent(MyVehicleDetailsActivity.this, MyVehiclesActivity.class));
                                    }

                                    @Override
                                    public void onNegativeClicked() {
                                        Intent intent = new Intent(MyVehicleDetailsActivity.this, SelectServiceActivity.class);
                                        // Clearing the task makes SelectServiceActivity the only
                                        // activity left, and finish() drops this screen as well.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();
                                    }

                                    @Override
                                    public int describeContents() {
                                        return 0;
                                    }

                                    @Override
                                    public void writeToParcel(Parcel dest, int flags) {

                                    }
                                });
                arsDialog.show(getFragmentManager(), "");
            }
        }
    }

    /**
     * Looks up the views, sets per-flavour visibility and listeners, wires the Next button and
     * list spinner, and in the verizon and aarp case prepares the fragment spinners.
     */
    private void initView() {

        mVehicleListSelector = (StringSpinner) findViewById(R.id.myVehiclesList);
        // The request object gets this activity as its callback target, which is why the activity
        // implements JavaServicesVehiclesUICallback.
        mNetworkRequest = new JavaServicesNetworkRequest(this);

        mYear =  (EditText) findViewById(R.id.vehicleYear);
        mMake = (EditText) findViewById(R.id.vehicleMake);
        mModel = (EditText) findViewById(R.id.vehicleModel);
        mVin =  (EditText) findViewById(R.id.vehicleVin);
        mRvType = (EditText) findViewById(R.id.vehicleRvType);
        mColor = (EditText) findViewById(R.id.vehicleColor);
        mProgressBar =  (ProgressBar) findViewById(R.id.progressBar);
        tvMyVehicles = (TextView) findViewById(R.id.tvMyVehicles);
        tvInfo = (TextView) findViewById(R.id.tvInfo);
        tvBtnGoToMyVehicles = (TextView) findViewById(R.id.btnGoToMyVehicles);
        layoutGoToMyVehicles = (LinearLayout) findViewById(R.id.layoutGoToMyVehicles);

        // Guests in the verizon and aarp case cannot manage saved vehicles, so the link is hidden
        // but still takes up its space.
        if(("com.syvadex.goodsam".contains(getString(R.string.app_id_verizon)) ||
                "com.syvadex.goodsam".contains(getString(R.string.app_id_aarp))) && AppPreferenceHelper.getContinueAsGuest(this)) {
            layoutGoToMyVehicles.setVisibility(View.INVISIBLE);
        }


        // Vehicle fields are display-only and filled by updateVehicleDetails; colour stays
        // editable only in the encompass case.
        mYear.setEnabled(false);
        mMake.setEnabled(false);
        mModel.setEnabled(false);
        mVin.setEnabled(false);

        if("com.syvadex.goodsam".contains(getString(R.string.app_id_goodsam))) {
            mVin.setVisibility(View.GONE);
        }

        // In the encompass case the same button instead shows and dials the customer-service
        // number.
        if(!"com.syvadex.goodsam".contains(getString(R.string.app_id_encompass))) {
            mColor.setEnabled(false);
            tvBtnGoToMyVehicles.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MyVehicleDetailsActivity.this, MyVehiclesActivity.class));
                }
            });
        } else {
            tvInfo.setText(getResources().getString(R.string.my_vehicle_details_encompass));
            tvBtnGoToMyVehicles.setText(AppPreferenceHelper.getCSRContactNumber(this));
            tvBtnGoToMyVehicles.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // Only digits and dots are kept for the tel: URI; for example "+1 (23) 45-6"
                    // becomes "123456".
                    intent.setData(Uri.parse("tel:" + AppPreferenceHelper.getCSRContactNumber(MyVehicleDetailsActivity.this).replaceAll("[^\\d.]","")));
                    startActivity(intent);
                }
            });
        }

        if("com.syvadex.goodsam".contains(getString(R.string.app_id_verizon)) || "com.syvadex.goodsam".contains(getString(R.string.app_id_aarp))) {
            mVin.setVisibility(View.GONE);
        }

        // Next saves one of two sources: the fragment's spinner choices when the "Other" panel is
        // visible in the verizon and aarp case, or else the selected saved vehicle. Any failed
        // check returns without saving or finishing.
        findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vehicleToSave = new ARSVehicle();
                //For verizon
                if(("com.syvadex.goodsam".contains(getString(R.string.app_id_verizon)) || "com.syvadex.goodsam".contains(getString(R.string.app_id_aarp))) && findViewById(R.id.otherVehicleDetails).getVisibility() == View.VISIBLE) {

                    vehicleToSave.setYear(String.valueOf(mVehicleDetailsFragment.getSelectedYear()) );
                    vehicleToSave.setMake(mVehicleDetailsFragment.getSelectedMake());
                    vehicleToSave.setModel(mVehicleDetailsFragment.getSelectedModel());
                    vehicleToSave.setColor(mVehicleDetailsFragment.getSelectedColor());
                } else {
                    //For other apps
                    if("com.syvadex.goodsam".contains(getString(R.string.app_id_encompass))) {
                        // In the encompass case the typed colour must match the colour regex; if
                        // it doesn't, focus and the keyboard move to that field so it can be
                        // corrected.
                        if(!isValidCredentials()) {
                            if(mColor != null) {
                                mColor.requestFocus();
                                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(mColor, InputMethodManager.SHOW_IMPLICIT);
                            }
                            return;
                        }
                    }
                    // The checks use the displayed year and model text, but the saved values come
                    // from mVehicleModel, which updateVehicleDetails keeps in step with those
                    // fields.
                    if(!mYear.getText().toString().isEmpty() && !mModel.getText().toString().isEmpty() && mVehicleModel != null) {
                        if("com.syvadex.goodsam".contains(getString(R.string.app_id_encompass))) {
                            // In the encompass case a vehicle without a VIN is not saved; the
                            // coverage amount is copied only when it is non-null and non-empty.
                            if (!mVin.getText().toString().isEmpty()) {
                                if(mVehicleModel.mVehicleCoverageLimit != null && !mVehicleModel.mVehicleCoverageLimit.equals("")) {
                                    vehicleToSave.setCoverageAmount(mVehicleModel.mVehicleCoverageLimit);
                                    vehicleToSave.setVin(mVehicleModel.mVin);
                                } else {
                                    vehicleToSave.setVin(mVehicleModel.mVin);
                                }
                            } else {
                                return;
                            }
                        }
                        vehicleToSave.setMake(mVehicleModel.mMake);
                        vehicleToSave.setModel(mVehicleModel.mModel);
                        vehicleToSave.setYear(mVehicleModel.mYear);

                        // In the encompass case the typed colour is saved as well, and
                        // updateVehicleDetails reads it back as the shown colour.
                        if("com.syvadex.goodsam".contains(getString(R.string.app_id_encompass))) {
                            vehicleToSave.setColor(mColor.getText().toString());
                            AppPreferenceHelper.setColor(MyVehicleDetailsActivity.this, mColor.getText().toString());
                        } else {
                            vehicleToSave.setColor(mVehicleModel.mColor);
                        }

                    } else  {
                        return;
                    }
                }
                // The saved vehicle is what getColorInfo and the init*SpinnerFromList methods read
                // when a later visit restores an edit.
                AppPreferenceHelper.setVehicleInfo1(MyVehicleDetailsActivity.this, vehicleToSave);
                finish();
            }
        });
        mVehicleListSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // In the verizon and aarp case the last position is always "Other", because the
                // label list is built with it appended last.
                if("com.syvadex.goodsam".contains(getString(R.string.app_id_verizon)) || "com.syvadex.goodsam".contains(getString(R.string.app_id_aarp))) {
                    if (position == mVehicleStringList.size() - 1) {
                        showOtherVehicles();
                    } else {
                        showVehicleSelected();
                        updateVehicleDetails(position);
                    }
                } else {
                    updateVehicleDetails(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Only the verizon and aarp layouts use the fragment; its spinners are cached here for the
        // getters and the restore code.
        if("com.syvadex.goodsam".contains(getString(R.string.app_id_verizon)) || "com.syvadex.goodsam".contains(getString(R.string.app_id_aarp))) {
            mVehicleDetailsFragment = (VehicleDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.otherVehicleDetails);
            mVehicleDetailsFragment.setActivityActionButton((ActivityActionButton)findViewById(R.id.btnNext));
            spVehicleYear = mVehicleDetailsFragment.getVehicleYearSpinner();
            spVehicleMake = mVehicleDetailsFragment.getVehicleMakeSpinner();
            spVehicleModel = mVehicleDetailsFragment.getVehicleModelSpinner();
            csVehicleColor = mVehicleDetailsFragment.getVehicleColorSpinner();

            mVehicleDetailsFragment.setOnYearSpinnerSelectedListener(getOnYearSpinnerSelectedListener());
            mVehicleDetailsFragment.setOnMakeSpinnerSelectedListener(getOnMakeSpinnerSelectedListener());
            // Initialised empty before setupForEditing is read, so these calls never try to
            // restore a selection.
            initYearSpinnerFromList(null);
            initMakeSpinnerFromList(null);
            initModelSpinnerFromList(null);

            // Must be set before getColorInfo and getYearInfo, since both restore saved values
            // when it is true.
            setupForEditing = getConsumerApplication().isEditingRequest();
            getColorInfo();
            getYearInfo();
        } else {
            findViewById(R.id.otherVehicleDetails).setVisibility(View.GONE);
        }

    }

    /**
     * With exactly one label, the spinner is replaced by a plain text view and that single entry
     * is applied at once. In the verizon and aarp case the single label can only be "Other", so
     * the fragment is shown; otherwise vehicle 0 is displayed.
     */
    private void showTvIfListOnlyOneElement(ArrayList<String> vehicleStringList) {
        if(vehicleStringList.size() == 1) {
            tvMyVehicles.setText(vehicleStringList.get(0));
            mVehicleListSelector.setVisibility(View.GONE);
            tvMyVehicles.setVisibility(View.VISIBLE);
            if("com.syvadex.goodsam".contains(getString(R.string.app_id_verizon)) || "com.syvadex.goodsam".contains(getString(R.string.app_id_aarp))) {
                showOtherVehicles();
            } else {
                updateVehicleDetails(0);
            }
        } else {
            tvMyVehicles.setVisibility(View.GONE);
            mVehicleListSelector.setVisibility(View.VISIBLE);
        }
    }

    private void showOtherVehicles() {
        // The fragment decides whether Next is enabled while its spinners are incomplete.
        mVehicleDetailsFragment.toggleNextButton();
        findViewById(R.id.selectedVehicleDetails).setVisibility(View.GONE);
        findViewById(R.id.otherVehicleDetails).setVisibility(View.VISIBLE);
    }

    private void showVehicleSelected() {
        // A saved vehicle is complete, so Next is re-enabled and made fully opaque, undoing any
        // dimming from the fragment.
        findViewById(R.id.btnNext).setEnabled(true);
        findViewById(R.id.btnNext).setAlpha(1f);
        findViewById(R.id.selectedVehicleDetails).setVisibility(View.VISIBLE);
        findViewById(R.id.otherVehicleDetails).setVisibility(View.GONE);
    }

    /**
     * Copies vehicle data at the given position into the display fields and records it as
     * mVehicleModel for the Next handler.
     */
    private void updateVehicleDetails(int position) {
        mVehicleModel = mVehiclesList.get(position);
        mYear.setText(mVehiclesList.get(position).mYear);
        mMake.setText(mVehiclesList.get(position).mMake);
        mModel.setText(mVehiclesList.get(position).mModel);
        mVin.setText(mVehiclesList.get(position).mVin);
        mColor.setText(mVehiclesList.get(position).mColor);

        if("com.syvadex.goodsam".contains(getString(R.string.app_id_encompass))) {
            // In the encompass case the colour last typed and saved on Next replaces the vehicle's
            // own colour.
            mColor.setText(AppPreferenceHelper.getColor(this));
        }

        mColor.setVisibility(View.VISIBLE);

        // A goodsam vehicle with an RV type hides the RV type and VIN fields and shows colour only
        // when it is non-empty.
        if("com.syvadex.goodsam".contains(getString(R.string.app_id_goodsam)) && mVehiclesList.get(position).mRvType != null) {

            //Hide color if it is empty
            if (mVehiclesList.get(position).mColor != null && !mVehiclesList.get(position).mColor.isEmpty()) {
                mColor.setVisibility(View.VISIBLE);
            } else {
                mColor.setVisibility(View.GONE);
            }
            mRvType.setText(mVehiclesList.get(position).mRvType);

            mRvType.setVisibility(View.GONE);
            mVin.setVisibility(View.GONE);
        }

    }

    /**
     * Requests the vehicle list by the user's unformatted mobile number; the answer arrives
     * through onGetMyVehiclesSuccess or onGetMyVehiclesFailure, which hide the progress bar.
     */
    private void getVehiclesList() {
        mRequestModel = new JavaServicesCustomerRequestModel();
        mRequestModel.mMobileNumber = AppPreferenceHelper.getMobileNumberWithoutFormat(this);
        mProgressBar.setVisibility(View.VISIBLE);
        mNetworkRequest.getListOfVehicles(mRequestModel);
    }

    @Override
    public void onDeleteSuccess() {

    }

    @Override
    public void onDeleteFailure(VolleyError error) {

    }

    @Override
    public void onAddVehicleSuccess(JSONObject response) {

    }

    @Override
    public void onAddVehicleFailure(VolleyError error) {

    }

    /**
     * Parses the response with Gson, replaces the vehicle list and rebuilds the labels, then fills
     * the spinner in the same way as the cached path in fetchVehicle. When the response holds no
     * list, the earlier (already cleared) list stays in place.
     */
    @Override
    public void onGetMyVehiclesSuccess(JSONObject response) {
        mProgressBar.setVisibility(View.GONE);
        VehicleListModel vehicleListModel =  new Gson().fromJson(response.toString(),VehicleListModel.class);
        if(vehicleListModel.mVehicleModelList != null) {
            mVehiclesList = vehicleListModel.mVehicleModelList;
            // Runs before the labels are built, so the labels use the year values as this call
            // leaves them.
            Utils.removeDayMonthFromYear(mVehiclesList);
            mVehicleStringList.clear();
            if(mVehiclesList != null) {

                for(VehicleModel model : vehicleListModel.mVehicleModelList) {
                    mVehicleStringList.add(model.mYear + " " + model.mMake + " " + model.mModel);
                }
            }

        }
        if("com.syvadex.goodsam".contains(getString(R.string.app_id_verizon)) || "com.syvadex.goodsam".contains(getString(R.string.app_id_aarp))) {
            mVehicleStringList.add("Other");
            mVehicleListSelector.addSpinnerData(mVehicleStringList);
            showTvIfListOnlyOneElement(mVehicleStringList);
        } else {
            mVehicleListSelector.addSpinnerData(mVehicleStringList);
            showTvIfListOnlyOneElement(mVehicleStringList);
        }
        // Same empty-list prompt as in fetchVehicle, shown here for the network path in the
        // goodsam case.
        if("com.syvadex.goodsam".contains(getString(R.string.app_id_goodsam)) && mVehiclesList.isEmpty()) {
            ARSDialog arsDialog =
                    ARSDialog.newInstance(
                            null,
                            getString(R.string.my_vehicle_empty_text),
                            "Add Vehicle",
                            "Cancel",
                            new ARSDialogListener() {
                                @Override
                                public void onPositiveClicked() {
                                    startActivity(new Intent(MyVehicleDetailsActivity.this, MyVehiclesActivity.class));
                                }

                                @Override
                                public void onNegativeClicked() {
                                    Intent intent = new Intent(MyVehicleDetailsActivity.this, SelectServiceActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public int describeContents() {
                                    return 0;
                                }

                                @Override
                                public void writeToParcel(Parcel dest, int flags) {

                                }
                            });
            arsDialog.show(getFragmentManager(), "");
        }
    }

    @Override
    public void onGetMyVehiclesFailure() {
        mProgressBar.setVisibility(View.GONE);
        mVehicleStringList.clear();
        if("com.syvadex.goodsam".contains(getString(R.string.app_id_verizon)) || "com.syvadex.goodsam".contains(getString(R.string.app_id_aarp))) {
            mVehicleStringList.add("Other");
            mVehicleListSelector.addSpinnerData(mVehicleStringList);
            showTvIfListOnlyOneElement(mVehicleStringList);
        }
    }

    /**
     * The trimmed text must match the whole regex, as String.matches requires; on a mismatch the
     * field shows errMessage and false is returned.
     */
    public boolean validateFieldWithRegex(@NonNull EditText etEditText, String errMessage, String regex) {
        String text = etEditText.getText().toString().trim();
        if (!text.matches(regex)) {
            etEditText.setError(errMessage);
            return false;
        }
        return true;
    }

    /**
     * Checks only the colour field against the colour regex resource; Next calls it in the
     * encompass case only.
     */
    private boolean isValidCredentials() {
        boolean valid = true;
        if (!validateFieldWithRegex(mColor, getString(R.string.color_error_message), getString(R.string.color_regex))) {
            valid = false;
        }
        return valid;
    }
}
