/*
 * Runs the screen where a user picks a breakdown location for a roadside service, then a vehicle
 * and a contact, before a request is sent. onCreate wires the views, a Places autocomplete field
 * and the map fragment's location listener; each chosen point is geocoded into mCurrentAddress.
 * That address, checked by validateServiceArea against countryCodes, gates both the confirm button
 * and the request button. The static flags Utils.vehicleSet and Utils.contactSet decide through
 * toggleRequestButton whether a request can be sent. A marker info window opens
 * AddLocationDetails, and its result retitles the marker. A service-cost lookup and a vehicle-list
 * fetch run in the background and store their results for later steps.
 */
package com.syvadex.arsconsumer;

import android.Manifest;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvadex.ars.roadsideservices.SDKListener;
import com.syvadex.ars.roadsideservices.models.ARSLocation;
import com.syvadex.ars.roadsideservices.models.ARSSDKError;
import com.syvadex.ars.roadsideservices.models.ARSVehicle;
import com.syvadex.ars.roadsideservices.models.request.ARSServiceCostRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSServiceCostRequestPayload;
import com.syvadex.ars.roadsideservices.models.response.ARSGetServiceCostResponse;
import com.syvadex.arsconsumer.model.JavaServicesCustomerRequestModel;
import com.syvadex.arsconsumer.model.VehicleListModel;
import com.syvadex.arsconsumer.network.JavaServicesNetworkRequest;
import com.syvadex.arsconsumer.network.JavaServicesVehiclesUICallback;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.NetworkValidation;
import com.syvadex.arsconsumer.util.Utils;
import com.syvadex.arsconsumerui.fragment.ConsumerMapFragment;
import com.syvadex.arsconsumerui.listener.ARSDialogListener;
import com.syvadex.arsconsumerui.listener.OnSelectedCurrentLocationChangedListener;
import com.syvadex.arsconsumerui.roadsideassistance.model.GeocoderAddress;
import com.syvadex.arsconsumerui.util.PermissionsManager;
import com.syvadex.arsconsumerui.view.ARSDialog;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import org.json.JSONObject;

/**
 * This class initializes the main activity
 */
public class MainActivity extends RoadsideFlowActivity
        implements View.OnClickListener, JavaServicesVehiclesUICallback, GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener {

    /**
     * Request code for AddLocationDetails; onActivityResult only reacts to results that carry this
     * code.
     */
    private static final int ADD_LOCATION_DETAILS = 3;
    /**
     * Allowed country codes, split from mCountryRestrictions once in onCreate; validateServiceArea
     * compares against this array, not the string.
     */
    String[] countryCodes;
    public Bundle bundle;
    @BindView(R.id.vehicleImage)
    ImageView vehicleImage;
    @BindView(R.id.contactImage)
    ImageView contactImage;
    @BindView(R.id.llAddVehicle)
    LinearLayout llAddVehicle;
    @BindView(R.id.llContact)
    LinearLayout llContact;
    @BindView(R.id.ivPaymentImage)
    ImageView ivPaymentImage;
    @BindView(R.id.tvETA)
    TextView tvETA;
    @BindView(R.id.start)
    AutoCompleteTextView starting;
    /**
     * Public so it can be replaced through setConsumerMapFragment; most lifecycle methods
     * dereference it without a null check.
     */
    public ConsumerMapFragment mConsumerMapFragment;
    public Button bRequestService;
    /**
     * When true, onCreate skips all map setup and the delayed location check.
     */
    public boolean isUnitTesting = false;
    @BindView(R.id.addVehicle)
    TextView mAddVehicleText;
    @BindView(R.id.addContact)
    TextView mAddContactText;
    /**
     * Used for finding the google places autocomplete results
     */
    private PlacesClient placesClient;
    /**
     * The adapter used by the autocomplete
     */
    private PlaceAutocompleteAdapter mAdapter;
    /**
     * Runs the one-second delayed location-services check posted from onCreate.
     */
    final Handler handler = new Handler();
    /**
     * Comma-separated list of allowed country codes; setCountryRestrictions changes only this
     * string, not the split countryCodes array.
     */
    private String mCountryRestrictions;
    private GeocoderAddress mGeocoderAddress;
    /**
     * Last geocoded address of the chosen point; null until a lookup succeeds, and that null
     * blocks confirmation and requests.
     */
    private Address mCurrentAddress;
    private ImageView mFindCurrentLocation;
    private LinearLayout mLLVehicle;
    private LinearLayout mLLContact;
    private FrameLayout confirmLocationFrame;
    private Button btnConfirmCurrentLocation;
    private PermissionsManager mPermissionsManager;
    private Context mContext;
    private FrameLayout vehicle_contact_card;
    private boolean shouldRequestLocation;
    private ConsumerApplication mConsumerApplication;
    private ProgressBar progressBarLoader;
    private TextView tvServiceType;
    private TextView tvTotalCost_serviceTypeLayout;
    private ImageView ivSelectedService;
    private ServiceRequestManager serviceRequestManager;
    private JavaServicesCustomerRequestModel mRequestModel;
    private JavaServicesNetworkRequest mNetworkRequest;
    private TextView current_location_text;
    private ImageView ivCurrentClear;
    /**
     * Marker for the chosen point; its title is the info-window text, replaced by the location
     * details once they are added.
     */
    private Marker currentLocationMarker;
    private FrameLayout flMapFragment;
    private ImageView ivCurrentLocation;
    private boolean mMemberExipred = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, which looks up the annotated views in
        // it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        mContext = this;
        serviceRequestManager = new ServiceRequestManager(mContext);
        mConsumerApplication = (ConsumerApplication) getApplication();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.location_screen_title));
        }

        // Each new instance starts with no vehicle and no contact chosen.
        Utils.vehicleSet = false;
        // Static flags shared through Utils; toggleRequestButton and the request button read them
        // to decide whether a request may be sent.
        Utils.contactSet = false;
        // The vehicle list is fetched only when no app-id resource is a substring of the literal,
        // the user is not a guest, it was not fetched before, and a network request is allowed
        // with data available.
        if (!"com.syvadex.goodsam".contains(getString(R.string.app_id_amc)) &&
                !"com.syvadex.goodsam".contains(getString(R.string.app_id_ghr)) &&
                !AppPreferenceHelper.getContinueAsGuest(this)) {
            if (!AppPreferenceHelper.isMyVehiclesCalled(this) &&
                    getConsumerApplication().shouldMakeNetworkRequest() &&
                    NetworkValidation.validateDataConnectionAvailable(this)) {
                getVehiclesList();
            }
        }

        // Stored country codes win; without them only the US code resource is allowed.
        if (AppPreferenceHelper.getCountryCodes(this) != null) {
            mCountryRestrictions = AppPreferenceHelper.getCountryCodes(this);
        } else {
            mCountryRestrictions = getString(R.string.us_country_code);
        }
        try {
            // Entries are not trimmed: "US,CA" gives two codes, but "US, CA" gives " CA", which
            // will not match "CA".
            countryCodes = mCountryRestrictions.split(",");
        } catch (PatternSyntaxException e) {
            countryCodes = new String[]{getString(R.string.us_country_code)};
        }

        mPermissionsManager = new PermissionsManager(this, findViewById(R.id.content));
        bundle = getIntent().getExtras();
        if (bundle != null) {
            // The caller can turn off location requests with the extra "shouldRequestLocation";
            // without extras it defaults to true.
            shouldRequestLocation = bundle.getBoolean("shouldRequestLocation", true);
        } else {
            shouldRequestLocation = true;
        }
        confirmLocationFrame = (FrameLayout) findViewById(R.id.confirmLocationFrame);
        confirmLocationFrame.setOnClickListener(this);
        btnConfirmCurrentLocation = (Button) findViewById(R.id.btnConfirmCurrentLocation);
        btnConfirmCurrentLocation.setOnClickListener(this);

        vehicle_contact_card = (FrameLayout) findViewById(R.id.vehicle_contact_card);
        vehicle_contact_card.setOnClickListener(this);
        progressBarLoader = (ProgressBar) findViewById(R.id.progressBarLoader);
        bRequestService = (Button) findViewById(R.id.bRequestService);
        mConsumerMapFragment = (ConsumerMapFragment) getFragmentManager().findFragmentById(R.id.consumerMapFragment);

        // Places API
        Places.initialize(getApplicationContext(), getString(R.string.google_maps_api_key));
        placesClient = Places.createClient(this);
        // The autocomplete adapter queries this client, so Places must be initialized with the API
        // key first.
        mAdapter = new PlaceAutocompleteAdapter(this, placesClient);

        tvServiceType = (TextView) findViewById(R.id.tvServiceType);
        tvTotalCost_serviceTypeLayout = (TextView) findViewById(R.id.tvTotalCost_serviceTypeLayout);
        ivSelectedService = (ImageView) findViewById(R.id.ivSelectedService);
        // Must run after the three service views above are found, since it writes into them.
        setUpCostAndServiceType();
        mFindCurrentLocation = (ImageView) findViewById(R.id.findCurrentLocation);
        mLLVehicle = (LinearLayout) findViewById(R.id.vehicle);
        mLLContact = (LinearLayout) findViewById(R.id.contact);
        current_location_text = (TextView) findViewById(R.id.current_location_text);
        ivCurrentClear = (ImageView) findViewById(R.id.ivCurrentClear);

        // bRequestService is found above; calling this earlier would dereference a null button.
        toggleRequestButton();

        // Show add contact payment button if user is in guest mode
        if (AppPreferenceHelper.getContinueAsGuest(this) ||
                "com.syvadex.goodsam".contains(getString(R.string.app_id_ghr))) {
            if (AppPreferenceHelper.getContinueAsGuest(this)) {
                mAddContactText.setText(" Add Contact/Payment");
            }
        } else {
            mAddContactText.setText(" Add Contact");
        }

        // The dealer-mini status picks the icon; on Lollipop and later the themed getDrawable
        // overload is used.
        if (AppPreferenceHelper.getOpenDealerMiniStatus(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mFindCurrentLocation.setImageDrawable(getResources().getDrawable(R.drawable.find_dealership_button, getApplicationContext().getTheme()));
            } else {
                mFindCurrentLocation.setImageDrawable(getResources().getDrawable(R.drawable.find_dealership_button));
            }

        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mFindCurrentLocation.setImageDrawable(getResources().getDrawable(R.drawable.ic_location_button, getApplicationContext().getTheme()));
            } else {
                mFindCurrentLocation.setImageDrawable(getResources().getDrawable(R.drawable.ic_location_button));
            }
        }
        // Lookup city, state and country code based on map position
        if (!isUnitTesting) {

            // Re-reads the map fragment and commits an empty transaction, but only while the
            // activity is not finishing.
            if (!isFinishing()) {
                mConsumerMapFragment = (ConsumerMapFragment) getFragmentManager().findFragmentById(R.id.consumerMapFragment);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.commitAllowingStateLoss();
            }

            // Passes the flag from the launching intent to the fragment before any location
            // callback can fire.
            mConsumerMapFragment.shouldRequestLocation(shouldRequestLocation);

            mConsumerMapFragment.setFromSuggestedTowDestinationsActivity(false);
            if (progressBarLoader != null) {
                // The loader stays visible until a location lookup or the location dialog hides
                // it.
                progressBarLoader.setVisibility(View.VISIBLE);
            }
            // After one second the device location setting is checked: off shows a dialog that
            // leads to system settings, on starts location updates.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!Utils.isLocationEnabled(mContext)) {
                        showConfirmationDialogIfLocationDisableInSetting();
                    } else {
                        setSelectedCurrentLocationListener();
                    }
                }
            }, 1000);
            // Clears any manually chosen state to a single space before a new location is picked.
            AppPreferenceHelper.setManualState(this, " ");
            // Listener for points chosen on the map. It geocodes the point, fills the search field
            // and redraws the marker, and it reads mGeocoderAddress, which must be assigned before
            // the first callback.
            mConsumerMapFragment.setOnSelectedCurrentLocationChangedListener(new OnSelectedCurrentLocationChangedListener() {
                @Override
                public void onSelectedCurrentLocationChanged(LatLng center) {
                    if (center != null) {

                        try {
                            // Both lookups can throw IOException from the geocoder; the catch
                            // below only logs it, leaving mCurrentAddress as the first call left
                            // it.
                            mCurrentAddress = mGeocoderAddress.getFromLatLng(center);
                            starting.setText(mGeocoderAddress.getAddressFromLatLng(center));
                            // Setting the text would otherwise open the autocomplete drop-down
                            // with suggestions for the address just filled in.
                            starting.dismissDropDown();
                            if (mCurrentAddress != null) {
                                mFindCurrentLocation.setVisibility(View.GONE);
                                if (mConsumerMapFragment.getGoogleMap() != null) {
                                    // A new point invalidates earlier location details, so the
                                    // info window falls back to the "Add Location details" title.
                                    mConsumerApplication.getARSSDKServiceRequest().setIfLocationDetailsSet(false);
                                    mConsumerApplication.getARSSDKServiceRequest().setLocationDetails(null);
                                    setupMapListeners();
                                    mConsumerMapFragment.setCurrentLatLng(center);
                                    // Clearing the map removes the previous marker before the new
                                    // pin is placed, so only one point is shown.
                                    mConsumerMapFragment.getGoogleMap().clear();
                                    mConsumerMapFragment.getGoogleMap().getUiSettings().setZoomControlsEnabled(false);
                                    currentLocationMarker = mConsumerMapFragment.markLocationWithMarkerDrawable(center, R.drawable.current_location_pin);
                                    currentLocationMarker.setTitle("Add Location details");
                                    currentLocationMarker.showInfoWindow();
                                    current_location_text.setVisibility(View.VISIBLE);
                                    current_location_text.setText("Current location");
                                    ivCurrentClear.setVisibility(View.VISIBLE);
                                }
                            }

                            if (mCurrentAddress != null && mCurrentAddress.getAdminArea() != null && validateServiceArea(mCurrentAddress.getCountryCode())) {
                                // The state code is looked up by the admin-area name reported by
                                // the geocoder; a name not in the map leaves no state.
                                AppPreferenceHelper.setState(MainActivity.this, StatesAndAbbrevations.stateNameToCodeMap.get(mCurrentAddress.getAdminArea()));
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        // Search field backed by Places autocomplete; choosing a suggestion fetches the place's
        // coordinates and moves the map there.
        starting.setAdapter(mAdapter);
        starting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, View view, int position, long id) {
                final String placeId = String.valueOf(mAdapter.getItem(position).placeId);
                // Only ID, name, address and coordinates are requested; only the coordinates are
                // used below.
                final List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);

                FetchPlaceRequest request = null;
                if (placeId != null) {
                    request = FetchPlaceRequest.builder(placeId, placeFields)
                            .build();
                }

                if (request != null) {
                    // Only success is handled; a failed fetch leaves the map and mCurrentAddress
                    // unchanged.
                    placesClient.fetchPlace(request).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
                        @Override
                        public void onSuccess(FetchPlaceResponse fetchPlaceResponse) {

                            Place place = fetchPlaceResponse.getPlace();

                            if (place.getLatLng() != null) {
                                LatLng newLatLang = new LatLng(place.getLatLng().latitude, place.getLatLng().longitude);
                                if (mConsumerMapFragment != null) {
                                    mConsumerMapFragment.setCurrentLatLng(newLatLang);
                                    // The point becomes both the current and the default location,
                                    // so moveCameraToDefaultLocation later returns here too.
                                    mConsumerMapFragment.setDefaultLocation(newLatLang);
                                    if (mConsumerMapFragment.getGoogleMap() != null) {
                                        if (mConsumerMapFragment.getCurrentLatLng() != null) {
                                            mConsumerMapFragment.moveCameraToCurrentLocation();
                                        }

                                    }
                                    try {
                                        mCurrentAddress = mGeocoderAddress.getFromLatLng(newLatLang);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The admin-area name is mapped to a state code. When the name is
                                // not in the map, the country codes "PR" and "VI" are stored as
                                // the state instead; otherwise no state is kept.
                                if (mCurrentAddress != null && mCurrentAddress.getAdminArea() != null && validateServiceArea(mCurrentAddress.getCountryCode())) {
                                    if (StatesAndAbbrevations.stateNameToCodeMap.get(mCurrentAddress.getAdminArea()) != null) {
                                        AppPreferenceHelper.setManualState(MainActivity.this, StatesAndAbbrevations.stateNameToCodeMap.get(mCurrentAddress.getAdminArea()).toString());
                                    } else if (mCurrentAddress.getCountryCode().equalsIgnoreCase("PR")) {
                                        AppPreferenceHelper.setManualState(MainActivity.this, "PR");
                                    } else if (mCurrentAddress.getCountryCode().equalsIgnoreCase("VI")) {
                                        AppPreferenceHelper.setManualState(MainActivity.this, "VI");
                                    } else {
                                        AppPreferenceHelper.setManualState(MainActivity.this, StatesAndAbbrevations.stateNameToCodeMap.get(mCurrentAddress.getAdminArea()));
                                    }
                                }
                            }
                        }
                    });
                }
                // Runs right after the fetch is started, without waiting for its result.
                hideKeyboard();
            }
        });
        ivCurrentClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears only the text and labels; mCurrentAddress and the marker keep the last
                // location.
                starting.getText().clear();
                current_location_text.setVisibility(View.GONE);
                ivCurrentClear.setVisibility(View.GONE);
            }
        });

        // Used by the map and place listeners above, which only read it when they fire.
        mGeocoderAddress = new GeocoderAddress(new Geocoder(getApplicationContext()));

        bRequestService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Guards against repeated taps sending duplicate requests.
                Utils.preventMultipleClick(bRequestService);

                if (mConsumerMapFragment.getCurrentLatLng() != null) {
                }

                // A null address or a country outside the list shows the invalid-area dialog. A
                // valid area stores the map point as the disablement location, and the card
                // request goes out only when both vehicle and contact are set.
                if (mCurrentAddress != null && validateServiceArea(mCurrentAddress.getCountryCode())) {
                    AppPreferenceHelper.setDisablementLocation(MainActivity.this, mConsumerMapFragment.getCurrentLatLng());
                    if (Utils.vehicleSet && Utils.contactSet) {
                        ServiceRequestManager serviceRequestManager = new ServiceRequestManager(MainActivity.this);
                        serviceRequestManager.makeCreditCardRequest();
                    }
                } else {
                    showInvalidServiceDialog();
                }
            }

        });

        // Runs last, after the map fragment is found, because the cost request may fall back to
        // the fragment's default location.
        performSPDServiceCalls();

    }

    /**
     * Makes this activity the info-window adapter and click handler, and reopens the marker's
     * window on any map tap, which would otherwise close it.
     */
    private void setupMapListeners() {
        mConsumerMapFragment.getGoogleMap().setInfoWindowAdapter(this);
        mConsumerMapFragment.getGoogleMap().setOnInfoWindowClickListener(this);
        mConsumerMapFragment.getGoogleMap().setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (currentLocationMarker != null) {
                    currentLocationMarker.showInfoWindow();
                }
            }
        });
    }

    private void showInvalidServiceDialog() {

        // A new dialog is built on each call and shown with the tag "error_message".
        ARSDialog invalidStateDialog = ARSDialog.newInstance(null, getString(R.string.invalid_country_msg));
        if (!invalidStateDialog.isVisible()) {
            invalidStateDialog.show(getFragmentManager(), "error_message");

        }
    }

    /**
     * Shows the icon and label for the stored service code: 1, 2, 4 and 6 are handled and any
     * other code leaves the views as laid out. Guests also see the cost text, for example code 2
     * shows Utils.getFlatTireCost().
     */
    private void setUpCostAndServiceType() {
        int selectedServiceCode = AppPreferenceHelper.getCurrentlySelectedService(this);
        switch (selectedServiceCode) {
            case 1:
                // Set the total cost below service name
                if (AppPreferenceHelper.getContinueAsGuest(this)) {
                    tvTotalCost_serviceTypeLayout.setVisibility(View.VISIBLE);
                    tvTotalCost_serviceTypeLayout.setText(Utils.getFuelCost());
                }

                ivSelectedService.setImageDrawable(getResources().getDrawable(R.drawable.ic_fuel_type));
                tvServiceType.setText(getString(R.string.select_service_need_fuel));
                break;

            case 2:

                if (AppPreferenceHelper.getContinueAsGuest(this)) {
                    tvTotalCost_serviceTypeLayout.setVisibility(View.VISIBLE);
                    tvTotalCost_serviceTypeLayout.setText(Utils.getFlatTireCost());
                }

                ivSelectedService.setImageDrawable(getResources().getDrawable(R.drawable.ic_tirechange_type));
                tvServiceType.setText(getString(R.string.select_service_flat_tire));
                break;

            case 4:

                if (AppPreferenceHelper.getContinueAsGuest(this)) {
                    tvTotalCost_serviceTypeLayout.setText(Utils.getCarWontStartCost());
                    tvTotalCost_serviceTypeLayout.setVisibility(View.VISIBLE);
                }

                ivSelectedService.setImageDrawable(getResources().getDrawable(R.drawable.ic_jump_type));
                tvServiceType.setText(getString(R.string.select_service_car_wont_start));
                break;

            case 6:

                if (AppPreferenceHelper.getContinueAsGuest(this)) {
                    tvTotalCost_serviceTypeLayout.setText(Utils.getLockedOutCost());
                    tvTotalCost_serviceTypeLayout.setVisibility(View.VISIBLE);
                }

                ivSelectedService.setImageDrawable(getResources().getDrawable(R.drawable.ic_lockout_type));
                tvServiceType.setText(getString(R.string.select_service_locked_out));
                break;
        }
    }

    /**
     * Sets the fragment's listener again, with one that also hides the loader and warns when the
     * geocoded country is outside the allowed list. Location updates start only when
     * shouldRequestLocation is true.
     */
    private void setSelectedCurrentLocationListener() {
        mConsumerMapFragment.shouldRequestLocation(shouldRequestLocation);
        if (shouldRequestLocation)
            mConsumerMapFragment.startLocationUpdates();
        mConsumerMapFragment.setOnSelectedCurrentLocationChangedListener(new OnSelectedCurrentLocationChangedListener() {
            @Override
            public void onSelectedCurrentLocationChanged(LatLng center) {
                if (center != null) {

                    try {
                        mCurrentAddress = mGeocoderAddress.getFromLatLng(center);
                        starting.setText(mGeocoderAddress.getAddressFromLatLng(center));
                        starting.dismissDropDown();
                        if (mCurrentAddress != null) {
                            mFindCurrentLocation.setVisibility(View.GONE);
                            if (mConsumerMapFragment.getGoogleMap() != null) {
                                mConsumerApplication.getARSSDKServiceRequest().setIfLocationDetailsSet(false);
                                mConsumerApplication.getARSSDKServiceRequest().setLocationDetails(null);
                                setupMapListeners();
                                mConsumerMapFragment.setCurrentLatLng(center);
                                mConsumerMapFragment.getGoogleMap().clear();
                                currentLocationMarker = mConsumerMapFragment.markLocationWithMarkerDrawable(center, R.drawable.current_location_pin);
                                currentLocationMarker.setTitle("Add Location details");
                                currentLocationMarker.showInfoWindow();
                                current_location_text.setVisibility(View.VISIBLE);
                                current_location_text.setText("Current location");
                                ivCurrentClear.setVisibility(View.VISIBLE);
                            }
                            // The loader is hidden only after an address was found or the geocoder
                            // failed; a null address keeps it showing.
                            if (progressBarLoader != null) {
                                progressBarLoader.setVisibility(View.GONE);
                            }
                            if (!validateServiceArea(mCurrentAddress.getCountryCode())) {
                                showInvalidServiceDialog();
                            }
                        }


                    } catch (IOException e) {
                        if (progressBarLoader != null) {
                            progressBarLoader.setVisibility(View.GONE);
                        }
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilds the vehicle label from stored info when a vehicle was picked while another
        // screen was in front.
        if (Utils.vehicleSet) {
            setVehicleText();
        }
        if (progressBarLoader != null && mFindCurrentLocation != null) {
            progressBarLoader.setVisibility(View.GONE);
        }

        // The map may not be ready on first resume; once it is, the info-window adapter and click
        // handler are attached again.
        if (mConsumerMapFragment.getGoogleMap() != null) {
            mConsumerMapFragment.getGoogleMap().setInfoWindowAdapter(this);
            mConsumerMapFragment.getGoogleMap().setOnInfoWindowClickListener(this);
        }

        // Picks up flag changes made while the activity was paused.
        toggleRequestButton();

    }


    /**
     * The service cost is fetched only for users that AppPreferenceHelper does not report as
     * valid.
     */
    private void performSPDServiceCalls() {
        if (!AppPreferenceHelper.isValidUser(this)) {
            initGetServiceCost();
        }
    }

    // Permissions

    private void initPermissions() {
        mPermissionsManager.requestCallPermission(getString(R.string.permissions_phone_call), getString(R.string.button_ok_text));
    }

    /**
     * Returns false when the call permission is missing and requests it;
     * onRequestPermissionsResult calls this again once it is granted. Returns true without dialing
     * when the application says no permission is needed.
     */
    public boolean callCSR() {

        boolean hasPermission = true;

        if (getConsumerApplication().shouldRequestPermission()) {
            if (mPermissionsManager.hasSelfPermission(Manifest.permission.CALL_PHONE)) {
                // ACTION_DIAL opens the dialer with the number filled in rather than placing the
                // call.
                final Intent callIntent = new Intent(Intent.ACTION_DIAL);

                try {
                    callIntent.setData(Uri.parse("tel:" + getConsumerApplication().getARSSDKServiceRequest().getCsrContactNumber()));
                } catch (Exception e) {
                    // When reading the number throws, the SDK is initialized and the number is set
                    // on the intent in its success callback.
                    getConsumerApplication().getARSSDKServiceRequest().initialize(this, new SDKListener<String>() {
                        @Override
                        public void onSuccess(String s) {
                            callIntent.setData(Uri.parse("tel:" + getConsumerApplication().getARSSDKServiceRequest().getCsrContactNumber()));
                        }

                        @Override
                        public void onError(ARSSDKError error) {
                            ARSDialog.newInstance(getString(R.string.error), getString(R.string.service_error_msg))
                                    .show(getFragmentManager(), "error");

                        }
                    });
                }
                startActivity(callIntent);
            } else {
                hasPermission = false;
                initPermissions();
            }
        }

        return hasPermission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Location permission request
        if (requestCode == PermissionsManager.REQUEST_LOCATION) {
            // Location permission results go to the map fragment, which made that request.
            mConsumerMapFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        // Call permission request
        if (requestCode == PermissionsManager.REQUEST_PHONE_CALL) {
            // The manager shows the granted or denied message and returns whether the call can
            // proceed.
            if (mPermissionsManager.handleOnRequestPermissionsResult(requestCode, permissions, grantResults, getString(R.string.permissions_grant), getString(R.string.permissions_denied))) {
                callCSR();
            }

        }
    }

    //   API calls

    private void initGetServiceCost() {

        // The same ARSLocation, the user's stored location, serves as current location,
        // destination and destination address.
        ARSServiceCostRequest arsServiceCostRequest = new ARSServiceCostRequest();
        // The stored access token goes with the request; a regenerated one in the response
        // replaces it.
        arsServiceCostRequest.setAccessToken(AppPreferenceHelper.getRescueAccessToken(this));
        arsServiceCostRequest.setAppId("GDS");
        arsServiceCostRequest.setEquipmentClassId("Light");

        ARSServiceCostRequestPayload serviceCostRequestPayload = new ARSServiceCostRequestPayload();

        // Uses the last confirmed disablement location, or the map's default location when none is
        // stored yet.
        LatLng userLocation = AppPreferenceHelper.getDisablementLocation(this);
        if (userLocation == null) {
            userLocation = mConsumerMapFragment.getDefaultLocation();
        }
        ARSLocation currentLocation = new ARSLocation();
        currentLocation.setLongitude(userLocation.longitude);
        currentLocation.setLatitude(userLocation.latitude);


        serviceCostRequestPayload.setSessionId(AppPreferenceHelper.getRescueSessionId(this));
        serviceCostRequestPayload.setZipCode("");
        serviceCostRequestPayload.setActionId("action_id");
        serviceCostRequestPayload.setARSCurrentLocation(currentLocation);
        serviceCostRequestPayload.setARSDestinationLocation(currentLocation);
        serviceCostRequestPayload.setConsumerId(AppPreferenceHelper.getConsumerId(this));

        // The member flag is "Y" only when the first app-id resource matches and the user is
        // logged in.
        if ("com.syvadex.goodsam".contains(getString(R.string.app_id_amc)) && AppPreferenceHelper.getIsLoggedIn(this)) {
            serviceCostRequestPayload.setMemberFlag("Y");
        } else {
            serviceCostRequestPayload.setMemberFlag("N");
        }
        serviceCostRequestPayload.setLoginId("loginid");

        // The first app-id resource that is a substring of the literal picks the partner code;
        // with no match the code is empty.
        if ("com.syvadex.goodsam".contains(getString(R.string.app_id_amc))) {
            serviceCostRequestPayload.setPartnerCode(getString(R.string.partner_code_AMC));
        } else if ("com.syvadex.goodsam".contains(getString(R.string.app_id_ghr))) {
            serviceCostRequestPayload.setPartnerCode(getString(R.string.partner_code_GHR));
        } else if ("com.syvadex.goodsam".contains(getString(R.string.app_id_aarp))) {
            serviceCostRequestPayload.setPartnerCode(getString(R.string.partner_code_AARP));
        } else {
            serviceCostRequestPayload.setPartnerCode("");
        }
        serviceCostRequestPayload.setDistance("");
        serviceCostRequestPayload.setDispatchDate("");
        serviceCostRequestPayload.setDestinationAddress(currentLocation);
        serviceCostRequestPayload.setCouponCode("");

        arsServiceCostRequest.setServiceCostRequestPayload(serviceCostRequestPayload);
        getConsumerApplication().getARSSDKServiceRequest().getServiceCost(arsServiceCostRequest, new SDKListener<ARSGetServiceCostResponse>() {
            @Override
            public void onSuccess(ARSGetServiceCostResponse response) {

                // A new token is saved so later SDK calls do not reuse the expired one.
                if (response.isTokenRegenerated) {
                    AppPreferenceHelper.setRescueAccessToken(getApplicationContext(), response.getAccessToken());
                }
                // The cost is kept on the shared SDK request object for later screens to read.
                getConsumerApplication().getARSSDKServiceRequest().setServiceCost(response);
            }

            @Override
            public void onError(ARSSDKError error) {
                error.getErrorCode();
                error.getErrorMessage();

            }
        });
    }


    // getters and  setters

    public void setConsumerMapFragment(ConsumerMapFragment consumerMapFragment) {
        mConsumerMapFragment = consumerMapFragment;
    }

    /**
     * Accepts the code in the us_country_code resource or any entry of countryCodes, ignoring
     * case. For example with ["US","PR"], "pr" is valid, while null, "" or "MX" are not.
     */
    public boolean validateServiceArea(String countryCode) {
        boolean validServiceArea = false;
        Log.d("11validateServiceArea: ", String.valueOf(countryCode));
        if (countryCode != null && !countryCode.isEmpty()) {

            if (countryCode.equalsIgnoreCase(getString(R.string.us_country_code))) {
                validServiceArea = true;
            } else if (countryCodes != null && countryCodes.length > 0) {
                for (int i = 0; i < countryCodes.length; i++) {
                    if (countryCode.equalsIgnoreCase(countryCodes[i])) {
                        validServiceArea = true;
                        break;
                    }
                }
            }
        }

        return validServiceArea;
    }

    public Address getCurrentAddress() {
        return mCurrentAddress;
    }

    public void setCurrentAddress(Address currentAddress) {
        this.mCurrentAddress = currentAddress;
    }

    public void setCountryRestrictions(String countryRestrictions) {
        this.mCountryRestrictions = countryRestrictions;
    }

    /**
     * Offers to open location settings. Declining hides the loader and the location button and
     * moves the camera to the default location; any exception while showing the dialog is ignored.
     */
    private void showConfirmationDialogIfLocationDisableInSetting() {
        try {
            ARSDialog denyDialog = ARSDialog.newInstance("", getString(R.string.dialog_content_location_disable_in_setting),
                    getString(R.string.dialog_positive_button_generic_settings),
                    getString(R.string.dialog_negative_button_generic),
                    new ARSDialogListener() {
                        // ARSDialogListener declares the Parcelable methods; this listener writes
                        // nothing into the parcel.
                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        @Override
                        public void writeToParcel(Parcel parcel, int i) {

                        }

                        @Override
                        public void onPositiveClicked() {

                            Intent callGPSSettingIntent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // When the user returns from settings, onRestart starts the location
                            // lookup again.
                            startActivity(callGPSSettingIntent);
                        }

                        @Override
                        public void onNegativeClicked() {
                            if (progressBarLoader != null && mFindCurrentLocation != null) {
                                mFindCurrentLocation.setVisibility(View.GONE);
                                progressBarLoader.setVisibility(View.GONE);
                                if (mConsumerMapFragment != null
                                        && mConsumerMapFragment.getGoogleMap() != null) {
                                    mConsumerMapFragment.moveCameraToDefaultLocation();
                                }
                            }
                        }
                    });
            denyDialog.show(getFragmentManager(), "dialog_error_message");
        } catch (Exception e) {
            //Ignore
        }
    }

    /**
     * Handles the back button and clears the dealer mini status
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cleared after leaving, so the next launch shows the plain location icon instead of the
        // dealership one.
        AppPreferenceHelper.setOpenDealerMiniStatus(this, false);
    }

    /**
     * Handles the Up button by hiding the keyboard and going back
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status = false;
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is hidden only while the input method is active and some view has
                // focus; back navigation follows either way.
                boolean isKeyboardActive = imm.isActive();
                if (isKeyboardActive && getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                MainActivity.this.onBackPressed();
                status = true;
                break;
            default:
                status = super.onOptionsItemSelected(item);
                break;
        }
        return status;
    }

    /**
     * Hides the keyboard on every touch while any view has focus, then passes the event on
     * unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Restarts the location lookup when location is enabled and no address is known yet
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Covers returning from location settings: the lookup runs again only when location is now
        // on and no address was found yet.
        if (Utils.isLocationEnabled(this) && mCurrentAddress == null) {
            if (progressBarLoader != null) {
                progressBarLoader.setVisibility(View.VISIBLE);
            } else {
                progressBarLoader = (ProgressBar) findViewById(R.id.progressBarLoader);
                progressBarLoader.setVisibility(View.VISIBLE);
            }
            setSelectedCurrentLocationListener();
        }
    }

    // Listeners

    /**
     * Load Add Vehicle Fragment on Tapping Add Vehicle Layout
     */
    @OnClick({R.id.llAddVehicle})
    public void showBottomSheetDialog() {
        // Guards against opening the sheet twice on fast taps.
        Utils.preventMultipleClick(llAddVehicle);
        // A guest has no saved vehicles: year, make, model and colour are picked instead.
        BottomSheetDialogFragment bottomSheetFragment = AppPreferenceHelper.getContinueAsGuest(this)
                ? new BottomSheetFragment() : new VehicleDetailsBottomSheetFragment();
        bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
    }

    /**
     * Load Contact Fragment on Tapping Contact Layout
     */
    @OnClick({R.id.llContact})
    public void showBottomSheetDialogFragment() {
        // The contact picker is a dialog shown on the support fragment manager, not a started
        // activity.
        Utils.preventMultipleClick(llContact);
        SelectDriverActivity selectDriverActivity = new SelectDriverActivity();
        selectDriverActivity.show(getSupportFragmentManager(), selectDriverActivity.getTag());

    }

    /**
     * Builds the label from the stored vehicle as year, make, model and colour joined by single
     * spaces, then rechecks the request button.
     */
    public void setVehicleText() {

        ARSVehicle vehicle = AppPreferenceHelper.getVehicleInfo1(this);
        String vehicleInfo = vehicle.getYear() + " " + vehicle.getMake() + " " + vehicle.getModel()
                + " " + vehicle.getColor();
        mAddVehicleText.setText(vehicleInfo);
        toggleRequestButton();
        vehicleImage.setImageResource(R.drawable.ic_vehicle_selected);

    }

    /**
     * Same effect as the stored-vehicle version, but with text supplied by the caller.
     */
    public void setVehicleText(String vehicleText) {
        mAddVehicleText.setText(vehicleText);
        toggleRequestButton();
        vehicleImage.setImageResource(R.drawable.ic_vehicle_selected);
    }

    // Setters

    public void setContactText(String contact) {
        // Called after a contact is chosen; the button is rechecked so it turns on once the
        // vehicle is also set.
        mAddContactText.setText(contact);
        toggleRequestButton();
        contactImage.setImageResource(R.drawable.ic_contact_selected);
    }

    public void setIvPaymentImage(int id) {
        ivPaymentImage.setVisibility(View.VISIBLE);
        ivPaymentImage.setImageResource(id);
    }

    /**
     * Used to hide the software keyboard.
     */
    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**********************************************************************************************
     *
     *        implemented methods for api hits
     *
     *********************************************************************************************/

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
     * Parses the response with Gson into a VehicleListModel, stores it, and passes it to
     * Utils.isWarrantyExpired.
     */
    @Override
    public void onGetMyVehiclesSuccess(JSONObject response) {
        VehicleListModel vehicleListModel = new Gson().fromJson(response.toString(), VehicleListModel.class);
        AppPreferenceHelper.setMyVehicleList(this, vehicleListModel);
        Utils.isWarrantyExpired(vehicleListModel, this);
    }


    @Override
    public void onGetMyVehiclesFailure() {

    }

    /**
     * Sends the unformatted mobile number; results come back through this activity's callback
     * methods because it is passed as the callback.
     */
    private void getVehiclesList() {
        mRequestModel = new JavaServicesCustomerRequestModel();
        mNetworkRequest = new JavaServicesNetworkRequest(this);
        mRequestModel.mMobileNumber = AppPreferenceHelper.getMobileNumberWithoutFormat(this);
        mNetworkRequest.getListOfVehicles(mRequestModel);
    }

    /**
     * Enabled with the highlighted style only when both static flags are true; otherwise grey and
     * disabled.
     */
    public void toggleRequestButton() {
        if (Utils.contactSet && Utils.vehicleSet) {
            bRequestService.setBackground(getResources().getDrawable(R.drawable.card_view_border_loginbtn));
            bRequestService.setTextColor(getResources().getColor(R.color.primary));
            bRequestService.setEnabled(true);
        } else {
            bRequestService.setBackground(getResources().getDrawable(R.drawable.button_border_grey));
            bRequestService.setTextColor(getResources().getColor(R.color.text_color_new));
            bRequestService.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is handled; clicks on the other registered views fall to default
        // and do nothing.
        switch (v.getId()) {
            case R.id.btnConfirmCurrentLocation:
                // Same area rule as the request button: the point is stored and the flow moves on
                // only for an allowed country.
                if ((mCurrentAddress != null) && validateServiceArea(mCurrentAddress.getCountryCode())) {
                    AppPreferenceHelper.setDisablementLocation(MainActivity.this, mConsumerMapFragment.getCurrentLatLng());
                    proceedToNext();
                } else {

                    showInvalidServiceDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets the layout based on the selected service
     */
    private void proceedToNext() {

        // Service code 3 continues in TowServiceActivity. Any other code swaps the confirm frame
        // for the vehicle and contact card, and the action bar shows the service name.
        int currentService = AppPreferenceHelper.getCurrentlySelectedService(this);
        // Tow service
        if (currentService == 3) {
            startActivity(new Intent(this, TowServiceActivity.class));

        } else {

            confirmLocationFrame.setVisibility(View.GONE);
            vehicle_contact_card.setVisibility(View.VISIBLE);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(tvServiceType.getText().toString());
            }
        }

    }

    /**
     * Returning null keeps the map's default window frame and fills it with getInfoContents.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    /**
     * With location details of 21 characters or more, the title is cut to 21 characters plus "..."
     * and the icon hidden; a 30-character text shows as 24 characters. Shorter or unset details
     * show the full title with the icon.
     */
    @Override
    public View getInfoContents(Marker marker) {
        View view = getLayoutInflater().inflate(R.layout.custom_snippet, null);
        TextView tvLocationDetails = (TextView) view.findViewById(R.id.tvAddressDetails);
        ImageView imageView = (ImageView) view.findViewById(R.id.ivAddressDetails);
        if (getConsumerApplication().getARSSDKServiceRequest().isLocationDetailsSet()
                && getConsumerApplication().getARSSDKServiceRequest().getLocationDetails().length() >= 21) {
            tvLocationDetails.setText(marker.getTitle().substring(0, 21) + "...");
            imageView.setVisibility(View.GONE);
        } else {
            tvLocationDetails.setText(marker.getTitle());
            imageView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Opened for a result so the marker can be retitled when details are saved.
        Intent intent = new Intent(this, AddLocationDetails.class);
        startActivityForResult(intent, ADD_LOCATION_DETAILS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ADD_LOCATION_DETAILS:
                if (resultCode == RESULT_OK) {
                    // The extra "DETAILS_SET" defaults to false, so a result without it changes
                    // nothing.
                    boolean detailsSet = data.getBooleanExtra("DETAILS_SET", false);
                    if (detailsSet) {
                        currentLocationMarker.setTitle(getConsumerApplication().getARSSDKServiceRequest().getLocationDetails());
                        getInfoContents(currentLocationMarker);
                        // Showing the window again makes the map rebuild it from getInfoContents
                        // with the new title.
                        currentLocationMarker.showInfoWindow();
                    }
                }
                break;
            default:
                break;
        }
    }
}
