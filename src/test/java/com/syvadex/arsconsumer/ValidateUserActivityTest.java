package com.syvadex.arsconsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Member validation, the first screen of a new member, against the stand-in mobile gateway. */
@RunWith(RobolectricTestRunner.class)
public class ValidateUserActivityTest {

    @Test
    public void aKnownMemberIsValidatedAndReachesTheServiceList() throws Exception {
        SelectServiceActivity services = AppDriver.validatedMember();
        assertTrue(AppPreferenceHelper.isValidUser(services));
        assertEquals("GS1001", AppPreferenceHelper.getMemberId(services));
        assertTrue(Utils.getExpirationTime(AppPreferenceHelper.getExpirationTime(services)) > System.currentTimeMillis());
    }

    @Test
    public void anUnknownMemberIsToldTheCredentialsAreInvalid() throws Exception {
        ValidateUserActivity screen = AppDriver.fillInMember("ZZ9999", "7735550199");
        screen.findViewById(R.id.btnValidate).performClick();
        Dialog dialog = AppDriver.awaitDialog();
        assertEquals(screen.getString(R.string.invalid_credentials_msg), ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        assertFalse(AppPreferenceHelper.isValidUser(screen));
    }

    @Test
    public void aMalformedMobileNumberIsFlaggedAndNothingIsSent() throws Exception {
        ValidateUserActivity screen = AppDriver.fillInMember("GS1001", "31255");
        screen.findViewById(R.id.btnValidate).performClick();
        assertEquals(screen.getString(R.string.mobile_number_error_message), ((EditText) screen.findViewById(R.id.etPhoneNumber)).getError().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
    }
}
