/*
 * Rates a rescue after the @Before step has had AppDriver request a fuel delivery. rate opens a
 * new SubmitRatingsActivity, sets both rating bars and a comment, submits, and returns the dialog
 * that answers. The tests follow that dialog's positive button either to the store or back to the
 * service list. They also check that submitting and skipping both clear the service-exists flag.
 */
package com.syvadex.arsconsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syvadex.arsconsumer.util.AppPreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rating the rescue that ended, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SubmitRatingsActivityTest {

    /**
     * The application context shared with the screens that AppDriver starts and with the
     * preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void requestFuelDelivery() throws Exception {
        // Runs before each test so that a rescue exists to be rated.
        AppDriver.requestFuelDelivery();
    }

    /** Rates on a new rating screen, submits, and returns the dialog that answers. */
    private Dialog rate(int provider, int appStars, String comment) {
        // A new screen for each call, so two ratings in one test share no screen state.
        SubmitRatingsActivity ratings = AppDriver.start(new Intent(app, SubmitRatingsActivity.class));
        ((RatingBar) ratings.findViewById(R.id.rbProvider)).setRating(provider);
        ((RatingBar) ratings.findViewById(R.id.rbService)).setRating(appStars);
        ((EditText) ratings.findViewById(R.id.etUserComments)).setText(comment);
        ratings.findViewById(R.id.aabSubmitRatings).performClick();
        return AppDriver.awaitDialog();
    }

    @Test
    public void ratingProviderAndAppLeadsToTheStoreFromFourStarsElseToThanks() {
        // Four app stars bring up the store prompt.
        Dialog storePrompt = rate(5, 4, "Quick and friendly");
        // Submitting has already cleared the active rescue before the dialog is answered.
        assertFalse(AppPreferenceHelper.isServiceExist(app));
        storePrompt.findViewById(R.id.bPositive).performClick();
        Intent store = AppDriver.awaitStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link uses the market scheme with the app's package id.
        assertEquals("market://details?id=com.syvadex.goodsam", store.getDataString());

        // Three stars on both bars bring up the thanks dialog instead.
        Dialog thanks = rate(3, 3, "Took a while");
        assertEquals("Thank you for your feedback!", ((TextView) thanks.findViewById(R.id.tvMessage)).getText().toString());
        thanks.findViewById(R.id.bPositive).performClick();
        assertEquals(SelectServiceActivity.class.getName(), AppDriver.awaitStartedActivity().getComponent().getClassName());
    }

    @Test
    public void skippingTheRatingEndsTheRescue() {
        SubmitRatingsActivity ratings = AppDriver.start(new Intent(app, SubmitRatingsActivity.class));
        ratings.findViewById(R.id.aabSkipSubmitRatings).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SelectServiceActivity.class.getName(), next.getComponent().getClassName());
        // Masks the flags so that only CLEAR_TASK is checked; other flags may be set as well.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertFalse(AppPreferenceHelper.isServiceExist(app));
    }
}
