/*
 * Holds the partner code and a coordinate pair for an ETA request; Gson writes them under the keys
 * partnerCode, lat and long, and validateModel runs Bean Validation over the object.
 */
package com.syvadex.ars.roadsideservices.models;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import javax.validation.Validator;

public class ARSGetETAModel extends ARSModel {
    @SerializedName("partnerCode")
    private
    @NonNull
    String partnerCode;
    @SerializedName("lat")
    private
    @NonNull
    double latitude;
    @SerializedName("long")
    private
    @NonNull
    double longitude;

    public @NonNull String getPartnerCode() {
        return partnerCode;
    }

    public void setPartnerCode(@NonNull String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public @NonNull double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }


    public void setLatitude(@NonNull double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public boolean validateModel(Validator validator) {
        return validator.validate(this).isEmpty();
    }
}
