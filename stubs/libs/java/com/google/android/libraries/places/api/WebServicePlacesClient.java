// Stand-in for the Places SDK's client: the Places SDK for Android is not served by any registry
// here, so this client asks the Places web service over HTTPS instead. When run here,
// maps.googleapis.com is the stand-in server of stubs/server. It uses two endpoints:
//   GET https://maps.googleapis.com/maps/api/place/autocomplete/json?input=...&sessiontoken=...&key=...
//     -> {"status":"OK","predictions":[{"place_id","description",
//                                       "structured_formatting":{"main_text","secondary_text"}}]}
//   GET https://maps.googleapis.com/maps/api/place/details/json?place_id=...&fields=...&key=...
//     -> {"status":"OK","result":{"place_id","name","formatted_address",
//                                 "geometry":{"location":{"lat","lng"}},
//                                 "formatted_phone_number","website","rating"}}
// "status" may be left out (taken as OK); ZERO_RESULTS gives no predictions; any other status
// fails the task with an ApiException.
package com.google.android.libraries.places.api;

import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.m4b.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.HttpsURLConnection;

final class WebServicePlacesClient implements PlacesClient {

    private static final String BASE_URL = "https://maps.googleapis.com/maps/api/place/";
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    private static final ExecutorService NETWORK = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "places-web-service");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final String apiKey;

    WebServicePlacesClient(String apiKey) {
        this.apiKey = apiKey;
    }

    @Override
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(
            final FindAutocompletePredictionsRequest request) {
        return runOffMainThread(NETWORK, new Callable<FindAutocompletePredictionsResponse>() {
            @Override
            public FindAutocompletePredictionsResponse call() throws Exception {
                Uri.Builder url = Uri.parse(BASE_URL + "autocomplete/json").buildUpon()
                        .appendQueryParameter("input", request.getQuery() == null ? "" : request.getQuery());
                if (request.getSessionToken() != null) {
                    url.appendQueryParameter("sessiontoken", request.getSessionToken().toString());
                }
                JSONObject json = get(url);
                List<AutocompletePrediction> predictions = new ArrayList<>();
                JSONArray array = json.optJSONArray("predictions");
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    String description = item.optString("description");
                    JSONObject formatting = item.optJSONObject("structured_formatting");
                    String mainText = formatting != null ? formatting.optString("main_text", description) : description;
                    String secondaryText = formatting != null ? formatting.optString("secondary_text") : "";
                    predictions.add(new AutocompletePrediction(item.getString("place_id"), mainText, secondaryText,
                            description));
                }
                return FindAutocompletePredictionsResponse.newInstance(predictions);
            }
        });
    }

    /** Only the fields asked for are filled in; the others stay null, as the web service leaves them out. */
    @Override
    public Task<FetchPlaceResponse> fetchPlace(final FetchPlaceRequest request) {
        return runOffMainThread(NETWORK, new Callable<FetchPlaceResponse>() {
            @Override
            public FetchPlaceResponse call() throws Exception {
                List<Place.Field> fields = request.getPlaceFields();
                StringBuilder fieldNames = new StringBuilder();
                for (Place.Field field : fields) {
                    fieldNames.append(fieldNames.length() == 0 ? "" : ",").append(webServiceName(field));
                }
                Uri.Builder url = Uri.parse(BASE_URL + "details/json").buildUpon()
                        .appendQueryParameter("place_id", request.getPlaceId())
                        .appendQueryParameter("fields", fieldNames.toString());
                JSONObject result = get(url).optJSONObject("result");
                if (result == null) {
                    // A reply without a result fails with the general ERROR code and NOT_FOUND
                    // only in the message, not with the NOT_FOUND status code the Places SDK uses.
                    throw new ApiException(new Status(CommonStatusCodes.ERROR, "NOT_FOUND"));
                }
                JSONObject location = result.optJSONObject("geometry") != null
                        ? result.getJSONObject("geometry").optJSONObject("location") : null;
                return FetchPlaceResponse.newInstance(new Place(
                        fields.contains(Place.Field.ID) ? result.optString("place_id", request.getPlaceId()) : null,
                        fields.contains(Place.Field.NAME) ? optString(result, "name") : null,
                        fields.contains(Place.Field.ADDRESS) ? optString(result, "formatted_address") : null,
                        fields.contains(Place.Field.LAT_LNG) && location != null
                                ? new LatLng(location.getDouble("lat"), location.getDouble("lng")) : null,
                        fields.contains(Place.Field.PHONE_NUMBER) ? optString(result, "formatted_phone_number") : null,
                        fields.contains(Place.Field.RATING) && !result.isNull("rating") ? result.getDouble("rating") : null));
            }
        });
    }

    private static String webServiceName(Place.Field field) {
        switch (field) {
            case ID:
                return "place_id";
            case NAME:
                return "name";
            case ADDRESS:
                return "formatted_address";
            case LAT_LNG:
                return "geometry";
            case PHONE_NUMBER:
                return "formatted_phone_number";
            default:
                return "rating";
        }
    }

    private static String optString(JSONObject json, String name) {
        return json.isNull(name) ? null : json.optString(name);
    }

    /** GETs the URL with the API key and returns the JSON body when its status is OK or ZERO_RESULTS. */
    private JSONObject get(Uri.Builder url) throws Exception {
        String path = url.build().getPath();
        HttpsURLConnection connection = (HttpsURLConnection) new URL(
                url.appendQueryParameter("key", apiKey).build().toString()).openConnection();
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            int code = connection.getResponseCode();
            if (code != HttpsURLConnection.HTTP_OK) {
                // Here an HTTP error fails the task with an IOException, whereas the Places SDK
                // reports its failures as an ApiException.
                throw new IOException("HTTP " + code + " from " + path);
            }
            JSONObject json = new JSONObject(readAll(connection.getInputStream()));
            String status = json.optString("status", "OK");
            if (!"OK".equals(status) && !"ZERO_RESULTS".equals(status)) {
                // Every failing web-service status, such as REQUEST_DENIED or OVER_QUERY_LIMIT,
                // becomes the general ERROR code with the status name in the message, unlike the
                // Places SDK, which gives each its own PlacesStatusCodes value.
                throw new ApiException(new Status(CommonStatusCodes.ERROR,
                        (status + " " + json.optString("error_message")).trim()));
            }
            return json;
        } finally {
            connection.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static <T> Task<T> runOffMainThread(Executor executor, final Callable<T> work) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    source.setResult(work.call());
                } catch (Exception e) {
                    source.setException(e);
                }
            }
        });
        return source.getTask();
    }
}
