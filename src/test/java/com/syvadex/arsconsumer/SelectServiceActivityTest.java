/*
 * Tests the service list and drawer of the member screen that AppDriver.validatedMember returns.
 * row finds a laid-out list row by its title text. tapDrawerItem opens the drawer from the menu
 * button and uses row to tap an item of the navigation list. Each drawer test then checks the next
 * started intent or dialog through AppDriver. Some tests first change a stored preference that the
 * item depends on: the expiration time, the service-exists flag, or the member session that logout
 * clears.
 */
package com.syvadex.arsconsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.Utils;

import mvp.view.RescueTrackerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The service list of a validated member and each item of its drawer. */
@RunWith(RobolectricTestRunner.class)
public class SelectServiceActivityTest {

    /** The row of the list whose title is the given text. */
    private static View row(RecyclerView list, String title) {
        shadowOf(Looper.getMainLooper()).idle(); // lays the rows out
        // getChildCount counts attached children only, so a row that is not laid out is reported
        // as missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(((TextView) list.getChildAt(i).findViewById(R.id.tvActivityTitle)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // A missing title fails the test and names the title it was looking for.
        throw new AssertionError("no row " + title);
    }

    /** Opens the drawer with the menu button and taps the item. */
    private static void tapDrawerItem(SelectServiceActivity screen, int title) {
        // The drawer is opened before its list has rows; row idles first so they are laid out.
        shadowOf(screen).clickMenuItem(R.id.menu_button);
        // title is a string resource, resolved to the visible text that the rows are matched
        // against.
        row(screen.findViewById(R.id.navigation), screen.getString(title)).performClick();
    }

    @Test
    public void theServiceListShowsTheFiveServicesWithTheirEtas() throws Exception {
        SelectServiceActivity services = AppDriver.validatedMember();
        RecyclerView list = services.findViewById(R.id.serviceList);
        // Exactly five rows are expected.
        assertEquals(5, list.getAdapter().getItemCount());
        int[] titles = {R.string.select_service_tow, R.string.select_service_locked_out, R.string.select_service_need_fuel,
                R.string.select_service_flat_tire, R.string.select_service_car_wont_start};
        for (int title : titles) {
            // Only the tow row shows the tow ETA; the other four rows show the non-tow ETA.
            String eta = title == R.string.select_service_tow ? Utils.getTowETA() : Utils.getNonTowETA();
            assertEquals(eta, ((TextView) row(list, services.getString(title)).findViewById(R.id.tvActivityEta)).getText().toString());
        }
    }

    @Test
    public void myVehiclesOpensOnlyWhileTheMembershipIsValid() throws Exception {
        SelectServiceActivity services = AppDriver.validatedMember();
        tapDrawerItem(services, R.string.sliding_menu_my_vehicles);
        assertEquals(MyVehiclesActivity.class.getName(), AppDriver.awaitStartedActivity().getComponent().getClassName());

        // Stores a past expiration time; the same text appears inside the blocking dialog's
        // message.
        AppPreferenceHelper.setExpirationTime(services, "2020-01-31"); // the membership has lapsed
        tapDrawerItem(services, R.string.sliding_menu_my_vehicles);
        Dialog blocked = AppDriver.awaitDialog();
        assertEquals(services.getString(R.string.ars_member_expire, "2020-01-31"), ((TextView) blocked.findViewById(R.id.tvMessage)).getText().toString());
        // Here the positive button dials instead of opening the vehicles screen.
        blocked.findViewById(R.id.bPositive).performClick();
        assertEquals(Intent.ACTION_DIAL, AppDriver.awaitStartedActivity().getAction());
    }

    @Test
    public void theRescueTrackerItemOpensTheTrackerWhileAServiceIsActive() throws Exception {
        SelectServiceActivity services = AppDriver.validatedMember();
        AppPreferenceHelper.setServiceExist(services, true);
        // The screen was built before the flag was stored, so init runs again with the flag in
        // place before the drawer is opened.
        services.init(R.id.drawer);
        tapDrawerItem(services, R.string.sliding_menu_rescue_tracker);
        assertEquals(RescueTrackerActivity.class.getName(), AppDriver.awaitStartedActivity().getComponent().getClassName());
    }

    @Test
    public void callCustomerCareDialsTheNumberTheSessionGave() throws Exception {
        SelectServiceActivity services = AppDriver.validatedMember();
        tapDrawerItem(services, R.string.sliding_menu_call_customer_care);
        Intent dial = AppDriver.awaitStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dialed number is the one held by the session that validatedMember set up.
        assertEquals("tel:8005550100", dial.getDataString());
    }

    @Test
    public void privacyPolicyOpensThePolicy() throws Exception {
        SelectServiceActivity services = AppDriver.validatedMember();
        tapDrawerItem(services, R.string.privacy_policy);
        assertTrue(AppDriver.followToNextScreen() instanceof PrivacyPolicy);
    }

    @Test
    public void logoutClearsTheMemberAndStartsTheAppAgain() throws Exception {
        SelectServiceActivity services = AppDriver.validatedMember();
        tapDrawerItem(services, R.string.button_logout_text);
        // Logout asks first; only the positive button continues.
        AppDriver.awaitDialog().findViewById(R.id.bPositive).performClick();
        assertTrue(services.isFinishing());
        assertFalse(AppPreferenceHelper.isValidUser(services));
        // After logout the launch screen starts, and with no valid member left it goes on to
        // validation.
        assertTrue(AppDriver.followToNextScreen() instanceof LaunchActivity);
        assertTrue(AppDriver.followToNextScreen() instanceof ValidateUserActivity);
    }
}
