package com.syvadex.ars.roadsideservices;

import com.syvadex.ars.roadsideservices.models.ARSSDKError;

/**
 * Receives the answer of one SDK call: onSuccess with the result, or onError with the error.
 */
public interface SDKListener<T> {

    void onSuccess(T response);

    void onError(ARSSDKError error);
}
