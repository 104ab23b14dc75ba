/*
 * Runs the tow request screen. It finds the disablement point, loads nearby tow destinations from
 * the roadside SDK, and shows them both as map markers and as rows in a list. The user either
 * picks one of them or searches any other place as the drop-off. Every pick writes to a shared set
 * of fields (markerSelected, selectedMarker, placeTow, destinationMarker, mDestinationAddress),
 * and the continue button reads them to hand a tow location and a cost to the application's
 * service request. The price comes from the tow service cost entry and the straight-line or road
 * distance; for some app ids it comes instead from included miles and a per-mile cost kept in
 * preferences. Provider markers, their positions, the response's location list and the list rows
 * share one index, so a marker index also selects the matching location and row. Places, route,
 * rating, details and distance calls answer asynchronously and update the views when they arrive.
 */
package com.syvadex.arsconsumer;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialogFragment;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvadex.ars.roadsideservices.SDKListener;
import com.syvadex.ars.roadsideservices.models.ARSDealerLocation;
import com.syvadex.ars.roadsideservices.models.ARSSDKError;
import com.syvadex.ars.roadsideservices.models.ARSServiceCost;
import com.syvadex.ars.roadsideservices.models.ARSVehicle;
import com.syvadex.ars.roadsideservices.models.ARSWhereToGo;
import com.syvadex.ars.roadsideservices.models.request.ARSTowLocationsRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSTowLocationsRequestPayload;
import com.syvadex.ars.roadsideservices.models.response.ARSGetServiceCostResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetTowLocationsResponse;
import com.syvadex.arsconsumer.model.JavaServicesCustomerRequestModel;
import com.syvadex.arsconsumer.model.VehicleListModel;
import com.syvadex.arsconsumer.network.JavaServicesNetworkRequest;
import com.syvadex.arsconsumer.network.JavaServicesVehiclesUICallback;
import com.syvadex.arsconsumer.util.ARSWLAppLogger;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.NetworkValidation;
import com.syvadex.arsconsumer.util.Utils;
import com.syvadex.arsconsumerui.fragment.ConsumerMapFragment;
import com.syvadex.arsconsumerui.listener.ARSDialogListener;
import com.syvadex.arsconsumerui.listener.OnSelectedCurrentLocationChangedListener;
import com.syvadex.arsconsumerui.roadsideassistance.listener.ProviderListItemOnClickListener;
import com.syvadex.arsconsumerui.roadsideassistance.model.GeocoderAddress;
import com.syvadex.arsconsumerui.roadsideassistance.model.ProviderListItem;
import com.syvadex.arsconsumerui.roadsideassistance.view.ProviderListView;
import com.syvadex.arsconsumerui.util.PermissionsManager;
import com.syvadex.arsconsumerui.view.ARSDialog;
import com.syvadex.arsconsumerui.view.SimpleDividerItemDecoration;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.google.android.m4b.maps.model.Polyline;
import com.google.android.m4b.maps.model.PolylineOptions;
import com.google.gson.Gson;

import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

public class TowServiceActivity extends RoadsideFlowActivity

        implements View.OnClickListener, JavaServicesVehiclesUICallback, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Created on the main thread, so runnables posted to it run on the UI thread and may change
     * views.
     */
    private Handler handler = new Handler();
    /**
     * Geocoded address of the chosen drop-off. Continue needs it and mCurrentAddress to be
     * non-null, and checks its country code against the service area.
     */
    private Address mDestinationAddress;

    /**
     * Geocoded address of the disablement point. It stays null when geocoding fails; continue then
     * does nothing, no country goes with the tow lookup, and onRestart tries the location again.
     */
    private Address mCurrentAddress;
    private GeocoderAddress mGeocoderAddress;
    /**
     * Charge per mile beyond mIncludedMiles. It comes from the tow service cost or, in the benefit
     * cases, from the saved tow cost preference.
     */
    private double mCostPerMile = 0.0;
    /**
     * Miles covered by the base cost before per-mile charges start. It comes from the tow service
     * cost or, in the benefit cases, from the saved included miles.
     */
    private double mIncludedMiles = 0.0;
    /**
     * Starts as the base tow cost. setTotalTowCost replaces it with the rounded total, and
     * continue sends it to the service request as the tow cost.
     */
    private double mTowCost = 0.0;
    /**
     * Miles beyond mIncludedMiles for the current destination, or zero when within them. Continue
     * reads it to decide on the over-mile alert and to save the extra distance.
     */
    private double mExtraTowDistance = 0.0;

    private Button requestServiceButton;

    private RelativeLayout mapViewLayout;
    private RelativeLayout listViewLayout;
    private Button continueButton;

    private RatingBar rbRating;
    private TextView tvDealerName;
    private TextView tvDealerAddress;
    private TextView tvDealerPhoneNumber;
    private TextView tvDealerOpenHours;
    private LinearLayout collapsedView;
    private LinearLayout llDealerPhoneNumber;
    private LinearLayout llDealerOpenHours;
    private FrameLayout llSelectedProviderInfo;
    private RelativeLayout expandedView;

    private TextView tvTotalCost, tvTotalCost_serviceTypeLayout;
    private TextView tvTotalDistance ;

    private ConsumerMapFragment mConsumerMapFragment;

    private Marker currentLocationMarker;
    /**
     * Marker of a place the user searched. While it is non-null, continue treats the searched
     * place as the chosen drop-off.
     */
    private Marker destinationMarker;

    /**
     * The marker currently highlighted, either a provider marker or destinationMarker. showDetails
     * titles and routes to it, and a tap on empty map reopens its info window.
     */
    private Marker selectedMarker;
    private Button listButton;
    private Button mapButton;
    private ProgressBar pbLoading;
    private String mCountryRestrictions;
    private JavaServicesCustomerRequestModel mRequestModel;
    private JavaServicesNetworkRequest mNetworkRequest;
    private TextView mAddContact;
    private TextView mAddVehicle;
    private LinearLayout contact, vehicle;
    private TextView tvTotalCost_service;

    /**
     * Latest tow locations response. Its location list is cut down to the marked entries, so index
     * i matches markerArrayList, latLngArrayList and providerListItems.
     */
    private ARSGetTowLocationsResponse arsGetTowLocationsResponse;
    /**
     * Road distance in miles, as text, from the distance matrix call. When set it takes the place
     * of the straight-line distance in prices and in showDetails; clearData and a failed call
     * reset it to null.
     */
    private String mNewTotalDistance;
    /**
     * Total price text such as "$130.00". It is shown in the cost views and copied into each list
     * row when the rows are built.
     */
    private String mComputedCost = "";
    /**
     * Price breakdown text such as "Base $100.00 + Extra Miles $30.00", or "N/A" when the base
     * cost is zero or less.
     */
    private String mTotalTowCost = "";
    private ARSServiceCost mTowServiceCost;


    /**
     * Breakdown point. It starts from the saved preference and is replaced by the first location
     * update. It is the origin of every route, distance, bounds and tow lookup.
     */
    private LatLng disablementLocationLatLng;
    private GoogleMap mGoogleMap;
    private Polyline polyline;
    /**
     * Positions of the provider markers, in the same order as markerArrayList.
     */
    private ArrayList<LatLng> latLngArrayList;
    private ArrayList<Marker> markerArrayList;
    /**
     * Bounds of the disablement point and the shown destinations, used to fit the camera.
     * clearData sets it to null, and the next pick or load builds a new one.
     */
    private LatLngBounds.Builder builder;
    /**
     * Website found by the last place details call, opened by tapping the website row. It is empty
     * when the place has none.
     */
    private String mWebsiteAddress;

    private TextView current_location_text;
    private PlaceAutocompleteAdapter mAdapter;
    private String locPhoneNumber;

    private TextView destination_location_text;

    private FrameLayout vehicle_contact_card;
    /**
     * Row picked in the list. While the list is visible, continue uses its position to take the
     * tow location from the response.
     */
    private ProviderListItem selectedProviderListItem;
    private ARSDealerLocation dealerLocationManual;

    /**
     * Index into markerArrayList of the highlighted provider marker, or -1 for none. Continue
     * falls back to it when neither a list row nor a searched place is chosen.
     */
    private int markerSelected = 0;

    /**
     * Place the user searched. showDetails needs it non-null, and the distance answer is dropped
     * unless this field still holds the same Place object.
     */
    private Place placeTow;

    private ProgressDialog progressDialog;


    PlacesClient placesClient;


    /**
     * Set when the tow locations call fails, so that onResume reloads the service cost for guests
     * and users who are not valid.
     */
    private boolean requestServerAgain = false;
    /**
     * Lets the location listener act only on the first non-null location it receives.
     */
    private boolean firstTime = true;
    private ImageView ivdestinationClear, ivdestinationClearList, ivCurrentClear;
    /**
     * Allowed country codes besides the US code resource, split from mCountryRestrictions.
     */
    String[] countryCodes;
    private ProviderListItemOnClickListener mProviderListItemOnClickListener;
    /**
     * Rows shown in the provider list. setNearbyTowLocationsList rebuilds them and clearData
     * empties them.
     */
    ArrayList<ProviderListItem> providerListItems;
    private ProviderListView mProviderInfoListView;
    private ConsumerApplication mConsumerApplication;
    // One queue serves the screen's place, rating and distance calls.
    private RequestQueue mRequestQueue;

    @BindView(R.id.ivPaymentImage)
    ImageView ivPaymentImage;

    @BindView(R.id.tvTotalRating)
    TextView tvTotalRating;

    @BindView(R.id.contactImage)
    ImageView contactImage;

    @BindView(R.id.vehicleImage)
    ImageView vehicleImage;

    @BindView(R.id.currentLocationtv)
    AutoCompleteTextView currentLocationtv;

    @BindView(R.id.destinationtv)
    AutoCompleteTextView destinationtv;

    @BindView(R.id.destinationtvlist)
    AutoCompleteTextView destinationtvlist;

    @BindView(R.id.llTotalCost)
    LinearLayout llTotalCost;

    @BindView(R.id.ic_destination)
    ImageView ic_destination;

    @BindView(R.id.tvETA)
    TextView tvETA;

    @BindView(R.id.llWebsiteAddress)
    LinearLayout llWebsiteAddress;

    @BindView(R.id.tvWebsiteAddress)
    TextView tvWebsiteAddress;

    @BindView(R.id.tv_TotalCost_service)
    TextView tv_TotalCost_service;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tow_service);
        // Views are bound before init, which reads bound fields such as currentLocationtv,
        // destinationtv and ic_destination.
        ButterKnife.bind(this);
        mConsumerApplication = (ConsumerApplication) this.getApplication();
        // The queue is created before init, because populateUi can start tow loading that in turn
        // issues rating requests on this queue.
        mRequestQueue = Volley.newRequestQueue(this);





        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle("Tow");
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Fetches the saved vehicles only when none of the app_id_amc, app_id_ghr and
        // app_id_verizon resources is contained in the fixed package string. The user must also
        // not be a guest, the list must not have been fetched yet, and a network call must be both
        // allowed and possible.
        if ((!"com.syvadex.goodsam".contains(getString(R.string.app_id_amc)))
                && (!"com.syvadex.goodsam".contains(getString(R.string.app_id_ghr)))
                && (!"com.syvadex.goodsam".contains(getString(R.string.app_id_verizon)))
                && !(AppPreferenceHelper.getContinueAsGuest(this))
                && (!AppPreferenceHelper.isMyVehiclesCalled(this))
                && (getConsumerApplication().shouldMakeNetworkRequest())
                && (NetworkValidation.validateDataConnectionAvailable(this))) {
            getVehiclesList();
        }
        // Places has to be initialized with the key before createClient. The adapter built on that
        // client is attached to the destination fields in populateUi, which init calls next.
        Places.initialize(getApplicationContext(), getString(R.string.google_maps_api_key));

        // Create a new PlacesClient instance
        placesClient = Places.createClient(this);
        mAdapter = new PlaceAutocompleteAdapter(this, placesClient);
        init();

        // Saved country codes take priority; without them only the US code resource is allowed.
        if (AppPreferenceHelper.getCountryCodes(this) != null) {
            mCountryRestrictions = AppPreferenceHelper.getCountryCodes(this);
        } else {
            mCountryRestrictions = getString(R.string.us_country_code);
        }

        try {
            // For example "US,CA" gives ["US","CA"]. Entries are later compared exactly as split,
            // without trimming spaces.
            countryCodes = mCountryRestrictions.split(",");
        } catch (PatternSyntaxException e) {
            countryCodes = new String[]{getString(R.string.us_country_code)};
        }
        // Guests and users who are not valid take their tow rates from the service cost already
        // held by the service request.
        if (!AppPreferenceHelper.isValidUser(this) || AppPreferenceHelper.getContinueAsGuest(this)) {
            initServiceCost();
        }
    }

    /**
     * Register click listeners for the screen's views
     */
    private void setOnClickListeneres() {
        // Each of these views sends its click to onClick, which switches on the view id.
        // collapsedView and tvDealerPhoneNumber are wired the same way in
        // initSelectedProviderView.
        tvWebsiteAddress.setOnClickListener(this);
        ivdestinationClearList.setOnClickListener(this);
        ivdestinationClear.setOnClickListener(this);
        listButton.setOnClickListener(this);
        mapButton.setOnClickListener(this);
        requestServiceButton.setOnClickListener(this);
        contact.setOnClickListener(this);
        vehicle.setOnClickListener(this);
        llSelectedProviderInfo.setOnClickListener(this);

        currentLocationtv.setOnClickListener(this);
        ivCurrentClear.setOnClickListener(this);

    }

    /**
     * Shows the spinner and, 100 ms later on the main thread, either asks for location to be
     * switched on or arms the listener for the first location update. The spinner is hidden in
     * both branches.
     */
    private void fetchCurrentLocation() {
        //display progress bar untill location is not fetched.
        pbLoading.setVisibility(View.VISIBLE);
        //making delay to get location from fused location provider API
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //check whether location is enabled on the settings.
                //If location is not enabled ask user to enable it
                if (!Utils.isLocationEnabled(TowServiceActivity.this)) {
                    pbLoading.setVisibility(View.GONE);
                    showConfirmationDialogIfLocationDisableInSetting();
                } else {

                    setSelectedCurrentLocationListener();
                    pbLoading.setVisibility(View.GONE);
                }
            }
        }, 100);//time is in ms
    }

    /**
     * Asks the user to open the location settings. Declining places the disablement point at the
     * map fragment's default location, marks it and geocodes it. Any exception while showing the
     * dialog is swallowed.
     */
    private void showConfirmationDialogIfLocationDisableInSetting() {
        try {
            ARSDialog.newInstance("", getString(R.string.dialog_content_location_disable_in_setting),
                    getString(R.string.dialog_positive_button_generic_settings),
                    getString(R.string.dialog_negative_button_generic), new ARSDialogListener() {
                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        @Override
                        public void writeToParcel(Parcel dest, int flags) {

                        }

                        /**
                         * Open location settings
                         */
                        @Override
                        public void onPositiveClicked() {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }

                        /**
                         * Fall back to the map's default location
                         */
                        @Override
                        public void onNegativeClicked() {
                            pbLoading.setVisibility(View.GONE);
                            if (mConsumerMapFragment != null) {
                                // The default location becomes the disablement point, so later
                                // routes, distances and tow lookups start there.
                                disablementLocationLatLng = mConsumerMapFragment.getDefaultLocation();

                                // The camera move and marker need a ready map; the geocoding below
                                // runs either way.
                                if (mConsumerMapFragment.getGoogleMap() != null) {
                                    mConsumerMapFragment.moveCameraToDefaultLocation();
                                    currentLocationMarker = mConsumerMapFragment.markLocationWithMarkerDrawable(
                                            mConsumerMapFragment.getDefaultLocation(), R.drawable.current_location);
                                }
                                try {
                                    mCurrentAddress = mGeocoderAddress.getFromLatLng(disablementLocationLatLng);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).
                    show(getFragmentManager(),
                            "dialog_error_message");
        } catch (Exception e) {

        }
    }

    /**
     * Turns on location requests in the map fragment and handles the first non-null location. That
     * location becomes the disablement point and is geocoded and shown. Requests then stop, the
     * map is marked, the country is checked, and nearby tow locations load.
     */
    private void setSelectedCurrentLocationListener() {
        mConsumerMapFragment.shouldRequestLocation(true);
        //getting  current address from the fused location provider API,i.e from the current latlng
        mConsumerMapFragment.setOnSelectedCurrentLocationChangedListener(new OnSelectedCurrentLocationChangedListener() {
            @Override
            public void onSelectedCurrentLocationChanged(LatLng currentLatLng) {

                // Only the first non-null location is used. firstTime is cleared before geocoding,
                // so a geocoding failure is not retried on the next update.
                if (firstTime) {
                    if (currentLatLng != null) {
                        firstTime = false;
                        try {
                            pbLoading.setVisibility(View.GONE);
                            disablementLocationLatLng = currentLatLng;
                            mCurrentAddress = mGeocoderAddress.getFromLatLng(currentLatLng);

                            current_location_text.setVisibility(View.VISIBLE);

                            current_location_text.setText("Current location");
                            ivCurrentClear.setVisibility(View.VISIBLE);
                            try {
                                currentLocationtv.setText(mGeocoderAddress.getAddressFromLatLng(currentLatLng));
                                currentLocationtv.dismissDropDown();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Location requests stop only once the location could be geocoded. The
                            // fragment's current and default locations then follow it, so its
                            // default-location fallbacks use this point too.
                            if (mCurrentAddress != null) {
                                mConsumerMapFragment.shouldRequestLocation(false);
                                mConsumerMapFragment.setCurrentLatLng(currentLatLng);
                                mConsumerMapFragment.setDefaultLocation(currentLatLng);
                                if (mConsumerMapFragment.getGoogleMap() != null) {

                                    currentLocationMarker = mConsumerMapFragment.markLocationWithMarkerDrawable(disablementLocationLatLng, R.drawable.current_location);
                                }
                                // A country outside the service area shows the invalid country
                                // dialog and loads no providers.
                                if (validateServiceArea(mCurrentAddress.getCountryCode())) {

                                    // Skipped when the app_id_encompass resource is contained in
                                    // the fixed package string, as it is in the other places that
                                    // load providers.
                                    if (!"com.syvadex.goodsam".contains(getString(R.string.app_id_encompass))) {
                                        initNearbyTowLocations();
                                    }
                                    if (mCurrentAddress != null && mCurrentAddress.getAdminArea() != null) {
                                        // The admin area name maps to a state code. Puerto Rico
                                        // and the Virgin Islands are saved under their country
                                        // codes; a name not in the map leaves no state.
                                        if (StatesAndAbbrevations.stateNameToCodeMap.get(mCurrentAddress.getAdminArea()) != null) {
                                            AppPreferenceHelper.setManualState(TowServiceActivity.this, StatesAndAbbrevations.stateNameToCodeMap.get(mCurrentAddress.getAdminArea()).toString());
                                        } else {
                                            if (mCurrentAddress.getCountryCode().equalsIgnoreCase("PR")) {
                                                AppPreferenceHelper.setManualState(TowServiceActivity.this, "PR");
                                            } else if (mCurrentAddress.getCountryCode().equalsIgnoreCase("VI")) {
                                                AppPreferenceHelper.setManualState(TowServiceActivity.this, "VI");
                                            } else {
                                                AppPreferenceHelper.setManualState(TowServiceActivity.this, StatesAndAbbrevations.stateNameToCodeMap.get(mCurrentAddress.getAdminArea()));
                                            }


                                        }
                                    }
                                } else {
                                    ARSDialog.newInstance(null, getString(R.string.invalid_country_msg)).
                                            show(getFragmentManager(),
                                                    "error_message");
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Utils.vehicleSet is a static flag. When a vehicle was chosen elsewhere, the saved
        // vehicle's details are shown on return.
        if (Utils.vehicleSet)
            setVehicleText();
        // Retries the service cost after a failed tow locations call, for guests and users who are
        // not valid.
        if (requestServerAgain && (!AppPreferenceHelper.isValidUser(this) || AppPreferenceHelper.getContinueAsGuest(this))) {
            initServiceCost();
        }

        // Re-evaluates the request button, because the contact or vehicle may have changed while
        // the screen was away.
        toggleRequestButton();
    }

    @Override
    public void onDestroy() {
        // Stopping the queue keeps its dispatchers from processing the place, rating and distance
        // requests still queued when the screen closes.
        mRequestQueue.stop();
        super.onDestroy();
    }

    /**
     * Initialize function
     */

    private void init() {
        // Resets the static vehicle flag, so the request button starts disabled until a vehicle is
        // picked on this visit.
        Utils.vehicleSet = false;
        arsGetTowLocationsResponse = new ARSGetTowLocationsResponse();
        latLngArrayList = new ArrayList<>();
        markerArrayList = new ArrayList<>();
        // Starts from the saved disablement location; the first location update replaces it.
        disablementLocationLatLng = AppPreferenceHelper.getDisablementLocation(TowServiceActivity.this);

        mGeocoderAddress = new GeocoderAddress(new Geocoder(getApplicationContext()));

        try {
            // A failed geocode leaves mCurrentAddress null. Continue then does nothing and no
            // country goes with the tow lookup.
            mCurrentAddress = mGeocoderAddress.getFromLatLng(disablementLocationLatLng);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Views must be found before listeners are set, and before populateUi uses the map
        // fragment and the provider list view.
        getViewsById();
        setOnClickListeneres();

        // Touching the current location field leaves the screen through onBackPressed. Returning
        // false lets the touch reach the field as well.
        currentLocationtv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                onBackPressed();
                return false;
            }
        });

        // Picking a suggestion in the map view's field fetches the place's id, name, address,
        // position and phone, then makes that place the manual drop-off.
        destinationtv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter row's place id selects the place to fetch.
                final String placeId = String.valueOf(mAdapter.getItem(position).placeId);
                List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG, Place.Field.PHONE_NUMBER);

                FetchPlaceRequest request = null;
                if (placeId != null) {
                    request = FetchPlaceRequest.builder(placeId, placeFields).build();
                }

                if (request != null) {
                    placesClient.fetchPlace(request).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
                        @Override
                        public void onSuccess(FetchPlaceResponse fetchPlaceResponse) {
                            hideKeyboard();
                            // clearData wipes the map, the provider markers, rows and response. A
                            // searched place therefore replaces the provider choices instead of
                            // joining them.
                            clearData();
                            Place place = fetchPlaceResponse.getPlace();

                            if (place.getLatLng() != null) {
                                listButton.setVisibility(View.GONE);
                                vehicle_contact_card.setVisibility(View.GONE);

                                if (selectedMarker != null && !(markerSelected == -1) && (markerArrayList != null) && (markerArrayList.size() > 0)) {
                                    markerArrayList.get(markerSelected)
                                            .setIcon(BitmapDescriptorFactory.defaultMarker((float) 210));
                                    selectedMarker = null;
                                }

                                // clear selected provider information
                                llSelectedProviderInfo.setVisibility(View.GONE);
                                mGoogleMap = mConsumerMapFragment.getGoogleMap();
                                if (destinationMarker != null) {
                                    destinationMarker.remove();
                                }

                                // clearData set builder to null, so the bounds start over with
                                // just the disablement point and the searched place.
                                if (builder == null)
                                    builder = new LatLngBounds.Builder();
                                // With no saved location and no location update, the map's default
                                // location serves as the origin.
                                if (disablementLocationLatLng == null)
                                    disablementLocationLatLng = mConsumerMapFragment.getDefaultLocation();
                                builder.include(disablementLocationLatLng);
                                LatLng latLng = new LatLng(place.getLatLng().latitude, place.getLatLng().longitude);
                                builder.include(latLng);
                                try {
                                    mDestinationAddress = mGeocoderAddress.getFromLatLng(latLng);
                                    destinationtv.setText(place.getAddress());
                                    destination_location_text.setVisibility(View.VISIBLE);
                                    destination_location_text.setText("Destination location");
                                    ic_destination.setImageResource(R.drawable.desti_selected);

                                    ivdestinationClearList.setVisibility(View.VISIBLE);
                                    ivdestinationClear.setVisibility(View.VISIBLE);


                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                // Routes from the disablement point to the place; the route is
                                // fetched and drawn asynchronously.
                                drawPath(disablementLocationLatLng, latLng);

                                // setMapData redraws the own location marker that clearData
                                // removed and re-arms the marker and map listeners.
                                setMapData();
                                if (mGoogleMap != null) {
                                    destinationMarker = mGoogleMap.addMarker(new MarkerOptions().position(latLng)
                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_selected_marker)));
                                    // selectedMarker must point at the new marker before
                                    // showDetails, which titles it and routes to it.
                                    selectedMarker = destinationMarker;
                                    mConsumerMapFragment.moveMapToShowAllMarkers(builder);
                                }
                                // placeTow must be set before showDetails, which reads the place's
                                // position, name, address and phone.
                                placeTow = place;
                                // No list row stays selected once a searched place is the
                                // destination, so continue does not pick a row instead.
                                if ((mProviderInfoListView != null)) {
                                    selectedProviderListItem = null;
                                    mProviderInfoListView.getProviderAdapter().setmSelectedPosition(-1);
                                    mProviderInfoListView.getProviderAdapter().notifyDataSetChanged();
                                }
                                // Shows the straight-line distance and price; this path does not
                                // ask for the road distance.
                                showDetails();
                            }
                        }
                    });
                }



            }
        });


        // Picking a suggestion in the list view does what the map view's field does, and also
        // requests the road distance, place details and rating before switching back to the map
        // view.
        destinationtvlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                final String placeId = String.valueOf(mAdapter.getItem(position).placeId);
                // RATING is requested as well, for the rating bar and text.
                List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG, Place.Field.PHONE_NUMBER, Place.Field.RATING);

                FetchPlaceRequest request = null;
                if (placeId != null) {
                    request = FetchPlaceRequest.builder(placeId, placeFields).build();
                }

                if (request != null) {
                    placesClient.fetchPlace(request).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
                        @Override
                        public void onSuccess(FetchPlaceResponse fetchPlaceResponse) {
                            hideKeyboard();
                            // clearData also resets mNewTotalDistance, so the road distance
                            // requested below can't mix with an earlier destination's.
                            clearData();
                            final Place place = fetchPlaceResponse.getPlace();
                            if (place.getLatLng() != null) {
                                final LatLng latLng = new LatLng(place.getLatLng().latitude, place.getLatLng().longitude);
                                try {
                                    // The distance request runs asynchronously. Volley delivers
                                    // its answer on the main thread after this callback returns,
                                    // when placeTow already holds this place, so the answer passes
                                    // its place check and calls showDetails again with the road
                                    // distance.
                                    makeDistanceCalculation(mGeocoderAddress.getAddressFromLatLng(disablementLocationLatLng), mGeocoderAddress.getAddressFromLatLng(latLng), place);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                // The rating starts at zero and is replaced only when the place
                                // has one; for example 4.6 sets both the bar and the text to 4.6.
                                final Double rating = place.getRating();
                                if (place.getId() != null) {
                                    makeListWebSiteCall(place.getId());
                                } else {
                                    llWebsiteAddress.setVisibility(View.GONE);
                                    llDealerOpenHours.setVisibility(View.GONE);
                                    llDealerPhoneNumber.setVisibility(View.GONE);
                                }


                                rbRating.setRating(0.0f);
                                tvTotalRating.setText(String.valueOf(0.0));
                                if (rating != null) {
                                    rbRating.setRating(rating.floatValue());
                                    tvTotalRating.setText(String.valueOf(rating));
                                }


                                clearData();
                                hideKeyboard();
                                // The list panel closes and the map view returns, showing the
                                // chosen place.
                                listViewLayout.setVisibility(View.GONE);
                                vehicle_contact_card.setVisibility(View.GONE);
                                mapViewLayout.setVisibility(View.VISIBLE);


                                if (place.getLatLng() != null) {
                                    listButton.setVisibility(View.GONE);
                                    if (selectedMarker != null && !(markerSelected == -1) && (markerArrayList != null) && (markerArrayList.size() > 0)) {
                                        markerArrayList.get(markerSelected)
                                                .setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_new_pin));
                                        selectedMarker = null;

                                    }
                                    // clear selected provider information
                                    llSelectedProviderInfo.setVisibility(View.GONE);

                                    mGoogleMap = mConsumerMapFragment.getGoogleMap();
                                    if (destinationMarker != null) {
                                        destinationMarker.remove();
                                    }

                                    if (builder == null)
                                        builder = new LatLngBounds.Builder();
                                    if (disablementLocationLatLng == null)
                                        disablementLocationLatLng = mConsumerMapFragment.getDefaultLocation();
                                    builder.include(disablementLocationLatLng);


                                    builder.include(latLng);
                                    try {
                                        mDestinationAddress = mGeocoderAddress.getFromLatLng(latLng);
                                        destinationtv.setText(place.getAddress());
                                        destinationtvlist.setText(place.getAddress());
                                        destinationtv.dismissDropDown();

                                        // clearData does not touch the current location field, so
                                        // it is filled again from the disablement point.
                                        currentLocationtv.setText(mGeocoderAddress.getAddressFromLatLng(disablementLocationLatLng));
                                        destination_location_text.setVisibility(View.VISIBLE);
                                        destination_location_text.setText("Destination location");

                                        ic_destination.setImageResource(R.drawable.desti_selected);



                                        ivdestinationClearList.setVisibility(View.VISIBLE);
                                        ivdestinationClear.setVisibility(View.VISIBLE);

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                    drawPath(disablementLocationLatLng, latLng);

                                    setMapData();
                                    if (mGoogleMap != null) {
                                        destinationMarker = mGoogleMap.addMarker(new MarkerOptions().position(latLng)
                                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_selected_marker)));
                                        selectedMarker = destinationMarker;
                                        mConsumerMapFragment.moveMapToShowAllMarkers(builder);


                                    }
                                    placeTow = place;
                                    if ((mProviderInfoListView != null)) {
                                        selectedProviderListItem = null;
                                        mProviderInfoListView.getProviderAdapter().setmSelectedPosition(-1);
                                        mProviderInfoListView.getProviderAdapter().notifyDataSetChanged();
                                    }

                                    // showDetails runs here with the straight-line distance; the
                                    // distance answer calls it again with the road distance.
                                    showDetails();
                                    listViewLayout.setVisibility(View.GONE);
                                    mapViewLayout.setVisibility(View.VISIBLE);


                                }


                            }

                        }
                    });
                }


            }
        });

        // Touching the map view's destination field opens the list view with its own search field.
        // The field then stops taking focus, so the keyboard stays hidden. Returning false lets
        // the touch continue to the field.
        destinationtv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mapViewLayout.setVisibility(View.GONE);
                listViewLayout.setVisibility(View.VISIBLE);
                mProviderInfoListView.setVisibility(View.VISIBLE);
                mapButton.setVisibility(View.VISIBLE);
                vehicle_contact_card.setVisibility(View.GONE);
                destinationtvlist.dismissDropDown();
                destinationtv.setFocusable(false);

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {


                    hideKeyboard();
                }
                hideKeyboard();
                return false;
            }
        });


        // Starting a search in the list view hides the selected provider card.
        destinationtvlist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                llSelectedProviderInfo.setVisibility(View.GONE);
                return false;
            }
        });

        // populateUi needs the views found above and the Places adapter created in onCreate.
        populateUi();

    }

    private void populateUi() {
        // Show the address of the disablement location
        try {
            // Fills the current location field with the disablement point's address; a geocoding
            // failure leaves it empty.
            currentLocationtv.setText(mGeocoderAddress.getAddressFromLatLng(disablementLocationLatLng));
            current_location_text.setVisibility(View.VISIBLE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        llSelectedProviderInfo.setVisibility(View.GONE);
        //set text for addContact view
        if (!AppPreferenceHelper.getContinueAsGuest(TowServiceActivity.this) &&
                !"com.syvadex.goodsam".contains(getString(R.string.app_id_ghr))) {
            mAddContact.setText("Add Contact");
        } else {
            mAddContact.setText("Add Contact/Payment");
        }
        mConsumerMapFragment.setFromSuggestedTowDestinationsActivity(true);

        // The row click listener is built once and shared for the life of the screen.
        mProviderInfoListView.setProviderListItemOnClickListener(getProviderListItemOnClickListener());

        toggleRequestButton();
        // Finds the selected provider card's views and wires the continue button. This must come
        // before any card update.
        initTowChargesForDropOffLocation();
        // The manual state starts blank; the first location update sets it from the admin area.
        AppPreferenceHelper.setManualState(this, " ");


        // TYPE_NULL keeps the keyboard away from the current location field.
        currentLocationtv.setInputType(InputType.TYPE_NULL);
        destinationtv.setAdapter(mAdapter);

        // Where app_id_goodsam is contained in the fixed package string, the destination can't be
        // typed and the list search is disabled, so only suggested providers can be picked.
        if (!"com.syvadex.goodsam".contains(getString(R.string.app_id_goodsam))) {
            destinationtvlist.setAdapter(mAdapter);
        } else {
            destinationtv.setInputType(InputType.TYPE_NULL);
            destinationtvlist.setEnabled(false);
        }

        // Nearby tow locations load at once from the saved or default disablement point, except
        // for app_id_encompass.
        if (!"com.syvadex.goodsam".contains(getString(R.string.app_id_encompass))) {
            initNearbyTowLocations();
        }
    }

    /**
     * Initialize function
     */
    private void getViewsById() {
        vehicle_contact_card = (FrameLayout) findViewById(R.id.vehicle_contact_card);
        current_location_text = (TextView) findViewById(R.id.current_location_text);
        listButton = (Button) findViewById(R.id.listButton);
        mapButton = (Button) findViewById(R.id.mapButton);
        requestServiceButton = (Button) findViewById(R.id.requestServiceButton);

        listViewLayout = (RelativeLayout) findViewById(R.id.listViewLayout);
        mapViewLayout = (RelativeLayout) findViewById(R.id.mapViewLayout);
        llSelectedProviderInfo = (FrameLayout) findViewById(R.id.llSelectedProviderInfo);
        contact = (LinearLayout) findViewById(R.id.contact);
        vehicle = (LinearLayout) findViewById(R.id.vehicle);
        destination_location_text = (TextView) findViewById(R.id.destination_location_text);

        mAddContact = (TextView) findViewById(R.id.addContact);
        mAddVehicle = (TextView) findViewById(R.id.addVehicle);
        tvTotalCost_serviceTypeLayout = (TextView) findViewById(R.id.tvTotalCost_serviceTypeLayout);
        tvTotalCost_service = (TextView) findViewById(R.id.tvTotalCost_service);
        pbLoading = (ProgressBar) findViewById(R.id.pbLoading);

        // The map fragment comes from the layout. All later marker, camera and route work goes
        // through it.
        mConsumerMapFragment = (ConsumerMapFragment) getFragmentManager().findFragmentById(R.id.consumerMapFragment);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.commitAllowingStateLoss();

        mProviderInfoListView = (ProviderListView) findViewById(R.id.providerInfoListView);


        ivdestinationClearList = findViewById(R.id.ivdestinationClearList);
        ivdestinationClear = findViewById(R.id.ivdestinationClear);
        ivCurrentClear = findViewById(R.id.ivCurrentClear);



    }

    /**
     * Re-arms the marker and map click listeners, draws the own location marker, and fits the
     * camera to builder. It needs the map to be ready.
     */
    private void setMapData() {
        mGoogleMap = mConsumerMapFragment.getGoogleMap();
        mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                listButton.setVisibility(View.VISIBLE);
                vehicle_contact_card.setVisibility(View.GONE);
                drawPath(disablementLocationLatLng, marker.getPosition());

                // Tapping anything other than the searched place's marker drops the searched place
                // and removes its marker. This makes continue fall back to the provider choice.
                if (!marker.equals(destinationMarker)) {
                    placeTow = null;
                }
                if (destinationMarker != null) {
                    if (!marker.equals(destinationMarker)) {
                        destinationMarker.remove();
                        destinationMarker = null;
                    }
                    // The bounds restart with the disablement point and every provider position.
                    builder = new LatLngBounds.Builder();
                    builder.include(disablementLocationLatLng);
                    if (latLngArrayList != null && latLngArrayList.size() > 0) {
                        for (LatLng latLng : latLngArrayList) {
                            builder.include(latLng);
                        }
                    }
                }
                // Returning false keeps the map's default tap handling, which shows the marker's
                // info window and centres on it.
                return updateProviderMapMarkerInfo(marker);
            }
        });
        if (mGoogleMap != null) {
            // The own location marker is drawn again, since clearData clears the whole map.
            currentLocationMarker = mConsumerMapFragment.markLocationWithMarkerDrawable(disablementLocationLatLng, R.drawable.current_location);
            mConsumerMapFragment.moveMapToShowAllMarkers(builder);
        }


        // A tap on empty map reopens the highlighted marker's info window, which the map closes on
        // such taps.
        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if ((selectedMarker != null) && !selectedMarker.isInfoWindowShown()) {
                    selectedMarker.showInfoWindow();
                }
            }
        });
    }


    /**
     * Wires continue. Both the current and destination addresses must exist and lie in the service
     * area. It then stores the chosen tow location and, by mode, opens directions, shows the
     * over-mile alert, or saves the cost data and shows the vehicle and contact card.
     */
    private void initTowChargesForDropOffLocation() {
        initSelectedProviderView();

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without both addresses the button does nothing at all.
                if ((mCurrentAddress != null) && (mDestinationAddress != null)) {
                    // The disablement point is saved for later screens before the country checks.
                    AppPreferenceHelper.setDisablementLocation(TowServiceActivity.this, disablementLocationLatLng);
                    if (validateServiceArea(mCurrentAddress.getCountryCode()) && validateServiceArea(mDestinationAddress.getCountryCode())) {
                        ARSDealerLocation location = null;

                        // Order of choice: a selected row while the list is visible, then the
                        // searched place's dealerLocationManual, then the provider at
                        // markerSelected.
                        if (mProviderInfoListView.getVisibility() == View.VISIBLE && selectedProviderListItem != null) {
                            location = arsGetTowLocationsResponse.getLocations()
                                    .get(selectedProviderListItem.position);
                            ((ConsumerApplication) getApplication()).getARSSDKServiceRequest().setTowLocation(location);
                        } else if (destinationMarker != null) {
                            // is selected drop off location
                            ((ConsumerApplication) getApplication())
                                    .getARSSDKServiceRequest().setTowLocation(dealerLocationManual); //Manual
                        } else {
                            // is list drop off location
                            location = arsGetTowLocationsResponse.getLocations()
                                    .get(markerSelected);
                            ((ConsumerApplication) getApplication()).getARSSDKServiceRequest().setTowLocation(location);
                        }

                        // In open dealer mini mode the chosen spot opens in a maps app instead of
                        // continuing the request. The searched place uses dealerLocationManual
                        // because location is null in that branch.
                        if (AppPreferenceHelper.getOpenDealerMiniStatus(TowServiceActivity.this)) {
                            if (location != null)
                                startIntentForDirection(location.getLatitude(), location.getLongitude(), location.getAddress().toString());
                            else
                                startIntentForDirection(dealerLocationManual.getLatitude(), dealerLocationManual.getLongitude(), dealerLocationManual.getAddress().toString());
                        } else {
                            // For app_id_amc with mile-based service, any extra distance above
                            // zero stops the flow with the over-mile alert.
                            if ("com.syvadex.goodsam".contains(getString(R.string.app_id_amc)) && ARSSDKServiceRequest.isMileBased && (getExtraTowDistace() > 0)) {
                                displayOverMileAlert();
                            } else {

                                //This is to set a boolean if user picks drop off location in AARP or VZW app
                                if (AppPreferenceHelper.getIsLoggedIn(TowServiceActivity.this) && (mExtraTowDistance > 0) && (("com.syvadex.goodsam".contains(getString(R.string.app_id_verizon)))
                                        || ("com.syvadex.goodsam".contains(getString(R.string.app_id_aarp))))) {
                                    AppPreferenceHelper.setAARPVerizonOverMile(getApplicationContext(), true);
                                } else {
                                    AppPreferenceHelper.setAARPVerizonOverMile(getApplicationContext(), false);
                                }
                                // Saves the extra distance and included miles as text (7.5 and 5.0
                                // become "7.5" and "5.0"). It then passes the tow cost with two
                                // decimals in US format, so 130.0 becomes "130.00", before the
                                // service type id is set.
                                AppPreferenceHelper.setExtraTowDistance(TowServiceActivity.this, String.valueOf(getExtraTowDistace()));
                                AppPreferenceHelper.setIncludedMiles(TowServiceActivity.this, String.valueOf(mIncludedMiles));
                                ((ConsumerApplication) getApplication()).getARSSDKServiceRequest().setTowCost(String.format(Locale.US, "%.02f", mTowCost));
                                mConsumerApplication.getARSSDKServiceRequest().setSelectedServiceTypeId(3);
                                llSelectedProviderInfo.setVisibility(View.GONE);
                                // The vehicle and contact card replaces the provider card for the
                                // next step.
                                vehicle_contact_card.setVisibility(View.VISIBLE);

                            }
                        }
                    } else {
                        ARSDialog.newInstance(null, getString(R.string.invalid_country_msg)).
                                show(getFragmentManager(),
                                        "error_message");
                    }
                    // The list toggle is hidden after any continue with both addresses, including
                    // when the country check fails.
                    listButton.setVisibility(View.GONE);


                }

            }
        });
    }

    /**
     * Looks up the selected provider card's views. It must run before updateProviderInfo,
     * showDetails or continue touch them.
     */
    private void initSelectedProviderView() {

        tvDealerName = (TextView) findViewById(R.id.tvDealerName);
        tvTotalCost = (TextView) findViewById(R.id.tvTotalCost);
        rbRating = (RatingBar) findViewById(R.id.rbRating);
        tvTotalDistance = (TextView) findViewById(R.id.tvTotalDistance);
        continueButton = (Button) findViewById(R.id.continueButton);
        collapsedView = (LinearLayout) findViewById(R.id.collapsedView);
        llDealerOpenHours = (LinearLayout) findViewById(R.id.llDealerOpenHours);
        llDealerPhoneNumber = (LinearLayout) findViewById(R.id.llDealerPhoneNumber);
        expandedView = (RelativeLayout) findViewById(R.id.expandedView);
        tvDealerAddress = (TextView) findViewById(R.id.tvDealerAddress);
        tvDealerPhoneNumber = (TextView) findViewById(R.id.tvDealerPhoneNumber);
        tvDealerOpenHours = (TextView) findViewById(R.id.tvDealerOpenHours);
        // setPaintFlags replaces all flags with DITHER_FLAG, so any underline or strike-through
        // from the layout is dropped.
        tvDealerPhoneNumber.setPaintFlags(Paint.DITHER_FLAG);
        collapsedView.setOnClickListener(this);
        tvDealerPhoneNumber.setOnClickListener(this);

    }


    /**
     * Opens a geo: URI at the point, with the address as the search query and zoom 16, in any app
     * that handles ACTION_VIEW. The address is URI-encoded so its spaces and commas stay inside
     * the query.
     */
    public void startIntentForDirection(double latitude, double longitude, String address) {
        final String geoBase = "geo:";
        final String geo = geoBase + latitude + "," + longitude;
        final String query = "?q=";
        final String encodedQuery = Uri.encode(address);
        final String zoom = "&z=";
        final String zoomLevel = "16";
        //"geo:24.751,46.6?q=address&z=16"
        final Uri uri = Uri.parse(geo + query + encodedQuery + zoom + zoomLevel);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }


    /**
     * set nearby tow locations list
     */
    private void setNearbyTowLocationsList() {
        // Builds the rows from arsGetTowLocationsResponse, numbered from zero, so row position,
        // marker index and location index agree. It runs after the tow locations load, and again
        // whenever a rating answer arrives.
        providerListItems = new ArrayList<>();
        if (arsGetTowLocationsResponse != null) {
            int pos = 0;
            boolean isLocationAdd = false;
            for (final ARSDealerLocation arsDealerLocation : arsGetTowLocationsResponse.getLocations()) {
                // The phone number is formatted in place on the shared location object, so the row
                // and later reads see the formatted text.
                if (arsDealerLocation != null)
                    arsDealerLocation.setContactNumber(Utils.getFormatPhoneNumber(arsDealerLocation.getContactNumber()));
                // With app_id_goodsam and no open dealer mini, only tow-covered locations count.
                // Under this condition the first inner test is false, so the else-if adds at most
                // one row.
                if ("com.syvadex.goodsam".contains(getString(R.string.app_id_goodsam))
                        && !AppPreferenceHelper.getOpenDealerMiniStatus(this)) {
                    if (arsDealerLocation.getIsTowCovered() != null && arsDealerLocation.getIsTowCovered().equals("true")) {
                        if (!"com.syvadex.goodsam".contains(getString(R.string.app_id_goodsam))) {
                            setTotalTowCost(arsDealerLocation.getDistance().toString());
                            ProviderListItem item = new ProviderListItem<ARSDealerLocation>(pos, arsDealerLocation.getName(),
                                    arsDealerLocation.getAddress(), arsDealerLocation.getDistance().toString(),
                                    "mi", arsDealerLocation.getOpenFrom(),
                                    arsDealerLocation.getCloseAt(), arsDealerLocation.getContactNumber(),
                                    mComputedCost, arsDealerLocation.getRating(), arsDealerLocation.getPlace_id(), arsDealerLocation);
                            providerListItems.add(item);
                            pos += 1;

                        } else if (!isLocationAdd) {
                            // setTotalTowCost runs first because it refreshes mComputedCost, which
                            // the row copies as its price.
                            setTotalTowCost(arsDealerLocation.getDistance().toString());

                            ProviderListItem item = new ProviderListItem<ARSDealerLocation>(pos, arsDealerLocation.getName(),
                                    arsDealerLocation.getAddress(), arsDealerLocation.getDistance().toString(),
                                    "mi", arsDealerLocation.getOpenFrom(),
                                    arsDealerLocation.getCloseAt(), arsDealerLocation.getContactNumber(),
                                    mComputedCost, arsDealerLocation.getRating(), arsDealerLocation.getPlace_id(), arsDealerLocation);
                            providerListItems.add(item);
                            pos += 1;
                            isLocationAdd = true;

                        }

                    }
                } else {
                    // In every other case each location gets a row, priced from its own distance.
                    setTotalTowCost(arsDealerLocation.getDistance().toString());
                    ProviderListItem item = new ProviderListItem<ARSDealerLocation>(pos, arsDealerLocation.getName(),
                            arsDealerLocation.getAddress(), arsDealerLocation.getDistance().toString(),
                            "mi", arsDealerLocation.getOpenFrom(),
                            arsDealerLocation.getCloseAt(), arsDealerLocation.getContactNumber(),
                            mComputedCost, arsDealerLocation.getRating(), arsDealerLocation.getPlace_id(), arsDealerLocation);
                    providerListItems.add(item);
                    pos += 1;

                }


            }


            mProviderInfoListView.inflateList(providerListItems);
            mProviderInfoListView.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));


        }

    }

    /**
     * Builds the row click listener once and reuses it. A click while the adapter's selected
     * position is -1 clears the destination. Otherwise the adapter position picks the marker to
     * highlight, and the listener routes to it, loads place details and fills the card.
     */
    private ProviderListItemOnClickListener getProviderListItemOnClickListener() {
        if (mProviderListItemOnClickListener == null)
            mProviderListItemOnClickListener = new ProviderListItemOnClickListener() {
                @Override
                public void onClick(ProviderListItem providerListItem) {

                    // A list pick replaces any searched place and hides the vehicle and contact
                    // card.
                    placeTow = null;
                    vehicle_contact_card.setVisibility(View.GONE);
                    // The searched place's marker is removed and the bounds reset to the
                    // disablement point and all providers.
                    if (destinationMarker != null) {
                        destinationMarker.remove();

                        builder = new LatLngBounds.Builder();
                        builder.include(disablementLocationLatLng);
                        if (latLngArrayList != null && latLngArrayList.size() > 0) {
                            for (LatLng latLng : latLngArrayList) {
                                builder.include(latLng);
                            }

                        }
                    }
                    // A selected position of -1 when the click arrives counts as deselection: the
                    // fields, pin icon, route and selection are cleared.
                    if ((mProviderInfoListView != null) && (mProviderInfoListView.getProviderAdapter().getmSelectedPosition() == -1) && providerListItem != null) {
                        llSelectedProviderInfo.setVisibility(View.GONE);
                        destination_location_text.setVisibility(View.GONE);
                        destinationtv.getText().clear();
                        destinationtvlist.getText().clear();
                        if (!(markerSelected == -1) && (markerArrayList != null) && (markerArrayList.size() > 0)) {
                            markerArrayList.get(markerSelected)
                                    .setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_nearby_location_pin));
                        }
                        selectedMarker = null;
                        selectedProviderListItem = null;
                        if (polyline != null) {
                            polyline.remove();
                        }

                    } else {
                        if ((mProviderInfoListView != null) && (providerListItem != null) && (markerArrayList != null && markerArrayList.size() > 0)) {
                            // The previously highlighted marker returns to the plain pin before
                            // the new index is taken from the adapter.
                            if (!(markerSelected == -1)) {
                                markerArrayList.get(markerSelected)
                                        .setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_nearby_location_pin));
                            }
                            // The adapter position equals the marker index because rows and
                            // markers are built from the same pruned location list.
                            markerSelected = mProviderInfoListView.getProviderAdapter().getmSelectedPosition();
                            selectedMarker = markerArrayList.get(markerSelected);
                            markerArrayList.get(markerSelected)
                                    .setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_selected_marker));
                            // The info window shows the row's formatted distance.
                            selectedMarker.setTitle(providerListItem.getFormattedDistance());
                            selectedMarker.showInfoWindow();
                            drawPath(disablementLocationLatLng, selectedMarker.getPosition());
                            mProviderInfoListView.getProviderAdapter().setmSelectedPosition(markerSelected);
                            mProviderInfoListView.getProviderAdapter().notifyDataSetChanged();

                            // Without a place id there is nothing to look up, so the website,
                            // hours and phone rows are hidden.
                            if (providerListItem.place_id != null) {
                                makeListWebSiteCall(providerListItem.place_id);

                            } else {
                                llWebsiteAddress.setVisibility(View.GONE);
                                llDealerOpenHours.setVisibility(View.GONE);
                                llDealerPhoneNumber.setVisibility(View.GONE);
                            }
                        }
                        // The card and destination fields are filled even when the marker update
                        // above was skipped.
                        updateProviderListItemInfo(providerListItem);
                    }

                }
            };
        return mProviderListItemOnClickListener;
    }

    /**
     * update provider information
     */
    private boolean updateProviderMapMarkerInfo(final Marker marker) {
        // The previous highlight returns to the plain pin. The size check guards against an index
        // kept from a list that has since shrunk.
        if (!(markerSelected == -1) && (markerArrayList != null) && (markerArrayList.size() > 0) && (markerSelected < markerArrayList.size())) {
            markerArrayList.get(markerSelected)
                    .setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_nearby_location_pin));
        }
        // -1 stays when the tapped marker is not a provider marker, for example the manual
        // destination or the own location pin.
        markerSelected = -1;
        if ((markerArrayList != null) && (markerArrayList.size() > 0)) {
            // Markers are matched with equals against the provider markers, and the first match
            // wins.
            for (int pos = 0; pos < markerArrayList.size(); pos += 1) {
                if (markerArrayList.get(pos).equals(marker)) {
                    markerSelected = pos;
                    break;
                }

            }
        }
        if (!(markerSelected == -1)) {
            llSelectedProviderInfo.setVisibility(View.VISIBLE);
            LatLng clickedLatLng = latLngArrayList.get(markerSelected);
            // Haversine distance from the disablement point to the provider. From 0,0 to 0,1 the
            // longitude term is sin²(0.5°) ≈ 7.615e-5 and the central angle about 0.017453 rad.
            // That gives about 111,195 m, or about 69.09 miles after the 0.000621371 factor.
            double latitudeDelta = clickedLatLng.latitude - disablementLocationLatLng.latitude;
            double longitudeDelta = clickedLatLng.longitude - disablementLocationLatLng.longitude;
            double earthRadius = 6.371E6;//meters
            double haversineLat = Math.sin(Math.toRadians(latitudeDelta / 2)) * Math.sin(Math.toRadians(latitudeDelta / 2));
            double cosProduct = Math.cos(Math.toRadians(disablementLocationLatLng.latitude)) * Math.cos(Math.toRadians(clickedLatLng.latitude));
            double haversineLng = Math.sin(Math.toRadians(longitudeDelta / 2)) * Math.sin(Math.toRadians(longitudeDelta / 2));

            double lngTerm = cosProduct * haversineLng;
            double haversine = haversineLat + lngTerm;
            double centralAngle = 2 * Math.atan2(Math.sqrt(haversine), Math.sqrt(1 - haversine));
            float distance = (float) (earthRadius * centralAngle);

            double distanceMiles = 0.000621371 * distance;

            // A road distance already stored takes the place of the straight-line figure in the
            // price.
            if (mNewTotalDistance != null && !mNewTotalDistance.isEmpty()) {
                setTotalTowCost(mNewTotalDistance);
            } else
                setTotalTowCost(String.valueOf(distanceMiles));

            // Details are looked up only for providers with a place id, which the rating call
            // fills in when it finds a candidate.
            if (providerListItems.get(markerSelected).place_id != null) {
                makeListWebSiteCall(providerListItems.get(markerSelected).place_id);

            } else {
                llWebsiteAddress.setVisibility(View.GONE);
                llDealerOpenHours.setVisibility(View.GONE);
                llDealerPhoneNumber.setVisibility(View.GONE);
            }
            // The tapped provider becomes the service request's tow location right away, before
            // continue.
            getConsumerApplication().getARSSDKServiceRequest().setTowLocation(arsGetTowLocationsResponse.getLocations()
                    .get(markerSelected));
            // Address and name come from the response; distance, hours, phone and rating come from
            // the row. Both are read at the same index.
            updateProviderInfo(arsGetTowLocationsResponse.getLocations()
                            .get(markerSelected).getAddress(),
                    arsGetTowLocationsResponse.getLocations()
                            .get(markerSelected).getName(),
                    providerListItems.get(markerSelected).distance,
                    providerListItems.get(markerSelected).getFormattedDistance(),
                    providerListItems.get(markerSelected).openTime,
                    providerListItems.get(markerSelected).closeTime,
                    providerListItems.get(markerSelected).phoneNumber,
                    providerListItems.get(markerSelected).rating);

            markerArrayList.get(markerSelected)
                    .setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_selected_marker));

            // Any exception while filling the fields or geocoding is swallowed, leaving the fields
            // as far as they got.
            try {
                destinationtv.setText(arsGetTowLocationsResponse.getLocations()
                        .get(markerSelected).getAddress());
                destinationtvlist.setText(arsGetTowLocationsResponse.getLocations()
                        .get(markerSelected).getAddress());
                destinationtv.dismissDropDown();
                destinationtvlist.dismissDropDown();

                // The provider's position is geocoded so that continue can check the destination's
                // country.
                mDestinationAddress = mGeocoderAddress.getFromLatLng
                        (new LatLng(arsGetTowLocationsResponse.getLocations()
                                .get(markerSelected).getLatitude(), arsGetTowLocationsResponse.getLocations()
                                .get(markerSelected).getLongitude()));

                destination_location_text.setVisibility(View.VISIBLE);
                destination_location_text.setText("Drop-off location");
                ic_destination.setImageResource(R.drawable.desti_selected);
                ivdestinationClearList.setVisibility(View.VISIBLE);
                ivdestinationClear.setVisibility(View.VISIBLE);

                // The row at the same index becomes the selected item and the adapter highlights
                // it.
                selectedProviderListItem = providerListItems.get(markerSelected);
                mProviderInfoListView.getProviderAdapter().setmSelectedPosition(markerSelected);
                mProviderInfoListView.getProviderAdapter().notifyDataSetChanged();

                selectedMarker = markerArrayList.get(markerSelected);
                selectedMarker.setTitle(selectedProviderListItem.getFormattedDistance());
                selectedMarker.showInfoWindow();
            } catch (Exception e) {

            }

        } else if (!marker.equals(destinationMarker)) {
            // Neither a provider nor the searched place, such as the own location pin: no
            // destination stays chosen.
            llSelectedProviderInfo.setVisibility(View.GONE);
        }
        return false;
    }


    /**
     * @param providerListItem
     */
    private void updateProviderListItemInfo(ProviderListItem providerListItem) {
        // A row fills the card and destination fields and switches back to the map; a null row
        // clears the selection and hides the card.
        if (providerListItem != null) {
            selectedProviderListItem = providerListItem;
            llSelectedProviderInfo.setVisibility(View.VISIBLE);
            // The formatted phone number is written back onto the row itself.
            selectedProviderListItem.phoneNumber = Utils.getFormatPhoneNumber(selectedProviderListItem.phoneNumber);
            updateProviderInfo(selectedProviderListItem.address,
                    selectedProviderListItem.name,
                    selectedProviderListItem.distance,
                    selectedProviderListItem.getFormattedDistance(),
                    selectedProviderListItem.openTime,
                    selectedProviderListItem.closeTime,
                    selectedProviderListItem.phoneNumber,
                    selectedProviderListItem.rating);

            try {
                // The destination is geocoded only while the adapter has a selection, using that
                // position's coordinates from the response. Otherwise mDestinationAddress keeps
                // its earlier value.
                if(mProviderInfoListView.getProviderAdapter().getmSelectedPosition() != -1)
                    mDestinationAddress = mGeocoderAddress.getFromLatLng
                        (new LatLng(arsGetTowLocationsResponse.getLocations()
                                .get(mProviderInfoListView.getProviderAdapter().getmSelectedPosition()).getLatitude(),
                                arsGetTowLocationsResponse.getLocations()
                                        .get(mProviderInfoListView.getProviderAdapter().getmSelectedPosition()).getLongitude()));
                hideKeyboard();
                destinationtv.setText(selectedProviderListItem.address);
                destinationtvlist.setText(selectedProviderListItem.address);
                destinationtv.dismissDropDown();

                destination_location_text.setVisibility(View.VISIBLE);
                destination_location_text.setText("Destination location");
                ic_destination.setImageResource(R.drawable.desti_selected);
                ivdestinationClearList.setVisibility(View.VISIBLE);
                ivdestinationClear.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                e.printStackTrace();
            }
            listViewLayout.setVisibility(View.GONE);
            mapViewLayout.setVisibility(View.VISIBLE);


        } else {
            selectedProviderListItem = null;
            llSelectedProviderInfo.setVisibility(View.GONE);
        }
    }


    /**
     * @param address
     * @param name
     * @param distance
     * @param formattedDistance
     * @param openTime
     * @param closeTime
     * @param phoneNumber
     * @param rating
     */
    private void updateProviderInfo(String address, String name, String distance,
                                    String formattedDistance, String openTime, String closeTime,
                                    String phoneNumber, String rating) {
        // Address and name are shown with each word's first letter capitalised.
        tvDealerAddress.setText(com.syvadex.arsconsumerui.util.Utils.capFirstLetterOfWords(address));
        tvDealerName.setText(com.syvadex.arsconsumerui.util.Utils.capFirstLetterOfWords(name));
        // The distance text must be numeric, for example "12.5". setTotalTowCost below recomputes
        // mExtraTowDistance from the same text.
        mExtraTowDistance = Double.valueOf(distance);
        tvTotalDistance.setText(formattedDistance);
        // A rating such as "4.6" sets both the text and the bar; a null or empty rating shows 0.0.
        if (rating != null && !rating.isEmpty()) {
            tvTotalRating.setText(rating);
            rbRating.setRating(Float.parseFloat(rating));
        } else {
            tvTotalRating.setText(String.valueOf(0.0));
            rbRating.setRating(0.0f);
        }
        phoneNumber = Utils.getFormatPhoneNumber(phoneNumber);

        //Filling the total cost field
        setTotalTowCost(distance);
        // Prices show only when the show-tow-price preference is on and the user is not logged in;
        // otherwise the cost views are blanked and hidden.
        if (AppPreferenceHelper.getShowTowPrice(this) && !AppPreferenceHelper.getIsLoggedIn(this)) {
            tvTotalCost.setText(mComputedCost);
            tvTotalCost_serviceTypeLayout.setText(mComputedCost);
            tvTotalCost_service.setText(getTotalTowCost());
            tv_TotalCost_service.setText(getTotalTowCost());
            llTotalCost.setVisibility(View.VISIBLE);
        } else {
            tvTotalCost.setText("");
            tvTotalCost_serviceTypeLayout.setText("");
            tvTotalCost_service.setText("");
            tv_TotalCost_service.setText("");
            llTotalCost.setVisibility(View.GONE);
        }

    }



    /**
     * get service cost
     */
    private void initServiceCost() {
        // Reads the service cost held by the service request and stores it back. The first entry
        // whose type is "tow", in any letter case, supplies the base cost, included miles and
        // per-mile rate. A null response or list opens the customer care dialog; an empty list
        // leaves the rates at zero.
        ARSGetServiceCostResponse arsGetServiceCostResponse =
                mConsumerApplication.getARSSDKServiceRequest().getServiceCost();
        if ((arsGetServiceCostResponse != null) &&
                (arsGetServiceCostResponse.getServiceCosts() != null)) {
            ((ConsumerApplication) getApplication()).getARSSDKServiceRequest().setServiceCost(arsGetServiceCostResponse);
            if (arsGetServiceCostResponse.getServiceCosts().size() > 0) {
                for (ARSServiceCost arsServiceCost : arsGetServiceCostResponse.getServiceCosts()) {
                    if (arsServiceCost.getServiceType().equalsIgnoreCase("tow")) {
                        mTowServiceCost = arsServiceCost;
                        setTowInformation(mTowServiceCost);
                        break;
                    }
                }
            }
        } else {
           Utils.callCustomerCareDialog(TowServiceActivity.this);
        }

    }

    /**
     * Offers to open the wireless settings when the tow cost is unavailable. Declining does
     * nothing, and a failure to show the dialog is swallowed.
     */
    private void showServiceCostErrorDialog() {
        try {
            ARSDialog.newInstance(getString(R.string.dialog_title_tow_service_cost_unavailable),
                    getString(R.string.dialog_content_tow_service_cost_unavailable),
                    getString(R.string.dialog_positive_button_generic),
                    getString(R.string.dialog_negative_button_generic), new ARSDialogListener() {
                        @Override
                        public void onPositiveClicked() {
                            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                            startActivity(intent);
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
                    }).
                    show(getFragmentManager(),
                            "dialog_error_message");
        } catch (Exception e) {
        }
    }

    /**
     * call api to get nearby tow locations
     */
    private void initNearbyTowLocations() {
        // Only request nearby tow locations when a network connection is available

        if ((!mConsumerApplication.shouldMakeNetworkRequest())
                || (!NetworkValidation.validateDataConnectionAvailable(this))) {
            return;

        }
        // A non-cancelable spinner covers the screen until the answer or the error arrives.
        showProgressDialog();

        String memberId = null;
        if ("com.syvadex.goodsam".contains(getString(R.string.app_id_verizon))) {
            memberId = AppPreferenceHelper.getMemberId(this);
        } else if ("com.syvadex.goodsam".contains(getString(R.string.app_id_goodsam))
                || "com.syvadex.goodsam".contains(getString(R.string.app_id_encompass))) {

               memberId = AppPreferenceHelper.getMemberId(this);

        }
        if ("com.syvadex.goodsam".contains(getString(R.string.app_id_motorrad))) {
        }

        //Building request object for getting towlocations;
        final ARSTowLocationsRequest towLocationsRequest = new ARSTowLocationsRequest();
        // The request carries the saved rescue access token; a regenerated token in the answer is
        // saved back.
        towLocationsRequest.setAccessToken(AppPreferenceHelper.getRescueAccessToken(this));
        ARSTowLocationsRequestPayload towLocationsRequestPayload = new ARSTowLocationsRequestPayload();

        // The session id is sent for non-guests, and for guests only under app_id_amc while logged
        // in.
        if (!AppPreferenceHelper.getContinueAsGuest(this))
            towLocationsRequestPayload.setSessionId(AppPreferenceHelper.getRescueSessionId(this));
        else if ("com.syvadex.goodsam".contains(getString(R.string.app_id_amc)) && AppPreferenceHelper.getIsLoggedIn(this)) {
            towLocationsRequestPayload.setSessionId(AppPreferenceHelper.getRescueSessionId(this));
        }
        ARSWhereToGo arsWhereToGoPayload = new ARSWhereToGo();

        arsWhereToGoPayload.setContactNumber(AppPreferenceHelper.getMobileNumberWithoutFormat(TowServiceActivity.this));
        // mCurrentAddress is null when the disablement point could not be geocoded; no country is
        // sent then.
        arsWhereToGoPayload.setCountryCd(mCurrentAddress != null ? mCurrentAddress.getCountryCode() : null);
        arsWhereToGoPayload.setConsumerId(AppPreferenceHelper.getConsumerId(TowServiceActivity.this));
        arsWhereToGoPayload.setAppId("GDS");

        // Tow locations are searched around the disablement point.
        arsWhereToGoPayload.setLongitude(disablementLocationLatLng.longitude);
        arsWhereToGoPayload.setLatitude(disablementLocationLatLng.latitude);
        arsWhereToGoPayload.setSource("ANDROID");
        towLocationsRequestPayload.setWhereToGo(arsWhereToGoPayload);
        towLocationsRequest.setTowLocationsRequestPayload(towLocationsRequestPayload);

        // The SDK answers asynchronously through this listener.
        getConsumerApplication().getARSSDKServiceRequest().getTowLocations(towLocationsRequest, new SDKListener<ARSGetTowLocationsResponse>() {
            @Override
            public void onSuccess(ARSGetTowLocationsResponse response) {

                //Saving AccessToken to Preference, if regenerated.
                if(response.isTokenRegenerated) {
                    AppPreferenceHelper.setRescueAccessToken(getApplicationContext(), response.getAccessToken());
                }
                // The whole success path runs in one try block, and any exception in it is only
                // logged.
                try {
                    listButton.setVisibility(View.VISIBLE);
                    pbLoading.setVisibility(View.GONE);
                    dismissDialog();
                    ARSWLAppLogger.debugLog("Is tow coverd   .......1 " + response.getLocations().size());
                    arsGetTowLocationsResponse = response;
                    // The bounds restart with the disablement point and grow with each marked
                    // provider.
                    builder = new LatLngBounds.Builder();
                    builder.include(disablementLocationLatLng);
                    if (response != null) {
                        ARSWLAppLogger.debugLog("Is tow coverd   .......2 " + response.getLocations().size());
                        boolean isLocationAdd = false;
                        // A reload replaces the earlier provider markers.
                        for (Marker old : markerArrayList) {
                            old.remove();
                        }
                        markerArrayList.clear();
                        latLngArrayList.clear();
                        List<ARSDealerLocation> marked = new ArrayList<>();
                        // Each kept location gets a marker, a position and a rating lookup. They
                        // are appended at the same index in markerArrayList, latLngArrayList and
                        // marked.
                        for (ARSDealerLocation arsDealerLocation : response.getLocations()) {
                            ARSWLAppLogger.debugLog("Is tow coverd   .......3 " + arsDealerLocation.getIsTowCovered());
                            // With app_id_goodsam and no open dealer mini, only tow-covered
                            // locations count, and at most one of them is marked: the first with
                            // distance 25 or less. For example, covered distances 30, 20 and 10
                            // mark only the 20 entry.
                            if ("com.syvadex.goodsam".contains(getString(R.string.app_id_goodsam))
                                    && !AppPreferenceHelper.getOpenDealerMiniStatus(TowServiceActivity.this)) {

                                ARSWLAppLogger.debugLog("Is tow coverd   ....... " + arsDealerLocation.getIsTowCovered());
                                if (arsDealerLocation.getIsTowCovered() != null && arsDealerLocation.getIsTowCovered().equals("true")) {
                                    if (!"com.syvadex.goodsam".contains(getString(R.string.app_id_goodsam))) {

                                        LatLng latLng = new LatLng(arsDealerLocation.getLatitude(), arsDealerLocation.getLongitude());
                                        Marker marker = mConsumerMapFragment.
                                                markCurrentLocationWithDrawable(latLng,
                                                        BitmapDescriptorFactory.fromResource(R.drawable.ic_nearby_location_pin));
                                        markerArrayList.add(marker);
                                        latLngArrayList.add(latLng);
                                        marked.add(arsDealerLocation);
                                        builder.include(latLng);
                                        makeListRatingCall(arsDealerLocation.getName(), arsDealerLocation.getAddress(), arsDealerLocation);

                                    } else {//Goodsam

                                        if (!isLocationAdd && arsDealerLocation.getDistance() <= 25) {
                                            isLocationAdd = true;
                                            LatLng latLng = new LatLng(arsDealerLocation.getLatitude(), arsDealerLocation.getLongitude());
                                            Marker marker = mConsumerMapFragment.
                                                    markCurrentLocationWithDrawable(latLng,
                                                            BitmapDescriptorFactory.fromResource(R.drawable.ic_nearby_location_pin));
                                            markerArrayList.add(marker);
                                            latLngArrayList.add(latLng);
                                            marked.add(arsDealerLocation);
                                            builder.include(latLng);
                                            makeListRatingCall(arsDealerLocation.getName(), arsDealerLocation.getAddress(), arsDealerLocation);
                                        }
                                    }

                                }
                            } else {
                                // In every other case each location is marked.
                                LatLng latLng = new LatLng(arsDealerLocation.getLatitude(), arsDealerLocation.getLongitude());
                                Marker marker = mConsumerMapFragment.
                                        markCurrentLocationWithDrawable(latLng,
                                                BitmapDescriptorFactory.fromResource(R.drawable.ic_nearby_location_pin));
                                markerArrayList.add(marker);
                                latLngArrayList.add(latLng);
                                marked.add(arsDealerLocation);
                                builder.include(latLng);
                                makeListRatingCall(arsDealerLocation.getName(), arsDealerLocation.getAddress(), arsDealerLocation);
                            }
                        }
                        // Only the marked destinations stay, so the list rows and the picks index
                        // them as the markers do.
                        response.getLocations().retainAll(marked);
                    }

                    // No marked provider, including an empty answer, shows the unavailable dialog.
                    // Otherwise the map listeners and the list are set up.
                    if (markerArrayList.isEmpty()) {
                        showErrorDialogIfTowUnavailable();
                    } else {
                        setMapData();
                        setNearbyTowLocationsList();
                    }
                } catch (Exception e) {
                    Log.e("exception", e.getMessage());

                }
            }

            @Override
            public void onError(ARSSDKError error) {
                try {
                    // Flags onResume to reload the service cost, and drops the response so no
                    // earlier list stays in use.
                    requestServerAgain = true;
                    arsGetTowLocationsResponse = null;
                    pbLoading.setVisibility(View.GONE);
                    dismissDialog();
                    if ("com.syvadex.goodsam".contains(getString(R.string.app_id_goodsam))) {
                        showErrorDialogIfTowUnavailable();
                    } else {
                        ARSDialog.newInstance(getString(R.string.dialog_title_tow_destinations_unavailable),
                                getString(R.string.dialog_content_tow_destinations_unavailable_otherApps))
                                .show(getFragmentManager(),
                                        "error_message");
                    }
                } catch (Exception e) {

                }

            }

        });

    }

    /**
     * Tells the user that no tow destination is available, with texts chosen by app_id_goodsam.
     * The positive button dials a call centre and closes the screen. The negative button returns
     * to the service selection screen, or under app_id_goodsam just hides the spinner and the list
     * toggle.
     */
    public void showErrorDialogIfTowUnavailable()
    {
        String title ,message, positive, negative;
        if (!"com.syvadex.goodsam".contains(getString(R.string.app_id_goodsam))) {
            title =  getString(R.string.dialog_title_tow_destinations_unavailable);
            message = getString(R.string.dialog_content_tow_destinations_unavailable);
            positive = getString(R.string.call_center);
            negative = getString(R.string.dialog_negative_button_generic);
        }else {
            title = getString(R.string.dialog_title_no_repair_center);
            message = getString(R.string.dialog_content_no_repair_center);
            positive = getString(R.string.call_title);
            negative = getString(R.string.button_ok_text);
        }

            ARSDialog.newInstance( title,
                        message,
                        positive,
                        negative, new ARSDialogListener() {
                            @Override
                            public int describeContents() {
                                return 0;
                            }

                            @Override
                            public void writeToParcel(Parcel dest, int flags) {

                            }

                            @Override
                            public void onPositiveClicked() {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                String callCenterNumber = "";
                                if (!"com.syvadex.goodsam".contains(getString(R.string.app_id_goodsam))) {
                                    // The saved CSR number keeps only its digits and dots before
                                    // it is dialled.
                                    callCenterNumber = AppPreferenceHelper.getCSRContactNumber(TowServiceActivity.this).replaceAll("[^\\d.]", "");
                                } else {
                                    callCenterNumber = "5555550100";
                                }
                                intent.setData(Uri.parse("tel:" + callCenterNumber));
                                startActivity(intent);
                                TowServiceActivity.this.finish();
                            }

                            @Override
                            public void onNegativeClicked() {

                                if (!"com.syvadex.goodsam".contains(getString(R.string.app_id_goodsam))) {
                                    Intent intent = new Intent(TowServiceActivity.this, SelectServiceActivity.class);
                                    // CLEAR_TOP returns to an existing service selection screen
                                    // and removes the screens above it.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                } else {
                                    dismissDialog();
                                    listButton.setVisibility(View.GONE);
                                }
                            }


                        })
                        .show(getFragmentManager(),
                                "dialog_error_message");


    }

    /**
     * @param serviceCost
     */
    public void setTowInformation(ARSServiceCost serviceCost) {
        // Rates are taken only when included distance, cost and per-mile cost are all present. For
        // example "5", 100.0 and "4" set 5.0 included miles, a 100.0 base and 4.0 per mile. Text
        // that doesn't parse throws NumberFormatException to the caller.
        if (serviceCost.getTowIncludedDistanceQty() != null && serviceCost.getCost() != null &&
                serviceCost.getCostPerMile() != null ) {
            mIncludedMiles = Float.parseFloat(serviceCost.getTowIncludedDistanceQty());
            mTowCost = serviceCost.getCost();
            mCostPerMile = Double.parseDouble(serviceCost.getCostPerMile());
        }
    }

    /**
     * Prices a distance in miles given as text, updating mExtraTowDistance, mTotalTowCost,
     * mComputedCost and mTowCost. The text must parse as a float.
     */
    private void setTotalTowCost(String distance) {
        float totalDistance = Float.parseFloat(distance);
        // Rates apply only with a tow service cost and outside open dealer mini mode. A base cost
        // of zero or less gives "N/A".
        if ((mTowServiceCost != null) && (mTowServiceCost.getCost() != null)) {
            if (!AppPreferenceHelper.getOpenDealerMiniStatus(this)) {
                if (mTowServiceCost.getCost() > 0) {
                    Double totalCost = mTowServiceCost.getCost();
                    // Example: base 100, 5 included miles, 4 per mile and "12.5" miles give 7.5
                    // extra miles, "Base $100.00 + Extra Miles $30.00" and a total of 130.
                    // Logged-in users keep their previous mComputedCost.
                    if (totalDistance > mIncludedMiles) {
                        mExtraTowDistance = (totalDistance - mIncludedMiles);
                        mTotalTowCost = String.format("Base $%.02f + Extra Miles $%.02f", totalCost, (mCostPerMile * mExtraTowDistance));
                        totalCost += (mCostPerMile * mExtraTowDistance);
                        if (!AppPreferenceHelper.getIsLoggedIn(TowServiceActivity.this))
                            mComputedCost = String.format("$%.02f", totalCost);
                    } else {
                        // Within the included miles only the base is charged; for example "3"
                        // miles with 5 included gives "Base $100.00".
                        mExtraTowDistance = 0;
                        mTotalTowCost = String.format("Base $%.02f", totalCost);
                        if (!AppPreferenceHelper.getIsLoggedIn(TowServiceActivity.this))
                            mComputedCost = String.format("$%.02f", totalCost);
                    }

                    // Rounds the total half up to at most two decimals with US symbols, so 130.456
                    // becomes "130.46", and stores it as mTowCost.
                    DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                    df.setRoundingMode(RoundingMode.HALF_UP);
                    mTowCost = Float.parseFloat(df.format(totalCost));
                } else
                    mTotalTowCost = "N/A";
            }
        }
        //added below if condition to check if user is a bene and has benefit.Based on the result mTotalTowCost will be shown
        if ((("com.syvadex.goodsam".contains(getString(R.string.app_id_verizon))) || ("com.syvadex.goodsam".contains(getString(R.string.app_id_aarp)))) && !AppPreferenceHelper.getContinueAsGuest(this) &&
                (AppPreferenceHelper.getIncludedMiles(this) != null) && (AppPreferenceHelper.getTowCost(this) != null) && (!AppPreferenceHelper
                .getIncludedMiles(this).isEmpty()) && !(
                AppPreferenceHelper.getIncludedMiles(this).equalsIgnoreCase("N/A")) && !AppPreferenceHelper
                .getTowCost(this).isEmpty()) {

            // Benefit case for app_id_verizon or app_id_aarp non-guests with saved included miles
            // and tow cost: only the miles beyond the benefit are charged. For example, 10
            // included, 3 per mile and 15 miles give 5 extra miles and "$15.00". Within the
            // benefit the cost views are hidden and mComputedCost becomes a single space.
            mIncludedMiles = Double.parseDouble(AppPreferenceHelper.getIncludedMiles(this));
            mCostPerMile = Double.parseDouble(AppPreferenceHelper.getTowCost(this));
            if (totalDistance > mIncludedMiles) {
                AppPreferenceHelper.setTotalTowDistance(this, String.valueOf(totalDistance));//user has benefit and has distance limit
                AppPreferenceHelper.setVZWHasBenefit(this, true);
                mExtraTowDistance = (totalDistance - mIncludedMiles);
                mComputedCost = String.format("$%.02f", (mCostPerMile * mExtraTowDistance));
                AppPreferenceHelper.setExtraTowDistance(this, String.valueOf(mExtraTowDistance));
                tvTotalCost.setText(mComputedCost);
                tvTotalCost_serviceTypeLayout.setText(mComputedCost);
                tvTotalCost_service.setText(getTotalTowCost());
                // The label shows the benefit miles with two decimals, so "10" reads "Covered
                // Benefits in Miles: 10.00 mi".
                tv_TotalCost_service.setText(String.format("Covered Benefits in Miles: %.02f mi",Float.parseFloat(AppPreferenceHelper.getIncludedMiles(this))));
                llTotalCost.setVisibility(View.VISIBLE);
            } else {
                AppPreferenceHelper.setVZWHasBenefit(this, false);//user has benefit but no distance limit
                tvTotalCost.setText("");
                tvTotalCost_serviceTypeLayout.setText("");
                tvTotalCost_service.setText("");
                tv_TotalCost_service.setText("");
                mComputedCost = " ";

                llTotalCost.setVisibility(View.GONE);
            }

        }
    }


    /**
     * @return total tow cost
     */
    public String getTotalTowCost() {
        return mTotalTowCost;
    }

    public double getExtraTowDistace() {
        return mExtraTowDistance;
    }


    /**
     * Show the details of the manually selected drop-off place
     */
    public void showDetails() {
        {
            Location startPoint = new Location("");
            startPoint.setLatitude(disablementLocationLatLng.latitude / 1E6);
            startPoint.setLongitude(disablementLocationLatLng.longitude / 1E6);


            // Uses the same haversine formula as for a provider marker, here from the disablement
            // point to placeTow. Both must be non-null.
            double latitudeDelta = placeTow.getLatLng().latitude - disablementLocationLatLng.latitude;
            double longitudeDelta = placeTow.getLatLng().longitude - disablementLocationLatLng.longitude;

            double earthRadius = 6.371E6;//meters
            double haversineLat = Math.sin(Math.toRadians(latitudeDelta / 2)) * Math.sin(Math.toRadians(latitudeDelta / 2));
            double cosProduct = Math.cos(Math.toRadians(disablementLocationLatLng.latitude)) * Math.cos(Math.toRadians(placeTow.getLatLng().latitude));
            double haversineLng = Math.sin(Math.toRadians(longitudeDelta / 2)) * Math.sin(Math.toRadians(longitudeDelta / 2));

            double lngTerm = cosProduct * haversineLng;
            double haversine = haversineLat + lngTerm;
            double centralAngle = 2 * Math.atan2(Math.sqrt(haversine), Math.sqrt(1 - haversine));
            float distance = (float) (earthRadius * centralAngle);

            double distanceMiles = 0.000621371 * distance;


            // A road distance that has arrived for this place replaces the straight-line miles in
            // both the price and the shown distance.
            if (mNewTotalDistance != null && !mNewTotalDistance.isEmpty()) {
                setTotalTowCost(mNewTotalDistance);
                distanceMiles = Double.valueOf(mNewTotalDistance);
            } else {
                setTotalTowCost(String.valueOf(distanceMiles));
            }
            llSelectedProviderInfo.setVisibility(View.VISIBLE);
            tvDealerAddress.setText(placeTow.getAddress().toString());
            tvDealerName.setText(placeTow.getName().toString());
            // The distance is formatted through the standard_tow_miles_string resource.
            tvTotalDistance.setText(String.format(getString(R.string.standard_tow_miles_string), distanceMiles));
            locPhoneNumber = placeTow.getPhoneNumber();
            locPhoneNumber = Utils.getFormatPhoneNumber(locPhoneNumber);

            // The phone row shows only for a non-empty formatted number. For a place searched from
            // the list view, the details answer may fill it again.
            if (locPhoneNumber != null && !locPhoneNumber.isEmpty()) {
                llDealerPhoneNumber.setVisibility(View.VISIBLE);
                tvDealerPhoneNumber.setText(locPhoneNumber);
            } else {
                llDealerPhoneNumber.setVisibility(View.GONE);
            }
            // Prices show only when the show-tow-price preference is on and the user is not logged
            // in.
            if (AppPreferenceHelper.getShowTowPrice(this) && !AppPreferenceHelper.getIsLoggedIn(this)) {
                tvTotalCost.setText(mComputedCost);
                tvTotalCost_service.setText(mTotalTowCost);
                tvTotalCost_service.setVisibility(View.VISIBLE);
                tvTotalCost_serviceTypeLayout.setText(mComputedCost);
                tv_TotalCost_service.setText(mTotalTowCost);
                llTotalCost.setVisibility(View.VISIBLE);
            } else {
                tvTotalCost_service.setText("");
                tvTotalCost.setText("");
                tvTotalCost_serviceTypeLayout.setText("");
                tv_TotalCost_service.setText("");
                llTotalCost.setVisibility(View.GONE);
            }

            // Holds the manual drop-off. The continue button hands this to the service request
            // when destinationMarker is set.
            dealerLocationManual = new ARSDealerLocation();
            dealerLocationManual.setLatitude(placeTow.getLatLng().latitude);
            dealerLocationManual.setLongitude(placeTow.getLatLng().longitude);
            dealerLocationManual.setAddress(placeTow.getAddress().toString());
            dealerLocationManual.setName(placeTow.getName().toString());


            // Applies the same benefit pricing as setTotalTowCost, here for app_id_amc and
            // app_id_verizon, using distanceMiles, which may be the road distance.
            if ((("com.syvadex.goodsam".contains(getString(R.string.app_id_amc))) || ("com.syvadex.goodsam".contains(getString(R.string.app_id_verizon)))) && !AppPreferenceHelper.getContinueAsGuest(this) &&
                    (AppPreferenceHelper.getIncludedMiles(this) != null) && (AppPreferenceHelper.getTowCost(this) != null) && (!AppPreferenceHelper
                    .getIncludedMiles(this).isEmpty()) && !(
                    AppPreferenceHelper.getIncludedMiles(this).equalsIgnoreCase("N/A")) && !AppPreferenceHelper
                    .getTowCost(this).isEmpty()) {

                mIncludedMiles = Double.parseDouble(AppPreferenceHelper.getIncludedMiles(this));
                mCostPerMile = Double.parseDouble(AppPreferenceHelper.getTowCost(this));
                if (distanceMiles > mIncludedMiles) {
                    AppPreferenceHelper.setTotalTowDistance(this, String.valueOf(distanceMiles));//user has benefit and has distance limit
                    AppPreferenceHelper.setVZWHasBenefit(this, true);
                    mExtraTowDistance = (distanceMiles - mIncludedMiles);
                    mComputedCost = String.format("$%.02f", (mCostPerMile * mExtraTowDistance));
                    AppPreferenceHelper.setExtraTowDistance(this, String.valueOf(mExtraTowDistance));
                    tvTotalCost.setText(mComputedCost);
                    tvTotalCost_serviceTypeLayout.setText(mComputedCost);
                    tvTotalCost_service.setText(getTotalTowCost());
                    tv_TotalCost_service.setText(String.format("Covered Benefits in Miles: %.02f mi",Float.parseFloat(AppPreferenceHelper.getIncludedMiles(this))));
                    llTotalCost.setVisibility(View.VISIBLE);
                } else {
                    AppPreferenceHelper.setVZWHasBenefit(this, false);//user has benefit but no distance limit
                    tvTotalCost.setText("");
                    tvTotalCost_serviceTypeLayout.setText("");
                    tvTotalCost_service.setText("");
                    tv_TotalCost_service.setText("");
                    mComputedCost = " ";

                    llTotalCost.setVisibility(View.GONE);
                }

            }

            // The highlighted marker's info window shows the distance text and the route is
            // redrawn to it. selectedMarker must be set before this call.
            selectedMarker.setTitle(tvTotalDistance.getText().toString());
            selectedMarker.showInfoWindow();
            drawPath(disablementLocationLatLng, selectedMarker.getPosition());

            hideKeyboard();
            // The list toggle stays hidden for app_id_encompass.
            if (!"com.syvadex.goodsam".contains(getString(R.string.app_id_encompass))) {
                listButton.setVisibility(View.VISIBLE);
            }

        }
    }


    /**
     * display over mile alert for AMC
     */
    private void displayOverMileAlert() {
        // Shows a non-cancelable alert. OK clears the destination and reloads providers so that a
        // nearer one can be chosen; Call dials the CSR number.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("You're over your mile limit");
        builder.setMessage("Your destination can't go over " + AppPreferenceHelper.getAmcCoveredMiles(this) + " miles. Choose a recommended option or call a customer service")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();

                        destinationtvlist.getText().clear();
                        destination_location_text.setVisibility(View.GONE);
                        destinationtv.getText().clear();
                        ivdestinationClearList.setVisibility(View.GONE);


                        // The reset runs only when a marker was highlighted; the fields above are
                        // cleared in any case.
                        if (selectedMarker != null) {
                            ic_destination.setImageResource(R.drawable.ic_new_pin);
                            if (!(markerSelected == -1) && (markerArrayList != null) && (markerArrayList.size() > 0)) {
                                markerArrayList.get(markerSelected)
                                        .setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_new_pin));
                                selectedMarker = null;
                            }
                            if (placeTow != null) {
                                placeTow = null;
                            }
                            // clear selected provider information
                            llSelectedProviderInfo.setVisibility(View.GONE);
                            markerSelected = -1;
                            if (destinationMarker != null) {

                                destinationMarker.remove();
                                destinationMarker = null;
                            }

                            mProviderInfoListView.getProviderAdapter()
                                    .setmSelectedPosition(markerSelected);
                            mProviderInfoListView.getProviderAdapter().notifyDataSetChanged();
                            if (polyline != null) {
                                polyline.remove();
                            }
                            // Reloading replaces the provider markers and rows.
                            initNearbyTowLocations();
                        }
                    }
                })
                .setNegativeButton("Call", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + AppPreferenceHelper.getCSRContactNumber(getApplicationContext()).replaceAll("[^\\d.]", "")));

                        // The dial starts from the application context, which requires
                        // FLAG_ACTIVITY_NEW_TASK; CLEAR_TASK is set with it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        getApplicationContext().startActivity(intent);

                    }
                });
        AlertDialog alert = builder.create();
        if (!alert.isShowing()) {
            alert.show();
        }
    }

    /**
     * Validate service area
     */

    public boolean validateServiceArea(String countryCode) {
        // A country is served when it matches the US code resource or any entry of countryCodes,
        // ignoring case; null or empty gives false. With countryCodes ["US","CA"], "ca" is valid
        // and "MX" is not.
        boolean valid = false;
        if (countryCode != null && !countryCode.isEmpty()) {
            if (countryCode.equalsIgnoreCase(getString(R.string.us_country_code))) {
                valid = true;
            } else if (countryCodes != null && countryCodes.length > 0) {
                for (int position = 0; position < countryCodes.length; position++) {
                    if (countryCode.equalsIgnoreCase(countryCodes[position])) {
                        valid = true;
                        break;
                    }
                }
            }
        }
        return valid;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up button hides the keyboard first and then acts as back.
        if (item.getItemId() == android.R.id.home) {

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive() && getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();


    }

    /**
     * Forwards the location permission result to the map fragment
     *
     * @param requestCode  code for checking the request permission
     * @param permissions  permission that needs to be check
     * @param grantResults result
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // Only the location request code is forwarded; other results are ignored.
        if (requestCode == PermissionsManager.REQUEST_LOCATION) {
            mConsumerMapFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On returning with location on but no address yet, for example after enabling location in
        // settings, the location listener is armed again. pbLoading is looked up again if it is
        // missing.
        if (Utils.isLocationEnabled(this) && mCurrentAddress == null) {
            if (pbLoading != null)
                pbLoading.setVisibility(View.VISIBLE);
            else {
                pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
                pbLoading.setVisibility(View.VISIBLE);
            }
            setSelectedCurrentLocationListener();
        }
    }

    /**
     * Resets destination and provider state. It clears the whole map, drops the searched place and
     * road distance, and empties the destination fields, markers, positions, rows and response. It
     * then resets the list selection and card, and callers redraw what they need afterwards.
     */
    private void clearData() {
        mGoogleMap = mConsumerMapFragment.getGoogleMap();
        if (mGoogleMap != null) {
            // clear removes every marker and the route from the map; the lists below are emptied
            // so no removed Marker stays indexed.
            mGoogleMap.clear();
        }

        if (placeTow != null) {
            placeTow = null;
        }
        // The road distance belongs to the destination being cleared.
        mNewTotalDistance = null;
        destinationtvlist.getText().clear();
        destinationtv.getText().clear();
        ic_destination.setImageResource(R.drawable.ic_new_pin);
        llSelectedProviderInfo.setVisibility(View.GONE);


        // Hide and clear map related views
        listButton.setVisibility(View.GONE);

        // -1 means no provider is highlighted.
        markerSelected = -1;
        if (destinationMarker != null) {
            destinationMarker.remove();
            destinationMarker = null;
        }
        if (markerArrayList != null) {
            markerArrayList.clear();
        }
        arsGetTowLocationsResponse = null;
        if (providerListItems != null) {
            providerListItems.clear();
        }
        if (latLngArrayList != null) {
            latLngArrayList.clear();
            builder = null;
        }
        // Only when the list has a selection are the selection reset and the list view hidden.
        if ((mProviderInfoListView != null) && (mProviderInfoListView.getProviderAdapter().getmSelectedPosition() != -1)) {
            llSelectedProviderInfo.setVisibility(View.GONE);
            selectedMarker = null;
            selectedProviderListItem = null;
            mProviderInfoListView.getProviderAdapter().setmSelectedPosition(markerSelected);
            mProviderInfoListView.getProviderAdapter().notifyDataSetChanged();
            mProviderInfoListView.setVisibility(View.GONE);
        }
        // The emptied rows are handed to the list, which then shows nothing until the next load.
        mProviderInfoListView.inflateList(providerListItems);
        if (vehicle_contact_card.getVisibility() == View.VISIBLE) {
            vehicle_contact_card.setVisibility(View.GONE);
        }
        destination_location_text.setVisibility(View.GONE);


    }


    /**
     * Fetches a driving route between two points in the background and draws it. The handler runs
     * on the thread that called drawPath, here the main thread, so it may change the map.
     */
    protected void drawPath(final LatLng first, final LatLng second) {

        Handler drawPathHandler = new Handler() {
            public void handleMessage(Message msg) {

                try {

                    // The task hands the route over as an XML document.
                    Document doc = (Document) msg.obj;

                    GMapV2Direction md = new GMapV2Direction();

                    ArrayList<LatLng> directionPoint = md.getDirection(doc);

                    // Draws a 15 px geodesic line in the path colour; each route point also widens
                    // builder.
                    PolylineOptions rectLine = new PolylineOptions().width(15)
                            .color(TowServiceActivity.this.getResources().getColor(R.color.google_map_path_color)).geodesic(true);

                    for (int itr = 0; itr < directionPoint.size(); itr++) {
                        rectLine.add(directionPoint.get(itr));
                        builder.include(directionPoint.get(itr));
                    }


                    // The camera fits only the two end points, with padding of 10% of the screen
                    // height, for example 200 px on a 2000 px tall screen.
                    LatLngBounds.Builder routeBounds = new LatLngBounds.Builder();
                    routeBounds.include(first);
                    routeBounds.include(second);

                    int width = getResources().getDisplayMetrics().widthPixels;
                    int height = getResources().getDisplayMetrics().heightPixels;
                    // Map padding of 600 px at the top and 50 px at the bottom shifts the fitted
                    // area down.
                    mGoogleMap.setPadding(5, 600, 5, 50);

                    mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(routeBounds.build(), width, height, (int) (height * 0.10)));


                    // Only one route is kept: the previous polyline is removed before the new one
                    // is added.
                    if (polyline != null) {

                        polyline.remove();
                    }
                    polyline = mConsumerMapFragment.getGoogleMap().addPolyline(rectLine);

                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        };
        new DrawPathAsyncTask(drawPathHandler, first, second, "driving", getString(R.string.google_maps_api_key)).execute();
    }

    /**
     * Shows the saved vehicle's year, make, model and colour joined by spaces, then re-checks the
     * request button.
     */
    public void setVehicleText() {
        ARSVehicle arsVehicle = AppPreferenceHelper.getVehicleInfo1(TowServiceActivity.this);
        mAddVehicle.setText(arsVehicle.getYear() + " " + arsVehicle.getMake() + " " + arsVehicle.getModel() + " " + arsVehicle.getColor());
        toggleRequestButton();

    }

    /**
     * Called with a chosen vehicle's name; it marks the vehicle icon as selected and re-checks the
     * request button.
     */
    public void setVehicleText(String vehicleName) {
        mAddVehicle.setText(vehicleName);
        vehicleImage.setImageResource(R.drawable.ic_vehicle_selected);
        toggleRequestButton();
    }

    /**
     * Called with a chosen contact's name; it marks the contact icon as selected and re-checks the
     * request button.
     */
    public void setContactText(String contactName) {
        mAddContact.setText(contactName);
        contactImage.setImageResource(R.drawable.ic_contact_selected);
        toggleRequestButton();
    }

    /**
     * Shows the payment icon with the given drawable id.
     */
    public void setIvPaymentImage(int id)
    {
        ivPaymentImage.setVisibility(View.VISIBLE);
        ivPaymentImage.setImageResource(id);
    }

    /**
     * Clears focus and hides the keyboard for the focused view; it does nothing when no view has
     * focus.
     */
    public void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            view.clearFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Requests the user's vehicles by mobile number. The answer arrives through the callback
     * methods below, with this activity as the callback.
     */
    private void getVehiclesList() {
        mRequestModel = new JavaServicesCustomerRequestModel();
        mNetworkRequest = new JavaServicesNetworkRequest(this);
        mRequestModel.mMobileNumber = AppPreferenceHelper.getMobileNumberWithoutFormat(this);
        mNetworkRequest.getListOfVehicles(mRequestModel);
    }


    @Override
    public void onDeleteSuccess() {

    }

    @Override
    public void onDeleteFailure(VolleyError volleyError) {

    }

    @Override
    public void onAddVehicleSuccess(JSONObject jsonObject) {

    }

    @Override
    public void onAddVehicleFailure(VolleyError volleyError) {

    }

    /**
     * Parses the vehicles JSON with Gson into VehicleListModel and saves it to preferences.
     */
    @Override
    public void onGetMyVehiclesSuccess(JSONObject jsonObject) {
        Gson gson = new Gson();
        VehicleListModel vehicleListModel = gson.fromJson(jsonObject.toString(), VehicleListModel.class);
        AppPreferenceHelper.setMyVehicleList(this, vehicleListModel);

    }

    @Override
    public void onGetMyVehiclesFailure() {

    }

    /**
     * Enables and colours the request button only when both the static contactSet and vehicleSet
     * flags are true; otherwise it is disabled and grey.
     */
    public void toggleRequestButton() {
        if (Utils.contactSet && Utils.vehicleSet) {
            requestServiceButton.setEnabled(true);
            requestServiceButton.setBackground(getResources().getDrawable(R.drawable.card_view_border_loginbtn));
            requestServiceButton.setTextColor(getResources().getColor(R.color.primary));
        } else {
            requestServiceButton.setEnabled(false);
            requestServiceButton.setBackground(getResources().getDrawable(R.drawable.button_border_grey));
            requestServiceButton.setTextColor(getResources().getColor(R.color.text_color_new));
        }
    }

    /**
     * Looks up a provider by name and address through the Places find-place endpoint. It stores
     * the first candidate's place id and rating on the given location, then rebuilds the rows.
     * Errors are ignored and leave the location without a rating or place id.
     */
    public void makeListRatingCall(String name, String address, final ARSDealerLocation arsDealerLocation) {

        // Name and address are joined without a separator and URL-encoded as one query.
        String url = "https://maps.googleapis.com/maps/api/place/findplacefromtext/json?input=" + Uri.encode(name + address)
                + "&inputtype=textquery&fields=formatted_address,name,rating,opening_hours,types,id,place_id&key=" + String.format(getString
                (R.string.google_maps_api_key));

        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            JSONArray candidates = response.getJSONArray("candidates");
                            // Only the first candidate is used; no candidates leaves the location
                            // unchanged.
                            if (candidates != null && candidates.length() != 0) {
                                JSONObject candidate = candidates.getJSONObject(0);
                                /*****
                                 * Find place id
                                 */
                                if (candidate.has("place_id")) {
                                    String placeId = candidate.getString("place_id");
                                    arsDealerLocation.setPlace_id(placeId);
                                }


                                /*****
                                 * Find ratings
                                 */
                                if (candidate.has("rating")) {
                                    String rating = candidate.getString("rating");
                                    // The rating is stored with one decimal in US format, so 4.56
                                    // becomes "4.6".
                                    arsDealerLocation.setRating(String.format(Locale.US, "%.1f", Float.parseFloat(rating)));

                                }

                                // Each answer rebuilds the rows, so ratings appear as they arrive.
                                setNearbyTowLocationsList();




                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {


                    }
                });
        mRequestQueue.add(jsObjRequest);


    }

    /**
     * Fetches place details for a place id and fills the card's phone, today's hours and website
     * rows. Request errors are ignored and leave the rows as they were.
     */
    public void makeListWebSiteCall(String place_id) {

        String url = "https://maps.googleapis.com/maps/api/place/details/json?placeid=" + place_id + "&fields=name,rating,formatted_phone_number,website,opening_hours&key=" + getString(R.string.google_maps_api_key);


        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // The website row starts hidden and shows only if a website is found
                            // below.
                            mWebsiteAddress = "";
                            llWebsiteAddress.setVisibility(View.GONE);
                            JSONObject result = response.getJSONObject("result");


                            // A missing phone reads as empty and hides the phone row, so the
                            // opening hours and website are still read.
                            String phone_number = response.getJSONObject("result").optString("formatted_phone_number");
                            if (phone_number != null && !phone_number.isEmpty()) {
                                llDealerPhoneNumber.setVisibility(View.VISIBLE);
                                tvDealerPhoneNumber.setText(phone_number);
                            } else {
                                llDealerPhoneNumber.setVisibility(View.GONE);
                            }

                            try {
                                // Missing opening hours throw here and are skipped, keeping the
                                // hours row as it was.
                                final JSONObject openHourObj = result.getJSONObject("opening_hours");
                                if (openHourObj != null) {
                                    JSONArray weekdayTexts = openHourObj.getJSONArray("weekday_text");
                                    llDealerOpenHours.setVisibility(View.GONE);

                                    // Each weekday line is checked for today's English day name,
                                    // such as "Tuesday", and the matching line is shown. If none
                                    // matches, the row stays hidden.
                                    for (int i = 0; i < weekdayTexts.length(); ++i) {
                                        String day = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(System.currentTimeMillis());
                                        String dayOpenHour = weekdayTexts.getString(i);
                                        if (dayOpenHour.contains(day)) {
                                            llDealerOpenHours.setVisibility(View.VISIBLE);
                                            tvDealerOpenHours.setText(dayOpenHour);
                                        }
                                    }


                                }
                            } catch (JSONException e) {

                            }





                            // getString throws when the place has no website; the outer catch then
                            // leaves the row hidden.
                            mWebsiteAddress = response.getJSONObject("result").getString("website");
                            if (mWebsiteAddress != null && !mWebsiteAddress.isEmpty()) {
                                llWebsiteAddress.setVisibility(View.VISIBLE);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {


                    }
                });
        mRequestQueue.add(jsObjRequest);

    }


    /**
     * Asks the distance matrix for the road distance in imperial units between two address texts.
     * If the place is still the searched place, the miles go into mNewTotalDistance and
     * showDetails runs again; an error clears mNewTotalDistance.
     */
    public void makeDistanceCalculation(String origin, String destination, final Place place) {

        String url = "https://maps.googleapis.com/maps/api/distancematrix/json?units=imperial" + "&origins=" + Uri.encode(origin) + "&destinations=" + Uri.encode(destination) + "&key=" + getString(R.string.google_maps_api_key);
        // log the request without the API key
        Log.i("Diatance1 :", url.substring(0, url.lastIndexOf("&key=")));
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // The place was cleared or another destination chosen meanwhile: the
                        // distance is no longer the shown destination's.
                        if (placeTow != place) {
                            return;
                        }
                        try {

                            // Reads the first element of the first row. An element without a
                            // distance or duration throws and is only logged.
                            JSONObject element = response.getJSONArray("rows")
                                    .getJSONObject(0).getJSONArray("elements").getJSONObject(0);


                            JSONObject distance = element.getJSONObject("distance");
                            JSONObject duration = element.getJSONObject("duration");

                            final String value = distance.getString("text");

                            // Feet are turned into miles: "500 ft" gives 500 × 0.00018939 ≈
                            // 0.0947.
                            if (value.contains("ft")) {

                                String[] strArray = value.split("\\s");
                                Double distanceFeet = Double.valueOf(strArray[0]);
                                // feet to miles
                                Double distanceInMiles = (distanceFeet) * 0.00018939;

                                mNewTotalDistance = String.valueOf(distanceInMiles).replace(",", "");
                            } else {
                                // Mile text keeps its number without thousands commas, so "1,234
                                // mi" becomes "1234".
                                String[] strArray = value.split("\\s");
                                mNewTotalDistance = strArray[0].replace(",", "");


                            }

                            // showDetails now prices and shows the road distance.
                            showDetails();
                            Log.i("Diatance :", distance.getString("text"));
                            Log.i("Time :", duration.getString("text"));


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mNewTotalDistance = null;


                    }
                });
        mRequestQueue.add(jsObjRequest);


    }


    /**
     * Builds and shows a non-cancelable spinner only when none exists yet.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(TowServiceActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Please wait while we retrieving nearby providers.....");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

    }

    /**
     * Hides the spinner if it is showing; the dialog object is kept.
     */
    private void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Dispatches every click registered with this activity by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivCurrentClear:
                // Clearing the current location also resets all destination and provider state and
                // hides every clear icon.
                currentLocationtv.getText().clear();
                current_location_text.setVisibility(View.GONE);
                clearData();
                ivCurrentClear.setVisibility(View.GONE);
                ivdestinationClear.setVisibility(View.GONE);
                ivdestinationClearList.setVisibility(View.GONE);
                break;

            // Tapping the current location field leaves the screen, as its touch listener does.
            case R.id.currentLocationtv:
                hideKeyboard();
                onBackPressed();

                break;

            case R.id.ivdestinationClear:
                // Clears the destination. If something was highlighted, it also resets the pin,
                // searched place, card, marker, list selection and route. Providers then reload,
                // or for app_id_encompass the map just refits to the disablement point.
                destinationtvlist.getText().clear();
                destinationtv.getText().clear();
                destination_location_text.setVisibility(View.GONE);
                ivdestinationClear.setVisibility(View.GONE);

                if (selectedMarker != null) {

                    ic_destination.setImageResource(R.drawable.ic_new_pin);
                    if (!(markerSelected == -1) && (markerArrayList != null) && (markerArrayList.size() > 0)) {
                        markerArrayList.get(markerSelected)
                                .setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_new_pin));
                        selectedMarker = null;
                    }
                    if (placeTow != null) {
                        placeTow = null;
                    }
                    // clear selected provider information
                    llSelectedProviderInfo.setVisibility(View.GONE);
                    markerSelected = -1;
                    if (destinationMarker != null) {

                        destinationMarker.remove();
                        destinationMarker = null;
                    }

                    mProviderInfoListView.getProviderAdapter()
                            .setmSelectedPosition(markerSelected);
                    mProviderInfoListView.getProviderAdapter().notifyDataSetChanged();
                    if (polyline != null) {
                        polyline.remove();
                    }
                }
                if (!"com.syvadex.goodsam".contains(getString(R.string.app_id_encompass))) {
                    initNearbyTowLocations();
                } else {
                    builder = new LatLngBounds.Builder();
                    builder.include(disablementLocationLatLng);
                    setMapData();
                }
                break;
            case R.id.listButton:
                mapViewLayout.setVisibility(View.GONE);
                listViewLayout.setVisibility(View.VISIBLE);
                mProviderInfoListView.setVisibility(View.VISIBLE);

                break;
            case R.id.ivdestinationClearList:
                // Does the same reset as the map view's clear icon, from the list view.
                destinationtvlist.getText().clear();
                destinationtv.getText().clear();
                ivdestinationClearList.setVisibility(View.GONE);
                if (selectedMarker != null) {

                    ic_destination.setImageResource(R.drawable.ic_new_pin);
                    if (!(markerSelected == -1) && (markerArrayList != null) && (markerArrayList.size() > 0)) {
                        markerArrayList.get(markerSelected)
                                .setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_new_pin));
                        selectedMarker = null;
                    }
                    if (placeTow != null) {
                        placeTow = null;
                    }
                    // clear selected provider information
                    llSelectedProviderInfo.setVisibility(View.GONE);
                    markerSelected = -1;
                    if (destinationMarker != null) {

                        destinationMarker.remove();
                        destinationMarker = null;
                    }

                    mProviderInfoListView.getProviderAdapter()
                            .setmSelectedPosition(markerSelected);
                    mProviderInfoListView.getProviderAdapter().notifyDataSetChanged();
                    if (polyline != null) {
                        polyline.remove();
                    }
                }
                if (!"com.syvadex.goodsam".contains(getString(R.string.app_id_encompass))) {
                    initNearbyTowLocations();
                } else {
                    builder = new LatLngBounds.Builder();
                    builder.include(disablementLocationLatLng);
                    setMapData();
                }
                break;


            case R.id.mapButton:

                listViewLayout.setVisibility(View.GONE);
                mapViewLayout.setVisibility(View.VISIBLE);
                hideKeyboard();
                break;
            case R.id.vehicle:
                Utils.preventMultipleClick(vehicle);
                // A guest has no saved vehicles: year, make, model and colour are picked instead.
                BottomSheetDialogFragment vehicleBottomSheetFragment = AppPreferenceHelper.getContinueAsGuest(this)
                        ? new BottomSheetFragment() : new VehicleDetailsBottomSheetFragment();
                vehicleBottomSheetFragment.show(getSupportFragmentManager(), vehicleBottomSheetFragment.getTag());

                break;

            case R.id.contact:
                Utils.preventMultipleClick(contact);
                // The contact picker opens as a sheet over this screen.
                SelectDriverActivity selectDriverActivity = new SelectDriverActivity();
                selectDriverActivity.show(getSupportFragmentManager(), selectDriverActivity.getTag());


                break;
            case R.id.requestServiceButton:
                Utils.preventMultipleClick(requestServiceButton);
                // With both vehicle and contact set, the credit card request starts. Otherwise a
                // toast names the missing item, vehicle before contact.
                if (Utils.vehicleSet && Utils.contactSet) {
                    new ServiceRequestManager(this).makeCreditCardRequest();
                } else if( !Utils.vehicleSet) {
                    Toast.makeText(TowServiceActivity.this, "Set Vehicle", Toast.LENGTH_SHORT).show();

                }else {
                    Toast.makeText(TowServiceActivity.this, "Set Contact", Toast.LENGTH_SHORT).show();

                }
                break;

            case R.id.tvDealerPhoneNumber:
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // Dials the number exactly as shown on the card.
                intent.setData(Uri.parse("tel:" + tvDealerPhoneNumber.getText().toString()));
                startActivity(intent);
                break;

            case R.id.collapsedView:
                // Toggles the expanded part of the provider card.
                if (expandedView.getVisibility() == View.GONE) {
                    expandedView.setVisibility(View.VISIBLE);
                } else {
                    expandedView.setVisibility(View.GONE);
                }
                break;

            case R.id.tvWebsiteAddress:
                // Opens the website from the last details call; nothing happens when none was
                // found.
                if ((mWebsiteAddress != null) && !mWebsiteAddress.isEmpty()) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW, Uri.parse(mWebsiteAddress)));
                }
                break;
        }
    }
}
