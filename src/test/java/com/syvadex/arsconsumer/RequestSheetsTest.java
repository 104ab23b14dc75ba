/*
 * Drives the location screen's vehicle sheet and its contact-and-payment sheet through
 * RequestDriver and AppDriver under Robolectric. After each confirm button it checks what was
 * written back: the screen's summary texts, the static Utils.vehicleSet and Utils.contactSet
 * flags, the preferences, and the SDK service request the application holds. Each test builds its
 * screen from scratch. Some tests first store a member session, a saved vehicle list or a benefits
 * flag, and only then open the screen, so the screen reads them when it starts. The OtherBuild
 * shadow, set on two tests, swaps one app id string with the default id so the same code runs as
 * another build.
 */
package com.syvadex.arsconsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.syvadex.arsconsumer.model.VehicleListModel;
import com.syvadex.arsconsumer.model.VehicleModel;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.Utils;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The vehicle and the contact and payment sheets of the location screen. card.io's classes come
 * without the stack map frames the JVM's verifier needs; instrumenting them adds the frames.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "io.card.payment")
public class RequestSheetsTest {

    /**
     * Each test of the class runs inside this JUnit rule, because it is a public field marked
     * Rule.
     */
    @Rule
    public final RealSpinners realSpinners = new RealSpinners();

    @Test
    public void aGuestPicksYearMakeModelFromTheSdkAndAColour() throws Exception {
        MainActivity main = RequestDriver.guestLocationScreen(2);
        // The location is confirmed before the vehicle row is used; chooseGuestVehicle returns the
        // sheet with its choices made, and the test taps the sheet's next button itself.
        RequestDriver.confirmLocation(main);
        RequestDriver.chooseGuestVehicle(main).bNext.performClick();
        // The summary joins year, make, model and colour with single spaces.
        assertEquals("2018 Ford Escape Red", main.mAddVehicleText.getText().toString());
        // Utils.vehicleSet is static, so it outlives this test's activity.
        assertTrue(Utils.vehicleSet);
        // The next main-thread pass, on which the tap's debouncing ends: the later tests of this
        // class share its static state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aMemberPicksASavedVehicle() throws Exception {
        // The member session is stored before the screen opens, so the screen starts as a
        // member's.
        RequestDriver.member();
        MainActivity main = RequestDriver.openLocationScreen(2, "US");
        // Confirms only once the saved-vehicles fetch is recorded. The idleUntil result is
        // asserted, so a fetch that never finishes fails here rather than later at the spinner.
        assertTrue(AppDriver.idleUntil(() -> AppPreferenceHelper.isMyVehiclesCalled(main)));
        RequestDriver.confirmLocation(main);
        // Tapping the vehicle row shows the sheet; awaitSheet returns it once it is there.
        main.llAddVehicle.performClick();
        VehicleDetailsBottomSheetFragment sheet = RequestDriver.awaitSheet(main);
        // The saved vehicle is picked by its spinner text: year, make and model, without the
        // colour that the confirmed summary adds.
        RequestDriver.choose((Spinner) sheet.getView().findViewById(R.id.myVehiclesList), "2019 Honda Civic");
        sheet.getView().findViewById(R.id.btnNext).performClick();
        assertEquals("2019 Honda Civic Blue", main.mAddVehicleText.getText().toString());
        // The pick is also stored as the first vehicle info in preferences, checked here by its
        // model.
        assertEquals("Civic", AppPreferenceHelper.getVehicleInfo1(main).getModel());
    }

    /** A build whose package literal holds the app id in appId, not goodsam's. */
    @Implements(Resources.class)
    public static class OtherBuild extends ShadowResources {
        /**
         * Static because Robolectric creates the shadow instance. Both tests that use this shadow
         * set it before the screen reads any string.
         */
        static int appId;
        /**
         * Robolectric injects the real Resources behind this shadow, used to read the text of the
         * swapped id.
         */
        @RealObject
        private Resources resources;

        @Implementation
        protected String getString(int id) {
            // Swaps exactly two ids and passes every other id through. With appId =
            // R.string.app_id_amc, getString(app_id_amc) reads the default id's text, and
            // getString(R.string.app_id_goodsam) reads amc's text.
            int swapped = id == appId ? R.string.app_id_goodsam : id == R.string.app_id_goodsam ? appId : id;
            // Uses getText rather than getString, so the lookup does not come back into this
            // shadowed method.
            return resources.getText(swapped).toString();
        }
    }

    /** The location screen's vehicle sheet, the user's saved vehicles being one 2019 Honda Civic. */
    private static VehicleDetailsBottomSheetFragment sheetWithASavedCivic() throws Exception {
        VehicleModel civic = new VehicleModel();
        civic.mYear = "2019";
        civic.mMake = "Honda";
        civic.mModel = "Civic";
        civic.mColor = "Blue";
        VehicleListModel saved = new VehicleListModel();
        // A mutable list, since Collections.singletonList on its own rejects add and remove.
        saved.mVehicleModelList = new ArrayList<>(Collections.singletonList(civic));
        // Stored before the screen opens, so the sheet finds exactly one saved vehicle when it
        // loads.
        AppPreferenceHelper.setMyVehicleList(RuntimeEnvironment.getApplication(), saved);
        MainActivity main = RequestDriver.openLocationScreen(2, "US");
        RequestDriver.confirmLocation(main);
        // As in the member test, the vehicle row is tapped only after the location is confirmed.
        main.llAddVehicle.performClick();
        return RequestDriver.awaitSheet(main);
    }

    @Test
    @Config(shadows = OtherBuild.class)
    public void anAmcUserPicksASavedVehicleListedBeforeThoseOfTheBenefits() throws Exception {
        // Set before the screen opens, so every string read from then on goes through the swap.
        OtherBuild.appId = R.string.app_id_amc;
        VehicleDetailsBottomSheetFragment sheet = sheetWithASavedCivic();
        RequestDriver.choose((Spinner) sheet.getView().findViewById(R.id.myVehiclesList), "2019 Honda Civic");
        sheet.getView().findViewById(R.id.btnNext).performClick();
        // The screen is reached through the sheet's activity, since the helper returns only the
        // sheet.
        assertEquals("2019 Honda Civic Blue", ((MainActivity) sheet.getActivity()).mAddVehicleText.getText().toString());
    }

    @Test
    @Config(shadows = OtherBuild.class)
    public void theBlankLastEntryOfAGhrBuildOpensTheOtherVehicleForm() throws Exception {
        OtherBuild.appId = R.string.app_id_ghr;
        VehicleDetailsBottomSheetFragment sheet = sheetWithASavedCivic();
        // The empty text selects the blank entry; with the ghr id swapped in, that choice shows
        // the other-vehicle form.
        RequestDriver.choose((Spinner) sheet.getView().findViewById(R.id.myVehiclesList), "");
        assertEquals(View.VISIBLE, sheet.getView().findViewById(R.id.otherVehicleDetails).getVisibility());
    }

    @Test
    public void aMemberPicksADriverFromTheBenefits() throws Exception {
        RequestDriver.member();
        MainActivity main = RequestDriver.openLocationScreen(2, "US");
        RequestDriver.confirmLocation(main);
        main.llContact.performClick();
        SelectDriverActivity sheet = RequestDriver.awaitSheet(main);
        // While the member has benefits, the payment block stays hidden.
        assertEquals(View.GONE, sheet.getView().findViewById(R.id.llPaymentDetails).getVisibility());
        RequestDriver.choose(sheet.getSpSelectDriver(), "Sam Rivera");
        RequestDriver.type(sheet, R.id.etPhoneNumber, "3125550123");
        RequestDriver.type(sheet, R.id.etEmail, "sam@example.com");
        sheet.getView().findViewById(R.id.btnConfirmContact).performClick();
        assertEquals("Sam Rivera", main.mAddContactText.getText().toString());
        // The typed number reaches the driver selected on the SDK request, not only the screen's
        // text.
        assertEquals("3125550123", main.getConsumerApplication().getARSSDKServiceRequest().getARSDriverSelected().getContactNumber());
    }

    @Test
    public void aGuestGivesNamePhoneEmailAndACheckedCard() throws Exception {
        // The test types only the card, yet a name is asserted later, so the guest's contact sheet
        // comes back with its other fields already filled.
        SelectDriverActivity sheet = RequestDriver.guestContactSheet(RequestDriver.guestLocationScreen(2));
        // This number differs from the accepted one only in its last digit. Confirming it leaves
        // an error on the card field and no contact set.
        RequestDriver.type(sheet, R.id.etCardNumber, "4111111111111112");
        sheet.getView().findViewById(R.id.btnConfirmContact).performClick();
        EditText card = sheet.getView().findViewById(R.id.etCardNumber);
        assertNotNull(card.getError());
        // The activity is kept for the second attempt on the same sheet.
        MainActivity main = (MainActivity) sheet.getActivity();
        assertFalse(Utils.contactSet);

        // The corrected card is typed into the same sheet; nothing is reopened.
        RequestDriver.type(sheet, R.id.etCardNumber, "4111111111111111");
        sheet.getView().findViewById(R.id.btnConfirmContact).performClick();
        assertEquals("Jane Doe", main.mAddContactText.getText().toString());
        // A guest's card shows the payment icon on the screen and marks payment as due on the SDK
        // request.
        assertEquals(View.VISIBLE, main.ivPaymentImage.getVisibility());
        assertTrue(main.getConsumerApplication().getARSSDKServiceRequest().isPaymentDue());
        // The full card number is kept in preferences.
        assertEquals("4111111111111111", AppPreferenceHelper.getCreditCardNumber(main));
    }

    /** A member's contact sheet on a new location screen, the location confirmed. */
    private static SelectDriverActivity memberContactSheet() throws Exception {
        // The screen reads whatever session the caller stored beforehand.
        MainActivity main = RequestDriver.openLocationScreen(2, "US");
        RequestDriver.confirmLocation(main);
        main.llContact.performClick();
        return RequestDriver.awaitSheet(main);
    }

    @Test
    public void aMemberIsAskedForACardOnlyWithoutBenefits() throws Exception {
        // validatedMember also returns the service list screen, which this test does not use.
        AppDriver.validatedMember(); // the session of this run holds no drivers: the member gives their own details
        SelectDriverActivity sheet = memberContactSheet();
        assertEquals(View.GONE, sheet.getView().findViewById(R.id.llPaymentDetails).getVisibility());
        // Only the email is typed, yet confirming still sets the contact, so the member's other
        // details are already filled in.
        RequestDriver.type(sheet, R.id.etEmail, "alex@example.com");
        sheet.getView().findViewById(R.id.btnConfirmContact).performClick();
        assertTrue(Utils.contactSet);

        // Cleared before a second sheet opens, so the flag is read fresh rather than taken from
        // the first sheet.
        AppPreferenceHelper.setHasbenefit(RuntimeEnvironment.getApplication(), false); // their plan pays for nothing
        sheet = memberContactSheet();
        assertEquals(View.VISIBLE, sheet.getView().findViewById(R.id.llPaymentDetails).getVisibility());
        // Confirming with no card number leaves an error on the card field and no contact set.
        sheet.getView().findViewById(R.id.btnConfirmContact).performClick();
        assertNotNull(((EditText) sheet.getView().findViewById(R.id.etCardNumber)).getError());
        assertFalse(Utils.contactSet);
    }

    @Test
    public void aScannedCardFillsNumberAndExpiry() throws Exception {
        SelectDriverActivity sheet = RequestDriver.guestContactSheet(RequestDriver.guestLocationScreen(2));
        // The camera button starts card.io's scan activity, which is caught as the next started
        // intent.
        sheet.getView().findViewById(R.id.imCamera).performClick();
        Intent scan = AppDriver.awaitStartedActivity();
        assertEquals(CardIOActivity.class.getName(), scan.getComponent().getClassName());
        // Month 7, passed as an int, comes back as the zero-padded spinner entry 07. The three
        // nulls leave the card's remaining details empty.
        Intent result = new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT, new CreditCard("5555555555554444", 7, 2031, null, null, null));
        // receiveResult hands the intent back to the activity as the scan's RESULT_OK reply; the
        // sheet's fields then show the scanned card.
        shadowOf(sheet.getActivity()).receiveResult(scan, Activity.RESULT_OK, result);
        assertEquals("5555555555554444", ((EditText) sheet.getView().findViewById(R.id.etCardNumber)).getText().toString());
        assertEquals("07", ((Spinner) sheet.getView().findViewById(R.id.spMonth)).getSelectedItem());
        assertEquals("2031", ((Spinner) sheet.getView().findViewById(R.id.spYear)).getSelectedItem());
    }
}
