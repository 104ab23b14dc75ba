/*
 * Runs an Android Geocoder lookup on an AsyncTask worker thread and hands the resulting address
 * list, along with the request code, to a GeoCoderListener. The request code, fixed at
 * construction, selects one of two modes. One is reverse geocoding from a latitude and longitude
 * pair, the other forward geocoding from an address string, both passed to execute. Either way, at
 * most one address is requested.
 */
package com.syvadex.utility.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.syvadex.utility.library.Logging;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeoCoderWebServiceCall extends AsyncTask<String, Void, List<Address>> {

    public static final String TAG = "GeoCoderWebServiceCall";
    public final static int GEOCODER_GET_ADDRESS_FROM_LATLONG = 1; // Use Lat/Long to obtain address information
    public final static int GEOCODER_GET_ADDRESS_FROM_LOCATION_STRING = 2; // Use address string to obtain address
                                                                           // information

    private Context context;
    /**
     * GEOCODER_GET_ADDRESS_FROM_LATLONG expects latitude in params[0] and longitude in params[1].
     * GEOCODER_GET_ADDRESS_FROM_LOCATION_STRING expects the address in params[0].
     */
    private int request;

    GeoCoderListener listener = null;

    public GeoCoderWebServiceCall(GeoCoderListener listener, Context context, int request) {
        super();
        this.context = context;
        this.listener = listener;
        this.request = request;

    }

    @Override
    protected List<Address> doInBackground(String... params) {
        return geocode(params);
    }

    protected List<Address> geocode(String... params) {
        List<Address> returnAddressList = null;
        Geocoder oGeocoder = new Geocoder(context, Locale.getDefault());
        double latitude;
        double longitude;

        switch (request) {
            case GEOCODER_GET_ADDRESS_FROM_LATLONG:
                // Lat/Long arrive as strings and are parsed here.
                latitude = Double.parseDouble(params[0]);
                // Non-numeric input makes Double.parseDouble throw NumberFormatException on the
                // worker thread instead of yielding a null result.
                longitude = Double.parseDouble(params[1]);
                // An IOException is logged and leaves the result null. Logging writes nothing when
                // the exception has no message.
                try {
                    returnAddressList = oGeocoder.getFromLocation(latitude, longitude, 1);
                } catch (IOException e) {
                    Logging.log("e", TAG, e.getMessage());
                }
                break;
            case GEOCODER_GET_ADDRESS_FROM_LOCATION_STRING:

                try {
                    returnAddressList = oGeocoder.getFromLocationName(params[0], 1);
                } catch (IOException e) {
                    Logging.log("e", TAG, e.getMessage());
                }
                break;
            // An unknown request code returns null without calling the Geocoder.
            default:
                break;
        }
        return returnAddressList;
    }

    @Override
    protected void onPreExecute() {
        // nothing to do here
    }

    @Override
    protected void onPostExecute(List<Address> result) {
        deliverResult(result);
    }

    /**
     * Runs on the UI thread through onPostExecute, and the listener must not be null. It receives
     * null after a failed lookup or an unknown code, and otherwise the list the Geocoder returned.
     */
    protected void deliverResult(List<Address> result) {
        listener.onActionComplete(result, request);
    }

}
