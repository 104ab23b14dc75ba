/*
 * Lets the user type free-text location details for the service request held by the application
 * object, and shows any details saved earlier. onCreate loads the layout, wires the views through
 * init, then fills in stored text. A text watcher enables the save button only while the field has
 * text. Save writes the text and its flag to the shared request and returns RESULT_OK with a
 * "DETAILS_SET" extra. Back returns RESULT_CANCELED.
 */
package com.syvadex.arsconsumer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class AddLocationDetails extends AppCompatActivity implements TextWatcher, View.OnClickListener {
    private Button btnSave;
    private ImageView btnBack;
    private TextView title;
    private EditText etLocationDetails;
    private ConsumerApplication consumerApplication;
    /**
     * Carries only the "DETAILS_SET" extra back to the caller and names no target component.
     */
    private Intent intent = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_location_details);
        consumerApplication = (ConsumerApplication) getApplication();
        init();
        // Runs after init, so the watcher is already attached and setText fires onTextChanged,
        // enabling and styling the save button for the restored text.
        if (consumerApplication.getARSSDKServiceRequest().isLocationDetailsSet()) {
            etLocationDetails.setText(consumerApplication.getARSSDKServiceRequest().getLocationDetails());
        }
    }

    public void init() {
        btnBack = (ImageView) findViewById(R.id.btnBack);
        title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.location_screen_title));
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        btnSave = (Button) findViewById(R.id.btnSave);
        etLocationDetails = (EditText) findViewById(R.id.etLocationDetails);
        etLocationDetails.addTextChangedListener(this);
        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.btnSave:
                // Empty text clears only the flag and leaves any previously stored details on the
                // request. The caller still gets RESULT_OK, with the extra set to false.
                if (etLocationDetails.getText().toString().length() > 0) {
                    consumerApplication.getARSSDKServiceRequest().setIfLocationDetailsSet(true);
                    consumerApplication.getARSSDKServiceRequest().setLocationDetails(etLocationDetails.getText().toString());
                    intent.putExtra("DETAILS_SET",true);
                } else {
                    consumerApplication.getARSSDKServiceRequest().setIfLocationDetailsSet(false);
                    intent.putExtra("DETAILS_SET",false);
                }
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed, which finishes the activity, so the caller
        // receives RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each edit re-applies enabled state, background and text colour, so the button's look
        // always matches whether the field has text.
        if (s.length() > 0) {
            btnSave.setEnabled(true);
            btnSave.setBackground(getResources().getDrawable(R.drawable.card_view_border_loginbtn));
            btnSave.setTextColor(getResources().getColor(R.color.primary));


        } else {
            btnSave.setBackground(getResources().getDrawable(R.drawable.button_border_grey));
            btnSave.setTextColor(getResources().getColor(R.color.text_color_new));
            btnSave.setEnabled(false);

        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
