/*
 * Setter-only body. The caller fills the ids, zip code, flag, distance, date, coupon and three
 * locations, and Gson writes each under its annotated key. Every field is either a string or an
 * ARSLocation, and none carries a constraint.
 */
package com.syvadex.ars.roadsideservices.models.request;

import com.google.gson.annotations.SerializedName;
import com.syvadex.ars.roadsideservices.models.ARSLocation;

/**
 * POST body of the service cost call.
 */
public class ARSServiceCostRequestPayload {

    @SerializedName("sessionId")
    private String sessionId;

    @SerializedName("partnerCode")
    private String partnerCode;

    @SerializedName("zipCode")
    private String zipCode;

    @SerializedName("actionId")
    private String actionId;

    @SerializedName("consumerId")
    private String consumerId;

    /**
     * The member flag is text rather than a boolean and is sent as given.
     */
    @SerializedName("memberFlag")
    private String memberFlag;

    @SerializedName("loginId")
    private String loginId;

    /**
     * The distance is text, so no unit or number parsing happens here.
     */
    @SerializedName("distance")
    private String distance;

    /**
     * The dispatch date is text; no date format is enforced by this class.
     */
    @SerializedName("dispatchDate")
    private String dispatchDate;

    /**
     * The coupon code is optional here; with Gson's default settings a null is left out of the
     * body.
     */
    @SerializedName("couponCode")
    private String couponCode;

    @SerializedName("currentLocation")
    private ARSLocation currentLocation;

    @SerializedName("destinationLocation")
    private ARSLocation destinationLocation;

    @SerializedName("destinationAddress")
    private ARSLocation destinationAddress;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setConsumerId(String consumerId) {
        this.consumerId = consumerId;
    }

    public void setMemberFlag(String memberFlag) {
        this.memberFlag = memberFlag;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDispatchDate(String dispatchDate) {
        this.dispatchDate = dispatchDate;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    /**
     * These two setter names carry an ARS prefix that neither the fields nor the JSON keys have.
     * Callers must use setARSCurrentLocation and setARSDestinationLocation.
     */
    public void setARSCurrentLocation(ARSLocation currentLocation) {
        this.currentLocation = currentLocation;
    }

    public void setARSDestinationLocation(ARSLocation destinationLocation) {
        this.destinationLocation = destinationLocation;
    }

    /**
     * The destination address is typed ARSLocation, so under the destinationAddress key it carries
     * only a latitude and a longitude, not street text.
     */
    public void setDestinationAddress(ARSLocation destinationAddress) {
        this.destinationAddress = destinationAddress;
    }
}
