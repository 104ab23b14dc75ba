package com.syvadex.ars.roadsideservices.models.creditcard.response;

/**
 * Answer of the card bundle validation.
 */
public class ARSCCardBundleResponse {
}
