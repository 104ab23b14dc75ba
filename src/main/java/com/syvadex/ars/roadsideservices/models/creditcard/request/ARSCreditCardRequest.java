package com.syvadex.ars.roadsideservices.models.creditcard.request;

import com.google.gson.annotations.SerializedName;
import com.syvadex.ars.roadsideservices.models.ARSBaseModel;

import javax.validation.Validator;

/**
 * Card details to validate; the payload is the POST body. The call is authorized with the card
 * service's own token, not with an SDK access token.
 */
public class ARSCreditCardRequest extends ARSBaseModel {

    @SerializedName("cardRequestPayload")
    private Object cardRequestPayload;

    public Object getCardRequestPayload() {
        return cardRequestPayload;
    }

    public void setCardRequestPayload(Object cardRequestPayload) {
        this.cardRequestPayload = cardRequestPayload;
    }

    @Override
    public boolean validateModel(Validator validator) {
        return validator.validate(this).isEmpty();
    }
}
