/*
 * Walks VinBasedRegistrationActivity through its two steps: the details form, whose next button
 * reveals the vehicle section on the same screen, then VIN and colour, whose register button leads
 * to a success dialog. Accepting that dialog opens SelectServiceActivity, and the test then checks
 * that the user is marked valid and that the VIN was stored exactly as typed.
 */
package com.syvadex.arsconsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.syvadex.arsconsumer.util.AppPreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** VIN registration: user details, then VIN and colour, registered with the stand-in mobile gateway. */
@RunWith(RobolectricTestRunner.class)
public class VinBasedRegistrationActivityTest {

    @Test
    public void detailsThenVinAndColourRegisterTheUserAndOpenTheServiceList() throws Exception {
        VinBasedRegistrationActivity screen = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), VinBasedRegistrationActivity.class));
        ((EditText) screen.findViewById(R.id.etFirstName)).setText("Jordan");
        ((EditText) screen.findViewById(R.id.etLastName)).setText("Lee");
        ((EditText) screen.findViewById(R.id.etPhoneNumber)).setText("(312) 555-0144");
        ((EditText) screen.findViewById(R.id.etEmailAddress)).setText("jordan@example.com");
        screen.findViewById(R.id.nextButton).performClick();
        // The vehicle fields live in llVehicleInfo on the same activity, so this visibility check
        // is what shows the first step passed.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llVehicleInfo).getVisibility());
        ((EditText) screen.findViewById(R.id.etVinNumber)).setText("4T1B11HK0LU000002");
        ((EditText) screen.findViewById(R.id.etVehicleColor)).setText("Silver");
        screen.findViewById(R.id.registerButton).performClick();
        Dialog success = AppDriver.awaitDialog();
        // The positive button is clicked before followToNextScreen because the test expects the
        // service list to follow the dialog.
        success.findViewById(R.id.bPositive).performClick();
        assertTrue(AppDriver.followToNextScreen() instanceof SelectServiceActivity);
        assertTrue(AppPreferenceHelper.isValidUser(screen));
        assertEquals("4T1B11HK0LU000002", AppPreferenceHelper.getRegisteredVinNumber(screen));
    }
}
