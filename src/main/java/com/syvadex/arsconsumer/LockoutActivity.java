/*
 * Screen where the user picks one of three lockout cases, which are marked with a check image, and
 * then continues to the next screen. Tapping a case row shows its check, hides the other two,
 * saves the case text in app preferences and styles the continue button as active. Continue then
 * reads which check is visible to choose where to go. The visible check image is the only record
 * of the selection kept in the activity, and with none visible Continue does nothing.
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

public class LockoutActivity extends RoadsideFlowActivity implements View.OnClickListener{

    final Context context = this;
    private ActivityActionButton btnInMyVehicle;
    private ActivityActionButton btnLostOrBroken;
    Intent intent = new Intent();

	@BindView(R.id.title)
	TextView moreOptions;

    @BindView(R.id.rlInMyVehicle)
    RelativeLayout rlInMyVehicle;

    @BindView(R.id.rlInMyTruck)
    RelativeLayout rlInMyTruck;

    @BindView(R.id.rlLostorBrokern)
    RelativeLayout rlLostorBrokern;

    @BindView(R.id.ivLostorBrokern)
    ImageView ivLostorBrokern;

    @BindView(R.id.ivInMyTruck)
    ImageView ivInMyTruck;

    @BindView(R.id.ivInMyVehicle)
    ImageView ivInMyVehicle;

    @BindView(R.id.btnContinue)
    Button btnContinue;

	@BindView(R.id.btnBack)
	ImageView btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lockout);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}

		// Binding must follow setContentView, since the lookups search the window's decor view.
		// After it the annotated fields are non-null and may be used below.
		ButterKnife.bind(this);
		btnInMyVehicle = findViewById(R.id.button_in_my_vehicle);
		btnLostOrBroken = findViewById(R.id.button_lost_or_broken);
        
        moreOptions.setText("Lockout");

		btnInMyVehicle.setOnClickListener(this);
        btnLostOrBroken.setOnClickListener(this);

        rlInMyVehicle.setOnClickListener(this);
        rlInMyTruck.setOnClickListener(this);
        rlLostorBrokern.setOnClickListener(this);
        btnContinue.setOnClickListener(this);
		btnBack.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
        if(v.equals(rlInMyVehicle)){
			AppPreferenceHelper.setSpServiceTypeLockout(this, getApplication().getString(R.string.lock_out_in_my_vehicle));
			// Only the in-my-vehicle case also sets a service type id on the SDK service request
			// here.
			getConsumerApplication().getARSSDKServiceRequest().setSelectedServiceTypeId(6);
            ivInMyVehicle.setVisibility(View.VISIBLE);
            ivInMyTruck.setVisibility(View.GONE);
            ivLostorBrokern.setVisibility(View.GONE);
            btnContinue.setBackgroundResource(R.drawable.card_view_border_loginbtn);
            btnContinue.setTextColor(getResources().getColor(R.color.primary));
            btnContinue.setClickable(true);
        }else if (v.equals(rlInMyTruck)){
            ivInMyTruck.setVisibility(View.VISIBLE);
            ivInMyVehicle.setVisibility(View.GONE);
            ivLostorBrokern.setVisibility(View.GONE);
			AppPreferenceHelper.setSpServiceTypeLockout(this, getApplication().getString(R.string.lock_out_in_my_trunk));
			btnContinue.setBackgroundResource(R.drawable.card_view_border_loginbtn);
            btnContinue.setTextColor(getResources().getColor(R.color.primary));
            btnContinue.setClickable(true);
        }else if (v.equals(rlLostorBrokern)){
            ivLostorBrokern.setVisibility(View.VISIBLE);
            ivInMyTruck.setVisibility(View.GONE);
            ivInMyVehicle.setVisibility(View.GONE);
            AppPreferenceHelper.setSpServiceTypeLockout(this, getApplication().getString(R.string.lock_out_lost_or_broken));
			btnContinue.setBackgroundResource(R.drawable.card_view_border_loginbtn);
            btnContinue.setTextColor(getResources().getColor(R.color.primary));
            btnContinue.setClickable(true);
        }
        // Continue and Back are tested outside the row chain. A row click fails both tests, so
        // each tap triggers exactly one action.
        if (v.equals(btnContinue)){
            continueToNext();
        }
		if (v.equals(btnBack)){
			onBackPressed();
		}
	}

    private void continueToNext(){
        // isShown is true only if the check and all its ancestors are visible, so the branch taken
        // follows the last row tapped. For example, tapping the truck row and then Continue hides
        // ivInMyVehicle, shows ivInMyTruck and opens SoftServiceTriageFlow.
        if (ivInMyVehicle.isShown()){
			// Records service 6 as the current one before opening MainActivity, matching the id
			// set on the request when this row was tapped.
			AppPreferenceHelper.setSpCurrentlySelectedService(this, 6);
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
        }else if (ivInMyTruck.isShown()){
			Intent intent = new Intent(this, SoftServiceTriageFlow.class);
			startActivity(intent);
        }else if (ivLostorBrokern.isShown()){
			Intent intent = new Intent(this, SoftServiceTriageFlow.class);
			startActivity(intent);
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
