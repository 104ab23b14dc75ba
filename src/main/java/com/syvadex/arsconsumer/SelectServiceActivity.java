package com.syvadex.arsconsumer;

import android.os.Bundle;

import com.syvadex.arsconsumerui.view.ActivityListView;

/**
 * The service list: tow, lockout, fuel, flat tire and jump start, with the drawer.
 */
public class SelectServiceActivity extends RoadsideActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_service);
        setActionBarTitle(getString(R.string.sliding_menu_select_service));
        ((ActivityListView) findViewById(R.id.serviceList))
                .inflateList(ARSConfig.getSelectServiceItems(this, getConsumerApplication()));
    }
}
