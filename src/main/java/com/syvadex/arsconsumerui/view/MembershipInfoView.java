/*
 * Builds a form of four text fields (first name, last name, membership ID, zip code) inflated from
 * a layout, then reads XML attributes that give each field a maximum length and a regular
 * expression, plus an input type for the zip code. The inflation must come first, because the
 * attribute step applies length filters and the input type to the fields it finds. Callers then
 * ask areAllInputFieldsFilled to check every field against its pattern, optionally marking failing
 * fields with error text. Getters expose the configured patterns and lengths, and setters swap the
 * EditText references that validation reads.
 */
package com.syvadex.arsconsumerui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syvadex.arsconsumerui.R;

public class MembershipInfoView extends LinearLayout {

    /**
     * Found in the inflated layout by initView. The setters below can replace them, but the
     * filters set during init stay on the original widgets.
     */
    private EditText mEtFirstName;
    private EditText mEtLastName;
    private EditText mEtMembershipId;
    private EditText mEtZipCode;

    /**
     * Patterns come from XML. Each stays null when its attribute or the whole attribute set is
     * missing, and a null pattern lets validation pass.
     */
    private String mFirstNameReg;
    private String mLastNameReg;
    private String mMembershipIdReg;
    private String mZipCodeReg;
    /**
     * Maximum lengths default to 2 when the view has attributes but this one is not set. They stay
     * 0 when there are no attributes at all, and then no length filter is added.
     */
    private int mFirstNameLength;
    private int mLastNameLength;
    private int mMembershipIdNameLength;
    private int mZipCodeLength;
    /**
     * Defaults to InputType.TYPE_CLASS_NUMBER only when attributes exist. Otherwise it stays 0 and
     * the layout's own input type is left in place.
     */
    private int mZipCodeInputType;


    public MembershipInfoView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public MembershipInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }


    public MembershipInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        initView(context);
        initAttributeSet(attrs);
    }

    private void initView(Context context) {
        inflate(context, R.layout.activity_membership_info, this);
        mEtFirstName = (EditText) findViewById(R.id.etFirstName);
        mEtLastName = (EditText) findViewById(R.id.etLastName);
        mEtMembershipId = (EditText) findViewById(R.id.etMemberId);
        mEtZipCode = (EditText) findViewById(R.id.etZipCode);
    }

    private void initAttributeSet(AttributeSet attrs) {
        if (attrs != null) {
            // Load attributes
            final TypedArray a = getContext().obtainStyledAttributes(
                    attrs, R.styleable.MembershipInfoView);

            if (a != null) {

                mFirstNameReg = a.getString(R.styleable.MembershipInfoView_arsFirstNameRegex);
                mFirstNameLength = a.getInteger(R.styleable.MembershipInfoView_arsFirstNameMaxLength, 2);
                // setFilters replaces the whole filter array, so any filters declared on this
                // field in the layout are dropped. With the default of 2, at most two characters
                // can be typed.
                mEtFirstName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mFirstNameLength)});

                mLastNameReg = a.getString(R.styleable.MembershipInfoView_arsLastNameRegex);
                mLastNameLength = a.getInteger(R.styleable.MembershipInfoView_arsLastNameMaxLength, 2);
                mEtLastName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mLastNameLength)});

                mMembershipIdReg = a.getString(R.styleable.MembershipInfoView_arsMembershipIdRegex);
                mMembershipIdNameLength = a.getInteger(R.styleable.MembershipInfoView_arsMembershipIdMaxLength, 2);
                mEtMembershipId.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMembershipIdNameLength)});

                mZipCodeReg = a.getString(R.styleable.MembershipInfoView_arsZipCodeRegex);
                mZipCodeLength = a.getInteger(R.styleable.MembershipInfoView_arsZipCodeMaxLength, 2);
                mEtZipCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mZipCodeLength)});

                // The value is applied as an InputType bit set, which also decides the keyboard
                // shown for the zip field.
                mZipCodeInputType = a.getInteger(R.styleable.MembershipInfoView_arsZipCodeInputType, InputType.TYPE_CLASS_NUMBER);
                mEtZipCode.setInputType(mZipCodeInputType);

                //Recycle TypedArray
                a.recycle();
            }
        }
    }

    /**
     * Returns true only if all four fields pass. For example, if only the membership ID fails its
     * pattern and isError is true, the result is false and only that field gets its error message.
     * With isError false the result is the same, but nothing is shown.
     */
    public boolean areAllInputFieldsFilled(boolean isError) {
        // Every field is validated so that each invalid one can show its error
        boolean validFirstName = validateFieldWithRegex(mEtFirstName, getContext().getString(R.string.first_name_error_message),
                isError, mFirstNameReg);

        boolean validLastName = validateFieldWithRegex(mEtLastName, getContext().getString(R.string.last_name_error_message),
                isError, mLastNameReg);

        boolean validMembershipId = validateFieldWithRegex(mEtMembershipId, getContext().getString(R.string.membership_id_error_message),
                isError, mMembershipIdReg);

        boolean validZipCode = validateFieldWithRegex(mEtZipCode, getContext().getString(R.string.zip_code_error_message),
                isError, mZipCodeReg);

        return validFirstName && validLastName && validMembershipId && validZipCode;

    }

    /**
     * The whole trimmed text must match, because String.matches anchors at both ends. For example,
     * "  12345 " is checked as "12345", so "12345-6789" fails a five-digit pattern. A null pattern
     * accepts any text. The error message is passed in as name and is shown only when isError is
     * true.
     */
    public boolean validateFieldWithRegex(@NonNull EditText editText, String name, boolean isError, String strRegex) {
        boolean isValid = true;
        if (strRegex != null && !editText.getText().toString().trim().matches(strRegex)) {
            if (isError) editText.setError(name);
            isValid = false;
        }

        return isValid;
    }

    public String getFirstNameReg() {
        return mFirstNameReg;
    }

    public String getLastNameReg() {
        return mLastNameReg;
    }

    public String getMembershipIdReg() {
        return mMembershipIdReg;
    }

    public String getZipCodeReg() {
        return mZipCodeReg;
    }

    public int getFirstNameLength() {
        return mFirstNameLength;
    }

    public int getZipCodeInputType() {
        return mZipCodeInputType;
    }

    public int getZipCodeLength() {
        return mZipCodeLength;
    }

    public int getMembershipIdNameLength() {
        return mMembershipIdNameLength;
    }

    public int getLastNameLength() {
        return mLastNameLength;
    }

    public EditText getEtFirstName() {
        return mEtFirstName;
    }

    /**
     * Replacing a field only redirects later validation and getters. The new widget is not added
     * to this layout and gets none of the configured filters.
     */
    public void setEtFirstName(EditText etFirstName) {
        this.mEtFirstName = etFirstName;
    }

    public EditText getEtLastName() {
        return mEtLastName;
    }

    public void setEtLastName(EditText etLastName) {
        this.mEtLastName = etLastName;
    }

    public EditText getmEtMembershipId() {
        return mEtMembershipId;
    }

    public EditText getEtZipCode() {
        return mEtZipCode;
    }

    public void setEtZipCode(EditText etZipCode) {
        this.mEtZipCode = etZipCode;
    }
}
