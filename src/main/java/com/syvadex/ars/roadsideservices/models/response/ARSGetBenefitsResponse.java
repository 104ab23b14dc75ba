/*
 * Receives the session's covered drivers and vehicles as two lists Gson fills from the answer;
 * each getter hands out the stored list itself, and a list stays null when its key is missing.
 */
package com.syvadex.ars.roadsideservices.models.response;

import com.google.gson.annotations.SerializedName;
import com.syvadex.ars.roadsideservices.models.ARSOperator;
import com.syvadex.ars.roadsideservices.models.ARSVehicle;

import java.util.List;

/**
 * The drivers (operators) and vehicles covered for the session.
 */
public class ARSGetBenefitsResponse extends ARSBaseResponse {

    @SerializedName("operators")
    private List<ARSOperator> operators;

    @SerializedName("vehicles")
    private List<ARSVehicle> vehicles;

    public List<ARSOperator> getOperators() {
        return operators;
    }

    public List<ARSVehicle> getVehicles() {
        return vehicles;
    }
}
