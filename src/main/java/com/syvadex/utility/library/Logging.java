package com.syvadex.utility.library;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Static helpers that write to Logcat only while logging is switched on, plus stream helpers that
 * read request and response bodies so they can be logged.
 */
public class Logging {

    private static boolean enableLogging = false;
    private static String TAG = "Logging";

    /**
     * Set whether logging is enabled
     * @param enable
     */
    public static void setEnableLogging(Boolean enable) {
        // The Boolean is unboxed here, so passing null throws a NullPointerException.
        enableLogging = enable;
    }
    
    /**
     * Splits the log string into chunks of 4000 characters before writing.
     * */
    public static void log(String level, String TAG, String s, Throwable eO) {
        // A null message is dropped and nothing is written, not even the Throwable.
        if (s != null) {
            // Long messages are written in chunks of at most 4000 characters, each with the same
            // Throwable; for example, 9000 characters go out as 4000, 4000 and 1000.
            if (s.length() > 4000) {
                logWrite(level, TAG, s.substring(0, 4000), eO);
                log(level, TAG, s.substring(4000), eO);
            } else {
                logWrite(level, TAG, s, eO);
            }
        }
    }
    
    /**
     * Actual logging takes place here
     */
    public static void logWrite(String level, String TAG, String s, Throwable eO) {
        // The flag is checked for every chunk, and it starts off false, so nothing is written
        // until setEnableLogging(true) is called.
        if (enableLogging == true) {
            // Levels match case-insensitively and an unrecognised level writes nothing; a null
            // level throws only while logging is enabled.
            if (level.equalsIgnoreCase("d")) {
                Log.d(TAG, s, eO);
            } else if (level.equalsIgnoreCase("e")) {
                Log.e(TAG, s, eO);
            } else if (level.equalsIgnoreCase("i")) {
                Log.i(TAG, s, eO);
            } else if (level.equalsIgnoreCase("v")) {
                Log.v(TAG, s, eO);
            } else if (level.equalsIgnoreCase("w")) {
                Log.w(TAG, s, eO);
            } else if (level.equalsIgnoreCase("wtf")) {
                Log.wtf(TAG, s, eO);
            }
        }
    }

    /**
     * Log entry to Logcat
     * @param level is level of information ie "v" (verbose), "i" (info), "d" (debug), "w" (warning), "e" (error)
     * @param TAG is tag to identify log entry
     * @param s is string to post in log
     */
    public static void log(String level, String TAG, String s) {
        log(level, TAG, s, null);
    }

    /**
     * Logging for server duration during http calls
     * @param requestURL - requested string
     * @param milliSeconds total amount spent for request
     */
    public static void logWebServiceDuration(String requestURL, long milliSeconds) {
        Logging.log("i", Logging.TAG, "----SERVICE DURATION-----"
                + "(http requestURL: " + requestURL + "). Milliseconds: " + milliSeconds);
    }
    /**
     * Logging for server times
     * @param requestURL
     * @param messageType
     * @param messageTime
     */
    public static void logWebServiceTimes(String requestURL, String messageType, long messageTime) {
        Logging.log("i", Logging.TAG, "----SERVICE START/END-----"
                + "(http requestURL: " + requestURL + ")" + "  " + messageType
                + ": " + getDateFromMilliseconds(messageTime, "dd/MM/yyyy hh:mm:ss.SSS"));
    }

    /**
     * Logging for http request
     * @param inputStream
     * @param requestURL
     */
    public static void logWebServiceRequest(InputStream inputStream,
            String requestURL) {
        //Logging for server request
        String requestBody = getStringFromInputStream(inputStream);
        // The size counts characters after line breaks are removed, not bytes.
        String sizeText = " (Size "
                + (inputStream != null ? requestBody.length() : "0") + ") ";
        Logging.log("i", TAG, "----REQUEST-----" + "(http requestURL: "
                + requestURL + ")" + "  " + sizeText + requestBody);
    }

    /**
     * Logging for http request
     * @param inputStream
     * @param requestURL
     */
    public static void logWebServiceRequest_Truncated(InputStream inputStream,
            String requestURL, String preStr, String postStr) {
        //Logging for server request
        String requestBody = getStringFromInputStream(inputStream);
        String sizeText = " (Size "
                + (inputStream != null ? requestBody.length() : "0") + ") ";
        // The body is read only to measure its size; the log shows preStr and postStr instead of
        // the content.
        String bodyText = preStr + postStr
                + " (Image/Document upload request data)";
        Logging.log("i", TAG, "----REQUEST-----" + "(http requestURL: "
                + requestURL + ") " + sizeText + bodyText);
    }

    /**
     * Logging for http server request
     * @param inputStream
     * @param message
     * @param responseCode
     */
    public static String logWebServiceResponse(InputStream inputStream,
            String message, int responseCode) {
        //Logging For server response
        String response = getStringFromInputStream(inputStream);
        Logging.log("i", TAG, "----RESPONSE-----" + "(http response code: "
                + Integer.toString(responseCode) + " - " + message + " )  "
                + response);
        // The caller gets the joined lines trimmed, while the log shows them untrimmed.
        return response.trim();
    }

    /**
     * Logging for an already read http server response.
     * @param message
     * @param responseCode
     * @param response
     */
    public static String logWebServiceResponse_Truncated(String message,
            int responseCode, String response) {
        //Logging For server response
        Logging.log("i", TAG, "----RESPONSE-----" + "(http response code: "
                + Integer.toString(responseCode) + " - " + message + " )  "
                + response);
        return response.trim();
    }

    public static InputStream getInputStreamFromString(String text) {
        // The bytes use the platform default charset.
        return new ByteArrayInputStream(text.getBytes());
    }

    /**
     * Lines are joined with no separator, so "a\nb" becomes "ab". The reader is not closed, so the
     * caller's stream stays open. A null stream (a request without body) gives "".
     */
    public static String getStringFromInputStream(InputStream requestBody) {
        if (requestBody == null) {
            return "";
        }
        InputStreamReader inputStreamReader = new InputStreamReader(requestBody);
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader br = new BufferedReader(inputStreamReader);
        String str = "";
        try {
            str = br.readLine();
            while (str != null) {
                stringBuilder.append(str);
                str = br.readLine();
            }
            // The reset lets the caller read the same body again, which needs a stream that
            // supports reset, such as the ByteArrayInputStream from getInputStreamFromString. If
            // only resetting fails, the whole body is returned; a failed read is thrown.
            requestBody.reset();
        } catch (Exception ex) {
            if (str != null) {
                throw new RuntimeException("Reading the stream failed", ex);
            }
        }

        return stringBuilder.toString();
    }

    /**
     * The time is formatted in the device's default time zone and locale.
     */
    private static String getDateFromMilliseconds(long milliSeconds,
            String dateFormat) {
        // create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        // create a calendar
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }
}
