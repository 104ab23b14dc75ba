/*
 * Runs a two-step registration screen. The first step takes name, phone and email, and the second
 * takes the VIN and vehicle color. The Next button checks the user fields against regexes and
 * swaps the visible sections. The Register button checks the vehicle fields, builds a
 * JavaServicesCustomerRequestModel and, when a data connection exists, passes it to registerUser
 * and shows a progress bar. The current step is known only from the visibility of
 * mUserDetailsLayout and mVehicleDetailsLayout, which backPressManagement and toggleNextButton
 * read. The success callback stores the email and device token and shows a dialog leading to
 * SelectServiceActivity; the failure callback clears the token and shows an error dialog.
 */
package com.syvadex.arsconsumer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syvadex.arsconsumer.model.JavaServicesCustomerRequestModel;
import com.syvadex.arsconsumer.network.JavaServicesNetworkRequest;
import com.syvadex.arsconsumer.network.JavaServicesRegistrationUICallback;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.NetworkValidation;
import com.syvadex.arsconsumer.util.Utils;
import com.syvadex.arsconsumerui.listener.ARSDialogListener;
import com.syvadex.arsconsumerui.view.ARSDialog;
import com.syvadex.arsconsumerui.view.TextWatcher.PhoneNumberTextFormatter;
import com.android.volley.VolleyError;
import com.dynatrace.android.callback.Callback;

import org.json.JSONObject;

/**
 * Implements JavaServicesRegistrationUICallback, and init passes this activity to the
 * JavaServicesNetworkRequest constructor.
 */
public class VinBasedRegistrationActivity extends BaseActivity implements JavaServicesRegistrationUICallback {

	/**
	 * Step-one section; while it is visible, backPressManagement lets back leave the activity.
	 */
	private View mUserDetailsLayout;

	/**
	 * Step-two section; toggleNextButton treats its GONE state as meaning the user is still on
	 * step one.
	 */
	private View mVehicleDetailsLayout;
    private View ferrariFieldsLayout;

    private Button nextBtn;

	private Button registerBtn;

	/**
	 * Stays null until Register is pressed with valid vehicle fields; onRegistrationSuccess writes
	 * preferences only when it is set.
	 */
	private JavaServicesCustomerRequestModel mRegistrationModel;

	/**
	 * Replaced on each showVinInfoImgDialog call, and that dialog's close button reads it.
	 */
	private AlertDialog mAlertDialog;

	/**
	 * Filled through a date picker opened from a touch listener rather than by typing.
	 */
	private EditText startOfOwnershipEdt;

	private View llUserAddressDetails;

    private JavaServicesNetworkRequest mRegistrationRequest;

	private TextView tvInfoMessage;

    /**
     * Passed to Utils.showDatePickerDialog as the starting year, month and day.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    private EditText etFirstName;
    private EditText etLastName;
    private EditText etMobileNumber;
    private EditText etEmailAddress;
    private EditText etVinNumber;
    private EditText etVehicleColor;
    private TextView btCallCustomerCare;
    private EditText etAddress;
    private EditText etCity;
    private EditText etStateProvince;
    private EditText etZipCode;


    /**
     * Returning "" drops the whole inserted chunk if any of its characters is whitespace, while
     * returning null accepts it unchanged. For example, pasting "AB C1" inserts nothing, and
     * "ABC1" is kept.
     */
    InputFilter noWhitespaceFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// Only the newly inserted range start..end is checked, not the text already in dest.
			for (int i = start; i < end; i++) {
				if (Character.isWhitespace(source.charAt(i))) { return ""; } } return null; }};

    @Override
    protected void onResume() {
        Callback.onResume(this);
        super.onResume();
    }

	@Override
	public void onRegistrationSuccess(JSONObject response) {
        // The model exists only after a Register click has built it, so the preferences are
        // skipped otherwise.
        if (null != mRegistrationModel) {
            // Writes the email under "consumerid" in the private "appPrefs" file; apply() saves to
            // disk in the background.
            SharedPreferences preferences = getConsumerApplication().getApplicationContext().getSharedPreferences("appPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // Reads the field's current untrimmed text rather than the model's mEmail.
            editor.putString("consumerid", etEmailAddress.getText().toString());
            editor.apply();

            // Save device token
            AppPreferenceHelper.setDeviceToken(VinBasedRegistrationActivity.this, mRegistrationModel.mDeviceToken);
        }

		// Hidden before the dialog, because showProgressBar ran when the request was sent.
		hideProgressBar();

        showDialogForSuccessfulValidation();
	}

	@Override
	public void onRegistrationFailure(VolleyError volleyError, boolean networkProblem) {
        // Reset saved device token
        AppPreferenceHelper.setDeviceToken(VinBasedRegistrationActivity.this, "");

        hideProgressBar();

		// The dialog's content comes from the VolleyError passed to Utils.showFailureDialog.
		Utils.showFailureDialog(VinBasedRegistrationActivity.this, volleyError);
	}


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Callback.onCreate(this);
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view by id.
        setContentView(R.layout.activity_vin_based_registration);

        // getSupportActionBar() returns null when the theme has no action bar, so the title and
        // background are only changed when one exists.
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle("");
            Drawable background = getResources().getDrawable(R.drawable.actionbar_header_hands);
            getSupportActionBar().setBackgroundDrawable(background);
        }

        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through the same step-aware logic as the hardware back key. Each environment
        // item clears preferences, stores an environment name and restarts LaunchActivity.
        switch (item.getItemId()) {
            case android.R.id.home:
                backPressManagement();
                return true;
            case R.id.qc_button:
                AppPreferenceHelper.clearPrefs(VinBasedRegistrationActivity.this);
                AppPreferenceHelper.setBuildEnvironment(VinBasedRegistrationActivity.this, "QA");
                finish();
                // NEW_TASK together with CLEAR_TASK starts LaunchActivity in a fresh task and
                // removes the activities already in it.
                startActivity(new Intent(VinBasedRegistrationActivity.this, LaunchActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                return false;
            case R.id.qc2_button:
                AppPreferenceHelper.clearPrefs(VinBasedRegistrationActivity.this);
                AppPreferenceHelper.setBuildEnvironment(VinBasedRegistrationActivity.this, "QA2");
                finish();
                startActivity(new Intent(VinBasedRegistrationActivity.this, LaunchActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                return false;
            case R.id.sandbox_button:
                AppPreferenceHelper.clearPrefs(VinBasedRegistrationActivity.this);
                AppPreferenceHelper.setBuildEnvironment(VinBasedRegistrationActivity.this, "SANDBOX");
                finish();
                startActivity(new Intent(VinBasedRegistrationActivity.this, LaunchActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                return false;
            default:
                return false;
        }
    }

    @Override
    public void onBackPressed() {
       // Back first returns from step two to step one before leaving the screen.
       backPressManagement();
    }

    /**
     * Looks up the views, hides step two and the address section, attaches filters and watchers,
     * and wires the click and touch handlers. checkEditTextFields must come after the lookups of
     * the six fields it watches.
     */
    private void init() {
        // Creating Registration Request
        mRegistrationRequest = new JavaServicesNetworkRequest(this);

        // Include Vehicle Details Layout
        mVehicleDetailsLayout = findViewById(R.id.llVehicleInfo);
        // Starts on step one, which is the state toggleNextButton checks with View.GONE.
        mVehicleDetailsLayout.setVisibility(View.GONE);

        mUserDetailsLayout = findViewById(R.id.llUserDetails);

        // Include Ferrari Layout
        ferrariFieldsLayout = findViewById(R.id.ferrariFieldsLayout);

        llUserAddressDetails = findViewById(R.id.llUserAddressDetails);
        llUserAddressDetails.setVisibility(View.GONE);

        //User Information
        etFirstName = (EditText)findViewById(R.id.etFirstName);
        etLastName = (EditText)findViewById(R.id.etLastName);
        etMobileNumber = (EditText)findViewById(R.id.etPhoneNumber);
        etEmailAddress = (EditText)findViewById(R.id.etEmailAddress);

        // Vehicle Information
        etVinNumber = (EditText)findViewById(R.id.etVinNumber);
        // Filters run in array order. Whitespace is rejected first, then input is cut at the
        // length given by the vin_text_size_17 integer resource.
        etVinNumber.setFilters(new InputFilter[]{noWhitespaceFilter, new InputFilter.LengthFilter(getResources().getInteger(R.integer.vin_text_size_17))});
        etVehicleColor = (EditText)findViewById(R.id.etVehicleColor);

        // Action Buttons
        nextBtn = (Button) findViewById(R.id.nextButton);
        registerBtn = (Button) findViewById(R.id.registerButton);
        btCallCustomerCare = (TextView) findViewById(R.id.btCallCustomerCare);
        tvInfoMessage = (TextView) findViewById(R.id.tvInfoMessage);

        startOfOwnershipEdt = (EditText) findViewById(R.id.startOfOwnershipEdt);

        // User Address Information
        etAddress = (EditText)findViewById(R.id.etAddress);
        etCity = (EditText)findViewById(R.id.etCity);
        etStateProvince = (EditText)findViewById(R.id.etStateProvince);
        etZipCode = (EditText)findViewById(R.id.etZipCode);

        // The formatter inserts formatting characters while typing, which is why the register
        // click strips special characters before sending.
        etMobileNumber.addTextChangedListener(new PhoneNumberTextFormatter());

        // Enable/Disable next button
        checkEditTextFields();

        nextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The checks short-circuit, so only the first failing field gets an error and the
                // screen stays on step one.
                if (isValidUserCredentials()) {
                    // Moves to step two: shows the vehicle section and Register, and hides the
                    // user, address and other sections and Next.
                    mVehicleDetailsLayout.setVisibility(View.VISIBLE);
                    tvInfoMessage.setText(getString(R.string.register_title));
                    registerBtn.setVisibility(View.VISIBLE);
                    mUserDetailsLayout.setVisibility(View.GONE);
                    llUserAddressDetails.setVisibility(View.GONE);
                    ferrariFieldsLayout.setVisibility(View.GONE);
                    nextBtn.setVisibility(View.GONE);
                }
            }
        });

        registerBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Builds a new model on each click that passes validation, replacing any earlier
                // one.
                if (isValidVinCredentials()) {
                    mRegistrationModel = new JavaServicesCustomerRequestModel();

                    //set user details
                    mRegistrationModel.mFirstName = etFirstName.getText().toString();
                    mRegistrationModel.mLastName = etLastName.getText().toString();
                    // Removes the characters PhoneNumberTextFormatter added, so only the number is
                    // sent.
                    mRegistrationModel.mMobileNumber = Utils.getPhoneNumberWithoutSpecialCharacter(etMobileNumber.getText().toString());

                    //set vehicle details
                    mRegistrationModel.mColor = etVehicleColor.getText().toString();
                    // The VIN is trimmed before it is stored in the model.
                    mRegistrationModel.mVin = etVinNumber.getText().toString().trim();

                    mRegistrationModel.mEmail = etEmailAddress.getText().toString();

                    // String.contains is true when the app_id_ferrari string is a substring of the
                    // literal. Only then are the renewal flag "N" and the stored device token
                    // added to the model.
                    if ("com.example.roadside".contains(getString(R.string.app_id_ferrari))) {
                        mRegistrationModel.mIsRenewal = "N";
                        mRegistrationModel.mDeviceToken = AppPreferenceHelper.getDeviceToken(VinBasedRegistrationActivity.this);
                    }

                    // Without a connection nothing is sent and no progress bar appears, although
                    // mRegistrationModel is already set.
                    if (NetworkValidation.validateDataConnectionAvailable(VinBasedRegistrationActivity.this)) {
                        mRegistrationRequest.registerUser(mRegistrationModel);
                        // Shown after the request is queued; both registration callbacks hide it
                        // again.
                        showProgressBar();

                        getConsumerApplication().getInstance().createDTXAction("Benefits LookUp: " + mRegistrationModel.mVin);
                    }
                }
            }
        });

        btCallCustomerCare.setPaintFlags(Paint.DITHER_FLAG);

        // Looks up the same view as btCallCustomerCare by its id.
        findViewById(R.id.btCallCustomerCare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callCustomerCare();
            }
        });

        findViewById(R.id.imvVinInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showVinInfoImgDialog();
            }
        });

        // Date picker for the start of ownership
        startOfOwnershipEdt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Acting only on ACTION_DOWN opens one picker per touch instead of one for each
                // move and up event.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Closes the soft keyboard and clears focus from the vehicle fields before the
                    // picker appears.
                    imm.hideSoftInputFromWindow(startOfOwnershipEdt.getWindowToken(), 0);
                    unFocusEditTextFields();
                    Utils.showDatePickerDialog(VinBasedRegistrationActivity.this, mYear, mMonth, mDay, startOfOwnershipEdt);
                    // Clears any earlier error shown on this field.
                    startOfOwnershipEdt.setError(null);
                }
                // Returning false leaves the touch to the EditText's normal handling.
                return false;
            }
        });
    }

    /**
     * The null check covers calls made before init has assigned these fields.
     */
    private void unFocusEditTextFields() {
        if (null != etVinNumber && null != etVehicleColor) {
            etVinNumber.clearFocus();
            etVehicleColor.clearFocus();
        }
    }

    private void callCustomerCare() {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        // The regex keeps only digits and dots, so "(800) 555-0100" becomes "8005550100".
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        callIntent.setData(Uri.parse("tel:" + AppPreferenceHelper.getCSRContactNumber(VinBasedRegistrationActivity.this).replaceAll("[^\\d.]", "")));
        startActivity(callIntent);
    }

    /**
     * Checks first name, last name, phone and email in that order and stops at the first field
     * that fails.
     */
    private boolean isValidUserCredentials() {

        return validateFieldWithRegex(etFirstName, getString(R.string.first_name_error_message), getString(R.string.first_name_regex))
                && validateFieldWithRegex(etLastName, getString(R.string.last_name_error_message), getString(R.string.last_name_regex))
                && validateFieldWithRegex(etMobileNumber, getString(R.string.mobile_number_error_message), getString(R.string.mobilenumber_regex))
                && validateFieldWithRegex(etEmailAddress, getString(R.string.email_error_message), getString(R.string.email_regex));


    }

    /**
     * Patterns for the address fields: the state needs exactly two letters ("CA" passes, "CAL"
     * fails), the zip needs 5 to 7 letters, digits or hyphens ("12345" passes, "1234" fails), and
     * the city allows up to 11 characters.
     */
    private boolean isValidUserAddressLayoutFormat() {

        return validateFieldWithRegex(etAddress, getString(R.string.street_address_error_message), "[A-Za-z0-9 #]{1,30}")
                && validateFieldWithRegex(etCity, getString(R.string.city_error_message), "[A-Za-z0-9 ]{1,11}")
                && validateFieldWithRegex(etStateProvince, getString(R.string.state_error_message), "[A-Za-z]{2}")
                && validateFieldWithRegex(etZipCode, getString(R.string.zip_code_error_message), "[A-Za-z0-9-]{5,7}");
    }

    private boolean isValidVinCredentials(){

        return validateFieldWithRegex(etVinNumber, getString(R.string.vin_error_message), getString(R.string.vin_regex))
                && validateFieldWithRegex(etVehicleColor, getString(R.string.color_error_message), getString(R.string.last_name_regex));// uses for color as string only
    }

    /**
     * Checks the trimmed text of the given field against the regex and
     * shows the message as the field's error if it does not match.
     *
     */
    public boolean validateFieldWithRegex(@NonNull EditText editText, String message, String regex) {
        // Starts false, so it stays false when the block below does not run.
        boolean result = false;

        if (!editText.equals(null)) {
            String data = editText.getText().toString().trim();

            // String.matches needs the whole trimmed text to match, not just part of it. For
            // example, " ca " trims to "ca", which matches [A-Za-z]{2}.
            if (data.matches(regex)) {
                result = true;
            } else {
                // Shows the message on the field. A passing value does not clear an error set by
                // an earlier check.
                editText.setError(message);
                result = false;
            }
        }
        return result;
    }

    /**
     * Marks the user as valid before the dialog, so the flag is set even if the dialog cannot be
     * shown.
     */
    public void showDialogForSuccessfulValidation() {

        AppPreferenceHelper.setValidUser(VinBasedRegistrationActivity.this, true);

        try {
            // The message is the validation_success_message format filled in with the short app
            // name. The listener also implements describeContents and writeToParcel, and
            // writeToParcel writes nothing.
            ARSDialog.newInstance(null, String.format(getString(R.string.validation_success_message), getString(R.string.app_name_short)), new ARSDialogListener() {
                @Override
                public void onPositiveClicked() {
                    // Finishing after the start keeps the registration screen out of the back
                    // stack.
                    startActivity(new Intent(VinBasedRegistrationActivity.this, SelectServiceActivity.class));
                    finish();
                }

                @Override
                public void onNegativeClicked() {

                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {

                }
            }).show(getFragmentManager(), "REGISTRATION_SUCCESS");

        } catch (Exception e) {
            // Without the dialog the user goes on as its button would take them.
            startActivity(new Intent(VinBasedRegistrationActivity.this, SelectServiceActivity.class));
            finish();
        }
    }

    public void showProgressBar() {
        // The progress bar is looked up by id on each call rather than kept in a field.
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        findViewById(R.id.progressBar).setVisibility(View.GONE);

    }

    public void showVinInfoImgDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(VinBasedRegistrationActivity.this);
        LayoutInflater inflater = this.getLayoutInflater();
        // Inflated with a null parent because the dialog supplies the container through setView.
        View dialogView = inflater.inflate(R.layout.item_vin_info_alert, null);
        builder.setView(dialogView);
        // Each call builds a new dialog and overwrites mAlertDialog; the close listener then hides
        // whichever dialog the field holds.
        mAlertDialog = builder.create();
        mAlertDialog.show();
        dialogView.findViewById(R.id.btnCloseDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertDialog.hide();
            }
        });

    }

    /**
     * If step one is visible, the default back behavior runs. Otherwise the screen returns to step
     * one, and Next's look and clickability are recalculated.
     */
    public void backPressManagement() {

        if (mUserDetailsLayout.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else {
            mUserDetailsLayout.setVisibility(View.VISIBLE);
            nextBtn.setVisibility(View.VISIBLE);
            mVehicleDetailsLayout.setVisibility(View.GONE);
            llUserAddressDetails.setVisibility(View.GONE);
            ferrariFieldsLayout.setVisibility(View.GONE);
            registerBtn.setVisibility(View.GONE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            // Runs after step two is hidden, so toggleNextButton's first branch can apply again.
            toggleNextButton();
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any touch on the screen first closes the soft keyboard for the focused view. The event
        // is then dispatched as normal.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Adds one watcher per field, and each calls toggleNextButton on every text change. The phone
     * field also keeps the formatter watcher added in init.
     */
    public void checkEditTextFields() {
        etFirstName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                toggleNextButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etLastName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                toggleNextButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                toggleNextButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etEmailAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                toggleNextButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etVinNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                toggleNextButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etVehicleColor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                toggleNextButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


    }

    /**
     * Three cases are chosen in order. On step one with all four user fields non-blank, Next is
     * enabled. Otherwise, if VIN and color are non-blank, Register is enabled. Otherwise both
     * buttons are greyed out and made unclickable. For example, on step two with VIN "X" and an
     * empty color, the third case runs. The first two cases leave the other button as it was.
     */
    private void toggleNextButton() {
        if (mVehicleDetailsLayout.getVisibility() == View.GONE
                && etEmailAddress.getText().toString().trim().length() > 0
                && etMobileNumber.getText().toString().trim().length() > 0
                && etFirstName.getText().toString().trim().length() > 0
                && etLastName.getText().toString().trim().length() > 0
                ) {
            nextBtn.setBackgroundResource(R.drawable.card_view_border_loginbtn);
            nextBtn.setTextColor(getResources().getColor(R.color.primary));
            nextBtn.setClickable(true);
        } else if (etVinNumber.getText().toString().trim().length() > 0
                && etVehicleColor.getText().toString().trim().length() > 0) {
            registerBtn.setBackgroundResource(R.drawable.card_view_border_loginbtn);
            registerBtn.setTextColor(getResources().getColor(R.color.primary));
            registerBtn.setClickable(true);
        } else {
            nextBtn.setClickable(false);
            nextBtn.setBackgroundResource(R.drawable.button_border_grey);
            nextBtn.setTextColor(getResources().getColor(R.color.text_color_new));

            registerBtn.setClickable(false);
            registerBtn.setBackgroundResource(R.drawable.button_border_grey);
            registerBtn.setTextColor(getResources().getColor(R.color.text_color_new));
        }
    }

    @Override
    public void onDestroy() {
        Callback.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Callback.onPause(this);
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        Callback.onPostCreate(this);
        super.onPostCreate(savedInstanceState);
    }

    /**
     * onPostResume runs after onResume has completed, so this hook follows the one in onResume.
     */
    @Override
    public void onPostResume() {
        Callback.onPostResume(this);
        super.onPostResume();
    }

    /**
     * Called only when the activity comes back from the stopped state, just before onStart.
     */
    @Override
    public void onRestart() {
        Callback.onRestart(this);
        super.onRestart();
    }

    @Override
    public void onStart() {
        Callback.onStart(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        Callback.onStop(this);
        super.onStop();
    }
}
