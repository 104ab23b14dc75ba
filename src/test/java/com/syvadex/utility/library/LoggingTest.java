/*
 * Checks the Logging helpers and reads what they wrote through ShadowLog. The tests cover the
 * on/off switch, splitting long messages into chunks, and the web-service request and response
 * helpers. The switch is static, so the @After method turns it off after every test, which keeps
 * state from leaking into the next one.
 */
package com.syvadex.utility.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggingTest {

    @After
    public void switchOff() {
        Logging.setEnableLogging(false);
    }

    @Test
    public void longMessagesAreWrittenInChunksOnlyWhileLoggingIsOn() {
        // Logging is off at this point, so nothing may reach the tag, whatever the level letter.
        Logging.log("e", "Test", "quiet");
        assertTrue(ShadowLog.getLogsForTag("Test").isEmpty());

        Logging.setEnableLogging(true);
        // 9000 characters with logging on give three entries at Log.ERROR. With pieces of at most
        // 4000 characters that is 4000, 4000 and 1000, matching the lengths checked below.
        Logging.log("E", "Test", new String(new char[9000]).replace('\0', 'x'));

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Test");
        assertEquals(3, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertEquals(4000, logs.get(1).msg.length());
        assertEquals(1000, logs.get(2).msg.length());
    }

    @Test
    public void aLoggedBodyCanStillBeRead() {
        InputStream body = Logging.getInputStreamFromString("{\"a\":\n1} ");

        // The logged form drops the newline and the trailing space. The same stream must still
        // read back in full afterwards, so logging must not use it up.
        assertEquals("{\"a\":1}", Logging.logWebServiceResponse(body, "OK", 200));
        assertEquals("{\"a\":1} ", Logging.getStringFromInputStream(body));
    }

    @Test
    public void aRequestWithoutBodyIsLoggedWithSizeZero() {
        Logging.setEnableLogging(true);
        // A null body must still be logged under the Logging tag, with size 0 in the message.
        Logging.logWebServiceRequest(null, "https://api.roadside.example/x");

        assertTrue(ShadowLog.getLogsForTag("Logging").get(0).msg.contains(" (Size 0) "));
    }

    @Test
    public void aResponseCutOffWhileReadingIsNotTakenForTheBody() {
        // Yields the first bytes of a body and then throws IOException, as a reset connection
        // would.
        InputStream cutOff = new InputStream() {
            private final InputStream start = new ByteArrayInputStream("{\"a\":\n".getBytes());

            @Override
            public int read() throws IOException {
                int next = start.read();
                if (next < 0) {
                    throw new IOException("connection reset");
                }
                return next;
            }
        };

        // The partial text must not be returned as the body; the read failure has to surface as a
        // RuntimeException.
        assertThrows(RuntimeException.class, () -> Logging.logWebServiceResponse(cutOff, "OK", 200));
    }
}
