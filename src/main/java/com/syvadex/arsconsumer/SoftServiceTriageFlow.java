/*
 * Shows a triage confirmation whose header, help text and title depend on the service id saved in
 * preferences (2, 4 or 6). The screen offers a soft-service continue and a tow continue. The tow
 * path stores service 3 before opening MainActivity, and the soft path keeps the current service.
 * ButterKnife binds the views and click handlers, so binding has to happen after setContentView
 * and before any field is used. The payment row is shown only under a combined guest, cost and
 * app-id condition.
 */
package com.syvadex.arsconsumer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.Utils;

public class SoftServiceTriageFlow extends AppCompatActivity {

    /**
     * ButterKnife writes these fields from its generated binding code, which is why they are not
     * private.
     */
    @BindView(R.id.btnContinueSoft)
    Button btnContinueSoft;

    @BindView(R.id.btnContinueTow)
    Button btnContinueTow;

    @BindView(R.id.btnBack)
    ImageView btnBack;

    @BindView(R.id.tvTotalCost_serviceTypeLayout)
    TextView tvTotalCost_serviceTypeLayout;

    @BindView(R.id.tvHeaderText)
    TextView tvHeaderText;

    @BindView(R.id.title)
    TextView moreOptions;

    @BindView(R.id.tvHelpText)
    TextView tvHelpText;

    @BindView(R.id.llPayment)
    LinearLayout llPayment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        com.dynatrace.android.callback.Callback.onCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_triage_confirmation);
        // Must come after setContentView, since the bound views must exist, and before
        // setUpTextForServiceType reads the fields.
        ButterKnife.bind(this);
        setUpTextForServiceType();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // && binds tighter than ||, so this reads (guest and cost present) or app id matches. A
        // guest with a cost of "$50" sees the cost; a signed-in user without the app-id match has
        // the payment row hidden.
        if (AppPreferenceHelper.getContinueAsGuest(this) && (Utils.getTow_cost() != null && !Utils.getTow_cost().isEmpty()) || "com.syvadex.goodsam".contains(getString(R.string.app_id_ghr))) {
            tvTotalCost_serviceTypeLayout.setText(Utils.getTow_cost());
        } else {
            llPayment.setVisibility(View.GONE);
        }

    }

    @OnClick(R.id.btnContinueSoft)
    public void softflow(View view) {
        // This activity is not finished, so Back from MainActivity returns here.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btnContinueTow)
    public void Towflow(View view) {
        // Stores service 3, the same value MoreOptionsActivity stores before it opens
        // MainActivity.
        AppPreferenceHelper.setSpCurrentlySelectedService(this, 3);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btnBack)
    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }


    private void setUpTextForServiceType() {
        // Services 2 and 4 hide the soft button and leave only the tow option. Service 6 hides it
        // only for a trunk lockout. Any other id keeps the layout's default texts and both
        // buttons.
        switch (AppPreferenceHelper.getCurrentlySelectedService(this)) {
            case 2:
                tvHelpText.setText("You probably need a new tire or tires.  We can tow your vehicle to your home or a nearby shop.");
                tvHeaderText.setText("Without a spare, we’ll need to tow your vehicle.");
                moreOptions.setText("Tire Change");
                btnContinueSoft.setVisibility(View.GONE);

                break;
            case 4:
                btnContinueSoft.setVisibility(View.GONE);
                moreOptions.setText("Jump Start");
                tvHelpText.setText("Continue if you'd like us to tow your vehicle to your home or a repair shop to have it evaluated.");

                tvHeaderText.setText("Your battery most likely isn’t the problem.");
                break;
            case 6:
                moreOptions.setText("Lockout");
                // The comparison ignores case, and only an exact match with the trunk string takes
                // the tow-only branch.
                if (!AppPreferenceHelper.getSpServiceTypeLockout(this).equalsIgnoreCase(getString(R.string.lock_out_in_my_trunk))) {
                    tvHelpText.setText("Since your keys are lost or broken, would you prefer to have your vehicle towed to your home or a nearby repair shop?");
                    tvHeaderText.setText("No worries, it happens all the time.");

                } else {
                    tvHelpText.setText("If you’ve checked for a trunk release / hatch and still can’t reach your keys, we’ll need to tow your vehicle.");
                    tvHeaderText.setText("Service centers are equipt to unlock trunks.");
                    btnContinueSoft.setVisibility(View.GONE);

                }

                break;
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
