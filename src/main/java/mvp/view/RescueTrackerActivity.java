/*
 * Shows the request being tracked and keeps it current. onCreate fills the screen from the
 * presenter and stored preferences, then registers a ProviderReceiver that calls back into this
 * activity as its GenericResponseListener to update the status, provider and ETA. onDestroy
 * unregisters that receiver, so the two calls stay paired. Cancelling goes through the SDK and, on
 * success, stops polling and restarts the task at service selection. A request-info callback whose
 * status matches the completed string opens the rating screen and closes this one.
 */
package mvp.view;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvadex.ars.roadsideservices.SDKListener;
import com.syvadex.ars.roadsideservices.models.ARSSDKError;
import com.syvadex.ars.roadsideservices.models.ARSServiceRequest;
import com.syvadex.ars.roadsideservices.models.ARSVehicle;
import com.syvadex.ars.roadsideservices.models.request.ARSCancelServiceRequest;
import com.syvadex.ars.roadsideservices.models.response.ARSGetProviderListResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetServiceRequestInfoResponse;
import com.syvadex.ars.roadsideservices.services.GetProviderPollingService;
import com.syvadex.arsconsumer.BaseActivity;
import com.syvadex.arsconsumer.R;
import com.syvadex.arsconsumer.SelectServiceActivity;
import com.syvadex.arsconsumer.SubmitRatingsActivity;
import com.syvadex.arsconsumer.listener.GenericResponseListener;
import com.syvadex.arsconsumer.receiver.ProviderReceiver;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumerui.view.ARSDialog;
import com.google.android.m4b.maps.model.LatLng;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import mvp.presenter.RescueDetailsConfirmationPresenter;

/**
 * Follows the service request under way: what was asked for, and the provider, its ETA and the
 * status as the provider polling service broadcasts them. The request can be cancelled or shared
 * with friends and family; once completed, the rating screen follows.
 */
public class RescueTrackerActivity extends BaseActivity implements View.OnClickListener,
        GenericResponseListener<ARSGetProviderListResponse, ARSGetServiceRequestInfoResponse, ARSSDKError> {

    private RescueDetailsConfirmationPresenter mPresenter;
    /**
     * The same instance is registered in onCreate and removed in onDestroy; unregisterReceiver
     * accepts only a receiver that is registered.
     */
    private ProviderReceiver mProviderReceiver;
    private TextView tvStatus, tvProvider, tvEta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rescue_tracker);
        init(R.id.drawer);
        setActionBarTitle(getString(R.string.sliding_menu_rescue_tracker));
        mPresenter = new RescueDetailsConfirmationPresenter(this);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        tvProvider = (TextView) findViewById(R.id.tvProvider);
        tvEta = (TextView) findViewById(R.id.tvEta);
        // Until the first broadcast reaches a callback, the status reads as requested and no
        // provider is shown.
        showStatus(getString(R.string.tracker_status_requested));
        tvProvider.setText(R.string.tracker_no_provider);
        showRequest();
        findViewById(R.id.bShareTracker).setOnClickListener(this);
        findViewById(R.id.bCancelRequest).setOnClickListener(this);

        // The receiver dereferences its listener, so the listener is set before it can receive.
        mProviderReceiver = new ProviderReceiver();
        mProviderReceiver.setOnReceiveListener(this);
        // The filter lists six actions, and only broadcasts with one of them reach the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ProviderReceiver.mBroadcastError);
        filter.addAction(ProviderReceiver.mBroadcastTimeout);
        filter.addAction(ProviderReceiver.mBroadcastProviderBooked);
        filter.addAction(ProviderReceiver.mBroadcastProviderString);
        filter.addAction(ProviderReceiver.mBroadcastErrorString);
        filter.addAction(ProviderReceiver.mBroadcastRequestCompletedOrCancelled);
        // Registered with no handler, so onReceive and the listener callbacks run on the main
        // thread and can set the TextViews directly.
        registerReceiver(mProviderReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate, which every created instance has made before it
        // can be destroyed.
        unregisterReceiver(mProviderReceiver);
        super.onDestroy();
    }

    /**
     * The service, vehicle, location and cost stored with the request. The cost and service type
     * live only as long as the app's process, so a relaunched app shows what the preferences keep.
     */
    private void showRequest() {
        String serviceType = mPresenter.getSelectedServiceType();
        if (serviceType != null) {
            ((TextView) findViewById(R.id.tvServiceType)).setText(getString(R.string.tracker_service_type, serviceType));
        }
        // The vehicle line is filled only when the preferences hold a first vehicle; the presenter
        // then builds the model shown.
        if (AppPreferenceHelper.getVehicleInfo1(this) != null) {
            ARSVehicle vehicle = mPresenter.getVehicleInfoModel1(this);
            ((TextView) findViewById(R.id.tvVehicle)).setText(getString(R.string.tracker_vehicle,
                    vehicle.getYear(), vehicle.getMake(), vehicle.getModel()));
        }
        // The location appears as raw latitude and longitude, and only when a disablement point is
        // stored.
        LatLng location = AppPreferenceHelper.getDisablementLocation(this);
        if (location != null) {
            ((TextView) findViewById(R.id.tvLocation)).setText(getString(R.string.tracker_location,
                    location.latitude, location.longitude));
        }
        // The cost is shown only once the request carries a service cost. Base miles, and for
        // service type id 3 extra miles, are requested before the total is read, and their return
        // values are not used here. Locale.US keeps a dot as the decimal separator, so a total of
        // 12.5 prints as 12.50.
        if (mPresenter.getARSSDKServiceRequest().getServiceCost() != null) {
            mPresenter.getBaseMilesValue();
            if (mPresenter.getARSSDKServiceRequest().getSelectedServiceTypeId() == 3) {
                mPresenter.getExtraMilesValue();
            }
            ((TextView) findViewById(R.id.tvCost)).setText(getString(R.string.tracker_cost,
                    String.format(Locale.US, "%.2f", mPresenter.getTotalMilesValue())));
        }
    }

    private void showStatus(String status) {
        tvStatus.setText(getString(R.string.tracker_status, status));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bShareTracker) {
            // The link combines the stored build environment, rescue session id and consumer id; a
            // chooser lets the user pick the app that sends it.
            String url = getConsumerApplication().getARSSDKServiceRequest().friendsAndFamilyURL(
                    AppPreferenceHelper.getBuildEnvironment(this), AppPreferenceHelper.getRescueSessionId(this),
                    AppPreferenceHelper.getConsumerId(this));
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, getString(R.string.tracker_share_text, url));
            startActivity(Intent.createChooser(share, getString(R.string.tracker_share)));
        } else if (v.getId() == R.id.bCancelRequest) {
            cancelRequest();
        }
    }

    private void cancelRequest() {
        // The cancellation carries the stored access token and request id, with an empty payload
        // map.
        ARSCancelServiceRequest request = new ARSCancelServiceRequest();
        request.setAccessToken(AppPreferenceHelper.getRescueAccessToken(this));
        request.setRequestId(AppPreferenceHelper.getRescueRequestId(this));
        request.setCancelServiceRequestPayload(new HashMap<String, String>());
        getConsumerApplication().getARSSDKServiceRequest().cancelServiceRequest(request, new SDKListener<String>() {
            @Override
            public void onSuccess(String response) {
                // Stopping the polling service ends the broadcasts this screen listens for, and
                // the stored flag is set to false before service selection opens.
                stopService(new Intent(RescueTrackerActivity.this, GetProviderPollingService.class));
                AppPreferenceHelper.setServiceExist(RescueTrackerActivity.this, false);
                Intent intent = new Intent(RescueTrackerActivity.this, SelectServiceActivity.class);
                // NEW_TASK with CLEAR_TASK removes every activity in the task, so going back from
                // service selection does not return here; finish closes this instance too.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(ARSSDKError error) {
                // On failure nothing is stopped or cleared; the error message is shown in a dialog
                // and the tracker stays open.
                ARSDialog.newInstance(getString(R.string.tracker_error_title), error.getErrorMessage())
                        .show(getFragmentManager(), "cancel_error");
            }
        });
    }

    @Override
    public void onError(ARSSDKError error) {
        // An error only changes the status line; the provider and ETA keep their last values.
        showStatus(error.getErrorMessage());
    }

    @Override
    public void onSuccessGetProvider(ARSGetProviderListResponse providerList) {
        showStatus(providerList.getStatus());
        // Only the first provider is shown. Each entry is read as a map with name and eta keys,
        // and a missing or empty list leaves the provider and ETA text unchanged.
        if (providerList.getProviders() != null && !providerList.getProviders().isEmpty()) {
            Map<?, ?> provider = (Map<?, ?>) providerList.getProviders().get(0);
            tvProvider.setText(getString(R.string.tracker_provider, provider.get("name")));
            tvEta.setText(getString(R.string.tracker_eta, provider.get("eta")));
        }
    }

    @Override
    public void onSuccessGetServiceRequestInfo(ARSGetServiceRequestInfoResponse serviceRequestInfo) {
        ARSServiceRequest request = serviceRequestInfo.getServiceRequest();
        showStatus(request.getStatus());
        // An updated ETA takes precedence over the original one; with neither, the ETA text stays
        // as it was.
        String eta = request.getUpdatedEta() != null ? request.getUpdatedEta() : request.getEta();
        if (eta != null) {
            tvEta.setText(getString(R.string.tracker_eta, eta));
        }
        // The comparison ignores case, so COMPLETED and completed both lead to the rating screen.
        if (getString(R.string.status_completed).equalsIgnoreCase(request.getStatus())) {
            startActivity(new Intent(this, SubmitRatingsActivity.class));
            finish();
        }
    }
}
