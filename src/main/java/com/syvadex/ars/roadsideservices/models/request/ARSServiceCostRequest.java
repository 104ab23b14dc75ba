/*
 * Only the inherited access token is constrained, so validate() accepts a request with no appId,
 * equipment class or payload.
 */
package com.syvadex.ars.roadsideservices.models.request;

import com.google.gson.annotations.SerializedName;
import com.syvadex.ars.roadsideservices.models.ARSModel;

/**
 * Asks for the service prices. appId and equipment class go in the query; the payload is the POST
 * body.
 */
public class ARSServiceCostRequest extends ARSModel {

    @SerializedName("appId")
    private String appId;

    /**
     * The Java name equipmentClassId differs from the JSON key. Gson follows the annotation, so
     * the getter and setter use the Id name while the serialized key stays equipmentClass.
     */
    @SerializedName("equipmentClass")
    private String equipmentClassId;

    @SerializedName("serviceCostRequestPayload")
    private ARSServiceCostRequestPayload serviceCostRequestPayload;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getEquipmentClassId() {
        return equipmentClassId;
    }

    public void setEquipmentClassId(String equipmentClassId) {
        this.equipmentClassId = equipmentClassId;
    }

    public ARSServiceCostRequestPayload getServiceCostRequestPayload() {
        return serviceCostRequestPayload;
    }

    public void setServiceCostRequestPayload(ARSServiceCostRequestPayload serviceCostRequestPayload) {
        this.serviceCostRequestPayload = serviceCostRequestPayload;
    }
}
