package com.syvadex.arsconsumer;

import com.syvadex.arsconsumerui.activity.NavdrawerActivity;

/**
 * Base of the app's screens: reaches the application and fills the navigation drawer.
 */
public class BaseActivity extends NavdrawerActivity {

    public ConsumerApplication getConsumerApplication() {
        return (ConsumerApplication) getApplication();
    }

    /**
     * Takes the Navdrawer of the layout by its id and gives it the app's drawer items.
     */
    public void init(int drawerId) {
        initNavdrawer(drawerId);
        initNavigationItems(ARSConfig.getNavdrawerItems(this, getConsumerApplication()));
    }
}
