/*
 * Drives the triage screens under Robolectric and checks where each answer leads: either straight
 * to MainActivity with a given service value stored in preferences, or first to
 * SoftServiceTriageFlow. open starts a screen through AppDriver with an intent built from the
 * Robolectric application, and service reads the stored value back, so both helpers share the
 * application's preferences with the screens under test. Each test reuses one screen for two
 * answers, so the second answer is checked on the same activity after the first has already moved
 * on.
 */
package com.syvadex.arsconsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.syvadex.arsconsumer.util.AppPreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The triage screens: each answer leads to the location screen or, through the triage, to the tow path. */
@RunWith(RobolectricTestRunner.class)
public class TriageScreensTest {

    /**
     * Generic so that each test gets the concrete screen type back without a cast; the intent
     * carries only the class, with no extras.
     */
    private static <T extends android.app.Activity> T open(Class<T> screen) {
        return AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    private static int service() {
        return AppPreferenceHelper.getCurrentlySelectedService(RuntimeEnvironment.getApplication());
    }

    /** The next screen is the location screen, with the service stored as given. */
    private static void assertLocationScreenFor(int service) {
        // Compares class names rather than classes because the started intent only names its
        // component.
        assertEquals(MainActivity.class.getName(), AppDriver.awaitStartedActivity().getComponent().getClassName());
        assertEquals(service, service());
    }

    /** The triage follows, without the soft option; its tow button stores the tow before the location screen. */
    private static void assertTowOnlyTriage() {
        // The soft option must be hidden here, so the only way forward is the tow button, which
        // leads to the location screen with the value 3.
        SoftServiceTriageFlow triage = AppDriver.followToNextScreen();
        assertFalse(triage.btnContinueSoft.isShown());
        triage.btnContinueTow.performClick();
        assertLocationScreenFor(3);
    }

    @Test
    public void flatTireWithOneWheelAndASpareGoesToTheLocationScreenAndTwoWheelsToTheTow() {
        FlatTireActivity flat = open(FlatTireActivity.class);
        flat.checkBoxLeftTop.setChecked(true);
        flat.rbYes.setChecked(true);
        flat.btnContinue.performClick();
        // One wheel checked plus a spare answered yes gives service 2; checking a second wheel
        // next makes two flat wheels, which the screen sends to the triage instead.
        assertLocationScreenFor(2);

        flat.checkBoxRightBottom.setChecked(true);
        flat.btnContinue.performClick();
        assertTowOnlyTriage();
    }

    @Test
    public void jumpStartWithoutNoisesGoesToTheLocationScreenAndWithNoisesToTheTow() {
        JumpStartFinalActivity jump = open(JumpStartFinalActivity.class);
        jump.rlNo.performClick();
        jump.btnContinue.performClick();
        assertLocationScreenFor(4);

        jump.rlYes.performClick();
        jump.btnContinue.performClick();
        assertTowOnlyTriage();
    }

    @Test
    public void lockoutInTheVehicleGoesToTheLocationScreenAndLostKeysOfferBoth() {
        // Lockout works with the service already stored, so 6 is set before the screen opens and
        // is expected unchanged after both answers.
        AppPreferenceHelper.setSpCurrentlySelectedService(RuntimeEnvironment.getApplication(), 6);
        LockoutActivity lockout = open(LockoutActivity.class);
        lockout.rlInMyVehicle.performClick();
        lockout.btnContinue.performClick();
        assertLocationScreenFor(6);

        lockout.rlLostorBrokern.performClick();
        lockout.btnContinue.performClick();
        SoftServiceTriageFlow triage = AppDriver.followToNextScreen();
        // Unlike the flat-tire and jump-start cases, lost or broken keys show the soft button, and
        // choosing it keeps 6 rather than switching to 3.
        assertTrue(triage.btnContinueSoft.isShown());
        triage.btnContinueSoft.performClick();
        assertLocationScreenFor(6);
    }

    @Test
    public void moreOptionsRechargeLeadsToTheTow() {
        MoreOptionsActivity options = open(MoreOptionsActivity.class);
        // Views are looked up by id rather than through fields; continue on recharge shows the
        // electric car panel on this same screen instead of starting a new one.
        options.findViewById(R.id.rlRecharge).performClick();
        options.findViewById(R.id.btnContinue).performClick();
        assertEquals(View.VISIBLE, options.findViewById(R.id.rlElectricCarScreen).getVisibility());
        options.findViewById(R.id.btnElectricCarContinue).performClick();
        assertLocationScreenFor(3);
    }
}
