package com.syvadex.ars.roadsideservices.models;

import javax.validation.Validation;
import javax.validation.Validator;

/**
 * Base of the SDK models. validate() checks the javax.validation constraints of the model through
 * validateModel.
 */
public abstract class ARSBaseModel {

    /**
     * Built on the first validate() and shared, since a Validator is thread-safe and costly to
     * build.
     */
    private static Validator validator;

    public abstract boolean validateModel(Validator validator);

    public boolean validate() {
        if (validator == null) {
            validator = Validation.buildDefaultValidatorFactory().getValidator();
        }
        return validateModel(validator);
    }
}
