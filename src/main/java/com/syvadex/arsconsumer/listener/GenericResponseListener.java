package com.syvadex.arsconsumer.listener;

/**
 * Receives what the provider polling service reports: the provider list, the service request's
 * state, or an error.
 */
public interface GenericResponseListener<P, S, E> {

    void onError(E error);

    void onSuccessGetProvider(P providerList);

    void onSuccessGetServiceRequestInfo(S serviceRequestInfo);
}
