/*
 * Base activity that wires a navigation drawer view and an animated up icon into the support
 * action bar. Subclasses call initNavdrawer with the drawer's view id before initNavigationItems,
 * setNavigationIconColor or toggleDrawer, which silently do nothing while the drawer is null.
 * Pressing the home button animates the up icon and toggles the drawer. The remaining methods
 * style the action bar and status bar.
 */
package com.syvadex.arsconsumerui.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.syvadex.arsconsumerui.model.ActivityListItem;
import com.syvadex.arsconsumerui.view.DelightfulMenuDrawable;
import com.syvadex.arsconsumerui.view.Navdrawer;

import java.util.ArrayList;

public class NavdrawerActivity extends AppCompatActivity {

    private Navdrawer mNavdrawer;
    private DelightfulMenuDrawable mUpIcon;
    /**
     * This is the default animation length passed to the up-icon animator when no duration is
     * given.
     */
    private int mAnimationDuration = 200;

    // -- Setup and config

    public void initNavdrawer(int resId) {
        // The view with this id must be a Navdrawer, or the cast throws ClassCastException. An id
        // that is not found leaves the field null.
        mNavdrawer = (Navdrawer) findViewById(resId);
    }

    public void initNavigationItems(ArrayList<ActivityListItem> items) {
        if (mNavdrawer != null) {
            mNavdrawer.setNavigationItems(items);
        }
    }

    public Navdrawer getNavdrawer() {
        return mNavdrawer;
    }

    /**
     * Takes a color value, not a resource id; SRC_IN tints the drawable with it. The indicator is
     * applied only if a support action bar exists.
     */
    public void initUpIcon(int color) {
        mUpIcon = new DelightfulMenuDrawable(this);
        mUpIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(mUpIcon);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    public void initUpIcon() {
        // defaults to white color.
        initUpIcon(Color.WHITE);
    }

    /**
     * The icon animation starts before the drawer toggles. With no up icon, only the drawer
     * toggles.
     */
    public void toggleDrawer() {
        if (mNavdrawer != null) {
            animateUpIcon();
            mNavdrawer.toggleDrawer();
        }
    }

    // -- Config action bar

    public void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    public void setActionBarLogo(int resId) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setIcon(resId);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * Expects a color resource id, resolved through ContextCompat, unlike initUpIcon, which takes
     * a color value.
     */
    public void setActionBarColor(int colorResId) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, colorResId)));
        }
    }

    public void hideActionBarTitle() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Does nothing below API 21, where Window.setStatusBarColor is unavailable. The flag is needed
     * for the window to paint the status bar color.
     */
    public void setStatusBarColor(int colorResId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // let the window draw the system bar backgrounds
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // update status bar color
            window.setStatusBarColor(ContextCompat.getColor(this, colorResId));
        }
    }

    public void animateUpIcon(int duration) {
        if (mUpIcon != null) {
            mUpIcon.getAnimator(duration).start();
        }
    }

    public void animateUpIcon() {
        animateUpIcon(mAnimationDuration);
    }

    // -- Setter to customize navigation icon color

    /**
     * Takes a color resource id; the drawer is given its color value.
     */
    public void setNavigationIconColor(int colorResId) {
        if (mNavdrawer != null) {
            mNavdrawer.setNavigationItemIconColor(ContextCompat.getColor(this, colorResId));
        }
    }

    // -- Events

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button toggles the drawer, while other items are only logged. In both cases the
        // result from super is still returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                toggleDrawer();
                break;
            default:
                Log.d("NavdrawerActivity", "onOptionItemSelected: " + item.getItemId());
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
