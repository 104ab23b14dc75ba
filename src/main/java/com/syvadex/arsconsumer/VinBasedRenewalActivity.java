/*
 * Runs a renewal flow keyed by VIN, shown as two sections in one layout: a user-details section
 * and a vehicle section. init prefills the user fields from AppPreferenceHelper and fills VIN and
 * color from the vehicle stored for renewal. Next moves the user to the vehicle section, and
 * Register validates the VIN and sends a request model marked as a renewal. The reply comes back
 * through the JavaServicesRegistrationUICallback methods. On success the entered values are saved
 * to preferences and the activity finishes, returning the next expiration date to its caller. Back
 * and the action-bar state step between the sections, and every lifecycle override forwards to
 * Callback before calling super.
 */
package com.syvadex.arsconsumer;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.syvadex.arsconsumer.model.JavaServicesCustomerRequestModel;
import com.syvadex.arsconsumer.model.VehicleModel;
import com.syvadex.arsconsumer.network.JavaServicesNetworkRequest;
import com.syvadex.arsconsumer.network.JavaServicesRegistrationUICallback;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.Utils;
import com.syvadex.arsconsumerui.view.TextWatcher.PhoneNumberTextFormatter;
import com.android.volley.VolleyError;

import java.util.Calendar;

import org.json.JSONObject;

public class VinBasedRenewalActivity extends RoadsideActivity implements JavaServicesRegistrationUICallback {

	public static final String INTENT_EXTRA_RENEWAL_VALUE = "VinRenewal";
	public static final String RENEWAL_PROCESS_TIME_IN_HRS = "48";
	public static final String INTENT_EXTRA_RENEWAL = "Renewal";
	/**
	 * JSON key read from the registration reply to get the date returned to the caller.
	 */
	public static final String NEXT_EXPIRATION_DATE="nextExpirationDate";
	/**
	 * Result-intent extra under which the caller receives the next expiration date, or an empty
	 * string when the reply lacked it.
	 */
	public static final String INTENT_EXTRA_RENEWAL_RESPONSE = "RenewalResponse";
	private AlertDialog mAlertDialog;
	private TextView tvInfoMessage;
	private TextView btCallCustomerCare;
	private View mVehicleDetailsLayout;
	private View mUserDetailsLayout;
	private View ferrariFieldsLayout;
	private View llUserAddressDetails;
	private EditText etFirstName;
	private EditText etLastName;
	private EditText etMobileNumber;
	private EditText etEmailAddress;
	private EditText etVinNumber;
	private Button nextBtn;
	private Button registerBtn;
	private JavaServicesNetworkRequest mRegistrationRequest;
	private JavaServicesCustomerRequestModel mRegistrationModel;
	private EditText startOfOwnershipEdt;
	private EditText etVehicleColor;
	/**
	 * Year, month and day of the current date, captured each time the date picker opens and used
	 * as its initial selection.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	private EditText etAddress;
	private EditText etCity;
	private EditText etStateProvince;
	private EditText etZipCode;

	/**
	 * Each lifecycle override calls Callback with this activity first and the superclass second,
	 * keeping the same pairing throughout.
	 */
	@Override
	protected void onResume() {
		com.dynatrace.android.callback.Callback.onResume(this);
		super.onResume();
	}

	@Override
	public void onRegistrationSuccess(JSONObject registrationResult) {
		hideProgressBar();
		// Values are read from the fields at reply time, not from the sent model. Names and email
		// are trimmed, while the mobile number keeps its formatter characters and the VIN is saved
		// as displayed.
		AppPreferenceHelper.setFirstName(this,etFirstName.getText().toString().trim());
		AppPreferenceHelper.setLastName(this,etLastName.getText().toString().trim());
		AppPreferenceHelper.setEmail(this,etEmailAddress.getText().toString().trim());
		AppPreferenceHelper.setMobileNumber(this,etMobileNumber.getText().toString());
		AppPreferenceHelper.setRegisteredVinNumber(this,etVinNumber.getText().toString());
		String nextExpirationDate = "";
		// When the key is absent or unreadable the exception is swallowed and the empty default is
		// returned instead, so the caller always gets a string.
		try {
			nextExpirationDate=registrationResult.getString(NEXT_EXPIRATION_DATE);
		}catch(Exception e) {

		}
		Intent intent = new Intent().putExtra(INTENT_EXTRA_RENEWAL_RESPONSE, nextExpirationDate);
		// RESULT_FIRST_USER lets the caller tell a completed renewal apart from Cancel or Back,
		// which finish with the default canceled result.
		setResult(RESULT_FIRST_USER, intent);
        finish();
	}

	@Override
	public void onRegistrationFailure(VolleyError error, boolean networkProblem) {
		hideProgressBar();
		Utils.showFailureDialog(this, error);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		com.dynatrace.android.callback.Callback.onCreate(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vin_based_renewal);
		// init must follow setContentView because every findViewById in it resolves against this
		// layout.
		init();
	}

    /**
     * Routes the system back key through the section logic, so it only leaves the activity from
     * the first section.
     */
    @Override
    public void onBackPressed() {
		backPressManagement();
    }

	/**
	 * Initialize and fetch registration details from preferences to be shown on
	 * the screen
	 */
	private void init() {
		mRegistrationRequest = new JavaServicesNetworkRequest(this);
		// Supplies the VIN and color shown in the vehicle section, read through its mVin and
		// mColor fields.
		VehicleModel vehicleModel = AppPreferenceHelper.getSelectedVehicleForRenewal(this);

		mVehicleDetailsLayout = findViewById(R.id.llVehicleInfo);
		mUserDetailsLayout = findViewById(R.id.llUserDetails);
		ferrariFieldsLayout = findViewById(R.id.ferrariFieldsLayout);

		llUserAddressDetails = findViewById(R.id.llUserAddressDetails);

		etFirstName = (EditText) findViewById(R.id.etFirstName);
		etFirstName.setText(AppPreferenceHelper.getFirstName(this));

		etLastName = (EditText) findViewById(R.id.etLastName);
		etLastName.setText(AppPreferenceHelper.getLastName(this));

		etMobileNumber = (EditText) findViewById(R.id.etPhoneNumber);
		etMobileNumber.setText(AppPreferenceHelper.getMobileNumber(this));
		// The formatter rewrites the mobile text as it is typed, which is why the request strips
		// special characters before sending.
		etMobileNumber.addTextChangedListener(new PhoneNumberTextFormatter());

		etEmailAddress = (EditText) findViewById(R.id.etEmailAddress);
		etEmailAddress.setText(AppPreferenceHelper.getEmail(this));

		etVinNumber = (EditText) findViewById(R.id.etVinNumber);
		etVinNumber.setText(vehicleModel.mVin);
		// The VIN comes only from the stored vehicle and cannot be edited, yet Register still
		// checks it against vin_regex.
		etVinNumber.setEnabled(false);

		startOfOwnershipEdt = (EditText) findViewById(R.id.startOfOwnershipEdt);

		etVehicleColor = (EditText) findViewById(R.id.etVehicleColor);
		etVehicleColor.setText(vehicleModel.mColor);

		nextBtn = (Button) findViewById(R.id.nextButton);
		registerBtn = (Button) findViewById(R.id.registerButton);

		btCallCustomerCare = (TextView) findViewById(R.id.btCallCustomerCare);

		tvInfoMessage = (TextView) findViewById(R.id.tvInfoMessage);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Next always hides itself and reveals Register, so the two buttons never show together
		// after it runs.
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The branch depends on whether the app_id_ferrari string is a substring of this
				// literal. The first branch skips user-field validation and goes straight to
				// vehicle confirmation with the register button. The other branch validates the
				// user fields first.
				if("com.syvadex.goodsam".contains(getString(R.string.app_id_ferrari))){
					mVehicleDetailsLayout.setVisibility(View.VISIBLE);
					tvInfoMessage.setText(getString(R.string.renewal_vin_vehicle_details_title));
					registerBtn.setText(getString(R.string.renewal_vin_vehicle_details_confirm_yes_button));
					registerBtn.setVisibility(View.VISIBLE);
					ferrariFieldsLayout.setVisibility(View.GONE);
					mUserDetailsLayout.setVisibility(View.GONE);
					llUserAddressDetails.setVisibility(View.GONE);
					nextBtn.setVisibility(View.GONE);
				} else {
					if (isValidUserCredentials()) {
						mVehicleDetailsLayout.setVisibility(View.VISIBLE);
						nextBtn.setVisibility(View.GONE);
						mUserDetailsLayout.setVisibility(View.GONE);
						ferrariFieldsLayout.setVisibility(View.GONE);
						registerBtn.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		registerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isValidVinCredentials()) {
					mRegistrationModel = new JavaServicesCustomerRequestModel();
					mRegistrationModel.mFirstName = etFirstName.getText().toString();
					mRegistrationModel.mLastName = etLastName.getText().toString();
					// The model receives the mobile number with special characters removed, unlike
					// the formatted text later saved to preferences.
					mRegistrationModel.mMobileNumber = Utils.getPhoneNumberWithoutSpecialCharacter(etMobileNumber.getText().toString());
					mRegistrationModel.mColor = etVehicleColor.getText().toString();
					mRegistrationModel.mVin = etVinNumber.getText().toString();
					mRegistrationModel.mEmail = etEmailAddress.getText().toString();
					// "Y" marks this registration request as a renewal.
					mRegistrationModel.mIsRenewal = "Y";
					mRegistrationRequest.registerUser(mRegistrationModel);
					showProgressBar();
				}
			}
		});
		findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.imvVinInfo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showVinInfoImgDialog();
			}
		});
	}

	/**
	 * Fields are checked in screen order and the check stops at the first failure, so only one
	 * field at a time shows an error.
	 */
	private boolean isValidUserCredentials() {
		if (!validateFieldWithRegex(etFirstName, getString(R.string.first_name_error_message), getString(R.string.first_name_regex))) {
			return false;
		}
		if (!validateFieldWithRegex(etLastName, getString(R.string.last_name_error_message), getString(R.string.last_name_regex))) {
			return false;
		}
		if (!validateFieldWithRegex(etEmailAddress, getString(R.string.email_error_message), getString(R.string.email_regex))) {
			return false;
		}
		if (!validateFieldWithRegex(etMobileNumber, getString(R.string.mobile_number_error_message), getString(R.string.mobilenumber_regex))) {
			return false;
		}
		return true;
	}

	/**
	 * Each regex must match the whole trimmed text. For example, state accepts exactly two
	 * letters, and zip accepts 5 to 7 letters, digits or hyphens, so "12345" passes while "1234"
	 * fails.
	 */
	private boolean isValidUserAddressLayoutFormat() {
		if (!validateFieldWithRegex(etAddress, getString(R.string.first_name_error_message), "[A-Za-z0-9 #]{1,30}")) {
			return false;
		}
		if (!validateFieldWithRegex(etCity, getString(R.string.first_name_error_message), "[A-Za-z0-9 ]{1,11}")) {
			return false;
		}
		if (!validateFieldWithRegex(etStateProvince, getString(R.string.first_name_error_message), "[A-Za-z]{2}")) {
			return false;
		}
		if (!validateFieldWithRegex(etZipCode, getString(R.string.first_name_error_message), "[A-Za-z0-9-]{5,7}")) {
			return false;
		}
		return true;
	}

	private boolean isValidVinCredentials() {
		if (!validateFieldWithRegex(etVinNumber, getString(R.string.vin_error_message), getString(R.string.vin_regex)))
			return false;

		return true;
	}

	/**
	 * String.matches requires the entire string to match, so "John" passes a letters-only pattern
	 * while "John1" fails. Surrounding spaces are trimmed first, and a failed check leaves the
	 * error set on the field.
	 */
	public boolean validateFieldWithRegex(@NonNull EditText editText, String errorMessage, String regex) {
		if (!editText.getText().toString().trim().matches(regex)) {
			editText.setError(errorMessage);
			return false;
		}
		return true;
	}


	/**
	 * The progress view is looked up on each call instead of being cached in a field.
	 */
	public void showProgressBar() {
		View progressBar = findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);
	}

	public void hideProgressBar() {
		View progressBar = findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * The max date limits the picker to today, and each confirmed choice is rechecked by
	 * validateFutureDate.
	 */
	public void showDatePickerDialog() {
		// Get Current Date
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Reopen the picker if the selected date lies in the future
				validateFutureDate(dayOfMonth, monthOfYear, year);
			}
		}, mYear, mMonth, mDay);
		datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
		datePickerDialog.show();
	}

	/**
	 * Returns true when the date is acceptable and otherwise reopens the picker and returns false.
	 * With a current day of 10 in the same month and year, day 11 passes because 11 > 11 is false,
	 * while day 12 reopens the picker. Any later month of the current year, or any later year,
	 * also reopens it.
	 */
	public boolean validateFutureDate(int selectedDay, int selectedMonth, int selectedYear) {
		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR);
		int currentMonth = calendar.get(Calendar.MONTH);
		int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		if (selectedDay > currentDay + 1 && selectedYear == currentYear && selectedMonth == currentMonth) {
			showDatePickerDialog();
		} else if (selectedMonth > currentMonth && selectedYear == currentYear) {
			showDatePickerDialog();
		} else if (selectedYear > currentYear) {
			showDatePickerDialog();
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Each tap builds a new dialog from item_vin_info_alert and replaces the stored reference, so
	 * the close button only ever acts on the dialog it was inflated with.
	 */
	public void showVinInfoImgDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(VinBasedRenewalActivity.this);
		LayoutInflater inflater = getLayoutInflater();
		View dialogLayout = inflater.inflate(R.layout.item_vin_info_alert, null);

		alertDialog.setView(dialogLayout);
		mAlertDialog = alertDialog.create();
		mAlertDialog.show();

		dialogLayout.findViewById(R.id.btnCloseDialog).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.hide();
			}
		});
	}


	/**
	 * Back leaves the screen only while the user-details section is visible. Otherwise it goes
	 * back to the user details, with Next and, in the second branch, the confirm-details title.
	 */
	public void backPressManagement() {
		// A visible user-details section means the first step is showing, so back falls through to
		// the default behavior.
		if (mUserDetailsLayout.getVisibility() == View.VISIBLE) {
			super.onBackPressed();
		} else {
			// The same check as the Next button, so back undoes whichever branch Next took.
			if("com.syvadex.goodsam".contains(getString(R.string.app_id_ferrari))) {
				mUserDetailsLayout.setVisibility(View.VISIBLE);
				nextBtn.setVisibility(View.VISIBLE);

				mVehicleDetailsLayout.setVisibility(View.GONE);
				registerBtn.setVisibility(View.GONE);
				ferrariFieldsLayout.setVisibility(View.GONE);

				llUserAddressDetails.setVisibility(View.GONE);
			} else {
				// Only this branch resets the info message, because only this Next branch leaves
				// the user section's title in place.
				llUserAddressDetails.setVisibility(View.GONE);
				tvInfoMessage.setText(getString(R.string.renewal_vin_confirm_details_title));
				nextBtn.setVisibility(View.VISIBLE);

				mUserDetailsLayout.setVisibility(View.VISIBLE);
				mVehicleDetailsLayout.setVisibility(View.GONE);
				registerBtn.setVisibility(View.GONE);
				ferrariFieldsLayout.setVisibility(View.GONE);
			}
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
