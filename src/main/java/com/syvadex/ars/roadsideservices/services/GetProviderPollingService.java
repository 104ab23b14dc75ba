/*
 * Runs as an Android started service that repeatedly asks the roadside SDK about one service
 * request and relays each result to the host app as a broadcast limited to its package. It first
 * posts delayed GetProviders calls until providers arrive, a terminal status comes back or 660000
 * ms pass. It then switches to delayed GetServiceRequestInfo calls whose 30 s interval widens to 2
 * min after 10 min and to 10 min after 1 h, ending with a timeout after 3 h. Each SDK callback
 * decides the next step and posts it on the shared Handler. State that outlives one instance sits
 * in SharedPreferences (the polling start time and a provider-found flag) and in two static status
 * strings, and the paths that stop the service reset the flag and strings first.
 */
package com.syvadex.ars.roadsideservices.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.syvadex.ars.roadsideservices.R;
import com.syvadex.ars.roadsideservices.RoadsideSDK;
import com.syvadex.ars.roadsideservices.RoadsideSDKFactory;
import com.syvadex.ars.roadsideservices.SDKListener;
import com.syvadex.ars.roadsideservices.Utils;
import com.syvadex.ars.roadsideservices.models.ARSSDKError;
import com.syvadex.ars.roadsideservices.models.request.ARSGetProvidersRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSGetServiceRequestInfo;
import com.syvadex.ars.roadsideservices.models.response.ARSGetProviderListResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetServiceRequestInfoResponse;
import com.syvadex.ars.roadsideservices.utils.RescueSDKConfigurations;
import com.google.gson.Gson;

/**
 * Responsible for polling and handling all responses for GetProviders and GetServiceRequestInfo
 *
 */

public class GetProviderPollingService extends Service {

    /**
     * Foreground notification id; the provider-status notice in GetProviderListListener uses id 0,
     * so it does not replace this one.
     */
    private static final int NOTIFICATION_ID = 1;
    /**
     * Channel id shared by the foreground notification and the provider-status notice; the channel
     * itself is created only in buildNotification on Android O and later.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "allstate_notification_channel";
    /**
     * Built on the thread that creates the service, the main thread for a Service; every poll is
     * posted here with postDelayed and onDestroy removes all of them.
     */
    private Handler handler = new Handler();
    /**
     * One Intent reused for every broadcast: each send sets its action and extras on it, so extras
     * put by earlier sends stay on it unless overwritten.
     */
    public Intent broadcastIntent = new Intent();
    /**
     * When true, several branches store the outcome in mPollingState instead of broadcasting or
     * posting the next poll, so tests can see which way a response went.
     */
    public boolean mIsUnitTesting = false;
    /**
     * Holds the last synthetic timeout error (code 1, message "timeout") built by
     * errorBroadcastIntent(long) or errorBroadcast.
     */
    public ARSSDKError arssdkError = null;
    Context serviceContext;
    /**
     * Request parameters from the latest start intent; the posted runnables read these fields when
     * they run, so a token refreshed by a response or a later start is used on the next call.
     */
    private String mAccessToken;
    private String mRequestId;
    private String mSessionId;
    private String mConsumerId;
    /**
     * Static so they outlive one service instance; showNotification compares them to post a notice
     * only on a change, and the stop paths reset both to "" so the first status after a restart is
     * shown again.
     */
    static public String previousStatus = "";
    static public String currentStatus = "";

    /**
     * Interval in ms of the first GetServiceRequestInfo tier (30 s), used until EXPIRY_TIME_1 has
     * elapsed.
     */
    public static final long POLLING_INTERVAL_1 = 30000;

    /**
     * Second tier interval (2 min), set once EXPIRY_TIME_1 has passed.
     */
    public static final long POLLING_INTERVAL_2 = 120000;

    /**
     * Third tier interval (10 min), set once EXPIRY_TIME_2 has passed.
     */
    public static final long POLLING_INTERVAL_3 = 600000;

    /**
     * Delay in ms between GetProviders calls (30 s).
     */
    public static final long POLLING_INTERVAL_PROVIDER = 30000;

    /**
     * Time in milliseconds after which GetProvider polling gives up
     */
    public static final long PROVIDER_EXPIRATION_TIME = 660000;

    /**
     * Time in milliseconds after which GetServiceRequestInfo polling gives up
     */
    public static final long SERVICE_REQUEST_INFO_TIMEOUT = 15000000;

    /**
     * Elapsed ms (10 min) ending the first tier; errorBroadcast matches this value exactly to step
     * to the second tier.
     */
    public static final long EXPIRY_TIME_1 = 600000;

    /**
     * Elapsed ms (1 h) ending the second tier.
     */
    public static final long EXPIRY_TIME_2 = 3600000;

    /**
     * Elapsed ms (3 h) ending the third tier; errorBroadcast has no case for it, so reaching it
     * broadcasts a timeout and stops.
     */
    public static final long EXPIRY_TIME_3 = 10800000;

    /**
     * Delay for the next startRequest or startGetServiceRequestInfo post; read when posting, so
     * changing it affects only later posts.
     */
    private long requestDelay = POLLING_INTERVAL_PROVIDER;
    /**
     * Elapsed-time limit checked by isValidPollingDuration during GetServiceRequestInfo polling;
     * errorBroadcast raises it tier by tier.
     */
    private long expiryTime = PROVIDER_EXPIRATION_TIME;

    /**
     * Set in buildNotification and used there to create the channel.
     */
    private NotificationManager mNotificationManager;
    /**
     * Outcome of the last response, written only when mIsUnitTesting is true.
     */
    private ProviderPollingState mPollingState;

    /**
     * Private "rescueAppPrefs" store holding "PollingServiceStartTime" (epoch ms when polling
     * began) and "isProviderAvailable"; both persist across service instances.
     */
    public SharedPreferences sharedPreferences;

    /**
     * Returns null, so the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Listener instances reused for every SDK call; as inner classes their callbacks read and
     * change this service's fields.
     */
    public GetProviderListListener getProviderListListener = new GetProviderListListener();
    public GetServiceRequestInfoListener getServiceRequestInfoListener = new GetServiceRequestInfoListener();

    /**
     * Runs once per instance before any onStartCommand: sets the broadcast target, the prefs and
     * the start time, then the foreground notice.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        serviceContext = this;
        // Restricts every broadcast from this service to the host app's own package.
        broadcastIntent.setPackage(getPackageName());
        sharedPreferences = serviceContext.getSharedPreferences("rescueAppPrefs", Context.MODE_PRIVATE);
        // Keeps an existing start time, so a recreated service measures elapsed time from the
        // first start; the paths that finish a request remove the key so the next request starts
        // fresh.
        if (!sharedPreferences.contains("PollingServiceStartTime"))
            sharedPreferences.edit().putLong("PollingServiceStartTime", System.currentTimeMillis()).apply();
        //Display Notification if it is enabled in the configuration
        if (RescueSDKConfigurations.isNotificationEnabled())
            buildNotification(this);
    }

    /**
     * Puts the service in the foreground with an ongoing notice whose tap opens the app's launcher
     * activity. On Android O and later a channel must exist before startForeground, so one is
     * created first with default importance; older versions build the notice without a channel.
     */
    public void buildNotification(Context context) {

        // Request code 1 with FLAG_UPDATE_CURRENT, so repeated builds update the same pending
        // intent rather than adding another.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, Utils.getLauncherIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
        if (context != null) {
            mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Uses the app's own icon as the small icon.
        int icon = this.getApplicationInfo().icon;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Notification notification = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                    .setContentTitle("Please do not force stop or uninstall")
                    .setContentIntent(pendingIntent)
                    .setContentText("Will automatically dismiss when service is completed.")
                    .setSmallIcon(icon)
                    .setAutoCancel(false)
                    .build();
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Status Update", NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(notificationChannel);
            startForeground(NOTIFICATION_ID, notification);
        } else {
            final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                    .setContentTitle("Please do not force stop or uninstall")
                    .setContentText("Will automatically dismiss when service is completed.")
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(false)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(icon);

            startForeground(NOTIFICATION_ID, notificationBuilder.build());
        }
    }

    /**
     * Reads the request parameters and starts the matching poll chain, or shuts down if the
     * request was cancelled. Returns START_STICKY on every path, so Android recreates the service
     * after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        super.onStartCommand(intent, flags, startId);

        // A null intent, which Android passes when it recreates a sticky service, makes the extras
        // reads throw; the catch then resets the flag and statuses and stops, leaving the start
        // time in place.
        try {
            // Checked on each start; once Utils.isCancelled is set, any start stops the service.
            if (!Utils.isCancelled) {
                // A start for the request this service already polls, as when the app is opened
                // again while it runs, only takes the new extras: the polling under way goes on
                // alone. Any other start posts a delayed request of its own.
                boolean polling = mRequestId != null && mRequestId.equals(intent.getStringExtra("requestId"));
                // These fields are overwritten on every start.
                mAccessToken = intent.getStringExtra("accessToken");
                mSessionId = intent.getStringExtra("sessionId");
                mRequestId = intent.getStringExtra("requestId");
                mConsumerId = intent.getStringExtra("consumerId");

                // check if provider is available, start with getServiceRequestInfo
                // else, start with getProvider Method
                if (polling) {
                    return START_STICKY;
                } else if (sharedPreferences.getBoolean("isProviderAvailable", false)) {
                    // Provider already found earlier: resume GetServiceRequestInfo at the first
                    // tier. The stored start time is not reset, so if more than 10 min have
                    // already passed, the first response steps straight to the second tier.
                    requestDelay = POLLING_INTERVAL_1;
                    expiryTime = EXPIRY_TIME_1;
                    startGetServiceRequestInfo();
                } else {
                    // No provider yet: poll GetProviders every 30 s until
                    // PROVIDER_EXPIRATION_TIME.
                    requestDelay = POLLING_INTERVAL_PROVIDER;
                    expiryTime = PROVIDER_EXPIRATION_TIME;
                    startRequest();
                }
            } else {
                // Cancelled: clear the stored request state and stop without polling.
                if (sharedPreferences.contains("PollingServiceStartTime"))
                    sharedPreferences.edit().remove("PollingServiceStartTime").apply();
                sharedPreferences.edit().putBoolean("isProviderAvailable", false).apply();
                currentStatus = "";
                previousStatus = "";
                this.stopSelf();
            }
        } catch (NullPointerException n) {
            sharedPreferences.edit().putBoolean("isProviderAvailable", false).apply();
            currentStatus = "";
            previousStatus = "";
            this.stopSelf();
        }
        return START_STICKY;
    }

    /**
     * True while no more than timeLimit ms have passed since "PollingServiceStartTime". With the
     * key absent the start reads as 0, the elapsed time is the whole epoch time and the result is
     * false. Example: start 1000, now 601000, limit 600000 gives 600000 <= 600000, true.
     */
    private boolean isValidPollingDuration(long timeLimit) {
        return (System.currentTimeMillis() - sharedPreferences.getLong("PollingServiceStartTime", 0) <= timeLimit);
    }

    private void startRequest() {
        // Posts one GetProviders call after requestDelay; the next call is posted only from a
        // response handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getProviderList(mAccessToken, mSessionId, mRequestId, mConsumerId, getProviderListListener);
            }
        }, requestDelay);
    }

    /**
     * Builds the request from the given parameters and hands it to the V1 SDK, which answers
     * through listener.
     */
    private void getProviderList(String accessToken, String sessionId, String requestId, String consumerId, GetProviderListListener listener) {

        ARSGetProvidersRequest request = new ARSGetProvidersRequest();
        request.setAccessToken(accessToken);
        request.setRequestId(requestId);
        request.setSessionId(sessionId);
        request.setConsumerId(consumerId);
        RoadsideSDKFactory.getSDKVersion(RoadsideSDK.SDKVersion.V1).getProviders(request, listener);
    }

    /**
     * Calls the platform method but reports true whatever its result.
     */
    @Override
    public boolean stopService(Intent name) {
        super.stopService(name);
        return true;
    }

    @Override
    public void onDestroy() {
        // Drops every pending poll so no further SDK call is posted after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Send back available Provider List Response to Main App CALL GET SERVICE REQUEST INFO
     *
     * @param response Response object from Get Provider Method
     */
    public void broadcastIntent(ARSGetProviderListResponse response) {
        // Handles a GetProviders response that is terminal or carries providers. Terminal statuses
        // broadcast "Provider Cancelled Service" and stop; any other status is broadcast as is,
        // restarts the elapsed clock and hands over to GetServiceRequestInfo at the first tier.
        Gson gson = new Gson();
        // The same six terminal statuses as in GetProviderListListener.onSuccess, compared
        // case-insensitively against string resources.
        if (response.getStatus().equalsIgnoreCase(getResources().getString(R.string.status_cancelled)) ||
                response.getStatus().equalsIgnoreCase(getResources().getString(R.string.status_csr_takeover)) ||
                response.getStatus().equalsIgnoreCase(getResources().getString(R.string.status_csr_takeover_alternative)) ||
                response.getStatus().equalsIgnoreCase(getResources().getString(R.string.status_rejected)) ||
                response.getStatus().equalsIgnoreCase(getResources().getString(R.string.status_goa_request)) ||
                response.getStatus().equalsIgnoreCase(getResources().getString(R.string.status_job_rejected))) {
            //call showNotification if it is enabled in the configuration
            if (RescueSDKConfigurations.isNotificationEnabled())
                showNotification(response.getStatus());

            broadcastIntent.setAction("com.syvadex.ara.broadcast.providerString");
            broadcastIntent.putExtra("ProviderStatus", "Provider Cancelled Service");
            broadcastIntent.putExtra("ProviderResponse", gson.toJson(response));
            sendBroadcast(broadcastIntent);

            // Clears the stored state so the next start polls providers from scratch.
            sharedPreferences.edit().putBoolean("isProviderAvailable", false).apply();
            if (sharedPreferences.contains("PollingServiceStartTime"))
                sharedPreferences.edit().remove("PollingServiceStartTime").apply();

            currentStatus = "";
            previousStatus = "";
            this.stopSelf();
        } else {
            broadcastIntent.setAction("com.syvadex.ara.broadcast.providerString");
            broadcastIntent.putExtra("ProviderStatus", response.getStatus());
            broadcastIntent.putExtra("ProviderResponse", gson.toJson(response));
            sendBroadcast(broadcastIntent);
            //Remove Polling Duration time ang restart with new TimeStamp
            if (sharedPreferences.contains("PollingServiceStartTime"))
                sharedPreferences.edit().remove("PollingServiceStartTime").apply();
            // The clock restarts here so the tier limits (10 min, 1 h, 3 h) count from when the
            // provider was found, not from the first GetProviders call.
            sharedPreferences.edit().putLong("PollingServiceStartTime", System.currentTimeMillis()).apply();
            requestDelay = POLLING_INTERVAL_1;
            expiryTime = EXPIRY_TIME_1;
            //call showNotification if it is enabled in the configuration
            if (RescueSDKConfigurations.isNotificationEnabled())
                showNotification(response.getStatus());
            //Start polling GetServiceRequestInfo for Provider ETA Info.
            startGetServiceRequestInfo();
        }
    }

    /**
     * Receives GetProviders results and picks the next step: stop on a terminal status, repoll or
     * time out while no provider is assigned, or hand over to broadcastIntent once providers
     * arrive.
     */
    public class GetProviderListListener implements SDKListener<ARSGetProviderListResponse> {

        @Override
        public void onSuccess(ARSGetProviderListResponse response) {
            // Keeps a token the SDK regenerated so the next posted call uses it.
            if (response.isTokenRegenerated) {
                mAccessToken = response.getAccessToken();
            }
            // Terminal status before any provider: under test only PROVIDER_CANCELLED is recorded;
            // otherwise broadcastIntent takes its terminal branch and stops.
            if (response.getStatus().equalsIgnoreCase(getResources().getString(R.string.status_cancelled)) ||
                    response.getStatus().equalsIgnoreCase(getResources().getString(R.string.status_csr_takeover)) ||
                    response.getStatus().equalsIgnoreCase(getResources().getString(R.string.status_csr_takeover_alternative)) ||
                    response.getStatus().equalsIgnoreCase(getResources().getString(R.string.status_rejected)) ||
                    response.getStatus().equalsIgnoreCase(getResources().getString(R.string.status_goa_request)) ||
                    response.getStatus().equalsIgnoreCase(getResources().getString(R.string.status_job_rejected))) {
                if (mIsUnitTesting) {
                    mPollingState = ProviderPollingState.PROVIDER_CANCELLED;
                } else {
                    broadcastIntent(response);
                }
            } else {

                // Still waiting: status "NEW_JOB" or no providers. Example with the start time at
                // 0 ms: a response at 630000 ms repolls after 30 s; one at 660000 ms or later
                // broadcasts "No Provider Found" and stops.
                if ((response.getStatus().equalsIgnoreCase("NEW_JOB")) || response.getProviders().isEmpty()) {
                    if (RescueSDKConfigurations.isNotificationEnabled()) {
                        //Shows the status update to the user
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(GetProviderPollingService.this, NOTIFICATION_CHANNEL_ID)
                                .setSmallIcon(getApplicationInfo().icon)
                                .setContentTitle("Provider Status")
                                .setContentText(response.getStatus())
                                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

                        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(GetProviderPollingService.this);
                        // Id 0 differs from NOTIFICATION_ID, so each waiting response replaces
                        // this notice without touching the foreground one.
                        notificationManager.notify(0, builder.build());
                    }
                    if ((System.currentTimeMillis() - sharedPreferences.getLong("PollingServiceStartTime", 0) >= PROVIDER_EXPIRATION_TIME)) {
                        errorBroadcastIntent(System.currentTimeMillis() - sharedPreferences.getLong("PollingServiceStartTime", 0));

                    } else {
                        if (mIsUnitTesting) {
                            mPollingState = ProviderPollingState.RECALLING;
                        } else {
                            startRequest();
                        }
                    }
                } else {
                    if (mIsUnitTesting) {
                        mPollingState = ProviderPollingState.RECEIVED_PROVIDER;
                    } else {
                        // Marks the provider as found before broadcasting, so a later start
                        // resumes with GetServiceRequestInfo.
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("isProviderAvailable", true);
                        editor.apply();
                        broadcastIntent(response);
                    }
                }
            }
        }

        @Override
        public void onError(ARSSDKError e) {

            // A failure while the request is still active goes through the retry and timeout rules
            // in errorBroadcastIntent(ARSSDKError); a cancelled one clears state and stops.
            if (!Utils.isCancelled) {
                errorBroadcastIntent(e);
            } else {
                if (sharedPreferences.contains("PollingServiceStartTime"))
                    sharedPreferences.edit().remove("PollingServiceStartTime").apply();
                sharedPreferences.edit().putBoolean("isProviderAvailable", false).apply();
                currentStatus = "";
                previousStatus = "";
                GetProviderPollingService.this.stopSelf();
            }
        }
    }

    /**
     * Handles a GetProviders failure. Error code 100 is final: it is broadcast and the service
     * stops. Other codes end with a timeout once 660000 ms have passed since the start time, and
     * otherwise are broadcast and followed by another GetProviders call after requestDelay.
     */
    public void errorBroadcastIntent(ARSSDKError e) {
        broadcastIntent.setAction("com.syvadex.ara.broadcast.errorString");

        // This path does not check mIsUnitTesting, so it broadcasts and stops under test too.
        if (e.getErrorCode() == 100) {
            broadcastIntent.putExtra("Error", e.getErrorMessage());
            broadcastIntent.putExtra("ErrorResponse", new Gson().toJson(e));
            sendBroadcast(broadcastIntent);

            sharedPreferences.edit().putBoolean("isProviderAvailable", false).apply();

            if (sharedPreferences.contains("PollingServiceStartTime"))
                sharedPreferences.edit().remove("PollingServiceStartTime").apply();

            currentStatus = "";
            previousStatus = "";

            GetProviderPollingService.this.stopSelf();
        } else if ((System.currentTimeMillis() - sharedPreferences.getLong("PollingServiceStartTime", 0) >= PROVIDER_EXPIRATION_TIME)) {
            errorBroadcastIntent(System.currentTimeMillis() - sharedPreferences.getLong("PollingServiceStartTime", 0));

        } else {
            if (mIsUnitTesting) {
                mPollingState = ProviderPollingState.RECALLING;
            } else {
                broadcastIntent.putExtra("Error", e.getErrorMessage());
                broadcastIntent.putExtra("ErrorResponse", new Gson().toJson(e));
                sendBroadcast(broadcastIntent);
                startRequest();
            }
        }
    }

    /**
     * Ends GetProviders polling with a timeout: broadcasts "No Provider Found" with a synthetic
     * error of code 1 and message "timeout", clears the stored state and stops.
     */
    public void errorBroadcastIntent(long currentTime) {
        if (mIsUnitTesting) {
            mPollingState = ProviderPollingState.RECEIVED_ERROR;
        } else {
            broadcastIntent.setAction("com.syvadex.ara.broadcast.errorString");
            broadcastIntent.putExtra("Error", "No Provider Found");
            arssdkError = new ARSSDKError();
            arssdkError.setErrorCode(1);
            arssdkError.setErrorMessage("timeout");
            broadcastIntent.putExtra("ErrorResponse", new Gson().toJson(arssdkError));
            sendBroadcast(broadcastIntent);

            sharedPreferences.edit().putBoolean("isProviderAvailable", false).apply();
            sharedPreferences.edit().remove("PollingServiceStartTime").apply();
            currentStatus = "";
            previousStatus = "";
            GetProviderPollingService.this.stopSelf();
        }
    }


    /*This method is getServiceRequestInfo for polling*/
    private void startGetServiceRequestInfo() {
        // Posts one GetServiceRequestInfo call after requestDelay, whose value depends on the
        // current tier; the next call is posted only from a response handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getServiceRequestInfo(mAccessToken, mSessionId, mRequestId, getServiceRequestInfoListener);
            }
        }, requestDelay);
    }

    /**
     * Unlike GetProviders, this request carries no consumer id.
     */
    private void getServiceRequestInfo(String accessToken, String sessionId, String requestId, GetServiceRequestInfoListener listener) {
        ARSGetServiceRequestInfo request = new ARSGetServiceRequestInfo();
        request.setAccessToken(accessToken);
        request.setRequestId(requestId);
        request.setSessionId(sessionId);
        RoadsideSDKFactory.getSDKVersion(RoadsideSDK.SDKVersion.V1).getServiceRequestInfo(request, listener);
    }

    /**
     * Notify user status changes
     *
     * @param response current status of the request
     */
    private void showNotification(final String response) {
        // Stored even when unchanged; the comparison is case-insensitive, so a status differing
        // from the previous one only in letter case posts nothing.
        currentStatus = response;
        if (!previousStatus.equalsIgnoreCase(currentStatus)) {
            previousStatus = currentStatus;
            // Known statuses map to fixed message resources; any other status is shown as its raw
            // text.
            if (currentStatus.equalsIgnoreCase(getResources().getString(R.string.status_accepted)) ||
                    currentStatus.equalsIgnoreCase(getResources().getString(R.string.status_booked)))
                Utils.notificationText(getResources().getString(R.string.notification_booked_accepted), this);
            else if (currentStatus.equalsIgnoreCase(getResources().getString(R.string.status_en_route)))
                Utils.notificationText(getResources().getString(R.string.notification_en_route), this);
            else if (currentStatus.equalsIgnoreCase(getResources().getString(R.string.status_approaching)))
                Utils.notificationText(getResources().getString(R.string.notification_approaching), this);
            else if (currentStatus.equalsIgnoreCase(getResources().getString(R.string.status_on_site)))
                Utils.notificationText(getResources().getString(R.string.notification_on_site), this);
            else if (currentStatus.equalsIgnoreCase(getResources().getString(R.string.status_completed)))
                Utils.notificationText(getResources().getString(R.string.notification_completed), this);
            else if (currentStatus.equalsIgnoreCase(getResources().getString(R.string.status_loaded)))
                Utils.notificationText(getResources().getString(R.string.notification_loaded), this);
            else if (currentStatus.equalsIgnoreCase(getResources().getString(R.string.status_drop_off)))
                Utils.notificationText(getResources().getString(R.string.notification_drop_off_Location), this);
            else
                Utils.notificationText(currentStatus, this);
        }
    }

    /**
     * Receives GetServiceRequestInfo results: stops on completion or any terminal status,
     * otherwise applies the overall and per-tier time limits and broadcasts the ETA before
     * repolling.
     */
    public class GetServiceRequestInfoListener implements SDKListener<ARSGetServiceRequestInfoResponse> {
        @Override
        public void onSuccess(ARSGetServiceRequestInfoResponse response) {
            if (response.isTokenRegenerated) {
                mAccessToken = response.getAccessToken();
            }
            //call showNotification if it is enabled in the configuration.
            if (RescueSDKConfigurations.isNotificationEnabled())
                showNotification(response.getServiceRequest().getStatus());

            // Seven end statuses: completed plus the six terminal statuses used for GetProviders.
            if (response.getServiceRequest().getStatus().equalsIgnoreCase(getResources().getString(R.string.status_completed)) || response.getServiceRequest().getStatus().equalsIgnoreCase(getResources().getString(R.string.status_cancelled)) ||
                    response.getServiceRequest().getStatus().equalsIgnoreCase(getResources().getString(R.string.status_csr_takeover)) || response.getServiceRequest().getStatus().equalsIgnoreCase(getResources().getString(R.string.status_csr_takeover_alternative))
                    || response.getServiceRequest().getStatus().equalsIgnoreCase(getResources().getString(R.string.status_rejected)) ||
                    response.getServiceRequest().getStatus().equalsIgnoreCase(getResources().getString(R.string.status_goa_request)) || response.getServiceRequest().getStatus().equalsIgnoreCase(getResources().getString(R.string.status_job_rejected))) {
                Gson gson = new Gson();
                broadcastIntent.setAction("com.syvadex.ara.broadcast.requestCompletedOrCancelled");
                broadcastIntent.putExtra("ServiceRequestInfoStatus", response.getServiceRequest().getStatus());
                broadcastIntent.putExtra("ServiceRequestInfoResponse", gson.toJson(response));
                sendBroadcast(broadcastIntent);
                // Clears state so the next start begins with GetProviders again.
                sharedPreferences.edit().putBoolean("isProviderAvailable", false).apply();

                if (sharedPreferences.contains("PollingServiceStartTime"))
                    sharedPreferences.edit().remove("PollingServiceStartTime").apply();

                currentStatus = "";
                previousStatus = "";
                GetProviderPollingService.this.stopSelf();
            } else {

                // Overall cap of 15000000 ms since the start time. The elapsed value passed on
                // exceeds both EXPIRY_TIME_1 and EXPIRY_TIME_2, so errorBroadcast always takes its
                // timeout branch from here.
                if ((System.currentTimeMillis() - sharedPreferences.getLong("PollingServiceStartTime", 0) > SERVICE_REQUEST_INFO_TIMEOUT)) {

                    errorBroadcast(System.currentTimeMillis() - sharedPreferences.getLong("PollingServiceStartTime", 0));

                } else if (!isValidPollingDuration(expiryTime)) {
                    // Tier limit passed: errorBroadcast gets expiryTime itself, which is only ever
                    // set to a tier constant, so it can match and step to the next tier.
                    errorBroadcast(expiryTime);
                } else {
                    if (mIsUnitTesting) {
                        mPollingState = ProviderPollingState.RECALLING;
                    } else {
                        Gson gson = new Gson();
                        broadcastIntent.setAction("com.syvadex.ara.broadcast.providerBooked");
                        // Both the original and the updated ETA values are sent as the SDK returns
                        // them.
                        broadcastIntent.putExtra("ETA", response.getServiceRequest().getEta());
                        broadcastIntent.putExtra("UpdatedETA", response.getServiceRequest().getUpdatedEta());
                        broadcastIntent.putExtra("ETATime", response.getServiceRequest().getEtaTime());
                        broadcastIntent.putExtra("UpdatedETATime", response.getServiceRequest().getUpdatedEtaTime());
                        broadcastIntent.putExtra("ServiceRequestInfoStatus", response.getServiceRequest().getStatus());
                        broadcastIntent.putExtra("ServiceRequestInfoResponse", gson.toJson(response));
                        sendBroadcast(broadcastIntent);
                        // The next poll uses the current tier's requestDelay.
                        startGetServiceRequestInfo();
                    }
                }
            }
        }

        @Override
        public void onError(ARSSDKError e) {
            // A cancelled request stops here without broadcasting, after clearing the stored
            // state.
            if (!Utils.isCancelled) {
                // Set before the checks; the tier-step paths in errorBroadcast send nothing, so
                // this action is used by the error broadcast below or replaced by errorBroadcast's
                // timeout action.
                broadcastIntent.setAction("com.syvadex.ara.broadcast.error");

                if ((System.currentTimeMillis() - sharedPreferences.getLong("PollingServiceStartTime", 0)
                        > SERVICE_REQUEST_INFO_TIMEOUT)) {
                    // Same limits as onSuccess, overall cap first and then the tier limit; the
                    // error is broadcast only when polling goes on within the tier.
                    errorBroadcast(System.currentTimeMillis() - sharedPreferences.getLong("PollingServiceStartTime", 0));
                } else if (!isValidPollingDuration(expiryTime)) {
                    errorBroadcast(expiryTime);
                } else {
                    if (mIsUnitTesting) {
                        mPollingState = ProviderPollingState.RECALLING;
                    } else {
                        broadcastIntent.putExtra("Error", e.getErrorMessage());
                        broadcastIntent.putExtra("ErrorResponse", new Gson().toJson(e));
                        sendBroadcast(broadcastIntent);
                        startGetServiceRequestInfo();
                    }
                }
            } else {
                if (sharedPreferences.contains("PollingServiceStartTime"))
                    sharedPreferences.edit().remove("PollingServiceStartTime").apply();
                sharedPreferences.edit().putBoolean("isProviderAvailable", false).apply();
                currentStatus = "";
                previousStatus = "";
                GetProviderPollingService.this.stopSelf();
            }
        }
    }

    /*When the expiry time 600000 or 3600000 is reached, polling continues with a longer interval;
     * otherwise a timeout error is broadcast and the service stops */
    public void errorBroadcast(long currentTime) {

        // Worked path from the reset start time: after 10 min, errorBroadcast(600000) sets a 1 h
        // limit with 2 min polls; after 1 h, errorBroadcast(3600000) sets a 3 h limit with 10 min
        // polls; after 3 h, errorBroadcast(10800000) matches neither case and ends with a timeout.
        if (currentTime == EXPIRY_TIME_1) {
            expiryTime = EXPIRY_TIME_2;
            requestDelay = POLLING_INTERVAL_2;
            if (mIsUnitTesting) {
                mPollingState = ProviderPollingState.RECALLING;
            } else {
                startGetServiceRequestInfo();
            }
        } else if (currentTime == EXPIRY_TIME_2) {
            expiryTime = EXPIRY_TIME_3;
            requestDelay = POLLING_INTERVAL_3;
            if (mIsUnitTesting) {
                mPollingState = ProviderPollingState.RECALLING;
            } else {
                startGetServiceRequestInfo();
            }
        } else {
            // Synthetic error of code 1 and message "timeout", also kept in arssdkError; under
            // test the broadcast is built but not sent.
            broadcastIntent.setAction("com.syvadex.ara.broadcast.timeout");
            broadcastIntent.putExtra("timeoutError", "timeout");
            arssdkError = new ARSSDKError();
            arssdkError.setErrorCode(1);
            arssdkError.setErrorMessage("timeout");
            broadcastIntent.putExtra("ErrorResponse", new Gson().toJson(arssdkError));
            if (mIsUnitTesting) {
                mPollingState = ProviderPollingState.RECEIVED_ERROR;
            } else {
                sendBroadcast(broadcastIntent);
                sharedPreferences.edit().putBoolean("isProviderAvailable", false).apply();
                if (sharedPreferences.contains("PollingServiceStartTime"))
                    sharedPreferences.edit().remove("PollingServiceStartTime").apply();
                currentStatus = "";
                previousStatus = "";
                GetProviderPollingService.this.stopSelf();
            }

        }
    }

    /**
     * Outcomes recorded in mPollingState under test: RECEIVED_PROVIDER when providers arrive,
     * RECALLING when another poll would be posted, RECEIVED_ERROR on a timeout, PROVIDER_CANCELLED
     * on a terminal GetProviders status.
     */
    public enum ProviderPollingState {
        RECEIVED_PROVIDER,
        RECALLING,

        RECEIVED_ERROR,
        PROVIDER_CANCELLED
    }
}
