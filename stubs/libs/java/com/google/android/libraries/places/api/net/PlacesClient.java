// Stand-in for the Places SDK's PlacesClient: the Places SDK for Android is not served by any
// registry here. Places.createClient hands out the web-service client behind it.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;

public interface PlacesClient {

    Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request);

    Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request);
}
