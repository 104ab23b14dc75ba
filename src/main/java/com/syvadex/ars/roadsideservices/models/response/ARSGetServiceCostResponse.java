/*
 * Receives the priced services of a cost query as one list under serviceCosts, and inherits the
 * renewed-token flag from its base class.
 */
package com.syvadex.ars.roadsideservices.models.response;

import com.google.gson.annotations.SerializedName;
import com.syvadex.ars.roadsideservices.models.ARSServiceCost;

import java.util.List;

public class ARSGetServiceCostResponse extends ARSBaseResponse {

    @SerializedName("serviceCosts")
    private List<ARSServiceCost> serviceCosts;

    public List<ARSServiceCost> getServiceCosts() {
        return serviceCosts;
    }
}
