package com.syvadex.ars.roadsideservices.models.request;

import com.google.gson.annotations.SerializedName;

/**
 * Asks for the models of a make in a model year: the makes request plus the make, which goes in
 * the path.
 */
public class ARSGetVehicleModelsRequest extends ARSGetVehicleMakesRequest {

    @SerializedName("make")
    private String make;

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }
}
