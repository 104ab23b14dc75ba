/*
 * Asks a yes/no confirmation on the jump start screen, then routes to the next screen of the
 * roadside flow. Tapping the Yes or No row shows that row's marker image, hides the other one,
 * enables Continue and saves the matching confirmation string in preferences; No also saves
 * service code 2. continueToNext writes service code 4 and chooses the next activity by which
 * marker is on screen. The lifecycle overrides report to the imported Callback class before
 * calling super.
 */
package com.syvadex.arsconsumer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumerui.view.ActivityActionButton;

public class JumpStartFinalActivity extends RoadsideFlowActivity implements View.OnClickListener {

    final Context context = this;

    @BindView(R.id.btnBack)
    ImageView btnBack;

    @BindView(R.id.rlYes)
    RelativeLayout rlYes;

    @BindView(R.id.rlNo)
    RelativeLayout rlNo;

    @BindView(R.id.ivYes)
    ImageView ivYes;

    @BindView(R.id.ivNo)
    ImageView ivNo;

    @BindView(R.id.title)
    TextView moreOptions;

    @BindView(R.id.btnContinue)
    Button btnContinue;


    Intent intent = new Intent();
    ActivityActionButton yesButton;
    ActivityActionButton noButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        com.dynatrace.android.callback.Callback.onCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_wont_start_final);
        ButterKnife.bind(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        moreOptions.setText("Jump Start");

        // The two action buttons are looked up directly rather than through BindView, and they
        // share this class's click listener.
        yesButton = (ActivityActionButton) findViewById(R.id.aab_final_yes);
        noButton = (ActivityActionButton) findViewById(R.id.aab_final_no);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        rlYes.setOnClickListener(this);
        rlNo.setOnClickListener(this);
        btnContinue.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id. Ids with no case, including those of the two action
        // buttons, reach default and do nothing.
        switch (v.getId()) {
            case R.id.btnContinue:
                continueToNext();
                break;
            case R.id.rlYes:
                // Showing one marker and hiding the other means at most one of them is shown after
                // a tap, and continueToNext relies on this to pick the target.
                ivYes.setVisibility(View.VISIBLE);
                ivNo.setVisibility(View.GONE);
                btnContinue.setBackgroundResource(R.drawable.card_view_border_loginbtn);
                btnContinue.setTextColor(getResources().getColor(R.color.primary));
                btnContinue.setClickable(true);

                // The stored value is the text of a string resource, so it follows the app's
                // current language.
                AppPreferenceHelper.setSpServiceTypeCarWontStartConfirmation(this, getApplication().getString(R.string.car_wont_start_confirmation_yes));
                break;

            case R.id.rlNo:
                ivYes.setVisibility(View.GONE);
                ivNo.setVisibility(View.VISIBLE);
                btnContinue.setBackgroundResource(R.drawable.card_view_border_loginbtn);
                btnContinue.setTextColor(getResources().getColor(R.color.primary));
                btnContinue.setClickable(true);

                AppPreferenceHelper.setSpServiceTypeCarWontStartConfirmation(this,getApplication().getString(R.string.car_wont_start_confirmation_no));
                // This code 2 does not last past Continue, because continueToNext writes 4 before
                // it branches.
                AppPreferenceHelper.setSpCurrentlySelectedService(this, 2);

                break;

            case R.id.btnBack:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void continueToNext() {
        // Code 4 is written on every Continue before the branch, so it replaces the 2 stored by
        // the No row.
        AppPreferenceHelper.setSpCurrentlySelectedService(this, 4);
        // isShown also needs every parent view to be visible. Yes leads to the triage flow and No
        // to MainActivity; if neither marker is shown, nothing starts.
        if (ivYes.isShown()) {
            startActivity(new Intent(this, SoftServiceTriageFlow.class));
        } else if (ivNo.isShown()) {
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        com.dynatrace.android.callback.Callback.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        com.dynatrace.android.callback.Callback.onPause(this);
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        com.dynatrace.android.callback.Callback.onPostCreate(this);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        com.dynatrace.android.callback.Callback.onPostResume(this);
        super.onPostResume();
    }

    @Override
    public void onRestart() {
        com.dynatrace.android.callback.Callback.onRestart(this);
        super.onRestart();
    }

    @Override
    public void onResume() {
        com.dynatrace.android.callback.Callback.onResume(this);
        super.onResume();
    }

    @Override
    public void onStart() {
        com.dynatrace.android.callback.Callback.onStart(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        com.dynatrace.android.callback.Callback.onStop(this);
        super.onStop();
    }
}
