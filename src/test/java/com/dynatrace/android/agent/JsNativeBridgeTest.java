/*
 * Tests the JavaScript bridge that a WebView uses to drive the agent: registration under the
 * interface name DTXAndroidAgent, actions entered and left by id, reports made within them, and
 * the request cookie that follows the newest open action. Results are checked as return codes, 2
 * where a call is accepted and -4 where the action id is unknown or already left. The shared
 * bridge comes from getInstance, and the reset after each test clears only cookies and domains.
 */
package com.dynatrace.android.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsNativeBridgeTest {

    private final JsNativeBridge bridge = JsNativeBridge.getInstance();

    @After
    public void reset() {
        CookieCreator.resetCookiesAndDomains();
    }

    @Test
    public void aWebViewGetsTheBridgeWhoseActionsRecordEventsValuesAndErrors() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        assertTrue(bridge.registerWebView(webView));
        assertSame(bridge, shadowOf(webView).getJavascriptInterface("DTXAndroidAgent"));

        String id = bridge.enterAction("checkout");
        // Passing the parent id nests the new action, which is why the recorded text reads pay in
        // checkout.
        String child = bridge.enterAction("pay", id);
        assertEquals(2, bridge.reportEvent("card entered", child));
        assertEquals(2, bridge.reportValueInteger("items", 3, id));
        assertEquals(2, bridge.reportValueDouble("total", 9.5, id));
        assertEquals(2, bridge.reportValueString("card", "visa", id));
        assertEquals(2, bridge.reportErrorInteger("declined", 51, id));
        assertEquals(2, bridge.leaveAction(child));
        assertEquals(2, bridge.leaveAction(id));

        // Recorded events are matched as substrings of the list's text, so neither their order nor
        // other entries affect the checks.
        String recorded = Dynatrace.getRecordedEvents().toString();
        assertTrue(recorded.contains("enter action 'pay' in 'checkout'"));
        assertTrue(recorded.contains("event 'card entered' in action 'pay'"));
        assertTrue(recorded.contains("value 'total' = 9.5 in action 'checkout'"));
        assertTrue(recorded.contains("error 'declined' code 51 in action 'checkout'"));
    }

    @Test
    public void unknownOrLeftActionsAreRefused() {
        String id = bridge.enterAction("search");
        bridge.leaveAction(id);

        // After leaving, the same id is refused with -4 by leaveAction and by reports, as is an id
        // that was never issued.
        assertEquals(-4, bridge.leaveAction(id));
        assertEquals(-4, bridge.reportEvent("typed", id));
        assertEquals(-4, bridge.reportValueInteger("hits", 3, "no such id"));
        // An error report on a left action is still accepted with 2, and the check looks only for
        // its name and code, not for an action.
        assertEquals(2, bridge.reportErrorInteger("timeout", 7, id));
        assertTrue(Dynatrace.getRecordedEvents().toString().contains("error 'timeout' code 7"));
        // A null WebView is refused rather than registered.
        assertFalse(bridge.registerWebView(null));
    }

    @Test
    public void theRequestCookieCarriesTheNewestActionUntilItIsLeft() {
        CookieCreator.addDomainForCookies("https://shop.example");
        String id = bridge.enterAction("search");

        // An unknown id still returns 2, and the next assertion shows the cookie carrying the tag
        // of the open search action.
        assertEquals(2, bridge.setRequestCookieForAction("no such id"));
        assertEquals("dtAdkTag=" + bridge.getRequestTag(id), CookieManager.getInstance().getCookie("https://shop.example"));

        bridge.leaveAction(id);
        // Once the action is left, the cookie falls back to the tag from Core.
        assertEquals("dtAdkTag=" + Core.getRequestTag(), CookieManager.getInstance().getCookie("https://shop.example"));
    }
}
