/*
 * Shows a swipeable walkthrough configured by XML attributes: an array of drawable resources
 * giving one page per drawable, active and inactive dot images, a skip button image and an
 * activity class name. The attributes are read before the layout is inflated, so the page list
 * already exists when createDots adds one dot per page and the pager adapter is attached.
 * Scrolling the pager lights the dot for the current position, and tapping a dot moves the pager
 * to that page. The skip button starts the named activity.
 */
package com.syvadex.arsconsumerui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syvadex.arsconsumerui.R;

import java.util.ArrayList;

public class NavGuideView extends RelativeLayout implements View.OnClickListener {

    private ImageButton btnSkip;
    private ViewPager mPager;
    private LinearLayout llDotsViewContainer;
    private PagerAdapter mPagerAdapter;

    /**
     * Resource IDs of the page images. This stays null when no array attribute is given, which
     * yields no dots and no adapter.
     */
    private ArrayList<Integer> drawables;
    /**
     * Parallel to drawables: the dot at index i stands for page i, and every dot lookup relies on
     * that order.
     */
    ArrayList<ImageView> dotViews;
    private Drawable dot_active;
    private Drawable dot_inactive;
    private Drawable img_skip_btn;
    private Context mContext;
    private String nextActivity;

    /**
     * Without attributes there are no pages and no skip button image.
     */
    public NavGuideView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public NavGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        applyAttributeSet(attrs);
        init();
    }

    public NavGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        applyAttributeSet(attrs);
        init();
    }

    private void applyAttributeSet(AttributeSet attrs) {

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.NavGuideViewAttrs);

        dot_active = typedArray.getDrawable(R.styleable.NavGuideViewAttrs_dot_active);
        dot_inactive = typedArray.getDrawable(R.styleable.NavGuideViewAttrs_dot_inactive);
        img_skip_btn = typedArray.getDrawable(R.styleable.NavGuideViewAttrs_img_skip_btn);
        nextActivity = typedArray.getString(R.styleable.NavGuideViewAttrs_next_activity);
        int arrayId = typedArray.getResourceId(R.styleable.NavGuideViewAttrs_img_array, 0);

        // Entries that are not resources read as -1 and are skipped. So a four-item array with one
        // such entry gives three pages and three dots.
        if (arrayId != 0) {
            drawables = new ArrayList<Integer>();
            TypedArray drawable_array = getResources().obtainTypedArray(arrayId);
            for (int i = 0; i < drawable_array.length();) {
                int imgId = drawable_array.getResourceId(i, -1);
                i++;
                if (imgId != -1) {
                    drawables.add(imgId);
                }
            }
            drawable_array.recycle();
        }

        typedArray.recycle();

    }

    private void init() {
        inflate(getContext(), R.layout.nav_guide_view, this);
        initView();

    }

    private void initView() {
        mPager = (ViewPager) findViewById(R.id.pager);
        btnSkip = (ImageButton) findViewById(R.id.btn_skip);
        setSkipButtonBackground(img_skip_btn);

        llDotsViewContainer = (LinearLayout) findViewById(R.id.dots_view_container);

        createDots();

        // Runs only when at least one page exists, and the first dot starts active. The context
        // must be an AppCompatActivity, because the cast is how the support FragmentManager for
        // the page fragments is obtained.
        if (dotViews != null && !dotViews.isEmpty()) {
            handleDots(dotViews.get(0));

            mPagerAdapter = new ScreenSlidePagerAdapter(((AppCompatActivity) mContext).getSupportFragmentManager());
            mPager.setAdapter(mPagerAdapter);
            mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    handleDots(position);
                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }


        btnSkip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The class name is resolved in this view's context package, so next_activity must
                // be a fully qualified activity class that the app declares.
                Intent mainIntent = new Intent()
                        .setClassName(getContext(), nextActivity);
                getContext().startActivity(mainIntent);

            }
        });

    }

    private void createDots() {
        int index = 0;
        dotViews = new ArrayList<ImageView>();
        while (drawables != null && index < drawables.size()) {
            ImageView dotImageView = new ImageView(mContext);
            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Margins are in pixels: 10 on the left and right, which leaves a 20-pixel gap between
            // neighbouring dots.
            viewParams.setMargins(10, 0, 10, 0);
            dotImageView.setLayoutParams(viewParams);
            llDotsViewContainer.addView(dotImageView);
            dotImageView.setOnClickListener(this);
            dotViews.add(dotImageView);
            index++;
        }
    }

    @Override
    public void onClick(View v) {
        for (ImageView dotImageView : dotViews) {
            if (dotImageView.equals(v)) {
                // Moving the pager fires onPageScrolled, which then updates the dot images.
                mPager.setCurrentItem(dotViews.indexOf(dotImageView));
            }
        }
    }

    /**
     * A view that is not in dotViews leaves every dot inactive.
     */
    public void handleDots(ImageView clickedDotView) {
        for (ImageView dotImageView : dotViews) {
            if (dotImageView.equals(clickedDotView)) {
                dotImageView.setImageDrawable(dot_active);
            } else {
                dotImageView.setImageDrawable(dot_inactive);
            }
        }
    }

    /**
     * A position outside 0 to size minus one leaves every dot inactive.
     */
    private void handleDots(int activePosition) {
        for (ImageView dotImageView : dotViews) {
            if (dotViews.indexOf(dotImageView) == activePosition) {
                dotImageView.setImageDrawable(dot_active);
            } else {
                dotImageView.setImageDrawable(dot_inactive);
            }
        }

    }

    /**
     * Accepts null, which clears the background. The one-argument constructor passes null because
     * it reads no attributes.
     */
    @SuppressLint("NewApi")
    public void setSkipButtonBackground(Drawable imgSkipBtn) {
        btnSkip.setBackground(imgSkipBtn);
    }

    public Drawable getSkipButtonBackground() {
        return btnSkip.getBackground();
    }

    /**
     * Builds each page on demand as a NavGuideFragment carrying its index and drawable.
     * FragmentPagerAdapter keeps created fragments in the manager, so getItem is not called again
     * for a page it already holds.
     */
    private class ScreenSlidePagerAdapter extends FragmentPagerAdapter {

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return NavGuideFragment.create(position, drawables.get(position));
        }

        @Override
        public int getCount() {
            return (drawables == null) ? 0 : drawables.size();
        }
    }
}
