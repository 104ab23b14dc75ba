/*
 * Fetches a route between two map points from the Directions XML web service on a background
 * thread and hands the parsed DOM to a Handler. The constructor stores the endpoints, travel mode,
 * API key and Handler. doInBackground delegates to fetchDirections, which builds the query URL,
 * posts it and parses the reply. onPostExecute then passes the result to deliverResult on the main
 * thread. A null document means the request or the parse failed, and in that case nothing is sent
 * to the Handler.
 */
package com.syvadex.arsconsumer;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dynatrace.android.callback.Callback;
import com.google.android.m4b.maps.model.LatLng;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.w3c.dom.Document;

public class DrawPathAsyncTask extends AsyncTask<String, Void, Document> {

    private static final String TAG = DrawPathAsyncTask.class.getSimpleName();

    @Override
    protected Document doInBackground(String... params) {
        // The strings passed to execute are not read; the request is built entirely from the
        // constructor fields.
        return fetchDirections(params);
    }

    @Override
    protected void onPostExecute(Document document) {
        deliverResult(document);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        reportProgress(values);
    }

    private LatLng start;
    private LatLng end;
    private String mode;
    private Handler handler;
    private String key;

    public DrawPathAsyncTask(Handler handler, LatLng start, LatLng end, String mode, String key) {
        this.start = start;
        this.end = end;
        this.mode = mode;
        this.handler = handler;
        this.key = key;
    }

    protected void reportProgress(Void... values) {
    }

    protected Document fetchDirections(String... params) {
        // Coordinates use Java's default double formatting, so latitude 12.5 and longitude 77.25
        // give origin=12.5,77.25; mode and key are appended exactly as given.
        String url = "https://maps.googleapis.com/maps/api/directions/xml?" +
                "origin=" + start.latitude + "," + start.longitude +
                "&destination=" + end.latitude + "," + end.longitude +
                "&sensor=false&units=metric&mode=" + mode + "&key="+key;
        // The API key is left out of the log
        Log.d("url", url.substring(0, url.indexOf("&key=")));
        Document document = null;
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            BasicHttpContext httpContext = new BasicHttpContext();
            HttpPost httpPost = new HttpPost(url);
            // The request goes through the imported Callback class, which runs it with this client
            // and context and returns the response.
            Callback.newInstance(httpPost);
            HttpResponse httpResponse = Callback.execute(httpClient, httpPost, httpContext);
            InputStream stream = httpResponse.getEntity().getContent();
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Entity references in the reply are kept as nodes in the tree rather than being
            // replaced by their text.
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            document = db.parse(stream);
        } catch (Exception e) {
            // Any failure, from the network or from XML parsing, is only printed, so document
            // stays null and deliverResult takes its error branch.
            e.printStackTrace();
        } finally {
            // Closes the connection and with it the response stream.
            httpClient.getConnectionManager().shutdown();
        }
        return document;
    }

    /**
     * Runs on the main thread after doInBackground. dispatchMessage handles the message at once on
     * this thread instead of queueing it, so the Handler sees the Document in obj before this
     * method returns.
     */
    protected void deliverResult(Document document) {
        if (document != null) {
            Log.d(TAG, "---- DrawPathAsyncTask OK ----");
            Message message = new Message();
            message.obj = document;
            handler.dispatchMessage(message);
        } else {
            Log.d(TAG, "---- DrawPathAsyncTask ERROR ----");
        }
    }
}
