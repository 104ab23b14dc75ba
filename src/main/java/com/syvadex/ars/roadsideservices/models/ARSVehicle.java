/*
 * Holds vehicle details as strings, which Gson maps to the JSON keys in the annotations. Year,
 * make, model and color have both getters and setters. Vin, coverage amount and equipment class
 * have only setters, so they can be set and serialized but not read back through this class.
 */
package com.syvadex.ars.roadsideservices.models;

import com.google.gson.annotations.SerializedName;

/**
 * A vehicle, as listed in the benefits and as stored by the app for a service request.
 */
public class ARSVehicle {

    /**
     * The year is text rather than a number, so whatever form the server or app supplies is kept
     * as is.
     */
    @SerializedName("year")
    private String year;

    @SerializedName("make")
    private String make;

    @SerializedName("model")
    private String model;

    @SerializedName("color")
    private String color;

    @SerializedName("vin")
    private String vin;

    /**
     * The coverage amount is kept as text; no number parsing happens here.
     */
    @SerializedName("coverageAmount")
    private String coverageAmount;

    @SerializedName("equipmentClass")
    private String equipmentClass;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public void setCoverageAmount(String coverageAmount) {
        this.coverageAmount = coverageAmount;
    }

    public void setEquipmentClass(String equipmentClass) {
        this.equipmentClass = equipmentClass;
    }
}
