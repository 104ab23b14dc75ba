package com.syvadex.arsconsumerui.model;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * One row of a navigation drawer or service list: a title (with optional subtitle and ETA), an
 * icon, an optional color, and the activity it opens, named by class.
 */
public class ActivityListItem {

    private final Context mContext;
    private final String mTitle;
    private String mSubtitle;
    private String mEta;
    private final int mIconRes;
    /**
     * 0 when the item has no color.
     */
    private int mColorRes;
    private final Intent mIntent = new Intent();
    private View.OnClickListener mOnClickListener;
    private boolean mCurrentlySelected;

    public ActivityListItem(Context context, String title, String activityClassName, int iconRes) {
        mContext = context;
        mTitle = title;
        mIconRes = iconRes;
        setActivity(activityClassName);
    }

    public ActivityListItem(Context context, String title, String subtitle, String eta,
                            String activityClassName, int iconRes, int colorRes) {
        this(context, title, activityClassName, iconRes);
        mSubtitle = subtitle;
        mEta = eta;
        mColorRes = colorRes;
    }

    /**
     * Changes the target class; the intent and its flags stay.
     */
    public void setActivity(String activityClassName) {
        mIntent.setClassName(mContext, activityClassName);
    }

    public Intent getIntent() {
        return mIntent;
    }

    public void startActivity() {
        mContext.startActivity(mIntent);
    }

    /**
     * Replaces the default click, which starts the activity.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void isCurrentlySelected(boolean currentlySelected) {
        mCurrentlySelected = currentlySelected;
    }

    public boolean isCurrentlySelected() {
        return mCurrentlySelected;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public String getEta() {
        return mEta;
    }

    public int getIconRes() {
        return mIconRes;
    }

    public int getColorRes() {
        return mColorRes;
    }
}
