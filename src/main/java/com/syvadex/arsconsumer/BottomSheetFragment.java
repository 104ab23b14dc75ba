/*
 * Bottom-sheet dialog in which the user picks a vehicle by year, then make, then model, plus a
 * color, and that then saves the vehicle and passes a summary string to the host activity. Years
 * are built locally. Picking a year requests makes from the roadside SDK, and picking a make
 * requests models; each reply refills the next spinner. The four choices live in the mSelected*
 * fields, where -1 or null means unset, and each spinner callback updates them before calling
 * toggleNextButton, which enables Next only once all four are set. Views are looked up in
 * onCreateView, which relies on appContext from onCreate, and the year list loads in
 * onActivityCreated, after the views exist.
 */
package com.syvadex.arsconsumer;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvadex.ars.roadsideservices.SDKListener;
import com.syvadex.ars.roadsideservices.models.ARSSDKError;
import com.syvadex.ars.roadsideservices.models.ARSVehicle;
import com.syvadex.ars.roadsideservices.models.request.ARSGetVehicleMakesRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSGetVehicleModelsRequest;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.NetworkValidation;
import com.syvadex.arsconsumer.util.Utils;
import com.syvadex.arsconsumerui.listener.OnColorSpinnerSelectedListener;
import com.syvadex.arsconsumerui.listener.OnMakeSpinnerSelectedListener;
import com.syvadex.arsconsumerui.listener.OnModelSpinnerSelectedListener;
import com.syvadex.arsconsumerui.listener.OnYearSpinnerSelectedListener;
import com.syvadex.arsconsumerui.model.ColorListItem;
import com.syvadex.arsconsumerui.view.ActivityActionButton;
import com.syvadex.arsconsumerui.view.ColorSpinner;
import com.syvadex.arsconsumerui.view.StringSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Case-insensitive A-to-Z order, used to sort the make and model lists.
     */
    public static Comparator<String> StringAscComparator = new Comparator<String>() {

        public int compare(String s1, String s2) {
            return s1.compareToIgnoreCase(s2);
        }

    };

    /**
     * Application context captured in onCreate and used for preference reads and writes and for
     * the customer-care dialog. initView already reads it, so onCreate must have run first.
     */
    Context appContext;
    /**
     * Reverse of StringAscComparator, used for the year list. Every year is a four-digit string,
     * so this text order matches numeric order and puts the newest year first.
     */
    public static Comparator<String> StringDescComparator = new Comparator<String>() {

        public int compare(String s1, String s2) {
            return s2.compareToIgnoreCase(s1);
        }

    };
    private static final String TAG = "VehicleDetailsActivity";
    /**
     * When true, getColorInfo preselects the color of the vehicle stored in preferences.
     */
    private boolean setupForEditing = false;


    private LinearLayout jumpStartOptions;

    private ProgressBar pbLoading;
    private StringSpinner spVehicleYear;
    private StringSpinner spVehicleMake;
    private StringSpinner spVehicleModel;
    private ColorSpinner csVehicleColor;
    private ArrayList<ColorListItem> mColorListItems;
    private AppCompatCheckBox selectDiesel, selecteUnleaded;
    private ImageView toolbar_close;


    /**
     * The binding class assigns this field again after initView has already set it by id. Both
     * refer to the same view, and initView's own lookup is what lets toggleNextButton run before
     * binding happens.
     */
    @BindView(R.id.bNext)
    ActivityActionButton bNext;
    private ActivityActionButton mActivityActionButton;
    /**
     * -1 marks no year chosen, and toggleNextButton checks for exactly this value.
     */
    private int mSelectedYear = -1;
    /**
     * Null means not chosen, here and in the model and color fields below.
     */
    private String mSelectedMake = null;
    private String mSelectedModel = null;
    private String mSelectedColor = null;
    /**
     * Adapter-level listeners, created on first request and cached, so each getter always returns
     * the same instance.
     */
    private AdapterView.OnItemSelectedListener mOnYearSelectedListener;
    private AdapterView.OnItemSelectedListener mOnMakeSelectedListener;
    private AdapterView.OnItemSelectedListener mOnModelSelectedListener;
    private AdapterView.OnItemSelectedListener mOnVehicleColorSelectedListener;
    /**
     * Higher-level callbacks run after a real selection. initView installs the year and make ones,
     * which start the next network lookup; the model and color ones stay null unless set from
     * outside.
     */
    private OnYearSpinnerSelectedListener mOnYearSpinnerSelectedListener;
    private OnMakeSpinnerSelectedListener mOnMakeSpinnerSelectedListener;
    private OnModelSpinnerSelectedListener mOnModelSpinnerSelectedListener;
    private OnColorSpinnerSelectedListener mOnColorSpinnerSelectedListener;
    private LinearLayout fuellayout;

    public String getSelectedColor() {
        return mSelectedColor;
    }


    /**
     * Casts the host's Application, so the host must run under ConsumerApplication and the
     * fragment must still be attached, or getActivity() returns null.
     */
    public ConsumerApplication getConsumerApplication() {
        return (ConsumerApplication) (getActivity().getApplication());
    }

    /**
     * Builds every year from 1970 through the year after the current calendar year Y, which is Y -
     * 1968 entries, and hands them to initYearSpinnerFromList for a newest-first sort. Nothing
     * happens unless the app allows network requests and a data connection is present; in that
     * case the spinner stays as initView left it.
     */
    public void getYearInfo() {
        boolean isOnline = getConsumerApplication().shouldMakeNetworkRequest();
        if (isOnline == true && NetworkValidation.validateDataConnectionAvailable(getActivity())) {
            List<String> years = new ArrayList<String>();
            Calendar cal = Calendar.getInstance();
            for (int year = 1970; year <= cal.get(Calendar.YEAR) + 1; year++) {
                years.add(Integer.toString(year));
                initYearSpinnerFromList(years);
                pbLoading.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set here, before onCreateView, because initView reads the selected service from
        // preferences through it.
        appContext = getActivity().getApplicationContext();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.fragment_bottom_sheet_dialog, container, false);
        // initView runs before binding and assigns bNext by id itself. It ends with
        // toggleNextButton, which would find bNext null if only the binding set it.
        initView(contentView);
        // Binding attaches the debounced click handler that calls onClick.
        ButterKnife.bind(this, contentView);
        return contentView;
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so pbLoading and the year spinner have already been looked up.
        getYearInfo();
    }


    /**
     * Requests makes for the given year. With no network nothing is sent, the make spinner
     * keeps its current contents and the progress bar is hidden.
     */
    public void getMakeInfo(final int year) {

        boolean isOnline = getConsumerApplication().shouldMakeNetworkRequest();
        if (isOnline == true && NetworkValidation.validateDataConnectionAvailable(getActivity()) ) {
            // The request carries the stored rescue access token, a fixed app id and the chosen
            // year.
            ARSGetVehicleMakesRequest vehicleMakeRequest = new ARSGetVehicleMakesRequest();
            vehicleMakeRequest.setAccessToken(AppPreferenceHelper.getRescueAccessToken(appContext));
            vehicleMakeRequest.setAppId("GDS");
            vehicleMakeRequest.setYear(year);

            // The reply comes through the listener. On success the makes replace the spinner
            // contents in case-insensitive order. On success or error, the progress bar that the
            // year callback turned on is hidden.
            getConsumerApplication().getARSSDKServiceRequest().getVehicleMake(vehicleMakeRequest, new SDKListener<String[]>() {
                @Override
                public void onSuccess(String[] data) {
                    initMakeSpinnerFromList(Arrays.asList(data));
                    pbLoading.setVisibility(View.GONE);
                }

                @Override
                public void onError(ARSSDKError arsSdkError) {

                    Log.d(TAG, arsSdkError.getErrorMessage());
                    pbLoading.setVisibility(View.GONE);
                    // Any exception thrown while showing the customer-care dialog is caught and
                    // dropped, so it never escapes the callback.
                    try {
                        Utils.callCustomerCareDialog(appContext);
                    } catch (Exception e) {

                    }

                }
            });

        } else {
            // Hides the progress bar that onYearSpinnerSelected turned on, even though no request
            // went out.
            pbLoading.setVisibility(View.GONE);
        }
    }


    /**
     * Requests models for the year and make. With no network nothing is sent and the progress bar
     * is hidden.
     */
    public void getModelInfo(final int year, final String make) {
        boolean isOnline = getConsumerApplication().shouldMakeNetworkRequest();
        if (isOnline == true && NetworkValidation.validateDataConnectionAvailable(getActivity()) ) {
            // Built the same way as the make request, with the chosen make name added.
            ARSGetVehicleModelsRequest vehicleModelRequest = new ARSGetVehicleModelsRequest();
            vehicleModelRequest.setAccessToken(AppPreferenceHelper.getRescueAccessToken(appContext));
            vehicleModelRequest.setAppId("GDS");
            vehicleModelRequest.setYear(year);
            vehicleModelRequest.setMake(make);

            getConsumerApplication().getARSSDKServiceRequest().getVehicleModel(vehicleModelRequest, new SDKListener<String[]>() {
                @Override
                public void onSuccess(String[] data) {
                    // Only a non-null reply moves the model spinner back to position 0 and refills
                    // it; a null reply changes nothing.
                    if (data != null) {
                        spVehicleModel.setSelection(0);
                        initModelSpinnerFromList(Arrays.asList(data));
                        pbLoading.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(ARSSDKError arsSdkError) {

                    Log.d(TAG, arsSdkError.getErrorMessage());
                    pbLoading.setVisibility(View.GONE);
                    try {
                        Utils.callCustomerCareDialog(appContext);
                    } catch (Exception e) {

                    }

                }
            });
        } else {
            pbLoading.setVisibility(View.GONE);
        }

    }

    /**
     * Loads the color list from ARSConfig on first use and keeps it. setColorListItems can supply
     * a list before that happens.
     */
    public ArrayList<ColorListItem> getColorListItems() {
        if (mColorListItems == null) {

            mColorListItems = ARSConfig.getVehicleColors();
        }

        return mColorListItems;
    }

    /**
     * Fills the color spinner from the cached list. In edit mode it also finds the saved vehicle's
     * color by case-insensitive name and selects that entry.
     */
    public void getColorInfo() {
        csVehicleColor.addSpinnerData(getColorListItems());
        csVehicleColor.update();

        if (setupForEditing) {
            ARSVehicle preVehicle = AppPreferenceHelper.getVehicleInfo1(appContext);
            ColorListItem preColor = getColorListItemFromName(preVehicle.getColor().toString());
            int colorIndex = csVehicleColor.getPosition(preColor);
            csVehicleColor.setSelection(colorIndex);
        }
    }

    /**
     * Reads the current service through appContext, so onCreate must have run first. The spinner
     * listeners are attached before the three cascade spinners are reset, and bNext is assigned by
     * id before the closing toggleNextButton call needs it.
     */
    private void initView(View view) {
        pbLoading = (ProgressBar) view.findViewById(R.id.pbLoading);
        spVehicleYear = (StringSpinner) view.findViewById(R.id.spVehicleYear);
        spVehicleMake = (StringSpinner) view.findViewById(R.id.spVehicleMake);
        spVehicleModel = (StringSpinner) view.findViewById(R.id.spVehicleModel);
        csVehicleColor = (ColorSpinner) view.findViewById(R.id.csVehicleColor);
        jumpStartOptions = (LinearLayout) view.findViewById(R.id.jumpStartOptions);
        fuellayout = (LinearLayout)view.findViewById(R.id.fuelLayout);
        selectDiesel = (AppCompatCheckBox) view.findViewById(R.id.selectDiesel);
        selecteUnleaded = (AppCompatCheckBox) view.findViewById(R.id.selecteUnleaded);
        bNext = (ActivityActionButton) view.findViewById(R.id.bNext);
        toolbar_close = (ImageView)view.findViewById(R.id.toolbar_close);
        toolbar_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

            }
        });

        // service 4: jump start, service 1: fuel delivery
        if(AppPreferenceHelper.getCurrentlySelectedService(appContext) == 4){
            jumpStartOptions.setVisibility(View.VISIBLE);
        }
        if(AppPreferenceHelper.getCurrentlySelectedService(appContext) == 1){
            fuellayout.setVisibility(View.VISIBLE);
        }

        spVehicleYear.setOnItemSelectedListener(getOnVehicleYearSelectedListener());
        spVehicleMake.setOnItemSelectedListener(getOnVehicleMakeSelectedListener());
        spVehicleModel.setOnItemSelectedListener(getOnVehicleModelSelectedListener());
        csVehicleColor.setOnItemSelectedListener(getOnVehicleColorSelectedListener());

        // Only year and make get callbacks here. A year choice leads to a makes request and a make
        // choice to a models request, each showing the progress bar first.
        setOnYearSpinnerSelectedListener(getOnYearSpinnerSelectedListener());
        setOnMakeSpinnerSelectedListener(getOnMakeSpinnerSelectedListener());

        // A null list clears a spinner without adding any data; real years arrive later from
        // getYearInfo.
        initYearSpinnerFromList(null);
        initMakeSpinnerFromList(null);
        initModelSpinnerFromList(null);
        getColorInfo();
        toggleNextButton();
        // The two fuel boxes behave as a pair. Checking one unchecks the other and stores a
        // fuel-type string in preferences; unchecking a box stores nothing.
        selectDiesel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    selecteUnleaded.setChecked(false);
                    AppPreferenceHelper.setServiceTypeFuel(getContext(), getActivity().getString(R.string.fuel_type_unleaded));
                }
            }
        });
        selecteUnleaded.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    selectDiesel.setChecked(false);
                    AppPreferenceHelper.setServiceTypeFuel(getContext(), getActivity().getString(R.string.fuel_type_diesel));
                }
            }
        });
    }

    /**
     * Saves the four choices as the cached vehicle, updates the host and closes the sheet. The
     * year is stored as text and the button stays disabled until all four are set. The host must
     * be TowServiceActivity when the selected service is 3, and MainActivity otherwise, or the
     * cast fails. It receives "year make model color" joined by single spaces.
     */
    @OnClick(R.id.bNext)
    public void onClick() {
        // cache data, stored for later
        ARSVehicle arsVehicle = new ARSVehicle();
        arsVehicle.setYear(String.valueOf(getSelectedYear()));
        arsVehicle.setMake(getSelectedMake());
        arsVehicle.setModel(getSelectedModel());
        arsVehicle.setColor(getSelectedColor());
        AppPreferenceHelper.setVehicleInfo1(appContext, arsVehicle);

        // When an existing request is being edited, the Next button's target activity is switched
        // to the confirmation screen.
        if (getConsumerApplication().isEditingRequest()) {
            bNext.setActivityName("com.syvadex.arsconsumer.ConfirmationActivity");
        }
        // Set before the host's text, whose toggleRequestButton reads it.
        Utils.vehicleSet = true;
        // service 3: tow truck
        if((AppPreferenceHelper.getCurrentlySelectedService(appContext))==3){
            ((TowServiceActivity)getActivity()).setVehicleText(String.valueOf(getSelectedYear())+" "+getSelectedMake()+" "+getSelectedModel()+" "+getSelectedColor());
        }else {
            ((MainActivity) getActivity()).setVehicleText(String.valueOf(getSelectedYear()) + " " + getSelectedMake() + " " + getSelectedModel() + " " + getSelectedColor());
        }
        dismiss();
    }

    /**
     * Case-insensitive name lookup in the color list. It returns null when nothing matches, for
     * example a saved color that is not in the current list.
     */
    private ColorListItem getColorListItemFromName(String name) {
        for (ColorListItem item : getColorListItems()) {
            if (item.getName().equalsIgnoreCase(name)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Each call builds a new listener, and initView registers the one it gets. getMakeInfo hides
     * the progress bar whether the request succeeds, fails or is never sent.
     */
    private OnYearSpinnerSelectedListener getOnYearSpinnerSelectedListener() {
        return new OnYearSpinnerSelectedListener() {

            @Override
            public void onYearSpinnerSelected(int year) {
                pbLoading.setVisibility(View.VISIBLE);
                getMakeInfo(year);
            }
        };
    }

    /**
     * Sends the year already held in mSelectedYear, together with the chosen make, to the model
     * request.
     */
    private OnMakeSpinnerSelectedListener getOnMakeSpinnerSelectedListener() {
        return new OnMakeSpinnerSelectedListener() {

            @Override
            public void onMakeSelected(int year, String vehicleMake) {
                pbLoading.setVisibility(View.VISIBLE);
                getModelInfo(year, vehicleMake);
            }
        };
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
     * Always resets first, so a null list adds nothing. Otherwise a copy of the list is sorted
     * newest first, for example ["1970","2001","1999"] becomes ["2001","1999","1970"]. Selection
     * then goes to position 0, which the year listener treats as no year.
     */
    public void initYearSpinnerFromList(List<String> list) {

        spVehicleYear.reset();
        if (list != null) {
            ArrayList<String> sortedList = new ArrayList<String>(list);
            Collections.sort(sortedList, StringDescComparator);
            spVehicleYear.addSpinnerData(sortedList);
        }
        spVehicleYear.update();
        spVehicleYear.setSelection(0);
    }

    /**
     * Sorts a copy A to Z, ignoring case, so "bmw","Audi" becomes "Audi","bmw". It also moves the
     * model spinner to position 0, which that spinner's listener treats as no model.
     */
    public void initMakeSpinnerFromList(List<String> list) {

        spVehicleMake.reset();
        if (list != null) {
            ArrayList<String> sortedList = new ArrayList<String>(list);
            Collections.sort(sortedList, StringAscComparator);
            spVehicleMake.addSpinnerData(sortedList);
        }
        spVehicleMake.update();
        spVehicleMake.setSelection(0);
        spVehicleModel.setSelection(0);
    }

    /**
     * Same steps as the make list: reset, a case-insensitive sort of a copy when the list is
     * non-null, then position 0.
     */
    public void initModelSpinnerFromList(List<String> list) {

        spVehicleModel.reset();
        if (list != null) {
            ArrayList<String> sortedList = new ArrayList<String>(list);
            Collections.sort(sortedList, StringAscComparator);
            spVehicleModel.addSpinnerData(sortedList);
        }
        spVehicleModel.update();
        spVehicleModel.setSelection(0);
    }

    public void setSelectedYear(int year) {
        mSelectedYear = year;
    }

    public int getSelectedYear() {
        return mSelectedYear;
    }

    public void setSelectedMake(String make) {
        mSelectedMake = make;
    }

    public String getSelectedMake() {
        return mSelectedMake;
    }

    public void setSelectedModel(String model) {
        mSelectedModel = model;
    }

    public String getSelectedModel() {
        return mSelectedModel;
    }

    public void setSelectedColor(String color) {
        mSelectedColor = color;
    }

    public void setColorListItems(ArrayList<ColorListItem> colorListItems) {
        mColorListItems = colorListItems;
    }

    public void setOnYearSpinnerSelectedListener(
            OnYearSpinnerSelectedListener listener) {

        mOnYearSpinnerSelectedListener = listener;
    }

    public void setOnMakeSpinnerSelectedListener(
            OnMakeSpinnerSelectedListener listener) {
        mOnMakeSpinnerSelectedListener = listener;
    }

    public void setOnModelSpinnerSelectedListener(
            OnModelSpinnerSelectedListener listener) {
        mOnModelSpinnerSelectedListener = listener;
    }

    public void setOnColorSpinnerSelectedListener(
            OnColorSpinnerSelectedListener listener) {
        mOnColorSpinnerSelectedListener = listener;
    }

    /**
     * Position 0 means no year: the year becomes -1 and the make and model spinners are emptied.
     * Any other position parses the item as an int, which only works because every entry is
     * numeric, then refreshes Next and asks for makes.
     */
    private AdapterView.OnItemSelectedListener getOnVehicleYearSelectedListener() {
        if (mOnYearSelectedListener == null) {
            mOnYearSelectedListener = new AdapterView.OnItemSelectedListener() {

                public void onItemSelected(AdapterView<?> parent, View view,
                                           int pos, long id) {
                    if (pos > 0) {
                        setSelectedYear(Integer.parseInt((String) spVehicleYear
                                .getSelectedItem()));
                        toggleNextButton();
                        if (mOnYearSpinnerSelectedListener != null) {
                            mOnYearSpinnerSelectedListener
                                    .onYearSpinnerSelected(getSelectedYear());
                        }
                    } else {
                        setSelectedYear(-1);
                        spVehicleMake.reset();
                        spVehicleModel.reset();
                        toggleNextButton();
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {

                }
            };
        }
        return mOnYearSelectedListener;
    }

    /**
     * A real make is stored and models are requested for the stored year. Position 0 clears the
     * make and empties the model spinner.
     */
    private AdapterView.OnItemSelectedListener getOnVehicleMakeSelectedListener() {
        if (mOnMakeSelectedListener == null) {
            mOnMakeSelectedListener = new AdapterView.OnItemSelectedListener() {

                public void onItemSelected(AdapterView<?> parent, View view,
                                           int pos, long id) {
                    if (pos > 0) {
                        setSelectedMake((String) spVehicleMake
                                .getSelectedItem());
                        toggleNextButton();
                        if (mOnMakeSpinnerSelectedListener != null) {
                            mOnMakeSpinnerSelectedListener.onMakeSelected(
                                    getSelectedYear(), getSelectedMake());
                        }
                    } else {
                        spVehicleModel.reset();
                        setSelectedMake(null);
                        toggleNextButton();
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {

                }
            };
        }
        return mOnMakeSelectedListener;
    }

    /**
     * A position above 0 stores the model and passes year, make and model to the optional model
     * callback. Position 0 clears the model.
     */
    private AdapterView.OnItemSelectedListener getOnVehicleModelSelectedListener() {
        if (mOnModelSelectedListener == null) {
            mOnModelSelectedListener = new AdapterView.OnItemSelectedListener() {

                public void onItemSelected(AdapterView<?> parent, View view,
                                           int pos, long id) {
                    if (pos > 0) {
                        setSelectedModel((String) spVehicleModel
                                .getSelectedItem());
                        toggleNextButton();

                        if (mOnModelSpinnerSelectedListener != null) {

                            mOnModelSpinnerSelectedListener.onModelSelected(
                                    getSelectedYear(), getSelectedMake(),
                                    getSelectedModel());
                        }
                    } else {
                        setSelectedModel(null);
                        toggleNextButton();
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {

                }
            };
        }
        return mOnModelSelectedListener;
    }

    /**
     * Stores the item's name rather than the item itself. Saving and the host text therefore use a
     * plain color name, which getColorListItemFromName can map back to an item.
     */
    private AdapterView.OnItemSelectedListener getOnVehicleColorSelectedListener() {
        if (mOnVehicleColorSelectedListener == null) {
            mOnVehicleColorSelectedListener = new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int pos, long id) {
                    if (pos > 0) {
                        ColorListItem colorListItem = (ColorListItem) csVehicleColor
                                .getSelectedItem();
                        setSelectedColor(colorListItem.getName());
                        toggleNextButton();
                        if (mOnColorSpinnerSelectedListener != null) {
                            mOnColorSpinnerSelectedListener
                                    .onColorSpinnerSelected();
                        }
                    } else {
                        setSelectedColor(null);
                        toggleNextButton();
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {

                }
            };
        }
        return mOnVehicleColorSelectedListener;
    }

    public void setActivityActionButton(ActivityActionButton activityActionButton) {
        mActivityActionButton = activityActionButton;
    }

    /**
     * Next stays disabled and drawn at 20% opacity while any of year, make, model or color is
     * unset. With all four set it is enabled and fully opaque. For example, year, make and model
     * set with color null keeps it disabled.
     */
    public void toggleNextButton() {
        if (getSelectedYear() == -1 || getSelectedMake() == null
                || getSelectedModel() == null || getSelectedColor() == null) {
            bNext.setAlpha(0.2f);
            bNext.setEnabled(false);

        } else {
            bNext.setAlpha(1.0f);
            bNext.setEnabled(true);
        }
    }

}
