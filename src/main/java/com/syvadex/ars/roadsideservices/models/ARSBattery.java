/*
 * Carries the battery-service flag telling whether the vehicle stopped while driving, serialized
 * by Gson under the key vehicleStoppedWhileDriving, with a chainable setter and a validation hook.
 */
package com.syvadex.ars.roadsideservices.models;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import javax.validation.Validator;

public class ARSBattery extends ARSBaseModel {

    @SerializedName("vehicleStoppedWhileDriving")
    private
    @NonNull Boolean vehicleStoppedWhileDriving;

    public Boolean getVehicleStoppedWhileDriving() {
        return vehicleStoppedWhileDriving;
    }

    public void setVehicleStoppedWhileDriving(Boolean vehicleStoppedWhileDriving) {
        this.vehicleStoppedWhileDriving = vehicleStoppedWhileDriving;
    }

    public ARSBattery withVehicleStoppedWhileDriving(Boolean vehicleStoppedWhileDriving) {
        this.vehicleStoppedWhileDriving = vehicleStoppedWhileDriving;
        return this;
    }
    /**
     * Returns true only when the Validator reports no constraint violations for this object.
     */
    @Override
    public boolean validateModel(Validator validator) {
        return validator.validate(this).isEmpty();
    }


}
