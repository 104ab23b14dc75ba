/*
 * Robolectric tests of the vehicle screens for a validated member: myVehicles opens the list from
 * the drawer and waits out its progress bar, add submits the form and polls the llVehicles rows
 * for one starting with "year make model", and choose sets a spinner's selection, then idles the
 * main looper so its listener runs. A random VIN, appended to each model, keeps every run's
 * vehicles apart on the server and makes row prefixes unique. AarpBuild is a Resources shadow that
 * trades two app-id strings, so a test's screens act as the other build's. Tests also set and read
 * AppPreferenceHelper values (expiry, vehicle list, saved vehicle, vehicle for renewal) to arrange
 * or check the state the screens leave.
 */
package com.syvadex.arsconsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.syvadex.ars.roadsideservices.models.ARSVehicle;
import com.syvadex.arsconsumer.model.VehicleListModel;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumerui.view.StringSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowResources;

import java.time.LocalDate;
import java.util.Random;

/** My vehicles, vehicle details, renewal and re-registration, as a new member, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MyVehiclesTest {

    /**
     * The application context every AppPreferenceHelper read and write goes through.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Unseeded, so each run draws new VINs and meets none from earlier runs.
     */
    private final Random random = new Random();

    /** The drawer's My vehicles item, once the list is shown. */
    private MyVehiclesActivity myVehicles(Activity from) {
        RecyclerView drawerItems = from.findViewById(R.id.navigation);
        // The drawer's first item opens My vehicles; the holder exists only once the drawer list
        // is laid out.
        drawerItems.findViewHolderForAdapterPosition(0).itemView.performClick();
        MyVehiclesActivity myVehicles = AppDriver.followToNextScreen();
        // The list counts as loaded once its progress bar is gone; the test fails if that never
        // happens within idleUntil's limit.
        assertTrue(AppDriver.idleUntil(() -> myVehicles.findViewById(R.id.progressBar).getVisibility() == View.GONE));
        return myVehicles;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String vin() {
        StringBuilder vin = new StringBuilder();
        while (vin.length() < 17) {
            // Each of the 17 characters comes from a 33-character alphabet that holds no I, O or
            // Q; nextInt(33) matches that length, so every index is in range.
            vin.append("ABCDEFGHJKLMNPRSTUVWXYZ0123456789".charAt(random.nextInt(33)));
        }
        return vin.toString();
    }

    /** Fills in the add form and taps Add. */
    private static void submitVehicle(MyVehiclesActivity myVehicles, String year, String make, String model, String vin) {
        type(myVehicles, R.id.etYear, year);
        type(myVehicles, R.id.etMake, make);
        type(myVehicles, R.id.etModel, model);
        type(myVehicles, R.id.etVin, vin);
        myVehicles.findViewById(R.id.btnAddVehicle).performClick();
    }

    /** Adds a vehicle of the chosen type through the form and waits for the list that holds it; returns its row. */
    private View add(MyVehiclesActivity myVehicles, String year, String make, String model, String vin) {
        submitVehicle(myVehicles, year, make, model, vin);
        View[] row = new View[1];
        // The one-slot array lets the lambda hand back the row it found; with year "2019", make
        // "A" and model "B X" the prefix sought is "2019 A B X".
        assertTrue(AppDriver.idleUntil(() -> (row[0] = row(myVehicles, year + " " + make + " " + model)) != null));
        return row[0];
    }

    /**
     * Returns the first row whose vehicle text starts with the prefix, or null when none does, so
     * callers can wait for a row to appear or to go.
     */
    private static View row(MyVehiclesActivity myVehicles, String startingWith) {
        LinearLayout rows = myVehicles.findViewById(R.id.llVehicles);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView vehicle = rows.getChildAt(i).findViewById(R.id.tvVehicle);
            if (vehicle.getText().toString().startsWith(startingWith)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** Picks a spinner's item as a finger would: one selection, told once the spinner lays out. */
    private static void choose(Activity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position, false);
        // setSelection without animation only records the choice; idling the main looper runs the
        // layout that tells the listener.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the item once the spinner offers it. */
    private static void choose(Activity activity, int spinnerId, String item) {
        StringSpinner spinner = activity.findViewById(spinnerId);
        // Only a position above 0 ends the wait, so an item that is absent or sits in the first
        // slot keeps it going; the item is the failure message.
        assertTrue(item, AppDriver.idleUntil(() -> spinner.getPosition(item) > 0));
        choose(activity, spinnerId, spinner.getPosition(item));
    }

    @Test
    public void myVehiclesListsAddsAPassengerVehicleAndAnRvAndDeletesOne_butNotAnInvalidVin() throws Exception {
        MyVehiclesActivity myVehicles = myVehicles(AppDriver.validatedMember());

        // "NOT-A-VIN" is refused with the invalid-VIN dialog instead of being added.
        submitVehicle(myVehicles, "2018", "Ford", "Escape", "NOT-A-VIN");
        TextView message = AppDriver.awaitDialog().findViewById(R.id.tvMessage);
        assertEquals(myVehicles.getString(R.string.invalid_vin_message), message.getText().toString());

        String passengerVin = vin();
        add(myVehicles, "2019", "Honda", "Civic " + passengerVin, passengerVin);

        // Position 1 of the vehicle type spinner switches the form to the RV fields, whose
        // spinners the next calls wait on.
        choose(myVehicles, R.id.spVehicleType, 1);
        choose(myVehicles, R.id.spRvType, "Class A");
        choose(myVehicles, R.id.spLength, "30-35 ft");
        choose(myVehicles, R.id.spEngineManufacturer, "Cummins");
        choose(myVehicles, R.id.spEngineLocation, "Rear");
        String rvVin = vin();
        TextView rv = add(myVehicles, "2021", "Winnebago", "Vista " + rvVin, rvVin).findViewById(R.id.tvVehicle);
        // The RV's row names its RV type in parentheses after year, make and model.
        assertTrue(rv.getText().toString().endsWith("(Class A)"));

        // Deleting the first vehicle has to remove its row only: the RV's row must still be there
        // once the other is gone.
        row(myVehicles, "2019 Honda Civic " + passengerVin).findViewById(R.id.btnDelete).performClick();
        assertTrue(AppDriver.idleUntil(() -> row(myVehicles, "2019 Honda Civic " + passengerVin) == null));
        assertTrue(row(myVehicles, "2021 Winnebago Vista " + rvVin) != null);
    }

    /** The aarp build, whose vehicle details offer "Other": the package literal holds aarp's app id, not goodsam's. */
    @Implements(Resources.class)
    public static class AarpBuild extends ShadowResources {
        @RealObject
        private Resources resources;

        @Implementation
        protected String getString(int id) {
            // Each of the two app-id ids is traded for the other and any other id passes through;
            // the text comes from getText, which this shadow does not override, so the lookup
            // never re-enters getString.
            int swapped = id == R.string.app_id_aarp ? R.string.app_id_goodsam : id == R.string.app_id_goodsam ? R.string.app_id_aarp : id;
            return resources.getText(swapped).toString();
        }
    }

    @Test
    @Config(shadows = AarpBuild.class)
    public void vehicleDetailsTakeAnOtherVehicleWithYearMakeAndModelFromTheSdk() throws Exception {
        MyVehiclesActivity myVehicles = myVehicles(AppDriver.validatedMember());
        String vin = vin();
        // Tapping the new row's vehicle text opens its details screen.
        add(myVehicles, "2019", "Honda", "Civic " + vin, vin).findViewById(R.id.tvVehicle).performClick();
        MyVehicleDetailsActivity details = AppDriver.followToNextScreen();

        // The last entry of the vehicles spinner is the one that shows the fields for another
        // vehicle.
        choose(details, R.id.myVehiclesList, ((Spinner) details.findViewById(R.id.myVehiclesList)).getCount() - 1);
        assertEquals(View.VISIBLE, details.findViewById(R.id.otherVehicleDetails).getVisibility());
        // Year, then make, then model: each spinner waits until the SDK's answer for the one
        // before fills it.
        choose(details, R.id.spVehicleYear, "2020");
        choose(details, R.id.spVehicleMake, "Toyota");
        choose(details, R.id.spVehicleModel, "Camry");
        // Position 1 is the first color after the spinner's opening entry; with it Next has to be
        // enabled.
        choose(details, R.id.csVehicleColor, 1);
        assertTrue(details.findViewById(R.id.btnNext).isEnabled());
        details.findViewById(R.id.btnNext).performClick();

        // Next saves the chosen vehicle as the first vehicle info and finishes the screen.
        ARSVehicle vehicle = AppPreferenceHelper.getVehicleInfo1(app);
        assertEquals("2020 Toyota Camry", vehicle.getYear() + " " + vehicle.getMake() + " " + vehicle.getModel());
        assertTrue(details.isFinishing());
    }

    @Test
    public void vehicleDetailsOfferToAddAVehicleWhenTheFetchedListHoldsNone() {
        AppPreferenceHelper.setMyVehicleList(app, new VehicleListModel()); // the gateway's answer had no list
        // The details screen opens on the empty list and answers with the empty-vehicle dialog.
        AppDriver.start(new Intent(app, MyVehicleDetailsActivity.class));
        TextView message = AppDriver.awaitDialog().findViewById(R.id.tvMessage);
        assertEquals(app.getString(R.string.my_vehicle_empty_text), message.getText().toString());
    }

    @Test
    @Config(shadows = AarpBuild.class)
    public void vehicleDetailsOfferOtherOnceWhenShownAgain() {
        AppPreferenceHelper.setMyVehicleList(app, new VehicleListModel()); // the gateway's answer had no list
        // setup runs the screen to resumed; pause and resume then show it again.
        ActivityController<MyVehicleDetailsActivity> details = Robolectric.buildActivity(MyVehicleDetailsActivity.class).setup();
        details.pause().resume();
        // With no fetched vehicles, one entry means the extra entry was added once and not again
        // on resume.
        assertEquals(1, ((Spinner) details.get().findViewById(R.id.myVehiclesList)).getCount());
    }

    @Test
    public void renewalByVinBringsBackTheNewExpiryDate() throws Exception {
        MyVehiclesActivity myVehicles = myVehicles(AppDriver.validatedMember());
        // The expiry stored by validation is an ISO date, as LocalDate.parse requires.
        LocalDate validThru = LocalDate.parse(AppPreferenceHelper.getExpirationTime(app));
        String vin = vin();
        add(myVehicles, "2019", "Honda", "Civic " + vin, vin).findViewById(R.id.btnRenew).performClick();
        Intent renewalIntent = AppDriver.awaitStartedActivity();
        VinBasedRenewalActivity renewal = AppDriver.start(renewalIntent);

        type(renewal, R.id.etEmailAddress, "alex@example.com");
        renewal.findViewById(R.id.nextButton).performClick();
        // Going back from the next step has to show the user details again before Next is tapped a
        // second time.
        renewal.onBackPressed(); // back to the user details, then on again
        assertEquals(View.VISIBLE, renewal.findViewById(R.id.llUserDetails).getVisibility());
        renewal.findViewById(R.id.nextButton).performClick();
        assertEquals(View.VISIBLE, renewal.findViewById(R.id.registerButton).getVisibility());
        // The renewal form arrives with the row's VIN already filled in.
        assertEquals(vin, ((TextView) renewal.findViewById(R.id.etVinNumber)).getText().toString());
        renewal.findViewById(R.id.registerButton).performClick();
        assertTrue(AppDriver.idleUntil(renewal::isFinishing));

        // The renewal's result is handed back to My vehicles by hand, which then shows the new
        // expiry in a dialog and stores it.
        shadowOf(myVehicles).receiveResult(renewalIntent, shadowOf(renewal).getResultCode(), shadowOf(renewal).getResultIntent());
        TextView message = AppDriver.awaitDialog().findViewById(R.id.tvMessage);
        // One year on keeps month and day, so an expiry on 29 February moves to 28 February.
        String nextExpiry = validThru.plusYears(1).toString();
        assertTrue(message.getText().toString(), message.getText().toString().contains(nextExpiry));
        assertEquals(nextExpiry, AppPreferenceHelper.getExpirationTime(app));
    }

    @Test
    public void aCoverEndingSoonIsFlaggedWhenTheAppFetchesTheVehiclesAndItsRenewLeadsToTheRenewal() throws Exception {
        // Validates another member by id and phone, whose vehicle's cover ends soon.
        ValidateUserActivity validation = AppDriver.fillInMember("GS1003", "7735550143");
        type(validation, R.id.etLastName, "Okafor");
        type(validation, R.id.etZipCode, "60622");
        validation.findViewById(R.id.btnValidate).performClick();
        SelectServiceActivity services = AppDriver.followToNextScreen();
        shadowOf(Looper.getMainLooper()).idle(); // lays the service list out
        ((RecyclerView) services.findViewById(R.id.serviceList)).getChildAt(0).performClick(); // tow
        AppDriver.followToNextScreen();

        // On the next screen the fetched vehicles raise the ending-cover dialog; its positive
        // button leads to My vehicles.
        Dialog warranty = AppDriver.awaitDialog();
        assertEquals(app.getString(R.string.expired_vehicle_content_dialog), ((TextView) warranty.findViewById(R.id.tvMessage)).getText().toString());
        warranty.findViewById(R.id.bPositive).performClick();
        MyVehiclesActivity myVehicles = AppDriver.followToNextScreen();
        // My vehicles goes straight on to the renewal, with that member's vehicle kept as the one
        // to renew.
        assertEquals(VinBasedRenewalActivity.class.getName(), AppDriver.awaitStartedActivity().getComponent().getClassName());
        assertEquals("1C4HJXDG5KW000004", AppPreferenceHelper.getSelectedVehicleForRenewal(myVehicles).mVin);
    }

    @Test
    public void myVehiclesWithoutNetworkEndsItsWaitWithTheCustomerCareDialog() throws Exception {
        SelectServiceActivity services = AppDriver.validatedMember();
        System.setProperty("https.proxyHost", "127.0.0.1"); // the network goes: every request meets a closed port
        System.setProperty("https.proxyPort", "1");
        // finally clears both proxy properties even when the wait fails, so the tests after this
        // one reach the network again.
        try {
            myVehicles(services);
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        Dialog dialog = AppDriver.awaitDialog();
        // The failed fetch ends with the customer care dialog, which the negative button
        // dismisses.
        assertEquals(app.getString(R.string.service_area_validation_error_msg), ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        dialog.findViewById(R.id.bNegative).performClick();
    }

    @Test
    public void anExpiredMemberIsRegisteredAgainOnTheNextScreen() throws Exception {
        AppDriver.validatedMember();
        String validThru = AppPreferenceHelper.getExpirationTime(app);
        // Setting the stored expiry to yesterday makes the member expired.
        AppPreferenceHelper.setExpirationTime(app, LocalDate.now().minusDays(1).toString());

        AppDriver.start(new Intent(app, SelectServiceActivity.class));
        // Opening the service screen has to register the member again, which brings the original
        // expiry back.
        assertTrue(AppDriver.idleUntil(() -> validThru.equals(AppPreferenceHelper.getExpirationTime(app))));
        // The expiry restored that way is today or later.
        assertFalse(LocalDate.parse(validThru).isBefore(LocalDate.now()));
    }
}
