/*
 * A vertical RecyclerView of ActivityListItem rows: each constructor installs a
 * LinearLayoutManager except in the layout editor, and inflateList builds a new ActivityAdapter
 * over the given list and attaches it.
 */
package com.syvadex.arsconsumerui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.syvadex.arsconsumerui.adapter.ActivityAdapter;
import com.syvadex.arsconsumerui.model.ActivityListItem;

import java.util.ArrayList;

public class ActivityListView extends RecyclerView {

    private ActivityAdapter mActivityAdapter;

    public ActivityListView(Context context) {
        super(context);
        init(context);
    }

    public ActivityListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ActivityListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // In the layout editor preview no layout manager is set.
        if (isInEditMode()) {
            return;
        }
        setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Each call replaces the adapter, so getActivityAdapter returns null before the first call and
     * the latest adapter afterwards.
     */
    public void inflateList(ArrayList<ActivityListItem> activityList) {
        mActivityAdapter = new ActivityAdapter(activityList, getContext());
        setAdapter(mActivityAdapter);
    }

    public ActivityAdapter getActivityAdapter() {
        return mActivityAdapter;
    }
}
