package com.syvadex.arsconsumerui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.syvadex.arsconsumerui.R;
import com.syvadex.arsconsumerui.adapter.ActivityAdapter;
import com.syvadex.arsconsumerui.model.ActivityListItem;

import java.util.ArrayList;

/**
 * DrawerLayout that inflates its own root, content and navigation views. Children declared inside
 * it in XML are moved into the content container.
 */
public class Navdrawer extends DrawerLayout {

    private Context mContext;
    private DrawerLayout mRoot;
    private RelativeLayout mContent;
    private RecyclerView mNavigation;
    /**
     * -1 marks a color as not set. A colour attribute of exactly -1, which is opaque white, is
     * therefore treated as absent.
     */
    private int mPrimaryColor = -1;
    private int mSecondaryColor = -1;
    private int mDefaultColorValue = -1;
    public boolean mIsDrawerOpen;
    private ActivityAdapter mAdapter;

    public Navdrawer(Context context) {
        super(context);
        init(context, null);
    }

    public Navdrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public Navdrawer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * While navdrawer is being inflated, mContent is still null, so those views attach here. After
     * initView, every added child goes into mContent.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mContent == null) {
            super.addView(child, index, params);
        } else {
            mContent.addView(child, index, params);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;

        inflate(mContext, R.layout.navdrawer, this);

        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ArsConsumerNavdrawer);
            mPrimaryColor = attributes.getColor(R.styleable.ArsConsumerNavdrawer_arsConsumerPrimaryColor,
                    mDefaultColorValue);
            mSecondaryColor = attributes.getColor(R.styleable.ArsConsumerNavdrawer_arsConsumerSecondaryColor,
                    mDefaultColorValue);
            attributes.recycle();
        }

        initView(this);
    }

    private void initView(View view) {
        mRoot = (DrawerLayout) view.findViewById(R.id.root);
        mContent = (RelativeLayout) view.findViewById(R.id.content);
        mNavigation = (RecyclerView) view.findViewById(R.id.navigation);
        // Keeps mIsDrawerOpen in step when the drawer is swiped open or shut.
        mRoot.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                mIsDrawerOpen = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                mIsDrawerOpen = false;
            }
        });

        // Builds the adapter once with a null list, so setNavigationItemIconColor has an adapter
        // before any items are given.
        setNavigationItems(null);
    }

    public void setHeader(View view) {
    }

    /**
     * Set the menu items to the navigation drawer
     *
     * @param activityList {@link ActivityListItem}
     */
    public void setNavigationItems(ArrayList<ActivityListItem> activityList) {
        if (mNavigation != null) {

            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            mNavigation.setLayoutManager(layoutManager);
            mAdapter = new ActivityAdapter(activityList, mContext, true);

            // Must follow the adapter's creation, because setNavigationItemIconColor writes to
            // mAdapter. The color is applied only when a primary color was set.
            if (mPrimaryColor != mDefaultColorValue) {
                setNavigationItemIconColor(mPrimaryColor);
            }

            mNavigation.setAdapter(mAdapter);
            // One divider decoration, however often the items are set.
            if (mNavigation.getItemDecorationCount() == 0) {
                mNavigation.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
            }
        }
    }

    /**
     * Set the color for the activity item icons in navigation drawer
     */
    public void setNavigationItemIconColor(int color) {
        if (mNavigation != null) {
            mAdapter.setIconColor(color);
        }
    }

    /**
     * Toggles the nav drawer
     */
    public void toggleDrawer() {
        if (mRoot != null) {
            // Re-reads the real state first, so a drawer opened or closed by swipe still toggles
            // the right way.
            mIsDrawerOpen = mRoot.isDrawerOpen(mNavigation);

            if (mIsDrawerOpen) {
                mIsDrawerOpen = false;
                mRoot.closeDrawer(mNavigation);
            } else {
                mIsDrawerOpen = true;
                mRoot.openDrawer(mNavigation);
            }
        }
    }

    /**
     * Closes the navigation drawer
     */
    public void closeDrawer() {
        // mIsDrawerOpen turns false once the drawer has closed.
        if (mRoot != null) {
            mRoot.closeDrawer(mNavigation);
        }
    }

    /**
     * Check is navigation drawer is open
     *
     * @return true on open else false
     */
    public boolean isDrawerOpen() {
        // Set by toggleDrawer at once, and by the drawer listener when a swipe opens or closes it.
        return mIsDrawerOpen;
    }

    /**
     * Returns the DrawerLayout that Navdrawer is using
     *
     * @return DrawerLayout
     */
    public DrawerLayout getDrawer() {
        return mRoot;
    }
}
