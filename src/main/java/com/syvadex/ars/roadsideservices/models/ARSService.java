/*
 * Describes one covered service type: how many claims have been used and allowed, the fuel
 * quantity and unit delivered directly and by can, and how much towing is included plus the extra
 * charge per unit. Gson fills each field from the JSON key of the same name. Chainable
 * with-methods exist for most fields, and validateModel runs Bean Validation over the object.
 */
package com.syvadex.ars.roadsideservices.models;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import javax.validation.Validator;

public class ARSService extends ARSBaseModel {

    @SerializedName("type")
    @NonNull
    private String type;

    /**
     * claimCount and maxClaimCount are boxed Integers, so a missing key leaves them null; compare
     * or unbox them only after a null check.
     */
    @SerializedName("claimCount")
    @NonNull
    private Integer claimCount;

    @SerializedName("maxClaimCount")
    @NonNull
    private Integer maxClaimCount;

    /**
     * fuelQty is an Integer while fuelQtyCan is a Double, so the two quantities cannot be assigned
     * to each other without conversion.
     */
    @SerializedName("fuelQty")
    @NonNull
    private Integer fuelQty;

    @SerializedName("fuelQtyUnit")
    @NonNull
    private String fuelQtyUnit;

    @SerializedName("fuelQtyCan")
    @NonNull
    private Double fuelQtyCan;

    @SerializedName("fuelQtyUnitCan")
    @NonNull
    private String fuelQtyUnitCan;

    /**
     * The included tow quantity and the extra unit amount are strings, so any distance or price
     * arithmetic needs explicit parsing first.
     */
    @SerializedName("towIncludedQty")
    @NonNull
    private String towIncludedQty;

    @SerializedName("towIncludedQtyUnit")
    @NonNull
    private String towIncludedQtyUnit;

    @SerializedName("towExtraUnitAmt")
    @NonNull
    private String towExtraUnitAmt;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ARSService withType(String type) {
        this.type = type;
        return this;
    }

    public Integer getClaimCount() {
        return claimCount;
    }

    public void setClaimCount(Integer claimCount) {
        this.claimCount = claimCount;
    }

    public ARSService withClaimCount(Integer claimCount) {
        this.claimCount = claimCount;
        return this;
    }

    public Integer getMaxClaimCount() {
        return maxClaimCount;
    }

    public void setMaxClaimCount(Integer maxClaimCount) {
        this.maxClaimCount = maxClaimCount;
    }

    public ARSService withMaxClaimCount(Integer maxClaimCount) {
        this.maxClaimCount = maxClaimCount;
        return this;
    }

    public Integer getFuelQty() {
        return fuelQty;
    }

    public void setFuelQty(Integer fuelQty) {
        this.fuelQty = fuelQty;
    }

    public ARSService withFuelQty(Integer fuelQty) {
        this.fuelQty = fuelQty;
        return this;
    }

    public String getFuelQtyUnit() {
        return fuelQtyUnit;
    }

    public void setFuelQtyUnit(String fuelQtyUnit) {
        this.fuelQtyUnit = fuelQtyUnit;
    }

    public ARSService withFuelQtyUnit(String fuelQtyUnit) {
        this.fuelQtyUnit = fuelQtyUnit;
        return this;
    }

    public Double getFuelQtyCan() {
        return fuelQtyCan;
    }

    public void setFuelQtyCan(Double fuelQtyCan) {
        this.fuelQtyCan = fuelQtyCan;
    }

    public ARSService withFuelQtyCan(Double fuelQtyCan) {
        this.fuelQtyCan = fuelQtyCan;
        return this;
    }

    public String getFuelQtyUnitCan() {
        return fuelQtyUnitCan;
    }

    public void setFuelQtyUnitCan(String fuelQtyUnitCan) {
        this.fuelQtyUnitCan = fuelQtyUnitCan;
    }

    public ARSService withFuelQtyUnitCan(String fuelQtyUnitCan) {
        this.fuelQtyUnitCan = fuelQtyUnitCan;
        return this;
    }

    public String getTowIncludedQtyUnit() {
        return towIncludedQtyUnit;
    }

    public void setTowIncludedQtyUnit(String towIncludedQtyUnit) {
        this.towIncludedQtyUnit = towIncludedQtyUnit;
    }

    public @NonNull
    String getTowIncludedQty() {
        return towIncludedQty;
    }

    public void setTowIncludedQty(@NonNull String towIncludedQty) {
        this.towIncludedQty = towIncludedQty;
    }

    /**
     * towIncludedQty and towExtraUnitAmt have no with-method, so they can only be set through
     * their plain setters, not in a chain.
     */
    public @NonNull String getTowExtraUnitAmt() {
        return towExtraUnitAmt;
    }

    public void setTowExtraUnitAmt(@NonNull String towExtraUnitAmt) {
        this.towExtraUnitAmt = towExtraUnitAmt;
    }

    public ARSService withTowIncludedQtyUnit(String towIncludedQtyUnit) {
        this.towIncludedQtyUnit = towIncludedQtyUnit;
        return this;
    }

    @Override
    public boolean validateModel(Validator validator) {
        return validator.validate(this).isEmpty();
    }

}
