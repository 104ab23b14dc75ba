package com.syvadex.arsconsumer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * The customer's vehicles. Until the vehicles issue fills it in, it only says that the list comes
 * later.
 */
public class MyVehiclesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_placeholder);
        ((TextView) findViewById(R.id.tvPlaceholder)).setText(R.string.my_vehicles_later);
    }
}
