package com.syvadex.ars.roadsideservices.models.response;

/**
 * Answer of the service area check.
 */
public class ARSGetServiceAreaValidationResponse {
}
