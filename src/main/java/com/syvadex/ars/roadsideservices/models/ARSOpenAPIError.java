package com.syvadex.ars.roadsideservices.models;

/**
 * The raw error body of a failed call, attached to the ARSSDKError; same errors list as
 * ARSNetworkError.
 */
public class ARSOpenAPIError extends ARSNetworkError {
}
