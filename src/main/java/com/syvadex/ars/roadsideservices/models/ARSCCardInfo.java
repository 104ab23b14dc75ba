package com.syvadex.ars.roadsideservices.models;

/**
 * Card details of a payment. The app only declares a field of this type.
 */
public class ARSCCardInfo {
}
