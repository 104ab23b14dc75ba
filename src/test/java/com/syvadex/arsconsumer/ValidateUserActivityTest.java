/*
 * Checks member validation in ValidateUserActivity end to end: AppDriver fills in a member id and
 * mobile number, the validate button sends them, and the outcome is read back from the screen, a
 * dialog, the next screen or AppPreferenceHelper. A known member ends on SelectServiceActivity
 * with the member id and a future expiration stored; an unknown one gets the invalid-credentials
 * dialog and stays unvalidated; an expired one is let through but warned when a service tile is
 * tapped; a short mobile number is stopped on the screen itself.
 */
package com.syvadex.arsconsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Member validation, the first screen of a new member, against the stand-in mobile gateway. */
@RunWith(RobolectricTestRunner.class)
public class ValidateUserActivityTest {

    @Test
    public void aKnownMemberIsValidatedAndReachesTheServiceList() throws Exception {
        SelectServiceActivity services = AppDriver.validatedMember();
        assertTrue(AppPreferenceHelper.isValidUser(services));
        assertEquals("GS1001", AppPreferenceHelper.getMemberId(services));
        // The stored expiration is passed through Utils.getExpirationTime to get milliseconds that
        // can be compared with the clock.
        assertTrue(Utils.getExpirationTime(AppPreferenceHelper.getExpirationTime(services)) > System.currentTimeMillis());
    }

    @Test
    public void anUnknownMemberIsToldTheCredentialsAreInvalid() throws Exception {
        ValidateUserActivity screen = AppDriver.fillInMember("ZZ9999", "7735550199");
        screen.findViewById(R.id.btnValidate).performClick();
        Dialog dialog = AppDriver.awaitDialog();
        // The dialog text must equal the resource string exactly, so showing a message from a
        // different string key would fail here.
        assertEquals(screen.getString(R.string.invalid_credentials_msg), ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        assertFalse(AppPreferenceHelper.isValidUser(screen));
    }

    @Test
    public void anExpiredMemberStaysExpiredWhenRegisteredAgainAndIsToldOnAServiceTile() throws Exception {
        ValidateUserActivity screen = AppDriver.fillInMember("GS1002", "7735550142");
        ((EditText) screen.findViewById(R.id.etLastName)).setText("Novak");
        ((EditText) screen.findViewById(R.id.etZipCode)).setText("60614");
        screen.findViewById(R.id.btnValidate).performClick();
        SelectServiceActivity services = AppDriver.followToNextScreen();
        // The service list registers the expired member again on resume; its answer is the second.
        assertTrue(AppDriver.idleUntil(() -> ShadowLog.getLogsForTag("Expiration").size() == 2));

        RecyclerView list = services.findViewById(R.id.serviceList);
        list.getChildAt(0).performClick(); // tow
        Dialog dialog = AppDriver.awaitDialog();
        // The message is the formatted resource with the member's expiry date filled in, so the
        // date the screen passes must be in this form.
        assertEquals(services.getString(R.string.ars_member_expire, "2024-06-30"), ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        dialog.findViewById(R.id.bPositive).performClick(); // calls customer care, as asked, which closes the dialog
    }

    @Test
    public void aMalformedMobileNumberIsFlaggedAndNothingIsSent() throws Exception {
        ValidateUserActivity screen = AppDriver.fillInMember("GS1001", "31255");
        screen.findViewById(R.id.btnValidate).performClick();
        assertEquals(screen.getString(R.string.mobile_number_error_message), ((EditText) screen.findViewById(R.id.etPhoneNumber)).getError().toString());
        // The progress bar staying GONE, together with the field error, is what this test takes as
        // proof that validation stopped before anything was sent.
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
    }
}
