/*
 * Lets the user choose the vehicle for a request, either from a list of saved vehicles (and, for
 * the app_id_amc and app_id_verizon ids, benefit vehicles) or through cascading year, make, model
 * and color spinners in an "other vehicle" form. initView binds the views and wires every
 * listener, then onActivityCreated calls fetchVehicle to fill the selector; choosing an entry
 * either loads that vehicle into read-only fields or reveals the form. In the form, picking a year
 * starts a makes request and picking a make starts a models request, and each response refills the
 * next spinner. The mSelected* fields are the shared state: toggleNextButton reads them to enable
 * Next, and the Next handler builds an ARSVehicle from them, stores it in preferences, passes its
 * text to the host activity and dismisses.
 */
package com.syvadex.arsconsumer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvadex.ars.roadsideservices.SDKListener;
import com.syvadex.ars.roadsideservices.models.ARSSDKError;
import com.syvadex.ars.roadsideservices.models.ARSVehicle;
import com.syvadex.ars.roadsideservices.models.request.ARSGetVehicleMakesRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSGetVehicleModelsRequest;
import com.syvadex.arsconsumer.model.VehicleModel;
import com.syvadex.arsconsumer.util.ARSWLAppLogger;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.NetworkValidation;
import com.syvadex.arsconsumer.util.Utils;
import com.syvadex.arsconsumerui.fragment.VehicleDetailsFragment;
import com.syvadex.arsconsumerui.listener.ARSDialogListener;
import com.syvadex.arsconsumerui.listener.OnColorSpinnerSelectedListener;
import com.syvadex.arsconsumerui.listener.OnMakeSpinnerSelectedListener;
import com.syvadex.arsconsumerui.listener.OnModelSpinnerSelectedListener;
import com.syvadex.arsconsumerui.listener.OnYearSpinnerSelectedListener;
import com.syvadex.arsconsumerui.model.ColorListItem;
import com.syvadex.arsconsumerui.view.ARSDialog;
import com.syvadex.arsconsumerui.view.ActivityActionButton;
import com.syvadex.arsconsumerui.view.ColorSpinner;
import com.syvadex.arsconsumerui.view.StringSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class VehicleDetailsBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * -1 marks "no year chosen"; the year listener resets to it on the placeholder position, and
     * toggleNextButton tests for it before enabling Next.
     */
    private int mSelectedYear = -1;
    /**
     * null marks "no make chosen", the same way -1 does for the year.
     */
    private String mSelectedMake = null;
    private String mSelectedModel = null;
    private String mSelectedColor = null;
    /**
     * Application context set in onCreate, which runs before onCreateView, so initView and
     * toggleNextButton can read the current service from it.
     */
    private Context mContext;

    /**
     * Callbacks fired by the spinner item listeners after a real (non-placeholder) choice;
     * initView sets the year and make ones for the form ids, while model and color are only set
     * through their public setters.
     */
    private OnYearSpinnerSelectedListener mOnYearSpinnerSelectedListener;
    private OnColorSpinnerSelectedListener mOnColorSpinnerSelectedListener;
    private OnMakeSpinnerSelectedListener mOnMakeSpinnerSelectedListener;
    private OnModelSpinnerSelectedListener mOnModelSpinnerSelectedListener;
    /**
     * Lazily filled from ARSConfig by getColorListItems; null means not loaded yet.
     */
    private ArrayList<ColorListItem> mColorListItems = null;

    private AppCompatCheckBox selectUnleaded;
    private AppCompatCheckBox selectDiesel;

    private StringSpinner spVehicleYear;
    private StringSpinner spVehicleMake;
    private StringSpinner spVehicleModel;
    private ColorSpinner csVehicleColor;

    /**
     * Each of these four is created on first request by its getter and then reused, so repeated
     * calls hand out the same listener instance.
     */
    private AdapterView.OnItemSelectedListener mOnYearSelectedListener = null;
    private AdapterView.OnItemSelectedListener mOnMakeSelectedListener = null;
    private AdapterView.OnItemSelectedListener mOnModelSelectedListener = null;
    private AdapterView.OnItemSelectedListener mOnVehicleColorSelectedListener = null;

    /**
     * Root view from onCreateView; showOtherVehicles and showVehicleSelected look up panels on it,
     * so they only work after the view exists.
     */
    private View view;
    private static final String TAG = "VehicleDetailBottomSt";

    private ProgressBar mProgressBar;

    private EditText mYear;
    private EditText mMake;
    private EditText mModel;
    private EditText mVin;
    private EditText mRvType;
    private EditText mColor;
    private StringSpinner mVehicleListSelector;
    private ActivityActionButton btnNext;
    private ImageView toolbar_close;

    private TextView tvMyVehicles, tvInfo;
    private TextView tvBtnGoToMyVehicles;
    private LinearLayout jumpStartOptions;
    private LinearLayout fuelLayout;

    private RelativeLayout otherVehicleDetails;

    /**
     * Saved vehicle last loaded by updateVehicleDetails; the saved-vehicle branch of the Next
     * handler does nothing while this is null.
     */
    private VehicleModel mVehicleModel;

    /**
     * Display strings for mVehicleListSelector. Spinner position i must stay in step with the list
     * the selector listener indexes: mVehiclesList, or mShownBenefitVehicles for the AMC/Verizon path.
     */
    private ArrayList<String> mVehicleStringList = new ArrayList<>();
    /**
     * Saved vehicles; fetchVehicle may swap in the list from preferences, and its positions match
     * the first entries of mVehicleStringList.
     */
    private ArrayList<VehicleModel> mVehiclesList = new ArrayList<>();
    /**
     * All benefit vehicles from the benefits info, including ones missing year, make or model.
     */
    private List<ARSVehicle> mBenefitVehicles = new ArrayList<>();
    private List<ARSVehicle> mShownBenefitVehicles = new ArrayList<>();
    private ARSVehicle[] vehiclesArray;

    /**
     * Benefit vehicle last loaded by updateVehicleDetailsForAMC.
     */
    private ARSVehicle mARSVehicle;

    private LinearLayout layoutGoToMyVehicles;
    private boolean setupForEditing = false;

    /**
     * Rebuilt from scratch on every Next click, then written to preferences.
     */
    ARSVehicle selectedVehicle;

    public String getSelectedColor() {
        return mSelectedColor;
    }

    /**
     * Casts the host's Application, so it needs the fragment attached and the application to be a
     * ConsumerApplication, or it throws.
     */
    public ConsumerApplication getConsumerApplication() {
        return (ConsumerApplication) getActivity().getApplication();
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
     * Builds year strings from 1970 through next calendar year, so a current year of 2024 gives
     * 1970 to 2025, 56 entries. The gate matches the other loaders even though no request is sent
     * here.
     */
    public void getYearInfo() {
        if (getConsumerApplication().shouldMakeNetworkRequest()
                && NetworkValidation.validateDataConnectionAvailable(getActivity())) {
            final ArrayList<String> yearList = new ArrayList<String>();

            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);

            // The bound is year + 1 so the coming year is offered too; the list size after the
            // loop is year - 1968.
            for (int i = 1970; i <= year + 1; i++) {
                String strYear = Integer.toString(i);
                yearList.add(strYear);
                initYearSpinnerFromList(yearList);
                mProgressBar.setVisibility(View.GONE);

                ARSWLAppLogger.debugLog("" + yearList.size());
            }
        }
    }

    /**
     * Asks the SDK for the makes of one year, authenticated with the stored access token. The
     * progress bar shown by the year callback is hidden again by either response path.
     */
    public void getMakeInfo(int year) {
        if (getConsumerApplication().shouldMakeNetworkRequest()
                && NetworkValidation.validateDataConnectionAvailable(getActivity())) {
            ARSGetVehicleMakesRequest request = new ARSGetVehicleMakesRequest();
            request.setAccessToken(AppPreferenceHelper.getRescueAccessToken(getContext()));
            request.setAppId("GDS");
            request.setYear(year);
            // The request is asynchronous, so this method returns before the make spinner changes;
            // the callbacks update the views later.
            getConsumerApplication().getARSSDKServiceRequest().getVehicleMake(request, new SDKListener<String[]>() {
                @Override
                public void onSuccess(String[] makes) {
                    initMakeSpinnerFromList(Arrays.asList(makes));
                    mProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(ARSSDKError arsSDKError) {
                    Log.d(TAG,arsSDKError.getErrorMessage());
                    mProgressBar.setVisibility(View.GONE);
                    try {
                        Utils.callCustomerCareDialog(getContext());
                    } catch (Exception e) {

                    }
                }
            });
        }

    }

    /**
     * Same pattern as getMakeInfo, narrowed by both year and make, feeding the model spinner.
     */
    public void getModelInfo(int year, String make) {
        if (getConsumerApplication().shouldMakeNetworkRequest()
                && NetworkValidation.validateDataConnectionAvailable(getActivity())) {
            ARSGetVehicleModelsRequest request = new ARSGetVehicleModelsRequest();
            request.setAccessToken(AppPreferenceHelper.getRescueAccessToken(getContext()));
            request.setAppId("GDS");
            request.setYear(year);
            request.setMake(make);
            getConsumerApplication().getARSSDKServiceRequest().getVehicleModel(request, new SDKListener<String[]>() {
                @Override
                public void onSuccess(String[] models) {

                    // A null model array leaves the model spinner and the progress bar as they
                    // were.
                    if (models != null) {
                        initModelSpinnerFromList(Arrays.asList(models));
                        mProgressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(ARSSDKError error) {
                    Log.d(TAG, error.getErrorMessage());
                    mProgressBar.setVisibility(View.GONE);
                    try {
                        Utils.callCustomerCareDialog(getContext());
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    /**
     * Loads the color list once and caches it; setColorListItems can replace the cache before this
     * is first called.
     */
    public ArrayList<ColorListItem> getColorListItems() {
        if (mColorListItems == null) {
            mColorListItems = ARSConfig.getVehicleColors();
        }
        return mColorListItems;
    }

    /**
     * Fills the color spinner and, once a vehicle has been saved by a Next click
     * (Utils.vehicleSet), preselects that vehicle's color by name.
     */
    public void getColorInfo() {
        csVehicleColor.addSpinnerData(getColorListItems());
        csVehicleColor.update();
        if (Utils.vehicleSet) {
            ColorListItem selectedColor = getColorListItemFromName(AppPreferenceHelper.getVehicleInfo1(getContext())
                    .getColor().toString());
            int position = csVehicleColor.getPosition(selectedColor);
            csVehicleColor.setSelection(position);
        }
    }

    /**
     * Case-insensitive match on the item name; the first match wins, and null is returned when
     * none matches, e.g. "red" finds an item named "Red".
     */
    private ColorListItem getColorListItemFromName(String colorName) {
        ColorListItem color = null;
        for (ColorListItem item : getColorListItems()) {
            if (item.getName().equalsIgnoreCase(colorName)) {
                color = item;
                break;
            }
        }
        return color;
    }

    /**
     * Year callback for the form: shows the progress bar and requests makes for that year; the
     * request's callbacks hide the bar.
     */
    private OnYearSpinnerSelectedListener getOnYearSpinnerSelectedListener() {
        return new OnYearSpinnerSelectedListener() {
            @Override
            public void onYearSpinnerSelected(int selectedYear) {
                mProgressBar.setVisibility(View.VISIBLE);
                getMakeInfo(selectedYear);
            }
        };
    }

    /**
     * Make callback for the form: requests models for the chosen year and make, so the year must
     * already be in mSelectedYear.
     */
    private OnMakeSpinnerSelectedListener getOnMakeSpinnerSelectedListener() {
        return new OnMakeSpinnerSelectedListener() {
            @Override
            public void onMakeSelected(int selectedYear, String selectedMake) {
                mProgressBar.setVisibility(View.VISIBLE);
                getModelInfo(selectedYear, selectedMake);
            }
        };
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity().getApplicationContext();
    }

    /**
     * initView runs before ButterKnife.bind, so the fields set by hand are in place before any
     * binding.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        view = inflater.inflate(R.layout.bottom_sheet_fragment_vehicle, container, false);
        initView(view);

        ButterKnife.bind(this, view);

        return view;
    }

    /**
     * A plain full-screen Dialog with no title and a transparent window; DialogFragment replaces
     * this placeholder content with the fragment's view when super.onActivityCreated runs.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // use the whole screen
        RelativeLayout bottomSheet = new RelativeLayout(getActivity());
        bottomSheet.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(bottomSheet);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    /**
     * super runs first so the view is attached to the dialog; fetchVehicle then needs the views
     * bound in initView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fetchVehicle();
    }

    /**
     * Rebuilds the vehicle choices from saved vehicles and, for some app ids, from the benefits
     * info. A branch is taken when the app id string is contained in the literal
     * "com.syvadex.goodsam".
     */
    private void fetchVehicle() {

        // Clearing both lists and the spinner items first stops entries from piling up if the list
        // is rebuilt.
        if (mVehiclesList != null) {
            mVehiclesList.clear();
            mVehicleStringList.clear();
            mVehicleListSelector.clearSpinnerItems();
        }
        // Only replaced when the my-vehicles list has been loaded before; otherwise the cleared
        // list stays, and the selector may end up with only a trailing entry.
        if (AppPreferenceHelper.isMyVehiclesCalled(getContext())) {
            mVehiclesList = AppPreferenceHelper.getMyVehicleList(getContext()).mVehicleModelList;
        }
        if (mVehiclesList != null && mVehiclesList.size() > 0) {
            for (VehicleModel vehicle : mVehiclesList) {
                // Keeps only the last four characters of a longer year, so a stored "002019" is
                // listed as "2019 <make> <model>".
                if (vehicle.mYear.length() > 4) {
                    String year = vehicle.mYear;
                    year = year.substring(year.length() - 4, year.length());
                    mVehicleStringList.add(year + " " + vehicle.mMake + " " + vehicle.mModel);
                } else {
                    mVehicleStringList.add(vehicle.mYear + " " + vehicle.mMake + " " + vehicle.mModel);
                }
            }
        }

        // "Other" goes last so the selector listener can treat the last position as the form
        // entry.
        if ("com.syvadex.goodsam".contains(getString(R.string.app_id_aarp))) {
            mVehicleStringList.add("Other");
            mVehicleListSelector.addSpinnerData(mVehicleStringList);
            showTvIfListOnlyOneElement(mVehicleStringList);
        } else if ("com.syvadex.goodsam".contains(getString(R.string.app_id_ghr)) || "com.syvadex.goodsam".contains(getString(R.string.app_id_mwc))) {
            // A blank entry takes the last position here, and the selector listener treats it as
            // the form entry just like "Other".
            mVehicleStringList.add("");

            mVehicleListSelector.addSpinnerData(mVehicleStringList);
            showTvIfListOnlyOneElement(mVehicleStringList);
        } else if ("com.syvadex.goodsam".contains(getString(R.string.app_id_amc)) ||
                "com.syvadex.goodsam".contains(getString(R.string.app_id_verizon))) {

            // If the benefits info is null, mBenefitVehicles keeps its earlier value.
            if (getConsumerApplication().getARSSDKServiceRequest().getBenefitsInfoModel() != null) {
                mBenefitVehicles = getConsumerApplication().getARSSDKServiceRequest().getBenefitsInfoModel().getVehicles();
            }

            if (mBenefitVehicles != null && mBenefitVehicles.size() > 0) {
                for (int k = 0; k < mBenefitVehicles.size(); k++) {
                    // Vehicles missing year, make or model are skipped. The same vehicle is added
                    // to mShownBenefitVehicles at the same step as its string, which keeps the indexes
                    // paired.
                    if(mBenefitVehicles.get(k).getYear() != null && ( mBenefitVehicles.get(k).getMake() != null && mBenefitVehicles.get(k).getModel() != null)) {
                        mShownBenefitVehicles.add(mBenefitVehicles.get(k));
                        mVehicleStringList.add(mBenefitVehicles.get(k).getYear() + " "
                                + mBenefitVehicles.get(k).getMake()
                                + " " + mBenefitVehicles.get(k).getModel());
                    }
                }
            }

            // Final order is saved vehicles, then shown benefit vehicles, then "Other"; the
            // selector listener's index arithmetic depends on this order.
            mVehicleStringList.add("Other");


            mVehicleListSelector.addSpinnerData(mVehicleStringList);
            showTvIfListOnlyOneElement(mVehicleStringList);
        } else {
            mVehicleListSelector.addSpinnerData(mVehicleStringList);
            showTvIfListOnlyOneElement(mVehicleStringList);
        }

        // With the app_id_goodsam id and no saved vehicles, a dialog offers to open
        // MyVehiclesActivity or go back to service selection.
        if ("com.syvadex.goodsam".contains(getString(R.string.app_id_goodsam)) && (mVehiclesList == null || mVehiclesList.isEmpty())) {
            ARSDialog.newInstance(null, getString(R.string.my_vehicle_empty_text), "Add Vehicle", "Cancel", new ARSDialogListener() {
                @Override
                public void onPositiveClicked() {

                    startActivity(new Intent(getActivity(), MyVehiclesActivity.class));
                }

                @Override
                public void onNegativeClicked() {
                    // CLEAR_TASK with NEW_TASK starts the service screen as the only activity of a
                    // fresh task, and finish() closes the current host.
                    Intent intent = new Intent(getActivity(), SelectServiceActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    getActivity().finish();
                }

                // Parcel methods the listener type declares; nothing is written, so the callbacks
                // are not carried through a parcel.
                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {

                }
            }).show(getActivity().getFragmentManager(), "");

        }
    }

    private void initView(View view) {
        toolbar_close = (ImageView) view.findViewById(R.id.toolbar_close);
        toolbar_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        jumpStartOptions = (LinearLayout) view.findViewById(R.id.jumpStartOptions);
        fuelLayout = (LinearLayout) view.findViewById(R.id.fuelLayout);
        selectDiesel = (AppCompatCheckBox) view.findViewById(R.id.selectDiesel);
        selectUnleaded = (AppCompatCheckBox) view.findViewById(R.id.selecteUnleaded);
        // The fuel choice appears only when the current service equals 1; toggleNextButton then
        // also needs one fuel box checked.
        if (AppPreferenceHelper.getCurrentlySelectedService(mContext) == 1) {
            fuelLayout.setVisibility(View.VISIBLE);
        }

        mVehicleListSelector = (StringSpinner) view.findViewById(R.id.myVehiclesList);
        otherVehicleDetails = (RelativeLayout) view.findViewById(R.id.otherVehicleDetails);
        // The form starts hidden; showOtherVehicles reveals it when the form entry is chosen or is
        // the only entry.
        otherVehicleDetails.setVisibility(View.GONE);
        spVehicleYear = (StringSpinner) view.findViewById(R.id.spVehicleYear);
        spVehicleMake = (StringSpinner) view.findViewById(R.id.spVehicleMake);
        spVehicleModel = (StringSpinner) view.findViewById(R.id.spVehicleModel);
        csVehicleColor = (ColorSpinner) view.findViewById(R.id.csVehicleColor);

        // Listeners are attached before any data loads, so the setSelection(0) calls in the
        // init*SpinnerFromList methods go through the placeholder branches.
        spVehicleYear.setOnItemSelectedListener(getOnVehicleYearSelectedListener());
        spVehicleMake.setOnItemSelectedListener(getOnVehicleMakeSelectedListener());
        spVehicleModel.setOnItemSelectedListener(getOnVehicleModelSelectedListener());
        csVehicleColor.setOnItemSelectedListener(getOnVehicleColorSelectedListener());

        mYear = (EditText) view.findViewById(R.id.vehicleYear);
        mMake = (EditText) view.findViewById(R.id.vehicleMake);
        mModel = (EditText) view.findViewById(R.id.vehicleModel);
        mVin = (EditText) view.findViewById(R.id.vehicleVin);
        mRvType = (EditText) view.findViewById(R.id.vehicleRvType);
        mColor = (EditText) view.findViewById(R.id.vehicleColor);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        tvMyVehicles = (TextView) view.findViewById(R.id.tvMyVehicles);
        tvInfo = (TextView) view.findViewById(R.id.tvInfo);
        btnNext = (ActivityActionButton) view.findViewById(R.id.btnNext);
        // These fields only display a chosen vehicle; mColor's editability is decided below per
        // app id.
        mYear.setEnabled(false);
        mMake.setEnabled(false);
        mModel.setEnabled(false);
        mVin.setEnabled(false);

        tvBtnGoToMyVehicles = (TextView) view.findViewById(R.id.btnGoToMyVehicles);
        layoutGoToMyVehicles = (LinearLayout) view.findViewById(R.id.layoutGoToMyVehicles);
        // INVISIBLE rather than GONE keeps the link's space in the layout while hiding it for
        // app_id_amc, app_id_mwc or guests.
        if ("com.syvadex.goodsam".contains(getString(R.string.app_id_amc)) || "com.syvadex.goodsam".contains(getString(R.string.app_id_mwc))
                || AppPreferenceHelper.getContinueAsGuest(getContext())) {
            layoutGoToMyVehicles.setVisibility(View.INVISIBLE);
        }

        if ("com.syvadex.goodsam".contains(getString(R.string.app_id_goodsam))) {
            mVin.setVisibility(View.GONE);
        }

        // Outside the app_id_encompass id the color is read-only and the link opens
        // MyVehiclesActivity; with it, the link shows the contact number and dials it.
        if (!"com.syvadex.goodsam".contains(getString(R.string.app_id_encompass))) {
            mColor.setEnabled(false);
            tvBtnGoToMyVehicles.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(), MyVehiclesActivity.class));
                }
            });
        } else {

            tvInfo.setText(getString(R.string.my_vehicle_details_encompass));
            tvBtnGoToMyVehicles.setText(AppPreferenceHelper.getCSRContactNumber(getContext()));
            tvBtnGoToMyVehicles.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    // Strips every character except digits and dots, so "1-800-555-0100" becomes
                    // "tel:18005550100".
                    callIntent.setData(Uri.parse("tel:" + AppPreferenceHelper.getCSRContactNumber(getActivity()).replaceAll("[^\\d.]", "")));
                    startActivity(callIntent);
                }
            });
        }

        if ("com.syvadex.goodsam".contains(getString(R.string.app_id_verizon)) || "com.syvadex.goodsam".contains(getString(R.string.app_id_aarp))) {
            mVin.setVisibility(View.GONE);
        }
        // The two boxes are mutually exclusive: checking one unchecks the other, which fires that
        // box's listener with false, and each path re-evaluates Next.
        selectDiesel.setOnCheckedChangeListener(new AppCompatCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectUnleaded.setChecked(false);
                    AppPreferenceHelper.setServiceTypeFuel(getContext(), getActivity().getString(R.string.fuel_type_unleaded));
                    toggleNextButton();
                } else {
                    toggleNextButton();
                }

            }
        });
        selectUnleaded.setOnCheckedChangeListener(new AppCompatCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectDiesel.setChecked(false);
                    AppPreferenceHelper.setServiceTypeFuel(getContext(), getActivity().getString(R.string.fuel_type_diesel));
                    toggleNextButton();
                } else {
                    toggleNextButton();
                }
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three paths fill the vehicle: the form for app_id_ghr, app_id_aarp and
                // app_id_mwc, the app_id_amc/app_id_verizon ids, and the saved-vehicle path for
                // the rest.
                selectedVehicle = new ARSVehicle();

                // Form path: the values come from the mSelected* fields that the spinner listeners
                // keep up to date.
                if (("com.syvadex.goodsam".contains(getString(R.string.app_id_ghr)) || "com.syvadex.goodsam".contains(getString(R.string.app_id_aarp))
                        || "com.syvadex.goodsam".contains(getString(R.string.app_id_mwc))) && otherVehicleDetails.getVisibility() == View.VISIBLE) {
                    selectedVehicle.setYear(String.valueOf(getSelectedYear()));
                    selectedVehicle.setMake(getSelectedMake());
                    selectedVehicle.setModel(getSelectedModel());
                    selectedVehicle.setColor(getSelectedColor());
                } else if ("com.syvadex.goodsam".contains(getString(R.string.app_id_amc)) || "com.syvadex.goodsam".contains(getString(R.string.app_id_verizon))){
                    selectedVehicle.setYear(String.valueOf(getSelectedYear()));
                    selectedVehicle.setMake(getSelectedMake());
                    selectedVehicle.setModel(getSelectedModel());
                    if(getSelectedColor() != null){
                        selectedVehicle.setColor(getSelectedColor());
                        AppPreferenceHelper.setColor(getContext(), getSelectedColor());
                    }else if (isValidCredentials()){
                        selectedVehicle.setColor(mColor.getText().toString());
                        setSelectedColor(mColor.getText().toString());
                        AppPreferenceHelper.setColor(getContext(), mColor.getText().toString());
                    } else if (mColor != null) {
                        mColor.requestFocus();
                        InputMethodManager imm = (InputMethodManager)
                                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mColor, InputMethodManager.SHOW_IMPLICIT);
                        // Returning here leaves the sheet open and saves nothing.
                        return;
                    }
                    hideKeyboard(v);
                }else {
                    // With the app_id_encompass id, a typed color that fails the regex stops the
                    // click before anything is built.
                    if ("com.syvadex.goodsam".contains(getString(R.string.app_id_encompass))
                            && !isValidCredentials()) {
                        if (mColor != null) {
                            mColor.requestFocus();
                            InputMethodManager imm = (InputMethodManager)
                                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(mColor, InputMethodManager.SHOW_IMPLICIT);
                        }
                        return;
                    }
                    // Needs year and model text and a loaded mVehicleModel; without them the click
                    // silently does nothing.
                    if (!mYear.getText().toString().isEmpty() && !mModel.getText().toString().isEmpty() && mVehicleModel != null) {
                        if ("com.syvadex.goodsam".contains(getString(R.string.app_id_encompass))) {
                            // With the app_id_encompass id a VIN is also required, and the
                            // coverage amount is copied only when the limit is non-empty.
                            if (mVin.getText().toString().isEmpty()) {
                                return;
                            }
                            if (mVehicleModel.mVehicleCoverageLimit != null && !mVehicleModel.mVehicleCoverageLimit.equals
                                    (""))
                            { selectedVehicle.setCoverageAmount(mVehicleModel.mVehicleCoverageLimit);
                                selectedVehicle.setVin(mVehicleModel.mVin);
                            }
                            else
                            { selectedVehicle.setVin(mVehicleModel.mVin); }
                        }
                        selectedVehicle.setMake(mVehicleModel.mMake);
                        selectedVehicle.setModel(mVehicleModel.mModel);
                        // Last four characters of the stored year, the same rule used for the list
                        // strings; a year shorter than four characters throws here.
                        selectedVehicle.setYear(mVehicleModel.mYear.substring(mVehicleModel.mYear.length() - 4, mVehicleModel.mYear.length()));
                        if ("com.syvadex.goodsam".contains(getString(R.string.app_id_encompass))) {
                            selectedVehicle.setColor(mColor.getText().toString());
                            AppPreferenceHelper.setColor(getContext(), mColor.getText().toString());

                        } else {
                            selectedVehicle.setColor(mVehicleModel.mColor);
                        }
                    } else {
                        return;
                    }
                }

                // Stored so that later spinner setups, once vehicleSet is true, preselect this
                // vehicle's year, make, model and color.
                AppPreferenceHelper.setVehicleInfo1(getContext(),selectedVehicle);

                Utils.vehicleSet = true;
                // Service 3 means the host is cast to TowServiceActivity, any other value to
                // MainActivity; a host of another type throws. The text comes from the mSelected*
                // fields, not from selectedVehicle.
                if (AppPreferenceHelper.getCurrentlySelectedService(mContext) == 3) {
                    ((TowServiceActivity) getActivity()).setVehicleText(String.valueOf(getSelectedYear())+ " "
                            + getSelectedMake() + " "+ getSelectedModel() + " "+ getSelectedColor());
                    ((TowServiceActivity) getActivity()).toggleRequestButton();
                    getConsumerApplication().getInstance().
                            createDTXAction("Vehicle Details: "+ String.valueOf(getSelectedYear()) + " "
                                    + getSelectedMake() + " "+ getSelectedModel() + " "+ getSelectedColor());
                } else {
                    ((MainActivity) getActivity()).setVehicleText(String.valueOf(getSelectedYear()) + " "
                            + getSelectedMake() + " "+ getSelectedModel() + " "+ getSelectedColor());
                    ((MainActivity) getActivity()).toggleRequestButton();
                    getConsumerApplication().getInstance().
                            createDTXAction("Vehicle Details: "+ String.valueOf(getSelectedYear()) + " "
                                    + getSelectedMake() + " "+getSelectedModel() + " "+ getSelectedColor());
                }

                dismiss();

            }
        });

        // For AARP, GHR/MWC and AMC/Verizon, the last position opens the other-vehicle form. Any
        // other position shows that saved vehicle, for AMC/Verizon the saved vehicles first, then
        // the benefit vehicles. Other app ids always load the saved vehicle at that position.
        mVehicleListSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if ("com.syvadex.goodsam".contains(getString(R.string.app_id_aarp))
                        || "com.syvadex.goodsam".contains(getString(R.string.app_id_ghr)) || "com.syvadex.goodsam".contains(getString(R.string.app_id_mwc))) {
                    if (position == mVehicleStringList.size() - 1) {
                        showOtherVehicles();
                    } else {
                        showVehicleSelected();
                        updateVehicleDetails(position);
                    }
                } else if ("com.syvadex.goodsam".contains(getString(R.string.app_id_amc)) ||
                        "com.syvadex.goodsam".contains(getString(R.string.app_id_verizon))) {
                    // Positions split by the saved count: with 2 saved, 3 shown benefit vehicles
                    // and "Other", 0 to 1 are saved, 2 to 4 map to benefit indexes 0 to 2, and 5
                    // opens the form.
                    int saved = mVehiclesList == null ? 0 : mVehiclesList.size();
                    if (position == mVehicleStringList.size() - 1) {
                        showOtherVehicles();
                    } else if (position < saved) {
                        showVehicleSelected();
                        updateVehicleDetails(position);
                    } else {
                        showVehicleSelected();
                        updateVehicleDetailsForAMC(position - saved);
                    }
                } else {
                    // These ids have no trailing entry, so every position indexes a saved vehicle.
                    updateVehicleDetails(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Only these ids use the cascading form: year and make callbacks are wired, all three
        // spinners start empty, then colors and years load.
        if ("com.syvadex.goodsam".contains(getString(R.string.app_id_verizon)) || "com.syvadex.goodsam".contains(getString(R.string.app_id_aarp))
                || "com.syvadex.goodsam".contains(getString(R.string.app_id_ghr)) || "com.syvadex.goodsam".contains(getString(R.string.app_id_amc))
                || "com.syvadex.goodsam".contains(getString(R.string.app_id_mwc))) {

            spVehicleYear = getVehicleYearSpinner();
            spVehicleMake = getVehicleMakeSpinner();
            spVehicleModel = getVehicleModelSpinner();
            csVehicleColor = getVehicleColorSpinner();

            setOnYearSpinnerSelectedListener(getOnYearSpinnerSelectedListener());
            setOnMakeSpinnerSelectedListener(getOnMakeSpinnerSelectedListener());
            // Passing null resets each spinner without adding data, clearing any earlier choices
            // before new data arrives.
            initYearSpinnerFromList(null);
            initMakeSpinnerFromList(null);
            initModelSpinnerFromList(null);

            setupForEditing = getConsumerApplication().isEditingRequest();
            getColorInfo();
            getYearInfo();

        } else {
            otherVehicleDetails.setVisibility(View.GONE);
        }

        // Sets the starting state of Next; each later change to selections, fuel boxes or color
        // text calls it again.
        toggleNextButton();
        mColor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                toggleNextButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * With exactly one entry the selector is replaced by a plain text view. For the form ids that
     * entry is the trailing "Other" or blank entry, so the form opens; for the other ids it is the
     * only saved vehicle, loaded at position 0. An empty list keeps the selector visible with
     * nothing to choose.
     */
    private void showTvIfListOnlyOneElement(ArrayList<String> vehicleListText) {
        if (vehicleListText.size() == 1) {
            tvMyVehicles.setText(vehicleListText.get(0));
            mVehicleListSelector.setVisibility(View.GONE);
            tvMyVehicles.setVisibility(View.VISIBLE);
            if ("com.syvadex.goodsam".contains(getString(R.string.app_id_verizon)) ||
                    "com.syvadex.goodsam".contains(getString(R.string.app_id_aarp))) {
                showOtherVehicles();
            } else if ("com.syvadex.goodsam".contains(getString(R.string.app_id_amc))
                    || "com.syvadex.goodsam".contains(getString(R.string.app_id_ghr))
                    || "com.syvadex.goodsam".contains(getString(R.string.app_id_mwc))) {
                showOtherVehicles();
            } else {
                updateVehicleDetails(0);
            }
        } else {
            tvMyVehicles.setVisibility(View.GONE);
            mVehicleListSelector.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Swaps the saved-vehicle panel for the form, re-evaluating Next first.
     */
    private void showOtherVehicles() {
        toggleNextButton();
        this.view.findViewById(R.id.selectedVehicleDetails).setVisibility(View.GONE);
        this.view.findViewById(R.id.otherVehicleDetails).setVisibility(View.VISIBLE);
    }

    /**
     * Enables Next directly through setEnabled and full alpha, apart from the clickable state that
     * toggleNextButton manages.
     */
    private void showVehicleSelected() {
        this.view.findViewById(R.id.btnNext).setEnabled(true);
        this.view.findViewById(R.id.btnNext).setAlpha(1f);
        this.view.findViewById(R.id.selectedVehicleDetails).setVisibility(View.VISIBLE);
        this.view.findViewById(R.id.otherVehicleDetails).setVisibility(View.GONE);
    }

    /**
     * Loads the saved vehicle at position into the fields and the mSelected* values. mYear needs at least 4
     * characters, and the last 4 must be digits, or substring or parseInt throws.
     */
    private void updateVehicleDetails(int position) {
        mVehicleModel = mVehiclesList.get(position);
        String year = mVehiclesList.get(position).mYear.substring(mVehiclesList.get(position).mYear.length() - 4,
                mVehiclesList.get(position).mYear.length());
        mYear.setText(year);
        setSelectedYear(Integer.parseInt(year));
        mMake.setText(mVehiclesList.get(position).mMake);
        setSelectedMake(mMake.getText().toString());
        mModel.setText(mVehiclesList.get(position).mModel);
        setSelectedModel(mModel.getText().toString());
        mVin.setText(mVehiclesList.get(position).mVin);
        mColor.setText(mVehiclesList.get(position).mColor);
        // mSelectedColor takes the model's color even when the app_id_encompass branch below shows
        // the stored color text instead.
        setSelectedColor(mVehiclesList.get(position).mColor);
        if ("com.syvadex.goodsam".contains(getString(R.string.app_id_encompass))) {
            mColor.setText(AppPreferenceHelper.getColor(getContext()));
        }

        // Made visible on every load so a field hidden for an earlier vehicle comes back.
        mColor.setVisibility(View.VISIBLE);
        // For the app_id_goodsam id with an RV type, the color shows only when non-empty, and the
        // RV type and VIN fields stay hidden.
        if ("com.syvadex.goodsam".contains(getString(R.string.app_id_goodsam)) && mVehiclesList.get(position).mRvType != null) {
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
     * Loads the benefit vehicle at position. getYear must hold a plain integer string or parseInt throws. The
     * color is copied only when present, and the field is made editable.
     */
    private void updateVehicleDetailsForAMC(int position) {
        mARSVehicle = mShownBenefitVehicles.get(position);
        String year = mARSVehicle.getYear();
        mYear.setText(year);
        setSelectedYear(Integer.parseInt(year));
        mMake.setText(mARSVehicle.getMake());
        setSelectedMake(mMake.getText().toString());
        mModel.setText(mARSVehicle.getModel());
        setSelectedModel(mModel.getText().toString());
        // When the vehicle has no color, the previous text in mColor and mSelectedColor is left
        // unchanged.
        if (mARSVehicle.getColor() != null) {
            mColor.setText(mARSVehicle.getColor());
            setSelectedColor(mColor.getText().toString());
        }
        // Enabled so the user can type a color when none was loaded; the Next handler validates
        // it.
        mColor.setEnabled(true);
        mVin.setVisibility(View.GONE);
    }

        /**
         * Trims the text, then needs the whole of it to match the regex, so "  Red " is tested as
         * "Red"; on failure the error shows on the field. A pass does not clear an earlier error.
         */
        public boolean validateFieldWithRegex(@NonNull EditText editText, String errorMessage, String regex) {
            boolean isValid = true;

            if (!editText.getText().toString().trim().matches(regex)) {
                editText.setError(errorMessage);
                isValid = false;
            }

            return isValid;
        }

        /**
         * Checks the color field against the color_regex resource, showing color_error_message
         * when it fails.
         */
        private boolean isValidCredentials() {
            return validateFieldWithRegex(mColor, getString(R.string.color_error_message),
                    getString(R.string.color_regex));
        }



    /**
     * Resets, sorts years newest first, and selects the placeholder, which clears the year and
     * resets make and model through the listener. Once a vehicle has been saved, it then selects
     * that vehicle's year, which starts a makes request.
     */
    public void initYearSpinnerFromList(List<String> years) {
        spVehicleYear.reset();
        if (years != null) {
            ArrayList<String> sortedList = new ArrayList<String>(years);
            Collections.sort(sortedList, VehicleDetailsFragment.StringDescComparator);
            spVehicleYear.addSpinnerData(sortedList);
        }
        spVehicleYear.update();
        spVehicleYear.setSelection(0);
        if (Utils.vehicleSet) {
            int position = spVehicleYear.getPosition(AppPreferenceHelper.getVehicleInfo1(getContext()).getYear());
            spVehicleYear.setSelection(position);
        }
    }

    /**
     * Makes are sorted ascending; the model selection also goes back to the placeholder, and a
     * saved vehicle's make is reselected, which starts a models request.
     */
    public void initMakeSpinnerFromList(List<String> makes) {
        spVehicleMake.reset();
        if (makes != null) {
            ArrayList<String> sortedList = new ArrayList<String>(makes);
            Collections.sort(sortedList, VehicleDetailsFragment.StringAscComparator);
            spVehicleMake.addSpinnerData(sortedList);
        }
        spVehicleMake.update();
        spVehicleMake.setSelection(0);

        spVehicleModel.setSelection(0);
        if (Utils.vehicleSet) {
            int position = spVehicleMake.getPosition(AppPreferenceHelper.getVehicleInfo1(getContext()).getMake());
            spVehicleMake.setSelection(position);
        }
    }

    /**
     * Models are sorted ascending, with a saved vehicle's model reselected when vehicleSet is
     * true.
     */
    public void initModelSpinnerFromList(List<String> models) {
        spVehicleModel.reset();
        if (models != null) {
            ArrayList<String> sortedList = new ArrayList<String>(models);
            Collections.sort(sortedList, VehicleDetailsFragment.StringAscComparator);
            spVehicleModel.addSpinnerData(sortedList);
        }
        spVehicleModel.update();
        spVehicleModel.setSelection(0);
        if (Utils.vehicleSet) {
            int position = spVehicleModel.getPosition(AppPreferenceHelper.getVehicleInfo1(getContext()).getModel());
            spVehicleModel.setSelection(position);
        }
    }

    public void setSelectedYear(int selectedYear) {
        this.mSelectedYear = selectedYear;
    }

    public int getSelectedYear() {
        return this.mSelectedYear;
    }

    public void setSelectedMake(String selectedMake) {
        this.mSelectedMake = selectedMake;
    }

    public String getSelectedMake() {
        return this.mSelectedMake;
    }

    public void setSelectedModel(String selectedModel) {
        this.mSelectedModel = selectedModel;
    }

    public String getSelectedModel() {
        return this.mSelectedModel;
    }

    public void setSelectedColor(String selectedColor) {
        this.mSelectedColor = selectedColor;
    }

    public void setColorListItems(ArrayList<ColorListItem> value) {
        mColorListItems = value;
    }

    public void setOnYearSpinnerSelectedListener(OnYearSpinnerSelectedListener value) {
        mOnYearSpinnerSelectedListener = value;
    }

    public void setOnMakeSpinnerSelectedListener(OnMakeSpinnerSelectedListener value) {
        mOnMakeSpinnerSelectedListener = value;
    }

    public void setOnModelSpinnerSelectedListener(OnModelSpinnerSelectedListener value) {
        mOnModelSpinnerSelectedListener = value;
    }

    public void setOnColorSpinnerSelectedListener(OnColorSpinnerSelectedListener value) {
        mOnColorSpinnerSelectedListener = value;
    }


    /**
     * Position 0 is the placeholder. A real choice parses the year string and starts the makes
     * chain; the placeholder clears the year and resets both dependent spinners.
     */
    private AdapterView.OnItemSelectedListener getOnVehicleYearSelectedListener() {

        if (mOnYearSelectedListener == null) {
            mOnYearSelectedListener = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    if (position > 0) {
                        String selectedYear = (String) spVehicleYear.getSelectedItem();
                        setSelectedYear(Integer.parseInt(selectedYear));
                        toggleNextButton();
                        if (mOnYearSpinnerSelectedListener != null) {
                            mOnYearSpinnerSelectedListener.onYearSpinnerSelected(getSelectedYear());
                        }

                    } else {
                        setSelectedYear(-1);
                        spVehicleMake.reset();
                        spVehicleModel.reset();
                        toggleNextButton();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            };
        }
        return mOnYearSelectedListener;
    }

    /**
     * A real make is stored and passed with the current year to the make callback; the placeholder
     * clears the make and resets the model spinner.
     */
    private AdapterView.OnItemSelectedListener getOnVehicleMakeSelectedListener() {
        if (mOnMakeSelectedListener == null) {
            mOnMakeSelectedListener = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    if (position > 0) {
                        String selectedMake = (String) spVehicleMake.getSelectedItem();
                        setSelectedMake(selectedMake);
                        toggleNextButton();
                        if (mOnMakeSpinnerSelectedListener != null) {
                            mOnMakeSpinnerSelectedListener.onMakeSelected(getSelectedYear(), getSelectedMake());
                        }

                    } else {
                        spVehicleModel.reset();
                        setSelectedMake(null);
                        toggleNextButton();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            };
        }
        return mOnMakeSelectedListener;
    }

    /**
     * A real model is stored and passed with year and make to the model callback, if one was set;
     * the placeholder clears it.
     */
    private AdapterView.OnItemSelectedListener getOnVehicleModelSelectedListener() {
        if (mOnModelSelectedListener == null) {
            mOnModelSelectedListener = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    if (position > 0) {
                        String selectedModel = (String) spVehicleModel.getSelectedItem();
                        setSelectedModel(selectedModel);
                        toggleNextButton();
                        if (mOnModelSpinnerSelectedListener != null) {
                            mOnModelSpinnerSelectedListener
                                    .onModelSelected(getSelectedYear(), getSelectedMake(), getSelectedModel());
                        }
                    } else {
                        setSelectedModel(null);
                        toggleNextButton();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            };
        }
        return mOnModelSelectedListener;
    }

    /**
     * Stores the chosen item's name as the color; the placeholder clears it, which disables Next
     * in the form.
     */
    private AdapterView.OnItemSelectedListener getOnVehicleColorSelectedListener() {
        if (mOnVehicleColorSelectedListener == null) {
            mOnVehicleColorSelectedListener = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    if (position > 0) {
                        setSelectedColor(((ColorListItem) csVehicleColor.getSelectedItem()).getName());
                        toggleNextButton();
                        if (mOnColorSpinnerSelectedListener != null) {
                            mOnColorSpinnerSelectedListener.onColorSpinnerSelected();
                        }
                    } else {
                        setSelectedColor(null);
                        toggleNextButton();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            };
        }
        return mOnVehicleColorSelectedListener;
    }

    /**
     * Turns Next on by making it clickable with the primary style, or off with the grey style. In
     * the form it needs year, make, model and color, plus a checked fuel box when the service is
     * 1. Outside the form, app_id_encompass and app_id_amc only need typed color text; otherwise
     * typed or selected color is enough, and with service 1 a fuel box is needed too.
     */
    public void toggleNextButton() {
        if (otherVehicleDetails.getVisibility() == View.VISIBLE) {
            // Example: year 2019, make, model and color chosen with service 1 but no fuel box
            // checked fails both conditions and falls to the grey branch.
            if (getSelectedYear() != -1
                    && getSelectedMake() != null
                    && getSelectedModel() != null
                    && getSelectedColor() != null
                    && (selectUnleaded.isChecked() || selectDiesel.isChecked())) {

                btnNext.setBackgroundResource(R.drawable.card_view_border_loginbtn);
                btnNext.setTextColor(getResources().getColor(R.color.primary));
                btnNext.setClickable(true);
            }else if(getSelectedYear() != -1
                    && getSelectedMake() != null
                    && getSelectedModel() != null
                    && getSelectedColor() != null
                    && AppPreferenceHelper.getCurrentlySelectedService(mContext)!=1){
                btnNext.setBackgroundResource(R.drawable.card_view_border_loginbtn);
                btnNext.setTextColor(getResources().getColor(R.color.primary));
                btnNext.setClickable(true);
            }

            else {
                btnNext.setClickable(false);
                btnNext.setBackgroundResource(R.drawable.button_border_grey);
                btnNext.setTextColor(getResources().getColor(R.color.text_color_new));
            }
        } else if(("com.syvadex.goodsam".contains(getString(R.string.app_id_encompass)) ||
                "com.syvadex.goodsam".contains(getString(R.string.app_id_amc))) && !mColor.getText().toString().isEmpty() && mColor.getText().toString() != null){
            btnNext.setBackgroundResource(R.drawable.card_view_border_loginbtn);
            btnNext.setTextColor(getResources().getColor(R.color.primary));
            btnNext.setClickable(true);
        }
        else if (AppPreferenceHelper.getCurrentlySelectedService(mContext) != 1){
            if((!mColor.getText().toString().isEmpty() && mColor.getText().toString() != null) || getSelectedColor() != null){
                btnNext.setBackgroundResource(R.drawable.card_view_border_loginbtn);
                btnNext.setTextColor(getResources().getColor(R.color.primary));
                btnNext.setClickable(true);
            }else{
                btnNext.setClickable(false);
                btnNext.setBackgroundResource(R.drawable.button_border_grey);
                btnNext.setTextColor(getResources().getColor(R.color.text_color_new));
            }
        }
        else if(AppPreferenceHelper.getCurrentlySelectedService(mContext) == 1 && (selectUnleaded.isChecked() || selectDiesel.isChecked())){
            if((!mColor.getText().toString().isEmpty() && mColor.getText().toString() != null) || getSelectedColor() != null){
                btnNext.setBackgroundResource(R.drawable.card_view_border_loginbtn);
                btnNext.setTextColor(getResources().getColor(R.color.primary));
                btnNext.setClickable(true);
            }
            else{
                btnNext.setClickable(false);
                btnNext.setBackgroundResource(R.drawable.button_border_grey);
                btnNext.setTextColor(getResources().getColor(R.color.text_color_new));
            }
        }

        else {
            btnNext.setClickable(false);
            btnNext.setBackgroundResource(R.drawable.button_border_grey);
            btnNext.setTextColor(getResources().getColor(R.color.text_color_new));
        }
    }
    /**
     * Hides the soft keyboard for the view's window; null views are ignored, and any exception,
     * such as a detached fragment, is swallowed.
     */
    public void hideKeyboard(View view) {
        if (view != null) {
            try {
                InputMethodManager inputManager = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } catch (Exception ignored) {
            }
        }
    }
}
