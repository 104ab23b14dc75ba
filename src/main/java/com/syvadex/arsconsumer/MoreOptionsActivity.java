/*
 * Shows one options panel with three selectable rows: "ditch", "recharge" and "talk to a person".
 * From that panel it can switch, within the same layout, to a ditch panel or an electric-car
 * panel. Tapping a row calls setupCheck, which shows that row's check icon and hides the other
 * two. The visible check icon is the only record of the selection. continueToNext reads that icon
 * to choose the next panel, or falls back to the call dialog. onBackPressed returns from either
 * sub-panel to the options panel before it lets the activity close.
 */
package com.syvadex.arsconsumer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syvadex.arsconsumer.util.AppPreferenceHelper;

public class MoreOptionsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * rlMoreOptions, rlDitchScreen and rlElectricCarScreen are sibling panels in one layout.
     * continueToNext hides rlMoreOptions when it reveals one of the other two, and onBackPressed
     * reverses that swap.
     */
    private RelativeLayout rlMoreOptions, rlDitch, rlRecharge, rlTalkToPerson, rlDitchScreen, rlElectricCarScreen;
    private Button btnContinue, btnDitchCall, btnElectricCarContinue;
    private ImageView btnBack, ivCheckDitch, ivCheckRecharge, ivCheckTalk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each lifecycle override in this class reports to the Dynatrace callback first and only
        // then calls the superclass method.
        com.dynatrace.android.callback.Callback.onCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_options);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        init();
    }

    public void init() {
        btnBack = findViewById(R.id.btnBack);
        ivCheckDitch = findViewById(R.id.ivCheckDitch);
        ivCheckRecharge = findViewById(R.id.ivCheckRecharge);
        ivCheckTalk = findViewById(R.id.ivCheckTalk);
        btnContinue = findViewById(R.id.btnContinue);
        btnContinue.setClickable(false);
        btnDitchCall = findViewById(R.id.btnDitchCall);
        btnElectricCarContinue = findViewById(R.id.btnElectricCarContinue);
        rlDitch = findViewById(R.id.rlDitch);
        rlRecharge = findViewById(R.id.rlRecharge);
        rlTalkToPerson = findViewById(R.id.rlTalkToPerson);
        rlMoreOptions = findViewById(R.id.rlMoreOptions);
        rlDitchScreen = findViewById(R.id.rlDitchScreen);
        rlElectricCarScreen = findViewById(R.id.rlElectricCarScreen);

        btnBack.setOnClickListener(this);
        btnContinue.setOnClickListener(this);
        btnDitchCall.setOnClickListener(this);
        btnElectricCarContinue.setOnClickListener(this);
        rlDitch.setOnClickListener(this);
        rlRecharge.setOnClickListener(this);
        rlTalkToPerson.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every listener registered in init routes here, and the branch is chosen by the id of the
        // clicked view.
        switch (v.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.rlDitch:
                setupCheck(rlDitch);
                break;
            case R.id.rlRecharge:
                setupCheck(rlRecharge);
                break;
            case R.id.rlTalkToPerson:
                setupCheck(rlTalkToPerson);
                break;
            case R.id.btnContinue:
                continueToNext();
                break;
            case R.id.btnDitchCall:
                helpMeChooseAlert();
                break;
            case R.id.btnElectricCarContinue:
                // Stores service 3 and a false dealer-mini status before opening MainActivity.
                // finish() removes this screen from the back stack, so Back from MainActivity does
                // not land here.
                AppPreferenceHelper.setSpCurrentlySelectedService(getApplicationContext(), 3);
                AppPreferenceHelper.setOpenDealerMiniStatus(getApplicationContext(), false);
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
        }

    }

    private void continueToNext() {
        // isShown is true only when the icon and all its ancestors are visible. For example, after
        // a tap on rlRecharge only ivCheckRecharge is visible, so the electric-car panel opens.
        // After a tap on rlTalkToPerson neither branch matches, so the call dialog opens.
        if (ivCheckDitch.isShown()) {
            rlDitchScreen.setVisibility(View.VISIBLE);
            rlMoreOptions.setVisibility(View.GONE);
        } else if (ivCheckRecharge.isShown()) {
            rlElectricCarScreen.setVisibility(View.VISIBLE);
            rlMoreOptions.setVisibility(View.GONE);
        } else {
            helpMeChooseAlert();
        }
    }

    /**
     * Resets the label to "Continue" first, so a "Call" label left by an earlier tap on the talk
     * row is replaced when another row is chosen. Each matching branch shows exactly one check
     * icon and hides the other two.
     */
    public void setupCheck(View view) {
        btnContinue.setText("Continue");
        if (view.getId() == rlDitch.getId()) {
            ivCheckDitch.setVisibility(View.VISIBLE);
            ivCheckRecharge.setVisibility(View.GONE);
            ivCheckTalk.setVisibility(View.GONE);
            btnContinue.setBackgroundResource(R.drawable.card_view_border_loginbtn);
            btnContinue.setTextColor(getResources().getColor(R.color.primary));
            btnContinue.setClickable(true);
        } else if (view.getId() == rlRecharge.getId()) {
            ivCheckRecharge.setVisibility(View.VISIBLE);
            ivCheckDitch.setVisibility(View.GONE);
            ivCheckTalk.setVisibility(View.GONE);
            btnContinue.setBackgroundResource(R.drawable.card_view_border_loginbtn);
            btnContinue.setTextColor(getResources().getColor(R.color.primary));
            btnContinue.setClickable(true);
        } else if (view.getId() == rlTalkToPerson.getId()) {
            ivCheckTalk.setVisibility(View.VISIBLE);
            ivCheckDitch.setVisibility(View.GONE);
            ivCheckRecharge.setVisibility(View.GONE);
            btnContinue.setBackgroundResource(R.drawable.card_view_border_loginbtn);
            // Only the talk row relabels the button; continueToNext then reaches its fallback and
            // opens the call dialog.
            btnContinue.setText("Call");
            btnContinue.setTextColor(getResources().getColor(R.color.primary));
            btnContinue.setClickable(true);

        } else {
            btnContinue.setClickable(false);
            ivCheckDitch.setVisibility(View.GONE);
            ivCheckRecharge.setVisibility(View.GONE);
            ivCheckTalk.setVisibility(View.GONE);
            btnContinue.setBackgroundResource(R.drawable.button_border_grey);
            btnContinue.setTextColor(getResources().getColor(R.color.text_color_new));
        }
    }

    /**
     * Builds a non-cancelable dialog whose CALL button opens the dialer prefilled with the stored
     * support number. ACTION_DIAL only fills in the number; the user still has to place the call.
     */
    private void helpMeChooseAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Talk to an expert");
        alertDialog.setMessage("We will connect you to a Rescue Assistant.");
        alertDialog.setCancelable(false);


        alertDialog.setPositiveButton("CALL", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // Strips every character except digits and dots, so "(555) 123-4567" becomes
                // "5551234567".
                intent.setData(Uri.parse("tel:" + AppPreferenceHelper.getCSRContactNumber(getApplicationContext()).replaceAll("[^\\d.]", "")));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        alertDialog.setNegativeButton(R.string.button_cancel_text, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Skips showing the dialog while the activity is finishing, when there is no live window
        // to attach it to.
        if (!isFinishing()) {
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back from either sub-panel shows the options panel again instead of leaving the
        // activity.
        if (rlDitchScreen.isShown() || rlElectricCarScreen.isShown()) {
            rlMoreOptions.setVisibility(View.VISIBLE);
            rlDitchScreen.setVisibility(View.GONE);
            rlElectricCarScreen.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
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
