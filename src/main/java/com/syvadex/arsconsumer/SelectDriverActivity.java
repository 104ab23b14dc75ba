/*
 * Collects the contact details and, when payment is due, the card details for a roadside service
 * request, shown as a full-screen dialog over the host activity. onCreateView finds the views,
 * fills the driver, month and year spinners from the benefits data and the calendar, and then
 * works out the login and pay-per-use flags that decide whether the payment section shows. Text
 * watchers and spinner listeners call toggleNextButton on every change, and the confirm button
 * validates the form. A valid form is then written to the shared service request, to
 * AppPreferenceHelper and to the host activity, which must be a TowServiceActivity when the
 * selected service is 3 and a MainActivity otherwise. Card scanning goes through card.io, and its
 * result comes back in onActivityResult to fill the number and expiry spinners.
 */
package com.syvadex.arsconsumer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialogFragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvadex.ars.roadsideservices.models.ARSCCardInfo;
import com.syvadex.ars.roadsideservices.models.response.ARSGetBenefitsResponse;
import com.syvadex.arsconsumer.model.ARSPersonalInfo;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.Utils;
import com.syvadex.arsconsumerui.util.PermissionsManager;
import com.syvadex.arsconsumerui.view.ActivityActionButton;
import com.syvadex.arsconsumerui.view.StringSpinner;
import com.syvadex.arsconsumerui.view.TextWatcher.PhoneNumberTextFormatter;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A bottom sheet for adding driver contact and payment information.
 */
public class SelectDriverActivity extends BottomSheetDialogFragment {

    private final String PHONE_NUMBER_REGEX = "^(\\+\\d{1,2}\\s)?\\(?\\d{3}\\)?[\\s.-]?\\d{3}[\\s.-]?\\d{4}$";
    private final String PHONE_NUMBER_VALIDATION_ERROR_MESSAGE = "Please enter a valid phone number";
    private final String EMAIL_VALIDATION_ERROR_MESSAGE = "Enter valid email address";
    private final String CREDITCARD_VALIDATION_ERROR_MESSAGE = "Enter valid creaditcard number";
    private final String NAME_VALIDATION_ERROR_MESSAGE = "Please enter name";
    private final String ZIP_CODE_VALIDATION_ERROR_MESSAGE = "Please provide valid ZIP Code";


    /**
     * Casts the host activity's Application, so this only works while the fragment is attached to
     * an activity of this app.
     */
    public ConsumerApplication getConsumerApplication() {
        return ((ConsumerApplication) getActivity().getApplication());
    }


    private View.OnClickListener mOnClickListener;
    private View.OnClickListener mOnCameraButtonClickListener;
    private ConsumerApplication mConsumerApplication;
    /**
     * Login and pay-per-use markers held as "Y"/"N" strings: initPPUAndLoginFlag sets them first,
     * and benefitsView then overrides mIsPPU from the two benefit flags.
     */
    public boolean mIsUnitTesting = false;
    private boolean mHasBenefits = false;
    private boolean mVZWHasBenefits = false;
    private String mIsLoggedIn = "N";
    private String mIsPPU = "Y";
    private ProgressBar progressBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters: initView assigns llPaymentDetails, which initiatePaymentView
        // shows at once, and initPPUAndLoginFlag has to fill mHasBenefits and mVZWHasBenefits
        // before benefitsView reads them.
        View view = inflater.inflate(R.layout.activity_select_driver, container, false);

        mConsumerApplication = getConsumerApplication();
        // Kept for the "other driver" branch of continueToConfirmationActivity, which fills this
        // object and stores it back on the application.
        arssdkServiceRequest = getARSSDKServiceRequest();

        initView(view);
        initiatePaymentView(view);

        mPermissionsManager = new PermissionsManager(getActivity(), view.findViewById(android.R.id.content));
        spSelectDriverArrayList = initDriverData();//populate drivers list
        initDriverSpinner(spSelectDriverArrayList);//initialize select driver spinner
        spSelectDriver.setOnItemSelectedListener(getOnSelectedDriverListener());//select driver spinner click listener
        checkEditTextFields();
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        initPPUAndLoginFlag();

        benefitsView();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs after the dialog is shown, so it stretches the window to full screen again over
        // whatever size the window had when the content was attached.
        Dialog dialog = getDialog();
        if(dialog != null){
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        // Builds a plain untitled Dialog with a transparent background instead of a bottom-sheet
        // dialog; DialogFragment later sets the view returned by onCreateView as its content,
        // replacing this empty root.
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return dialog;
    }

    private void benefitsView() {

        // Members with benefits, other than those covered by the VZW benefit, pay nothing: the
        // payment section is hidden, and for the two matched app ids the request is marked as not
        // due. Everyone else gets a due payment and a visible card section. For these users mIsPPU
        // stays "Y" unless the VZW benefit applies.
        if (mHasBenefits && !mVZWHasBenefits) {
            mIsPPU = "N";
            llPaymentDetails.setVisibility(View.GONE);
            // The application id is checked against the configured app ids
            if ("com.syvadex.goodsam".contains(getString(R.string.app_id_ghr))
                    || "com.syvadex.goodsam".contains(getString(R.string.app_id_amc))) {
                // Each app-id check in this class tests whether the configured resource string is
                // contained in the fixed package name literal, not whether the two are equal.
                getARSSDKServiceRequest().setIsPaymentDue(false);
                getConsumerApplication().getARSSDKServiceRequest().getBenefitsInfoModel().getVehicles();
            }
        } else {
            getARSSDKServiceRequest().setIsPaymentDue(true);
            mIsPPU = "Y";
            if (mVZWHasBenefits)
                mIsPPU = "N";
            llPaymentDetails.setVisibility(View.VISIBLE);
        }
    }

    private void initiatePaymentView(View view) {
        // Needs initView to have run first, because llPaymentDetails is assigned there.
        llPaymentDetails.setVisibility(View.VISIBLE);
        etCardNumber = (EditText) view.findViewById(R.id.etCardNumber);
        spSelectMonth = (StringSpinner) view.findViewById(R.id.spMonth);
        spSelectYear = (StringSpinner) view.findViewById(R.id.spYear);
        etZipCode = (EditText) view.findViewById(R.id.etZipCode);
        imCamera = (ImageView) view.findViewById(R.id.imCamera);
        imCamera.setOnClickListener(getCameraButtonClickListener());
        setUpMonthAndYearSpinnerWithData();
    }

    private void setUpMonthAndYearSpinnerWithData() {
        // The lists must be filled before addSpinnerData, and the month and year listeners index
        // into these same lists with position − 1.
        setMonthData();
        setYearData();

        spSelectMonth.addSpinnerData(monthList);
        spSelectYear.addSpinnerData(yearList);

        spSelectMonth.setOnItemSelectedListener(getOnMonthSelectedListener());
        spSelectYear.setOnItemSelectedListener(getOnYearSelectedListener());

    }

    public void initPPUAndLoginFlag() {

        if (getConsumerApplication().getARSSDKServiceRequest().getBenefitsInfoModel() != null) {

            // Benefit flags are read from preferences only once a benefits model exists; otherwise
            // both keep their false defaults.
            mHasBenefits = AppPreferenceHelper.getHasBenefit(getContext());
            mVZWHasBenefits = AppPreferenceHelper.getVZWHasBenefit(getContext());

        }

        if (!AppPreferenceHelper.isValidUser(getContext())) {
            mIsLoggedIn = "N";
            mIsPPU = "Y";
        }
        mIsLoggedIn = "Y";
        mIsPPU = "N";

        // This final branch decides both flags: a guest on the matched app id is treated as logged
        // out and pay-per-use, and every other case as logged in and not pay-per-use.
        if (AppPreferenceHelper.getContinueAsGuest(getActivity())
                && "com.syvadex.goodsam".contains(getString(R.string.app_id_amc))) {
            mIsLoggedIn = "N";
            mIsPPU = "Y";
        } else {
            mIsLoggedIn = "Y";
            mIsPPU = "N";
        }


    }

    private void setMonthData() {
        // Builds the twelve two-digit month strings "01" to "12", so a spinner position p stands
        // for monthList.get(p − 1); for example, position 3 gives "03".
        monthList = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            if (i < 10) {
                String s = "0" + Integer.toString(i);
                monthList.add(s);
            } else {
                monthList.add(Integer.toString(i));
            }
        }
    }

    private void setYearData() {
        // Offers the current calendar year and the 20 years after it, 21 entries in all, as
        // four-digit strings.
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int endYear = year + 20;
        yearList = new ArrayList<>();
        for (int i = year; i <= endYear; i++) {
            yearList.add(Integer.toString(i));
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // For the matched app ids, or for the third one when the user is valid, the name fields
        // are made non-editable, so the stored names can't be changed here.
        if ("com.syvadex.goodsam".contains(getString(R.string.app_id_encompass))
                || "com.syvadex.goodsam".contains(getString(R.string.app_id_goodsam))
                || ("com.syvadex.goodsam".contains(getString(R.string.app_id_aarp)) && AppPreferenceHelper.isValidUser(getContext()))) {

            etFirstName.setFocusable(false);
            etFirstName.setFocusableInTouchMode(false);
            etFirstName.setClickable(false);

            etLastName.setFocusable(false);
            etLastName.setFocusableInTouchMode(false);
            etLastName.setClickable(false);
        }

        // Prefills the form from preferences unless mobile number, email, last name and first name
        // are all empty; the card number and ZIP are then restored along with them.
        if (!(AppPreferenceHelper.getMobileNumber(getContext()).isEmpty() && AppPreferenceHelper.getEmail(getContext()).isEmpty() && AppPreferenceHelper.getLastName(getContext()).isEmpty() && AppPreferenceHelper.getFirstName(getContext()).isEmpty())) {
            etPhoneNumber.setText(Utils.getFormatPhoneNumber(AppPreferenceHelper.getMobileNumber(getContext())));
            etFirstName.setText(AppPreferenceHelper.getFirstName(getContext()));
            etLastName.setText(AppPreferenceHelper.getLastName(getContext()));
            etEmail.setText(AppPreferenceHelper.getEmail(getContext()));
            etCardNumber.setText(AppPreferenceHelper.getCreditCardNumber(getContext()));
            etZipCode.setText(AppPreferenceHelper.getZIPCode(getContext()));

        }

        // Restores the driver chosen on the last confirm, as saved by onConfirmationButtonClick;
        // selecting it fires the driver listener, which switches the form mode.
        spSelectDriver.setSelection(AppPreferenceHelper.getSpinnerPosition(getContext()));

        // When a valid email is already present, the focus moves to the phone field. The cursor
        // move is posted so that it runs after the pending view work and lands at the end of the
        // text that was just set.
        if (etEmail.getText().toString().trim().matches(getString(R.string.email_regex))) {
            etPhoneNumber.requestFocus();
            etPhoneNumber.post(new Runnable() {
                @Override
                public void run() {
                    etPhoneNumber.setSelection(etPhoneNumber.length());

                }
            });
        }
    }

    private void initView(View view) {


        spSelectDriver = (StringSpinner) view.findViewById(R.id.spSelectDriver);
        // The button must be assigned before checkEditTextFields runs below, since that method
        // ends with toggleNextButton, which styles the button.
        btnConfirmContact = (ActivityActionButton) view.findViewById(R.id.btnConfirmContact);

        llEditFieldHolder = (LinearLayout) view.findViewById(R.id.llEditFieldHolder);
        llCalculatingServiceCost = (LinearLayout) view.findViewById(R.id.llCalculatingServiceCost);
        etFirstName = (EditText) view.findViewById(R.id.etFirstName);
        etLastName = (EditText) view.findViewById(R.id.etLastName);
        etPhoneNumber = (EditText) view.findViewById(R.id.etPhoneNumber);
        etEmail = (EditText) view.findViewById(R.id.etEmail);
        tvShowReceipt = (TextView) view.findViewById(R.id.tvShowReceipt);
        ctlFlagText = (TextView) view.findViewById(R.id.text_view_id);
        ctlFlagText.setVisibility(View.VISIBLE);
        // Formats digits into the "(ddd) ddd-dddd" layout that validatePhoneNumberView expects, a
        // 14-character string.
        etPhoneNumber.addTextChangedListener(new PhoneNumberTextFormatter());
        expiryEditText = (EditText) view.findViewById(R.id.edittext_expiry_date);


        etCardNumber = (EditText) view.findViewById(R.id.etCardNumber);
        etZipCode = (EditText) view.findViewById(R.id.etZipCode);
        imCamera = (ImageView) view.findViewById(R.id.imCamera);
        imCamera.setOnClickListener(getCameraButtonClickListener());
        // The card watcher it attaches uses ic_selected_card and llCardView, assigned further
        // down; that works because the watcher only runs once the text changes, after initView has
        // finished.
        checkEditTextFields();

        btnConfirmContact.setOnClickListener(getOnClickListener());

        llPaymentDetails = (LinearLayout) view.findViewById(R.id.llPaymentDetails);

        llCardView = (LinearLayout) view.findViewById(R.id.llCardView);
        ic_selected_card = (ImageView) view.findViewById(R.id.ic_selected_card);

        toolbar_close = (ImageView) view.findViewById(R.id.toolbar_close);
        // Closing hides the soft keyboard before dismissing, while getView() still returns the
        // view whose window token it needs.
        toolbar_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                hideKeyboard();
                dismiss();

            }
        });
        toggleNextButton();
    }

    public void hideKeyboard() {
        // Does nothing once the view is gone, since there is no window token to hide the keyboard
        // from.
        View view = getView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private PermissionsManager mPermissionsManager;
    private String mPermissionGranted;
    private String mPermissionDenied;

    /**
     * Resets both result messages to their defaults before the request, so
     * onRequestPermissionsResult always has non-null texts to pass on.
     */
    private void initPermissions() {
        setPermissionDenied(null);
        setPermissionGranted(null);
        mPermissionsManager.requestPhonePermission("We require your phone information.", "Okay");
    }

    /**
     * A null message falls back to a fixed default text; the setter below does the same for the
     * granted message.
     */
    public void setPermissionDenied(String message) {
        if (message == null)
            mPermissionDenied = "Permission Denied";
        else
            mPermissionDenied = message;
    }

    public void setPermissionGranted(String message) {
        if (message == null)
            mPermissionGranted = "Permission Granted";
        else
            mPermissionGranted = message;
    }

    /**
     * Forwards the platform callback to PermissionsManager together with the messages prepared by
     * initPermissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        mPermissionsManager.handleOnRequestPermissionsResult(requestCode, permissions, grantResults, mPermissionGranted, mPermissionDenied);
    }

    private ARSPersonalInfo[] spdDriversInfoArray;
    private ArrayList<String> spSelectDriverArrayList;
    /**
     * Builds one ARSPersonalInfo per operator in the benefits response, holding only first and
     * last names, and returns the "First Last" labels for the spinner. The array index matches
     * spinner position − 1, which continueToConfirmationActivity relies on. With no benefits
     * model, or for the two excluded app ids, the array is not rebuilt and an empty label list
     * comes back.
     */
    private ArrayList<String> initDriverData() {
        ARSGetBenefitsResponse benefitsResponse = getConsumerApplication().getARSSDKServiceRequest().getBenefitsInfoModel();

        if (benefitsResponse != null
                && !"com.syvadex.goodsam".contains(getString(R.string.app_id_aarp)) && !"com.syvadex.goodsam".contains(getString(R.string.app_id_mwc))) {
            spdDriversInfoArray = new ARSPersonalInfo[benefitsResponse.getOperators().size()];
            for (int i = 0; i < benefitsResponse.getOperators().size(); i++) {

                ARSPersonalInfo driverObject = createDriverObject(benefitsResponse.getOperators().get(i).getFirstName(), benefitsResponse.getOperators().get(i).getLastName());
                spdDriversInfoArray[i] = driverObject;
            }
        }
        return getSpinnerDataArrayList(spdDriversInfoArray);
    }

    private ARSPersonalInfo createDriverObject(String firstName, String lastName) {

        ARSPersonalInfo driverObject = new ARSPersonalInfo();

        driverObject.setFirstName(firstName);
        driverObject.setLastName(lastName);

        return driverObject;
    }


    /**
     * A null array gives an empty list, which initDriverSpinner turns into a hidden spinner.
     */
    private ArrayList<String> getSpinnerDataArrayList(ARSPersonalInfo[] spdDriversInfoArray) {
        ArrayList<String> name_details = new ArrayList<String>();

        if (spdDriversInfoArray != null) {
            for (int i = 0; i < spdDriversInfoArray.length; i++) {
                name_details.add(spdDriversInfoArray[i].getFirstName() + " " + spdDriversInfoArray[i].getLastName());
            }

        }

        return name_details;
    }

    private void initDriverSpinner(ArrayList<String> data) {
        spSelectDriver.reset();
        // With one or two drivers the spinner preselects position 1, the first driver, and that
        // selection fires the listener that hides the name fields.
        if (!data.isEmpty()) {
            spSelectDriver.addSpinnerData(data);
            if (data.size() == 2) {
                spSelectDriver.setSelection(1);
            }
            if (data.size() == 1) {
                spSelectDriver.setSelection(1);
            }

        } else {

            // With no drivers the spinner is hidden, and for the matched app id the user is marked
            // as continuing as a guest.
            spSelectDriver.setVisibility(View.GONE);
            if ("com.syvadex.goodsam".contains(getString(R.string.app_id_amc))) {
                AppPreferenceHelper.setContinueAsGuest(getContext(), true);
            }
        }
        spSelectDriver.update();
    }

    /**
     * Spinner position of the chosen driver: 0 means none, and p refers to spdDriversInfoArray[p −
     * 1].
     */
    private int positionOfDriverSelected;


    /**
     * Finishes a confirm by using the same form mode test as onConfirmationButtonClick and
     * validating again. Other-driver mode writes the typed contact into the request and
     * preferences; selected-driver mode adds the typed phone and email to the chosen driver's
     * record. Each successful path stores the request on the application and dismisses the dialog.
     */
    private void continueToConfirmationActivity() {

        if (etFirstName.getVisibility() == View.VISIBLE) {
            if (validateInputFieldForOtherDriver()) {
                arssdkServiceRequest.setARSDriverSelected(etFirstName.getText().toString(),
                        etLastName.getText().toString(), getPhoneNumberEntered(),
                        etEmail.getText().toString());
                AppPreferenceHelper.setFirstName(getContext(), etFirstName.getText().toString().trim());
                AppPreferenceHelper.setLastName(getContext(), etLastName.getText().toString().trim());
                AppPreferenceHelper.setEmail(getContext(), etEmail.getText().toString().trim());
                AppPreferenceHelper.setZIPCode(getContext(), etZipCode.getText().toString().trim());
                // The expiry is saved as the month string followed by the year string, for example
                // "07" and a four-digit year give six characters.
                AppPreferenceHelper.setEXPDATE(getContext(), monthSelected + yearSelected);
                AppPreferenceHelper.setCreditCardNumber(getContext(), etCardNumber.getText().toString().trim());
                getConsumerApplication().setARSSDKServiceRequest(arssdkServiceRequest);
                dismiss();
            }
        } else {
            // In selected-driver mode nothing is saved unless a driver (position above 0) is
            // chosen and the phone and email pass validation.
            if (positionOfDriverSelected > 0) {
                if (validateInputFieldForSelectedDriver()) {
                    // Position p maps to array index p − 1. The email is stored as the consumer
                    // id, and the phone with its formatting characters stripped.
                    spdDriversInfoArray[positionOfDriverSelected - 1].setContactNumber(getPhoneNumberEntered());
                    spdDriversInfoArray[positionOfDriverSelected - 1].setConsumerId(etEmail.getText().toString());
                    AppPreferenceHelper.setEmail(getContext(), etEmail.getText().toString().trim());
                    AppPreferenceHelper.setZIPCode(getContext(), etZipCode.getText().toString().trim());
                    AppPreferenceHelper.setEXPDATE(getContext(), monthSelected + yearSelected);
                    AppPreferenceHelper.setCreditCardNumber(getContext(), etCardNumber.getText().toString().trim());
                    // Reads the request fresh from the application, updates the driver there and
                    // sets it back. Marking the user as having benefits here is what a later
                    // initPPUAndLoginFlag reads.
                    ARSSDKServiceRequest arssdkServiceRequest = getARSSDKServiceRequest();
                    AppPreferenceHelper.setHasbenefit(getContext(), true);
                    arssdkServiceRequest.setARSDriverSelected(spdDriversInfoArray[positionOfDriverSelected - 1]);
                    getConsumerApplication().setARSSDKServiceRequest(arssdkServiceRequest);
                    Utils.contactSet = true;
                    // Service 3 means the host is a TowServiceActivity; any other value casts to
                    // MainActivity, so the fragment must be hosted by the matching type.
                    if (AppPreferenceHelper.getCurrentlySelectedService(getContext()) == 3) {
                        ((TowServiceActivity) getActivity()).setContactText(spdDriversInfoArray[positionOfDriverSelected - 1].getFirstName() + " " + spdDriversInfoArray[positionOfDriverSelected - 1].getLastName());
                        ((TowServiceActivity) getActivity()).toggleRequestButton();
                    } else {
                        ((MainActivity) getActivity()).setContactText(spdDriversInfoArray[positionOfDriverSelected - 1].getFirstName() + " " + spdDriversInfoArray[positionOfDriverSelected - 1].getLastName());
                        ((MainActivity) getActivity()).toggleRequestButton();
                    }

                    dismiss();
                }

            }
        }

        // Runs on every path, including failed validation, so the keyboard never stays open over
        // the error marks.
        hideKeyboard();
    }

    /**
     * Created lazily and cached, so repeated calls hand back the same listener instance.
     */
    private View.OnClickListener getOnClickListener() {
        if (mOnClickListener == null) {
            mOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    hideKeyboard();
                    onConfirmationButtonClick();

                }
            };
        }
        return mOnClickListener;
    }


    /**
     * On a valid form it saves the email as "consumerid" in the "appPrefs" store, the bare phone
     * digits and the driver spinner position, updates the host activity's contact text, and then
     * hands over to continueToConfirmationActivity for the rest.
     */
    private void onConfirmationButtonClick() {
        // Nothing counts as the contact until the form is valid.
        if (etFirstName.getVisibility() == View.VISIBLE ? !validateInputFieldForOtherDriver()
                : positionOfDriverSelected == 0 || !validateInputFieldForSelectedDriver()) {
            return;
        }
        SharedPreferences sp = getConsumerApplication().getApplicationContext().getSharedPreferences("appPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("consumerid", etEmail.getText().toString());
        editor.apply();

        // Strips parentheses, spaces and dashes, so "(555) 123-4567" is stored as "5551234567" and
        // can be formatted again by Utils.getFormatPhoneNumber in onResume.
        AppPreferenceHelper.setMobileNumber(getContext(), etPhoneNumber.getText().toString().replaceAll("[() -]", ""));
        AppPreferenceHelper.setspinnerPosition(getContext(), positionOfDriverSelected);
        Utils.contactSet = true;

        // The contact label is built from the name fields here; in selected-driver mode
        // continueToConfirmationActivity sets it again from the chosen driver's stored names.
        if (AppPreferenceHelper.getCurrentlySelectedService(getContext()) == 3) {
            ((TowServiceActivity) getActivity()).setContactText(etFirstName.getText().toString() + " " + etLastName.getText().toString());
            ((TowServiceActivity) getActivity()).toggleRequestButton();
            ConsumerApplication application = ConsumerApplication.getInstance();
            application.createDTXAction("Driver Details: " + etFirstName.getText().toString() + " " + etLastName.getText().toString());
        } else {
            ((MainActivity) getActivity()).setContactText(etFirstName.getText().toString() + " " + etLastName.getText().toString());
            ((MainActivity) getActivity()).toggleRequestButton();
            ConsumerApplication application = ConsumerApplication.getInstance();
            application.createDTXAction("Driver Details: " + etFirstName.getText().toString() + " " + etLastName.getText().toString());
        }


        // Validates again and does the per-mode saving and the dismiss.
        continueToConfirmationActivity();


    }


    private AdapterView.OnItemSelectedListener mOnSelectedDriverListener;

    /**
     * Each selection updates the form mode and then rebinds the watchers through
     * checkEditTextFields, which ends by restyling the confirm button.
     */
    private AdapterView.OnItemSelectedListener getOnSelectedDriverListener() {
        if (mOnSelectedDriverListener == null) {
            mOnSelectedDriverListener = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    handleViewsOnNameSelected(position);
                    checkEditTextFields();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            };
        }
        return mOnSelectedDriverListener;
    }

    /**
     * Choosing any driver (position above 0) hides the name fields, and that hidden state is the
     * test that toggleNextButton, onConfirmationButtonClick and continueToConfirmationActivity use
     * for selected-driver mode. Position 0 clears the choice and hides the whole contact block.
     */
    private void handleViewsOnNameSelected(int position) {
        if (position > 0) {
            llEditFieldHolder.setVisibility(View.VISIBLE);

            // Together these two checks accept positions 1 to size, so a position past the end
            // leaves the previous choice in place.
            if (position < spSelectDriverArrayList.size()) {
                positionOfDriverSelected = position;
            }
            if (position == spSelectDriverArrayList.size()) {
                positionOfDriverSelected = position;
            }

            etFirstName.setVisibility(View.GONE);
            etLastName.setVisibility(View.GONE);


            // For the verizon app id without the VZW benefit, picking a driver hides payment and
            // clears the guest flag.
            if (!mVZWHasBenefits && "com.syvadex.goodsam".contains(getString(R.string.app_id_verizon))) {
                llPaymentDetails.setVisibility(View.GONE);
                AppPreferenceHelper.setContinueAsGuest(getContext(), false);
            }

        } else {
            positionOfDriverSelected = 0;
            llEditFieldHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Checks first and then last name against the regexes from resources and stops at the first
     * failure, so a bad first name leaves the last name unmarked.
     */
    private boolean validateView() {

        if (validateFieldWithRegex(etFirstName, getString(R.string.first_name_error_message), getString(R.string.first_name_regex))) {
        } else
            return false;
        if (validateFieldWithRegex(etLastName, getString(R.string.last_name_error_message), getString(R.string.last_name_regex))) {
        } else
            return false;

        return true;

    }

    /**
     * The text is trimmed before matching, so leading and trailing spaces never make it fail; on
     * failure the message is shown on the field.
     */
    public boolean validateFieldWithRegex(@NonNull EditText field, String errorMsgString, String regex) {
        if (field.getText().toString().trim().matches(regex)) {

            return true;
        }
        field.setError(errorMsgString);
        return false;
    }

    /**
     * Accepts only the formatted 14-character form, such as "(555) 123-4567", that also matches
     * the mobile number regex from resources; empty, shorter and longer text all get the error.
     */
    private boolean validatePhoneNumberView(EditText field, String errorMsgString) {
        if (field.getText().toString() == null || field.getText().toString().trim().equals("")) {
            field.setError(errorMsgString);
            return false;
        } else if (field.getText().toString().length() != 14) {
            field.setError(errorMsgString);
            return false;

        } else if (field.getText().toString().matches(getString(R.string.mobilenumber_regex))) {
            return true;
        }
        field.setError(errorMsgString);
        return false;

    }

    //Email validation...
    public boolean validateEmailWithRegex(EditText field, String errorMsgString) {
        // Like validateFieldWithRegex, it matches the trimmed text, here against the email regex
        // from resources.
        if (field.getText().toString().trim().matches(getString(R.string.email_regex))) {
            return true;
        }
        field.setError(errorMsgString);
        return false;

    }


    /**
     * Runs every check, not stopping at the first failure, so each invalid field shows its error
     * at the same time.
     */
    private boolean validateInputFieldForOtherDriver() {
        boolean isValid = false;
        if (!validateView()) {
            isValid = false;
        } else {
            isValid = true;
        }

        if (!validatePhoneNumberView(etPhoneNumber, PHONE_NUMBER_VALIDATION_ERROR_MESSAGE)) {
            isValid = false;
        }

        if (!validateEmailWithRegex(etEmail, EMAIL_VALIDATION_ERROR_MESSAGE)) {
            isValid = false;
        }
        // The card number is checked only while the payment section is visible, because
        // benefitsView and handleViewsOnNameSelected can hide it for users who don't pay.
        if (llPaymentDetails.getVisibility() == View.VISIBLE && !validate(etCardNumber.getText().toString())) {
            etCardNumber.setError(CREDITCARD_VALIDATION_ERROR_MESSAGE);
            isValid = false;
        }

        return isValid;
    }

    /**
     * Evaluates both phone and email so that both can be marked at once; the result is true only
     * when both pass.
     */
    private boolean validateInputFieldForSelectedDriver() {
        boolean isValid = false;
        if (validatePhoneNumberView(etPhoneNumber, PHONE_NUMBER_VALIDATION_ERROR_MESSAGE)) {
            isValid = true;
        } else {
            isValid = false;
        }
        if (validateEmailWithRegex(etEmail, EMAIL_VALIDATION_ERROR_MESSAGE)) {
        } else
            isValid = false;

        return isValid;
    }

    /**
     * Styles and enables the confirm button from field contents only; the real validation happens
     * on click.
     */
    public void toggleNextButton() {

        if (etFirstName.getVisibility() == View.VISIBLE) {

            // Other-driver mode enables the button when all six fields have text and a month and
            // year are chosen. Without the card details it still enables the button for a valid
            // user whose four contact fields are filled.
            if (!(etEmail.getText().toString().trim().length() > 0 && etPhoneNumber.getText().toString().trim().length() > 0 &&
                    etFirstName.getText().toString().trim().length() > 0 && etLastName.getText().toString().trim().length() > 0
                    && etCardNumber.getText().toString().trim().length() > 0 && etZipCode.getText().toString().trim().length() > 0
                    && monthSelected != null && yearSelected != null && !monthSelected.equalsIgnoreCase("") && !yearSelected.equalsIgnoreCase(""))) {


                if (AppPreferenceHelper.isValidUser(getContext()) && etEmail.getText().toString().trim().length() > 0 && etPhoneNumber.getText().toString().trim().length() > 0 &&
                        etFirstName.getText().toString().trim().length() > 0 && etLastName.getText().toString().trim().length() > 0) {
                    btnConfirmContact.setBackgroundResource(R.drawable.card_view_border_loginbtn);
                    btnConfirmContact.setTextColor(getResources().getColor(R.color.primary));
                    btnConfirmContact.setClickable(true);
                    btnConfirmContact.setEnabled(true);
                } else {
                    // The disabled styling turns off clickability and greys the button.
                    btnConfirmContact.setClickable(false);
                    btnConfirmContact.setBackgroundResource(R.drawable.button_border_grey);
                    btnConfirmContact.setTextColor(getResources().getColor(R.color.text_color_new));
                }

            } else {
                btnConfirmContact.setBackgroundResource(R.drawable.card_view_border_loginbtn);
                btnConfirmContact.setTextColor(getResources().getColor(R.color.primary));
                btnConfirmContact.setClickable(true);
                btnConfirmContact.setEnabled(true);
            }
        } else {
            // Selected-driver mode needs a chosen driver plus non-empty email and phone; names and
            // card details don't count here.
            if (positionOfDriverSelected > 0 &&
                    etEmail.getText().toString().trim().length() > 0 && etPhoneNumber.getText().toString().trim().length() > 0) {
                btnConfirmContact.setBackgroundResource(R.drawable.card_view_border_loginbtn);
                btnConfirmContact.setTextColor(getResources().getColor(R.color.primary));
                btnConfirmContact.setClickable(true);
                btnConfirmContact.setEnabled(true);
            } else {
                btnConfirmContact.setClickable(false);
                btnConfirmContact.setBackgroundResource(R.drawable.button_border_grey);
                btnConfirmContact.setTextColor(getResources().getColor(R.color.text_color_new));
            }
        }
    }

    /**
     * Hooks a watcher onto each input field so that toggleNextButton runs on every edit, then runs
     * it once for the current contents.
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

        etCardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                toggleNextButton();

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Matches the trimmed number against four card-type patterns from resources, in
                // order. The first match shows that brand's icon, hides the generic card view and
                // passes the same icon to the host activity (TowServiceActivity for service 3,
                // MainActivity otherwise).
                if (s.toString().trim().matches(getString(R.string.VISA))) {
                    ic_selected_card.setVisibility(View.VISIBLE);
                    ic_selected_card.setImageResource(R.drawable.ic_visa);
                    llCardView.setVisibility(View.INVISIBLE);
                    if (AppPreferenceHelper.getCurrentlySelectedService(getContext()) == 3)
                        ((TowServiceActivity) getActivity()).setIvPaymentImage(R.drawable.ic_visa);
                    else
                        ((MainActivity) getActivity()).setIvPaymentImage(R.drawable.ic_visa);

                } else if (s.toString().trim().matches(getString(R.string.MASTERCARD))) {
                    ic_selected_card.setVisibility(View.VISIBLE);
                    ic_selected_card.setImageResource(R.drawable.ic_m_c);
                    llCardView.setVisibility(View.INVISIBLE);
                    if (AppPreferenceHelper.getCurrentlySelectedService(getContext()) == 3)
                        ((TowServiceActivity) getActivity()).setIvPaymentImage(R.drawable.ic_m_c);
                    else
                        ((MainActivity) getActivity()).setIvPaymentImage(R.drawable.ic_m_c);

                } else if (s.toString().trim().matches(getString(R.string.AMERICAN_EXPRESS))) {
                    ic_selected_card.setVisibility(View.VISIBLE);
                    ic_selected_card.setImageResource(R.drawable.ic_amex);
                    llCardView.setVisibility(View.INVISIBLE);
                    if (AppPreferenceHelper.getCurrentlySelectedService(getContext()) == 3)
                        ((TowServiceActivity) getActivity()).setIvPaymentImage(R.drawable.ic_amex);
                    else
                        ((MainActivity) getActivity()).setIvPaymentImage(R.drawable.ic_amex);

                } else if (s.toString().trim().matches(getString(R.string.DISCOVER))) {
                    ic_selected_card.setVisibility(View.VISIBLE);
                    ic_selected_card.setImageResource(R.drawable.ic_discover);
                    llCardView.setVisibility(View.INVISIBLE);
                    if (AppPreferenceHelper.getCurrentlySelectedService(getContext()) == 3)
                        ((TowServiceActivity) getActivity()).setIvPaymentImage(R.drawable.ic_discover);
                    else
                        ((MainActivity) getActivity()).setIvPaymentImage(R.drawable.ic_discover);

                } else {
                    // No pattern matched, so the generic card view comes back and the brand icon
                    // is removed from the layout.
                    llCardView.setVisibility(View.VISIBLE);
                    ic_selected_card.setVisibility(View.GONE);
                }

            }
        });

        expiryEditText.addTextChangedListener(new TextWatcher() {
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
        etPhoneNumber.addTextChangedListener(new TextWatcher() {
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

        etEmail.addTextChangedListener(new TextWatcher() {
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

        etZipCode.addTextChangedListener(new TextWatcher() {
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

        // Styles the button for the fields' current state, since no watcher has fired yet.
        toggleNextButton();
    }

    /**
     * Reads the request from the application on every call, so it reflects whatever was last
     * stored with setARSSDKServiceRequest.
     */
    public ARSSDKServiceRequest getARSSDKServiceRequest() {


        return getConsumerApplication().getARSSDKServiceRequest();
    }

    /**
     * Returns the phone as bare digits, for example "(555) 123-4567" becomes "5551234567".
     */
    private String getPhoneNumberEntered() {
        return etPhoneNumber.getText().toString().replaceAll("[-() ]", "");
    }

    /**
     * Formats a raw number for display; null becomes "". A 12-character number keeps its last 11
     * characters, drops the first of those and formats the remaining ten. A number of 10 or 11
     * characters goes to formatSavedPhoneNumber, and a shorter one is returned unchanged.
     */
    private String formatDevicePhoneNumber(String number) {

        String phNumber = number;
        String result = "";

        if (phNumber == null) {
            result = "";
        } else {
            StringBuilder sb = new StringBuilder(number);
            String reverseSb = sb.reverse().toString();
            // Example: "+15551234567" reversed and cut to 11 characters, then reversed back, gives
            // "15551234567"; substrings 1–4, 4–7 and 7–11 give "(555) 123-4567".
            if (reverseSb.length() == 12) {
                String stripedCountryCode = reverseSb.substring(0, 11);
                StringBuilder sb2 = new StringBuilder(stripedCountryCode);
                String reverseSb2 = sb2.reverse().toString();
                result = "(" + reverseSb2.substring(1, 4) + ") " +
                        reverseSb2.substring(4, 7) + "-" + reverseSb2.substring(7, 11);

            } else if (phNumber.length() >= 10) {
                result = formatSavedPhoneNumber(phNumber);
            } else {
                result = phNumber;

            }
        }
        return result;
    }

    /**
     * Expects at least six characters, since it splits at 3 and 6 and keeps everything after 6, so
     * "5551234567" becomes "(555) 123-4567".
     */
    private String formatSavedPhoneNumber(String num) {
        String result = "";
        String stripedCountryCode = num;
        result = "(" + stripedCountryCode.substring(0, 3) + ") " + stripedCountryCode.substring(3, 6) + "-"
                + stripedCountryCode.substring(6);
        return result;
    }

    public StringSpinner getSpSelectDriver() {
        return spSelectDriver;
    }



    /**
     * Passed to startActivityForResult in onScanPress so the scan result comes back to
     * onActivityResult.
     */
    private final int MY_SCAN_REQUEST_CODE = 100; // arbitrary int
    private EditText etFirstName, etLastName, etPhoneNumber, etEmail, etCardNumber, etZipCode, expiryEditText;
    private ImageView  ic_selected_card, toolbar_close;
    private StringSpinner spSelectMonth, spSelectYear;
    private LinearLayout llEditFieldHolder, llCalculatingServiceCost, llCardView;
    private LinearLayout llPaymentDetails;
    private ActivityActionButton btnConfirmContact;
    private TextView tvShowReceipt, ctlFlagText;
    private ImageView imCamera;
    private ArrayList<String> monthList;
    private ArrayList<String> yearList;

    private AdapterView.OnItemSelectedListener mOnMonthSelectedListener;
    private AdapterView.OnItemSelectedListener mOnYearSelectedListener;
    /**
     * Hold the chosen spinner values; null or "" means no choice, and toggleNextButton treats both
     * as missing.
     */
    private String yearSelected;
    private String monthSelected;

    private ARSSDKServiceRequest arssdkServiceRequest;
    private StringSpinner spSelectDriver;
    private String cCardBundle; // to hold credit card details
    private ARSCCardInfo arscCardInfo = null;

    /**
     * Cached like the confirm listener, so both assignments of the camera click handler get the
     * same instance.
     */
    private View.OnClickListener getCameraButtonClickListener() {
        if (mOnCameraButtonClickListener == null) {
            mOnCameraButtonClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onScanPress(view);
                }
            };
        }
        return mOnCameraButtonClickListener;
    }

    /**
     * Position 0 means no month, stored as ""; position p stores monthList.get(p − 1). Either way
     * toggleNextButton runs again.
     */
    private AdapterView.OnItemSelectedListener getOnMonthSelectedListener() {
        if (mOnMonthSelectedListener == null) {
            mOnMonthSelectedListener = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    if (position > 0) {
                        monthSelected = monthList.get(position - 1);
                        toggleNextButton();
                    } else {
                        monthSelected = "";
                        toggleNextButton();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    monthSelected = "";
                    toggleNextButton();
                }
            };
        }
        return mOnMonthSelectedListener;
    }

    /**
     * Same position mapping as the month listener, applied to the 21-entry year list.
     */
    private AdapterView.OnItemSelectedListener getOnYearSelectedListener() {
        if (mOnYearSelectedListener == null) {
            mOnYearSelectedListener = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    if (position > 0) {
                        yearSelected = yearList.get(position - 1);
                        toggleNextButton();
                    } else {
                        yearSelected = "";
                        toggleNextButton();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    yearSelected = "";
                    toggleNextButton();
                }
            };
        }
        return mOnYearSelectedListener;
    }


    /**
     * Opens the card.io scanner requiring the expiry but not CVV, postal code or cardholder name.
     * Manual entry stays allowed, the library logo is hidden and the app theme is kept.
     */
    public void onScanPress(View v) {
        Intent scanIntent = new Intent(getContext(), CardIOActivity.class);

// customize as needed
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_RESTRICT_POSTAL_CODE_TO_NUMERIC_ONLY, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CARDHOLDER_NAME, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, true);


        startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
    }

    /**
     * Handles the scanner's reply. When a scan result is present, the card number goes into the
     * field and the expiry is matched to the spinners. Any other reply, such as a cancel with no
     * data, clears the card field and resets both spinners to position 0.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            AppPreferenceHelper.setHasbenefit(getContext(), false);

        }
        String resultDisplayStr = "";
        String monthDisplayString = "";
        String yearDispalyString = "";
        // card.io gives the month as a number; months up to 9 get a leading zero, so 3 becomes
        // "03" and matches the entries built by setMonthData.
        if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
            CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);

            resultDisplayStr = scanResult.cardNumber;

            if( scanResult.expiryMonth <= 9){
                monthDisplayString = "0" + Integer.toString(scanResult.expiryMonth);
            }
            else{
                monthDisplayString = Integer.toString(scanResult.expiryMonth);
            }
            yearDispalyString = Integer.toString(scanResult.expiryYear);
        }

        etCardNumber.setText(resultDisplayStr);
        // getSpinnerPosition turns each value into a spinner position; for example "03" is found
        // at index 2 and selects position 3.
        if (!resultDisplayStr.equalsIgnoreCase("")) {
            spSelectMonth.setSelection(getSpinnerPosition(monthDisplayString, monthList));
            spSelectYear.setSelection(getSpinnerPosition(yearDispalyString, yearList));
        } else {
            spSelectMonth.setSelection(0);
            spSelectYear.setSelection(0);

        }


    }

    /**
     * Returns the list index plus one, matching the position − 1 mapping in the spinner listeners;
     * a value not in the list gives position 1, the first entry.
     */
    private int getSpinnerPosition(String selectedValue, ArrayList<String> values) {
        int position = 0;

        for (int i = 0; i < values.size(); i++) {
            if (selectedValue.equalsIgnoreCase(values.get(i))) {
                position = i;
                break;
            }
        }
        return position + 1;
    }


    /**
     * Checks, in order, that the first name and ZIP are non-empty and that a month and year are
     * chosen; a missing expiry shows a modal dialog with an OK button and returns false.
     */
    private boolean validateInputFields() {
        boolean isValid = false;
        if (validateView(etFirstName, NAME_VALIDATION_ERROR_MESSAGE)) {
        } else {
            return false;
        }

        if (validateView(etZipCode, ZIP_CODE_VALIDATION_ERROR_MESSAGE)) {

        } else {
            return false;
        }

        if (monthSelected != null && yearSelected != null && !monthSelected.equalsIgnoreCase("") && !yearSelected.equalsIgnoreCase("")) {
            isValid = true;

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(R.string.creditCardExp)
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        }
        return isValid;

    }

    /**
     * Only checks that the trimmed text is non-empty and marks the field with the message when it
     * is blank.
     */
    private boolean validateView(EditText field, String errorMsgString) {
        if (field.getText().toString() == null || field.getText().toString().trim().equals("")) {
            field.setError(errorMsgString);
            return false;
        }
        return true;

    }

    // Luhn checksum of the card number, spaces left out; an empty number is not valid
    public static boolean validate(String cardNumber) {
        boolean validate = Boolean.FALSE;
        int sum = 0;
        // Only spaces are removed; any other character enters the sum as its char code minus 48.
        cardNumber = cardNumber.replace(" ", "");
        int length = cardNumber.length();
        // Walks from the rightmost digit, adding even-offset digits as they are and doubling
        // odd-offset ones. Example "79927398713": 3+2+7+7+9+6+7+4+9+9+7 = 70, which is divisible
        // by 10, so it is valid.
        for (int i = 0; i < cardNumber.length(); i++) {
            if (i % 2 == 0) {
                sum += cardNumber.charAt(length - i - 1) - 48;
            } else {
                sum += sumDigits((cardNumber.charAt(length - i - 1) - 48) * 2);
            }
        }
        if (length > 0 && sum % 10 == 0) {
            validate = Boolean.TRUE;
        }
        return validate;
    }

    /**
     * Sums the digits of a doubled digit (0 to 18), so 16 gives 6 + 1 = 7.
     */
    private static int sumDigits(int digit) {
        return digit % 10 + digit / 10;
    }

    /**
     * Input filter for expiry text typed one character at a time at the end of the field: two
     * month digits, an automatic "/", then year digits, up to seven characters.
     */
    public class CreditCardExpiryInputFilter implements InputFilter {
        /**
         * Holds the current year in four digits; the year checks below compare typed digits
         * against it.
         */
        private final String currentYearLastTwoDigits = new SimpleDateFormat("yyyy", Locale.US).format(new Date());

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Once the text is seven characters long, every further insertion is refused.
            boolean isValid = (dest != null & dest.toString().length() == 7);
            if (isValid) return "";

            // Multi-character input such as a paste is refused, and so are edits anywhere but the
            // end of the text.
            if (source.length() > 1) {
                return "";
            } else if (dest.length() > 0 && dstart != dest.length()) {
                return "";
            } else if ((source.length() != 0)) {
                char c = source.charAt(0);

                // The first month digit must be 0 or 1, and the second may not form "00" or go
                // above "12".
                if (dstart == 0 && c > '1') {
                    return "";
                } else if (dstart == 1) {
                    char previousChar = dest.charAt(0);
                    if (previousChar == '0' && c == '0') {
                        return "";
                    } else if (previousChar == '1' && c > '2') {
                        return "";
                    }
                } else if (dstart == 2) {
                    // The first year digit is compared with the first digit of the current year;
                    // if it passes, a "/" is inserted before it, so "07" then "2" gives "07/2".
                    if (c < currentYearLastTwoDigits.charAt(0)) {
                        return "";
                    } else {
                        return "/".concat(source.toString());
                    }
                } else if (dstart == 3) {
                    // Joins the last character already typed with the new one and refuses the pair
                    // when it sorts, as a string, before the four-digit current year.
                    String tempVal = dest.charAt(dest.length() - 1) + source.toString();
                    if (tempVal.compareTo(currentYearLastTwoDigits) < 0) {
                        return "";
                    }
                }
            }
            // Anything not refused above is accepted unchanged.
            return source;
        }
    }

}
