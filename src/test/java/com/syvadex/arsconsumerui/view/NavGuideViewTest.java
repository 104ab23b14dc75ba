/*
 * Checks NavGuideView's attribute handling and skip button, and that NavGuideFragment shows the
 * image it was created with. The view reads padding, dot drawables, the skip image and the next
 * activity's class name from its attributes, and clicking skip starts that activity. A page
 * fragment is added to a live activity so its view exists before its background is read.
 */
package com.syvadex.arsconsumerui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.syvadex.arsconsumer.LaunchActivity;
import com.syvadex.arsconsumerui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavGuideViewTest {

    private final AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);

    @Test
    public void theSkipButtonShowsItsImageAndOpensTheNextActivity() {
        NavGuideView guide = new NavGuideView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.paddingTop, "7px")
                .addAttribute(R.attr.dot_active, "@drawable/ic_tow")
                .addAttribute(R.attr.dot_inactive, "@drawable/ic_fuel")
                .addAttribute(R.attr.img_skip_btn, "@drawable/ic_close")
                .addAttribute(R.attr.next_activity, LaunchActivity.class.getName())
                .build());
        activity.setContentView(guide);

        // The 7px padding comes through unchanged, so the view passes standard attributes on to
        // its superclass.
        assertEquals(7, guide.getPaddingTop());
        // No pages were added, so the dots container is still empty even though active and
        // inactive dot drawables are set.
        assertEquals(0, ((ViewGroup) guide.findViewById(R.id.dots_view_container)).getChildCount());
        assertEquals(R.drawable.ic_close, shadowOf(guide.getSkipButtonBackground()).getCreatedFromResId());
        guide.findViewById(R.id.btn_skip).performClick();

        assertEquals(LaunchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGuidePageShowsItsImage() {
        NavGuideFragment page = NavGuideFragment.create(1, R.drawable.ic_tow);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        assertEquals(1, page.getPageNumber());
        // getView is non-null here because commitNow attached the fragment synchronously; an
        // asynchronous commit would leave no view to read yet.
        assertEquals(R.drawable.ic_tow, shadowOf(page.getView().findViewById(R.id.navGuideHolder).getBackground())
                .getCreatedFromResId());
    }
}
