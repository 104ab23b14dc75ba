/*
 * Shows a notice about the app's removal, switching the header and descriptions to a "removed"
 * wording once the current time is past a fixed cutoff parsed in onCreate. Before the cutoff, the
 * continue button opens SelectServiceActivity. After it, that button is hidden. A second button
 * opens a fixed web page through ACTION_VIEW.
 */
package com.syvadex.arsconsumer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AlertViewForAppRemoval extends AppCompatActivity {

    private TextView tvHeader, tvDescription, tvSecondDescription;
    private Button Btcontinue;
    private Button btWebLink;
    private static final String GHR_WEB = "https://roadside.example/ppu/ghr";

    @Override

    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.alertviewforappremoval_activity);
        tvHeader = (TextView) findViewById(R.id.tvHeader);
        tvDescription = (TextView) findViewById(R.id.tvDescription);
        tvSecondDescription = (TextView) findViewById(R.id.tvSecondDescription);
        btWebLink = (Button) findViewById(R.id.btWebLink);
        Btcontinue = (Button) findViewById(R.id.Btcontinue);
        // Day-first pattern in the device's default locale; the parsed cutoff is midnight local
        // time at the start of that day.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        Date strDate = null;
        try {
            strDate = format.parse("01/08/2019");
            Log.d("gettingdate2", " " + strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.d("gettingdate", " " + new Date().after(strDate));
        // Date.after is strict, so only times later than the cutoff instant switch to the removed
        // texts.
        if (new Date().after(strDate)) {
            tvHeader.setText(getString(R.string.app_removed_header));
            tvDescription.setText(getString(R.string.app_removed_description));
            tvSecondDescription.setText(getString(R.string.app_removed_second_description));
            // INVISIBLE hides the button but keeps its layout space, so the other views do not
            // shift.
            Btcontinue.setVisibility(View.INVISIBLE);

        }
        Btcontinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is not finished, so pressing back from the next screen returns
                // here.
                Intent intent = new Intent(AlertViewForAppRemoval.this, SelectServiceActivity.class);
                startActivity(intent);
            }
        });
        btWebLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any installed app that handles web links can take this intent.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GHR_WEB)));
            }
        });

    }
}
