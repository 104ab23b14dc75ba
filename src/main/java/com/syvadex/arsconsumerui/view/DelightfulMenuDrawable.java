package com.syvadex.arsconsumerui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;

/**
 * The menu icon that turns into an arrow and back. Each animator from getAnimator moves it to the
 * other state.
 */
public class DelightfulMenuDrawable extends DrawerArrowDrawable {

    public DelightfulMenuDrawable(Context context) {
        super(context);
    }

    public Animator getAnimator(int duration) {
        float from = getProgress();
        ValueAnimator animator = ValueAnimator.ofFloat(from, from < 0.5f ? 1f : 0f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Float) animation.getAnimatedValue());
            }
        });
        return animator;
    }
}
