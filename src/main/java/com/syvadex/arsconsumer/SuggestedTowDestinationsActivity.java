package com.syvadex.arsconsumer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Where editing a request already made leads for a new tow destination (ARSConfig and the vehicle sheet name it
 * by class name). Nothing makes a request editable yet, so it only says that editing comes later.
 */
public class SuggestedTowDestinationsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_placeholder);
        ((TextView) findViewById(R.id.tvPlaceholder)).setText(R.string.edit_request_later);
    }
}
