package com.syvadex.ars.roadsideservices.models;

/**
 * Body of a 401 for an invalid access token; same errors list as ARSNetworkError.
 */
public class ARSAccessTokenError extends ARSNetworkError {
}
