package com.syvadex.arsconsumerui.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * A button that, once given an activity's class name, also opens that activity when clicked,
 * after its click listener has run.
 */
public class ActivityActionButton extends AppCompatButton {

    private String mActivityName;

    public ActivityActionButton(Context context) {
        super(context);
    }

    public ActivityActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActivityActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setActivityName(String activityName) {
        mActivityName = activityName;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (mActivityName != null) {
            getContext().startActivity(new Intent().setClassName(getContext(), mActivityName));
            handled = true;
        }
        return handled;
    }
}
