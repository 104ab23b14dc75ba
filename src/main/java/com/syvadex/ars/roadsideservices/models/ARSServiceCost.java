package com.syvadex.ars.roadsideservices.models;

import com.google.gson.annotations.SerializedName;

/**
 * Price of one service type ("tow", "Battery", "changetire", "gas", "lockout"). The per-mile rate
 * and the included tow distance come as text.
 */
public class ARSServiceCost {

    @SerializedName("serviceType")
    private String serviceType;

    @SerializedName("cost")
    private Double cost;

    @SerializedName("costPerMile")
    private String costPerMile;

    @SerializedName("towIncludedDistanceQty")
    private String towIncludedDistanceQty;

    public String getServiceType() {
        return serviceType;
    }

    public Double getCost() {
        return cost;
    }

    public String getCostPerMile() {
        return costPerMile;
    }

    public String getTowIncludedDistanceQty() {
        return towIncludedDistanceQty;
    }
}
