/*
 * Supplies rows for a text field's suggestion dropdown from Google Places autocomplete. The
 * Filter's performFiltering runs off the UI thread and calls getAutocomplete. getAutocomplete
 * blocks for up to 60 seconds on the Places task and turns each prediction into a
 * PlaceAutocomplete that holds the place id and full text. publishResults replaces mResultList and
 * notifies the adapter. getCount, getItem and getView read mResultList rather than ArrayAdapter's
 * own list.
 */
package com.syvadex.arsconsumer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PlaceAutocompleteAdapter extends ArrayAdapter<PlaceAutocompleteAdapter.PlaceAutocomplete> implements Filterable {
    private static final String TAG = "PlaceArrayAdapter";
    Context context;
    /**
     * Replaced as a whole by each publishResults call. It is null until the first filter pass,
     * which getCount treats as zero rows.
     */
    private ArrayList<PlaceAutocomplete> mResultList;
    private final PlacesClient placesClient;

    public PlaceAutocompleteAdapter(Context context, PlacesClient placesClient) {
        // The superclass gets only the row layout and text id; its own item list is never filled,
        // which is why the count, item and view methods are overridden.
        super(context, R.layout.google_places_search_items, android.R.id.text1);

        this.placesClient = placesClient;
        this.context = context;

    }

    @Override
    public int getCount() {
        return mResultList == null ? 0 : mResultList.size();
    }

    @Override
    public PlaceAutocomplete getItem(int position) {
        // There is no null check here; callers rely on getCount returning 0 while the list is
        // null.
        return mResultList.get(position);
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // performFiltering runs on the filter's worker thread. That is why the blocking
                // call in getAutocomplete does not freeze the UI. A null constraint returns empty
                // results. The list shown is replaced only in publishResults, on the UI thread.
                if (constraint != null) {
                    // Query the autocomplete API for the entered constraint
                    ArrayList<PlaceAutocomplete> resultList = getAutocomplete(constraint);
                    if (resultList != null) {
                        // The API successfully returned results.
                        filterResults.values = resultList;
                        filterResults.count = resultList.size();
                    } else {
                        resultList = new ArrayList<>();
                    }


                }
                return filterResults;
            }
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                mResultList = (ArrayList<PlaceAutocomplete>) results.values;
                // Any non-empty result triggers a refresh. An empty or failed lookup has count 0
                // and invalidates the dropdown instead. The cast below requires the context passed
                // to the constructor to be an Activity.
                if (results != null && results.count > 0) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });

                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }

    private ArrayList<PlaceAutocomplete> getAutocomplete(CharSequence constraint) {
        final ArrayList<PlaceAutocomplete> resultList = new ArrayList<>();
        // Create a new token for the autocomplete session and pass it to FindAutocompletePredictionsRequest.
        AutocompleteSessionToken token = AutocompleteSessionToken.newInstance();
        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                .setSessionToken(token)
                .setQuery(constraint.toString())

                .build();

        // API Call
        Task<FindAutocompletePredictionsResponse> predictionsResponseTask = placesClient.findAutocompletePredictions(request);
        try {
            // Tasks.await blocks the calling thread and must not run on the main thread; here that
            // thread is the filter's worker thread. A failure, interrupt or 60-second timeout is
            // only printed, and the isSuccessful check below then yields an empty list.
            Tasks.await(predictionsResponseTask, 60, TimeUnit.SECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            e.printStackTrace();
        }

        // Get the results of API Call
        if (predictionsResponseTask.isSuccessful()) {
            FindAutocompletePredictionsResponse findAutocompletePredictionsResponse = predictionsResponseTask.getResult();
            if (findAutocompletePredictionsResponse != null) {
                // A task still running after a timeout is not successful, so it also yields an
                // empty list.
                for (AutocompletePrediction prediction : findAutocompletePredictionsResponse.getAutocompletePredictions()) {
                    Log.i(TAG, prediction.getPlaceId());
                    Log.i(TAG, prediction.getPrimaryText(null).toString());
                    // The full text, meaning the primary and secondary parts together, becomes the
                    // description; the primary text is only logged. Passing null as the style
                    // means no spans are applied.
                    resultList.add(new PlaceAutocomplete(prediction.getPlaceId(), prediction.getFullText(null).toString()));

                }
            }

        }


        return resultList;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated only when there is no recycled view to reuse.
            view = vi.inflate(R.layout.google_places_search_items, null);
        }

        TextView mSuggestion = view.findViewById(R.id.tv_google_suggestions);
        mSuggestion.setText(mResultList.get(position).description);
        return view;
    }

    private static final CharacterStyle STYLE_BOLD = new StyleSpan(Typeface.BOLD);


    /**
     * Holder for Places autocomplete results.
     */
    public class PlaceAutocomplete {

        /**
         * placeId carries the prediction's id. description is the text shown in each row and
         * returned by toString, which the Filter's default result conversion puts into the text
         * field when a row is picked.
         */
        public CharSequence placeId;
        public CharSequence description;

        PlaceAutocomplete(CharSequence placeId, CharSequence description) {
            this.placeId = placeId;
            this.description = description;

        }

        @Override
        public String toString() {
            return description.toString();
        }
    }

}
