package com.syvadex.arsconsumer.model;

import com.google.gson.annotations.SerializedName;
import com.syvadex.ars.roadsideservices.models.ARSOperator;

/**
 * A driver a service request is for: a benefits operator (first and last name) with the phone
 * number and the consumer id (the email) to reach them.
 */
public class ARSPersonalInfo extends ARSOperator {

    @SerializedName("contactNumber")
    private String contactNumber;

    @SerializedName("consumerId")
    private String consumerId;

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getConsumerId() {
        return consumerId;
    }

    public void setConsumerId(String consumerId) {
        this.consumerId = consumerId;
    }
}
