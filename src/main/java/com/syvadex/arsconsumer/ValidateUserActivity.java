/*
 * validateUser checks the fields, sends the registration, and keeps the member id in mMemberId
 * until the answer arrives. The answer comes to onRegistrationSuccess or onRegistrationFailure,
 * and both hide the progress bar that validateUser showed. The member id field can be filled from
 * an intent extra before the screen is used.
 */
package com.syvadex.arsconsumer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.syvadex.arsconsumer.model.JavaServicesCustomerRequestModel;
import com.syvadex.arsconsumer.network.JavaServicesNetworkRequest;
import com.syvadex.arsconsumer.network.JavaServicesRegistrationUICallback;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.NetworkValidation;
import com.syvadex.arsconsumer.util.StringValidation;
import com.syvadex.arsconsumer.util.Utils;
import com.syvadex.arsconsumerui.view.MembershipInfoView;
import com.syvadex.arsconsumerui.view.TextWatcher.PhoneNumberTextFormatter;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * The first screen of a member who is not valid yet: name, member id, zip code and mobile number
 * are registered as RoadsideActivity registers them again once the membership expires. An
 * accepted member goes on to the service list.
 */
public class ValidateUserActivity extends BaseActivity implements JavaServicesRegistrationUICallback {

    /**
     * A member id to fill in, as a screen that looked it up passes it.
     */
    public static final String EXTRA_MEMBER_ID = "memberId";

    private MembershipInfoView mMembershipInfo;
    private EditText etMobileNumber;
    /**
     * Taken when the request is sent and stored only when it succeeds, so a failed attempt stores
     * nothing.
     */
    private String mMemberId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate_user);
        mMembershipInfo = (MembershipInfoView) findViewById(R.id.membershipInfo);
        etMobileNumber = (EditText) findViewById(R.id.etPhoneNumber);
        // The formatter changes the number as it is typed; validateUser strips special characters
        // before sending it.
        etMobileNumber.addTextChangedListener(new PhoneNumberTextFormatter());
        // A screen that looked up the member id passes it in, so the member does not retype it.
        if (getIntent().getStringExtra(EXTRA_MEMBER_ID) != null) {
            mMembershipInfo.getmEtMembershipId().setText(getIntent().getStringExtra(EXTRA_MEMBER_ID));
        }
        findViewById(R.id.btnValidate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateUser();
            }
        });
    }

    private void validateUser() {
        // Every field is checked, so each wrong one shows its error.
        boolean validMembership = mMembershipInfo.areAllInputFieldsFilled(true);
        boolean validMobileNumber = StringValidation.validateFieldWithRegex(etMobileNumber,
                getString(R.string.mobile_number_error_message), true, getString(R.string.mobilenumber_regex));
        // The network check runs only when both field checks pass, because || stops at the first
        // true.
        if (!validMembership || !validMobileNumber || !NetworkValidation.validateDataConnectionAvailable(this)) {
            return;
        }
        mMemberId = mMembershipInfo.getmEtMembershipId().getText().toString().trim();
        String mobileNumber = Utils.getPhoneNumberWithoutSpecialCharacter(etMobileNumber.getText().toString());
        JavaServicesCustomerRequestModel customerRequest = new JavaServicesCustomerRequestModel();
        customerRequest.mFirstName = mMembershipInfo.getEtFirstName().getText().toString().trim();
        customerRequest.mLastName = mMembershipInfo.getEtLastName().getText().toString().trim();
        customerRequest.mMemberId = mMemberId;
        // When the app id string is contained in "com.syvadex.goodsam", the zip code is sent and
        // the member id and number go in the GoodSam fields. Otherwise only mMobileNumber is set.
        if ("com.syvadex.goodsam".contains(getString(R.string.app_id_goodsam))) {
            customerRequest.mZip = mMembershipInfo.getEtZipCode().getText().toString().trim();
            customerRequest.mMemberIdGoodSam = mMemberId;
            customerRequest.mMobileNumberGoodSam = mobileNumber;
        } else {
            customerRequest.mMobileNumber = mobileNumber;
        }
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        new JavaServicesNetworkRequest(this).registerUser(customerRequest);
    }

    /**
     * The registration has already stored the member's details and made the user valid.
     */
    @Override
    public void onRegistrationSuccess(JSONObject response) {
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        AppPreferenceHelper.setMemberId(this, mMemberId);
        startActivity(new Intent(this, SelectServiceActivity.class));
        // Finishing means Back from the service list does not return to validation.
        finish();
    }

    @Override
    public void onRegistrationFailure(VolleyError error, boolean networkProblem) {
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        // The fields keep their values, so the member can correct them and try again.
        Utils.showLoginFailureMsg(this, error);
    }
}
