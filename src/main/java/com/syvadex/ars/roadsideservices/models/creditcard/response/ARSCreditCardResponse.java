package com.syvadex.ars.roadsideservices.models.creditcard.response;

/**
 * Answer of the card validation.
 */
public class ARSCreditCardResponse {
}
