/*
 * Wraps an inflated EditText in a TextInputLayout and configures it from custom XML attributes: a
 * required flag, packed input-type and validation-type flags, a hint and an error message. init
 * reads the attributes, inflates the layout, posts the hint and turns the input-type flags into
 * android.text.InputType values. Callers then use hasError to test the text against one validation
 * rule, picked by priority from the validation flags, and showError, hideError and getErrorMessage
 * to show the outcome. isRequired and isEmpty report the required state, but nothing here enforces
 * it.
 */
package com.syvadex.arsconsumerui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

import com.syvadex.arsconsumerui.R;
import com.syvadex.arsconsumerui.util.PackedInt;

import java.util.ArrayList;
import java.util.HashSet;

public class ConsumerEditText extends TextInputLayout {

    /**
     * Each flag is a distinct power of two so several can share one attribute value; the switch in
     * init expects PackedInt.unpack to yield values equal to these constants.
     */
    public static final int INPUT_TYPE_TEXT = 1;
    public static final int INPUT_TYPE_TEXT_CAP_CHARACTERS = 2;
    public static final int INPUT_TYPE_TEXT_CAP_WORDS = 4;
    public static final int INPUT_TYPE_TEXT_CAP_SENTENCES = 8;
    public static final int INPUT_TYPE_TEXT_AUTO_CORRECT = 16;
    public static final int INPUT_TYPE_TEXT_AUTO_COMPLETE = 32;
    public static final int INPUT_TYPE_NUMBER = 64;
    public static final int INPUT_TYPE_PHONE = 128;
    public static final int INPUT_TYPE_PASSWORD = 256;

    /**
     * Also powers of two that can be combined, but hasError applies only one of them, chosen by a
     * fixed priority.
     */
    public static final int VALIDATION_TYPE_ALPHA = 1;
    public static final int VALIDATION_TYPE_NUMERIC = 2;
    public static final int VALIDATION_TYPE_EMAIL = 4;
    public static final int VALIDATION_TYPE_PHONE_NUMBER = 8;
    public static final int VALIDATION_TYPE_VIN = 16;

    private String TAG;
    private boolean mRequired = false;
    /**
     * -1 means the attribute was absent: init then leaves the EditText's input type unchanged, and
     * getValidationTypes returns an empty list.
     */
    private int mTextType = -1;
    private int mValidationType = -1;
    private String mTextHint;
    private String mTextError;

    private EditText mEditText;

    public ConsumerEditText(Context context) {
        super(context);
        init(null, 0);
    }

    public ConsumerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ConsumerEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        TAG = this.getClass().toString();
        // With null attrs from the one-argument constructor, every field keeps its default, and
        // the hint and error text stay null.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,R.styleable.ConsumerEditText);
        mRequired = typedArray.getBoolean(R.styleable.ConsumerEditText_ars_consumer_common_required, mRequired);
        mTextType = typedArray.getInt(R.styleable.ConsumerEditText_ars_consumer_common_input_type, mTextType);
        mValidationType = typedArray.getInt(R.styleable.ConsumerEditText_ars_consumer_common_validation_type, mValidationType);
        mTextHint = typedArray.getString(R.styleable.ConsumerEditText_ars_consumer_common_text_hint);
        mTextError = typedArray.getString(R.styleable.ConsumerEditText_ars_consumer_common_text_error);
        typedArray.recycle();

        Log.d(TAG, "mTextType: " + mTextType);

        // The layout is inflated into this view; findViewById gives null if it has no
        // R.id.editText, and every later use of mEditText would then throw.
        inflate(getContext(), R.layout.view_consumer_edit_text, this);
        mEditText = (EditText) findViewById(R.id.editText);
        if (mTextHint != null) {
            // The hint is applied 10 ms later on a Handler bound to the current thread's Looper,
            // once the child EditText is in place; bringToFront then raises this view among its
            // siblings.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setHint(mTextHint);
                    bringToFront();
                }
            }, 10);
        }

        if (mTextType != -1) {
            PackedInt packedInt = new PackedInt(mTextType);
            ArrayList<Integer> list = packedInt.unpack();
            // Mapped values are added together; for an attribute holding INPUT_TYPE_TEXT and
            // INPUT_TYPE_TEXT_CAP_WORDS the result is TYPE_CLASS_TEXT + TYPE_TEXT_FLAG_CAP_WORDS,
            // and items matching no case add nothing.
            int value = 0;
            // Map the packed attribute flags to android.text.InputType values
            for (Integer item : list) {
                switch (item) {
                    case INPUT_TYPE_TEXT:
                        value += InputType.TYPE_CLASS_TEXT;
                        break;
                    case INPUT_TYPE_TEXT_CAP_CHARACTERS:
                        value += InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
                        break;
                    case INPUT_TYPE_TEXT_CAP_WORDS:
                        value += InputType.TYPE_TEXT_FLAG_CAP_WORDS;
                        break;
                    case INPUT_TYPE_TEXT_CAP_SENTENCES:
                        value += InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
                        break;
                    case INPUT_TYPE_TEXT_AUTO_CORRECT:
                        value += InputType.TYPE_TEXT_FLAG_AUTO_CORRECT;
                        break;
                    case INPUT_TYPE_TEXT_AUTO_COMPLETE:
                        value += InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE;
                        break;
                    case INPUT_TYPE_NUMBER:
                        value += InputType.TYPE_CLASS_NUMBER;
                        break;
                    case INPUT_TYPE_PHONE:
                        value += InputType.TYPE_CLASS_PHONE;
                        break;
                    case INPUT_TYPE_PASSWORD:
                        value += InputType.TYPE_TEXT_VARIATION_PASSWORD;
                        break;
                }
            }
            Log.d(TAG, "inputType: " + value);
            mEditText.setInputType(value);
            Log.d(TAG, "mEditText.getInputType(): " + getInputType());
        }
    }

    private boolean validateAlpha() {
        // Needs at least one ASCII letter, while the numeric and alphanumeric checks below use *
        // and so accept empty text.
        return mEditText.getText().toString().matches("^[A-Za-z]+$");
    }

    private boolean validateNumeric() {
        return mEditText.getText().toString().matches("^[0-9]*$");
    }

    private boolean validateAlphaNumeric() {
        return mEditText.getText().toString().matches("^[A-Za-z0-9]*$");
    }

    private boolean validateEmail() {
        return mEditText.getText().toString().matches("(?i)[a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?");
    }

    private boolean validatePhone() {
        // Ten digits grouped 3-3-4, with optional parentheses around the first group and any
        // spaces, commas or hyphens between groups, so "(555) 123-4567" and "5551234567" both
        // match.
        return mEditText.getText().toString().matches("[(]?[0-9]{3}[)]?[\\s,-]*[0-9]{3}[\\s,-]*[0-9]{4}");
    }

    private boolean validateVIN() {
        return mEditText.getText().toString().matches("^(([a-hA-Hj-nJ-Np-zP-Z0-9]{9})([a-hA-Hj-nJ-NpPr-tR-Tv-zV-Z0-9])([a-hA-Hj-nJ-Np-zP-Z0-9])(\\d{6}))$");
    }

    public void hideError() {
        // Turns the error display off; a later showError sets the error text again.
        setErrorEnabled(false);
    }

    public void showError(String message) {
        setError(message);
    }

    public String getErrorMessage() {
        // Falls back to a fixed English message when no error attribute was given.
        return (mTextError != null) ? mTextError : "This field is not valid.";
    }

    /**
     * Returns the hint from the attribute, not what TextInputLayout currently shows, so it is null
     * when no hint attribute was set.
     */
    @Override
    public String getHint() {
        return mTextHint;
    }

    public boolean isRequired() {
        return mRequired;
    }

    /**
     * A setter that shares the getter's name; it only changes the flag.
     */
    public void isRequired(boolean required) {
        mRequired = required;
    }

    public int getInputType() {
        return mEditText.getInputType();
    }

    public int getValidationType() {
        return mValidationType;
    }

    public boolean isEmpty() {
        // True only when the EditText holds no characters; spaces count as content.
        return mEditText.length() > 0 ? false : true;
    }

    public void setText(String text) {
        mEditText.setText(text);
    }

    public ArrayList<Integer> getValidationTypes() {
        if (mValidationType != -1) {
            PackedInt packedInt = new PackedInt(mValidationType);
            return packedInt.unpack();
        } else {
            return new ArrayList<>();
        }
    }

    public boolean hasError() {
        // Only the first matching rule applies, in this order: email, phone, VIN, alphanumeric
        // when both alpha and numeric are set, alpha, numeric. With email and numeric both set,
        // only the email pattern is checked. With no validation type, or none of these, the result
        // is false even for empty text.
        HashSet<Integer> hashSet = new HashSet<>(getValidationTypes());
        if (hashSet.contains(VALIDATION_TYPE_EMAIL)) {
            return !validateEmail();
        } else if (hashSet.contains(VALIDATION_TYPE_PHONE_NUMBER)) {
            return !validatePhone();
        } else if (hashSet.contains(VALIDATION_TYPE_VIN)) {
            return !validateVIN();
        } else if (hashSet.contains(VALIDATION_TYPE_ALPHA) && hashSet.contains(VALIDATION_TYPE_NUMERIC)) {
            return !validateAlphaNumeric();
        } else if (hashSet.contains(VALIDATION_TYPE_ALPHA)) {
            return !validateAlpha();
        } else if (hashSet.contains(VALIDATION_TYPE_NUMERIC)) {
            return !validateNumeric();
        }

        return false;
    }
}
