package com.syvadex.ars.roadsideservices.models.creditcard.response;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the card validation: whether the card details are valid.
 */
public class ARSCreditCardResponse {

    @SerializedName("valid")
    private boolean valid;

    public boolean isValid() {
        return valid;
    }
}
