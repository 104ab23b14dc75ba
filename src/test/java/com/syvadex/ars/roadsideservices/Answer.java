package com.syvadex.ars.roadsideservices;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syvadex.ars.roadsideservices.models.ARSSDKError;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;

/** Test helper: one SDK answer, waited for by idling the main looper on which Volley delivers it. */
public class Answer<T> implements SDKListener<T> {

    public T value;
    public ARSSDKError error;
    private boolean done;

    @Override
    public void onSuccess(T response) {
        value = response;
        done = true;
    }

    @Override
    public void onError(ARSSDKError sdkError) {
        error = sdkError;
        done = true;
    }

    /** Waits up to 30 s for the answer. */
    public Answer<T> await() throws InterruptedException {
        for (int i = 0; i < 1500 && !done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no answer", done);
        return this;
    }

    public T success() throws InterruptedException {
        await();
        assertNull(error == null ? null : error.getErrorCode() + " " + error.getErrorMessage(), error);
        return value;
    }

    public ARSSDKError failure() throws InterruptedException {
        await();
        assertNotNull("expected an error", error);
        return error;
    }

    /** Waits until the stand-in server, started by Maven beside the tests, accepts connections. */
    public static void awaitStubServer() throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            try (Socket ignored = new Socket("127.0.0.1", 443)) {
                return;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        throw new AssertionError("the stand-in server does not answer on 127.0.0.1:443");
    }

    /** Ends every token the stand-in server has issued. */
    public static void expireServerTokens() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://api.roadside.example/__stub/expire-tokens").openConnection();
        connection.setRequestMethod("POST");
        assertTrue(connection.getResponseCode() < 300);
        connection.disconnect();
    }

    /** Makes the stand-in roadside API answer its next call with the given status. */
    public static void serverBusy(int status) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://api.roadside.example/__stub/busy?status=" + status).openConnection();
        connection.setRequestMethod("POST");
        assertTrue(connection.getResponseCode() < 300);
        connection.disconnect();
    }
}
