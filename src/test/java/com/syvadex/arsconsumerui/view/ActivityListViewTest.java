/*
 * Checks that ActivityListView turns each ActivityListItem into a row showing its title, and that
 * tapping the row starts the activity named by the item's class-name string. The list is placed in
 * a real activity and measured and laid out by hand so its rows exist before they are read.
 */
package com.syvadex.arsconsumerui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.syvadex.arsconsumer.LaunchActivity;
import com.syvadex.arsconsumerui.R;
import com.syvadex.arsconsumerui.model.ActivityListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ActivityListViewTest {

    @Test
    public void aTappedRowOpensItsActivity() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        ActivityListView list = new ActivityListView(activity);
        activity.setContentView(list);
        ArrayList<ActivityListItem> items = new ArrayList<>();
        items.add(new ActivityListItem(activity, "Tow", LaunchActivity.class.getName(), R.drawable.ic_tow));

        list.inflateList(items);
        // The explicit measure and layout give the list a size so getChildAt(0) finds a row; 480
        // by 800 only needs to fit one.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        assertEquals("Tow", ((TextView) list.getChildAt(0).findViewById(R.id.tvActivityTitle)).getText().toString());
        list.getChildAt(0).performClick();
        assertEquals(LaunchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
