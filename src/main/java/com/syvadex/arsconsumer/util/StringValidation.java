/*
 * Validates an EditText's trimmed text against a regular expression and can optionally show an
 * error on the field.
 */
package com.syvadex.arsconsumer.util;

import android.support.annotation.NonNull;
import android.widget.EditText;

public class StringValidation {

    public static boolean validateFieldWithRegex (
            @NonNull EditText editText,
            String errorMessage,
            boolean setErrorInEditText,
            String regex
    ) {

        boolean valid;

        // String.matches needs the whole trimmed text to match, so "  ab1 " trims to "ab1" and
        // fails against "[a-z]+".
        String value = editText.getText().toString().trim();

        // regex check on the trimmed value
        if (!value.matches(regex)) {
            if (setErrorInEditText) {
                editText.setError(errorMessage);
            }
            valid = false;
        } else {
            valid = true;
        }

        return valid;
    }

}
