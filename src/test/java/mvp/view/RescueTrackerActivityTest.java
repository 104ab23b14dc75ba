/*
 * Drives the rescue tracker screen through a whole roadside request. Before each test a fuel
 * delivery is requested through AppDriver and the tracker opened; the polling service the app
 * starts is then run by hand. Each poll is reached by letting 30 seconds pass on the main looper
 * and idling until the screen or a notification changes. The status moves from no provider through
 * accepted, en_route and on_site to the ratings screen. Other tests cover a missing cost, the
 * polling timeout, reopening the app mid-rescue, cancelling, and a cancel the server refuses.
 */
package mvp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.syvadex.ars.roadsideservices.Answer;
import com.syvadex.ars.roadsideservices.models.request.ARSCancelServiceRequest;
import com.syvadex.ars.roadsideservices.services.GetProviderPollingService;
import com.syvadex.arsconsumer.ARSSDKServiceRequest;
import com.syvadex.arsconsumer.AppDriver;
import com.syvadex.arsconsumer.ConsumerApplication;
import com.syvadex.arsconsumer.R;
import com.syvadex.arsconsumer.SelectServiceActivity;
import com.syvadex.arsconsumer.SubmitRatingsActivity;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/** The rescue tracker against the stand-in server, whose request moves on each time it is polled. */
@RunWith(RobolectricTestRunner.class)
public class RescueTrackerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private RescueTrackerActivity tracker;

    @Before
    public void requestFuelDeliveryAndOpenTheTracker() throws Exception {
        tracker = AppDriver.start(AppDriver.requestFuelDelivery());
    }

    /** Does the host's part: runs the service the app started. */
    private ServiceController<GetProviderPollingService> runPollingService() {
        // startCommand(0, 1) delivers the queued intent once with start id 1. The controller is
        // returned so a test can destroy the service or check that it stopped itself.
        return Robolectric.buildService(GetProviderPollingService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
    }

    /** Lets the service's 30 s between polls pass, then waits for what the poll brings. */
    private static void nextPoll(BooleanSupplier seen) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // idleUntil keeps running queued work until seen holds, and the assertion fails if it
        // never does.
        assertTrue(AppDriver.idleUntil(seen));
    }

    private String text(int id) {
        return ((TextView) tracker.findViewById(id)).getText().toString();
    }

    private Notification notification(int id) {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
    }

    @Test
    public void showsTheRequestThenTheProviderAndItsEtaWithNotificationsUntilTheRatings() {
        ServiceController<GetProviderPollingService> service = runPollingService();
        // Before any poll the screen shows the requested service, the vehicle, the cost and the
        // no-provider text.
        assertEquals("Service: Fuel Delivery", text(R.id.tvServiceType));
        assertEquals("Vehicle: 2018 Honda Civic", text(R.id.tvVehicle));
        assertEquals("Cost: $70.00", text(R.id.tvCost));
        String noProvider = app.getString(R.string.tracker_no_provider);
        assertEquals(noProvider, text(R.id.tvProvider));

        // The share button starts an activity that wraps the send intent in EXTRA_INTENT. That
        // intent's text must end with the rescue session id followed by the account's email.
        tracker.findViewById(R.id.bShareTracker).performClick();
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(AppPreferenceHelper.getRescueSessionId(app) + "/alex@example.com"));

        // The first poll posts notification 0 with the text NEW_JOB, an icon and an existing
        // channel, which Android 8 and later require for a notification to show. The provider text
        // has not changed yet.
        nextPoll(() -> notification(0) != null);
        assertEquals("NEW_JOB", notification(0).extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(notification(0).getSmallIcon());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(notification(0).getChannelId()));
        assertEquals(noProvider, text(R.id.tvProvider));

        // The next poll brings a provider, an ETA in whole minutes and status accepted, and
        // notification 8518 shows the accepted text.
        nextPoll(() -> !text(R.id.tvProvider).equals(noProvider));
        assertTrue(text(R.id.tvEta).matches("Arrives in \\d+ min"));
        assertEquals("Status: accepted", text(R.id.tvStatus));
        assertEquals(app.getString(R.string.notification_booked_accepted),
                notification(8518).extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(notification(8518).getSmallIcon());

        // Two more polls move the status on. 30 seconds after on_site the ratings screen opens,
        // 8518 shows the completed text, and the service has stopped itself.
        nextPoll(() -> text(R.id.tvStatus).equals("Status: en_route"));
        nextPoll(() -> text(R.id.tvStatus).equals("Status: on_site"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(SubmitRatingsActivity.class.getName(), AppDriver.awaitStartedActivity().getComponent().getClassName());
        assertEquals(app.getString(R.string.notification_completed),
                notification(8518).extras.getString(Notification.EXTRA_TEXT));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void aServiceTheCostListLacksCostsNothing() {
        // The request held by the application is edited in place before each new tracker starts,
        // so the tracker reads the shortened cost list.
        ARSSDKServiceRequest request = ((ConsumerApplication) app).getARSSDKServiceRequest();
        // Without the gas entry the fuel request finds no cost and shows $0.00. The same holds
        // after selecting service type 3 and removing the tow entry.
        request.getServiceCost().getServiceCosts().removeIf(cost -> cost.getServiceType().equalsIgnoreCase("gas"));
        tracker = AppDriver.start(new Intent(app, RescueTrackerActivity.class));
        assertEquals("Cost: $0.00", text(R.id.tvCost));
        request.setSelectedServiceTypeId(3);
        request.getServiceCost().getServiceCosts().removeIf(cost -> cost.getServiceType().equalsIgnoreCase("tow"));
        tracker = AppDriver.start(new Intent(app, RescueTrackerActivity.class));
        assertEquals("Cost: $0.00", text(R.id.tvCost));
    }

    @Test
    public void noProviderInTimeIsShownAndTheNextRunStartsAfresh() {
        SharedPreferences polling = app.getSharedPreferences("rescueAppPrefs", Context.MODE_PRIVATE);
        // Back-dates the stored polling start by 12 minutes, so the next poll reports timeout and
        // the start time is removed, letting the next run start afresh.
        polling.edit().putLong("PollingServiceStartTime", System.currentTimeMillis() - 12 * 60 * 1000).apply();
        runPollingService();
        nextPoll(() -> text(R.id.tvStatus).equals("Status: timeout"));
        assertFalse(polling.contains("PollingServiceStartTime"));
    }

    @Test
    public void theAppOpenedAgainBeforeAProviderIsFoundFollowsTheRescueOnTheTrackerToTheRatings() throws Exception {
        ServiceController<GetProviderPollingService> service = runPollingService();
        nextPoll(() -> notification(0) != null);
        String noProvider = app.getString(R.string.tracker_no_provider);
        assertEquals(noProvider, text(R.id.tvProvider));
        // The app's process ends, as when the system reclaims it: the tracker and the service go.
        service.destroy();
        // Destroys the tracker activity directly, so no screen or service from the first run
        // remains when the app is launched again.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(tracker);

        // launch(true) opens the app again. With the request still stored, the tracker is the
        // screen that gets started.
        AppDriver.launch(true);
        Intent trackerScreen = AppDriver.awaitStartedActivity();
        assertEquals(RescueTrackerActivity.class.getName(), trackerScreen.getComponent().getClassName());
        // The polling service was asked for before the tracker, for the request under way.
        Intent polling = shadowOf(app).peekNextStartedService();
        // peekNextStartedService leaves the intent queued, so runPollingService below can still
        // take it.
        assertNotNull("no polling service was started", polling);
        assertEquals(AppPreferenceHelper.getRescueRequestId(app), polling.getStringExtra("requestId"));
        tracker = AppDriver.start(trackerScreen);
        assertEquals("Vehicle: 2018 Honda Civic", text(R.id.tvVehicle));
        assertEquals(noProvider, text(R.id.tvProvider));
        // The service goes to the foreground, which Android 9 and later allow only with this permission.
        assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions).contains(Manifest.permission.FOREGROUND_SERVICE));
        // Running that intent must leave no further service start pending, so exactly one polling
        // service comes out of the relaunch.
        ServiceController<GetProviderPollingService> relaunched = runPollingService();
        assertNull(shadowOf(app).getNextStartedService());

        // The relaunched service carries on with the same request: the provider, then en_route,
        // on_site and the ratings screen follow as in a first run.
        nextPoll(() -> !text(R.id.tvProvider).equals(noProvider));
        assertEquals("Status: accepted", text(R.id.tvStatus));
        nextPoll(() -> text(R.id.tvStatus).equals("Status: en_route"));
        nextPoll(() -> text(R.id.tvStatus).equals("Status: on_site"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(SubmitRatingsActivity.class.getName(), AppDriver.awaitStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(relaunched.get()).isStoppedBySelf());
    }

    @Test
    public void cancellingTheRequestStopsThePolling() {
        ServiceController<GetProviderPollingService> service = runPollingService();
        // Cancelling opens the service selection screen, clears the stored request and stops the
        // polling service.
        tracker.findViewById(R.id.bCancelRequest).performClick();
        assertEquals(SelectServiceActivity.class.getName(), AppDriver.awaitStartedActivity().getComponent().getClassName());
        assertFalse(AppPreferenceHelper.isServiceExist(app));
        assertEquals(GetProviderPollingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Once the service is destroyed no task is left on the main looper, so its pending
        // 30-second poll went with it.
        service.destroy();
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void aCancelTheServerRefusesIsShownAndTheRescueGoesOn() throws Exception {
        // Cancels the request directly through the SDK with the stored token and id, and completes
        // that answer with success. When the user then cancels from the tracker, the server
        // reports it already cancelled.
        ARSCancelServiceRequest cancel = new ARSCancelServiceRequest();
        cancel.setAccessToken(AppPreferenceHelper.getRescueAccessToken(app));
        cancel.setRequestId(AppPreferenceHelper.getRescueRequestId(app));
        cancel.setCancelServiceRequestPayload(new HashMap<String, String>());
        Answer<String> cancelledElsewhere = new Answer<>();
        ((ConsumerApplication) app).getARSSDKServiceRequest().cancelServiceRequest(cancel, cancelledElsewhere);
        cancelledElsewhere.success();

        tracker.findViewById(R.id.bCancelRequest).performClick();
        TextView message = AppDriver.awaitDialog().findViewById(R.id.tvMessage);
        // The actual message is the failure text. The dialog must say already cancelled, the
        // request stays stored, and the polling service is not stopped.
        assertTrue(message.getText().toString(), message.getText().toString().contains("already cancelled"));
        assertTrue(AppPreferenceHelper.isServiceExist(app));
        assertNull(shadowOf(app).getNextStoppedService());
    }
}
