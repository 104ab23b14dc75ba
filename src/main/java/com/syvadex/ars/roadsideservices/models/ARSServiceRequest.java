package com.syvadex.ars.roadsideservices.models;

import com.google.gson.annotations.SerializedName;

import javax.validation.constraints.NotNull;

/**
 * A rescue service request: sent with its app id, session, consumer, disablement location,
 * vehicle, contact, tow destination (tow only), triage answer, cost and card token when one is
 * created, and read back with its status and ETAs while it runs. The ETAs are text, as the polling
 * service broadcasts them.
 */
public class ARSServiceRequest {

    @SerializedName("appId")
    @NotNull
    private String appId;

    @SerializedName("sessionId")
    private String sessionId;

    @SerializedName("consumerId")
    private String consumerId;

    @SerializedName("location")
    private ARSLocation location;

    /** The state code of the disablement location. */
    @SerializedName("state")
    private String state;

    /** What the customer wrote about where the vehicle is. */
    @SerializedName("locationDetails")
    private String locationDetails;

    @SerializedName("vehicle")
    private ARSVehicle vehicle;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("contactNumber")
    private String contactNumber;

    @SerializedName("email")
    private String email;

    @SerializedName("towDestination")
    private ARSDealerLocation towDestination;

    /**
     * What the customer answered for the service: the fuel type for fuel, where the keys are for a
     * lockout, whether the car makes noises for one that won't start; null for the others.
     */
    @SerializedName("triageAnswer")
    private String triageAnswer;

    /** What the customer pays, as shown to them; null when the service is covered. */
    @SerializedName("cost")
    private String cost;

    /** The tokenized card the cost is charged to; null when no payment is due. */
    @SerializedName("cardToken")
    private String cardToken;

    @SerializedName("status")
    private String status;

    @SerializedName("eta")
    private String eta;

    @SerializedName("updatedEta")
    private String updatedEta;

    @SerializedName("etaTime")
    private String etaTime;

    @SerializedName("updatedEtaTime")
    private String updatedEtaTime;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setConsumerId(String consumerId) {
        this.consumerId = consumerId;
    }

    public ARSLocation getLocation() {
        return location;
    }

    public void setLocation(ARSLocation location) {
        this.location = location;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setLocationDetails(String locationDetails) {
        this.locationDetails = locationDetails;
    }

    public ARSVehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(ARSVehicle vehicle) {
        this.vehicle = vehicle;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setContact(String firstName, String lastName, String contactNumber, String email) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.contactNumber = contactNumber;
        this.email = email;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setTowDestination(ARSDealerLocation towDestination) {
        this.towDestination = towDestination;
    }

    public String getTriageAnswer() {
        return triageAnswer;
    }

    public void setTriageAnswer(String triageAnswer) {
        this.triageAnswer = triageAnswer;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getCardToken() {
        return cardToken;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }

    public String getStatus() {
        return status;
    }

    public String getEta() {
        return eta;
    }

    public String getUpdatedEta() {
        return updatedEta;
    }

    public String getEtaTime() {
        return etaTime;
    }

    public String getUpdatedEtaTime() {
        return updatedEtaTime;
    }
}
