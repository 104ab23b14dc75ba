package com.syvadex.ars.roadsideservices.models.response;

/**
 * Answer to a created service request.
 */
public class ARSCreateServiceRequestResponse extends ARSBaseResponse {
}
