/*
 * Checks that the agent cookies are written for a registered domain and blanked on delete: setting
 * hybrid cookies with 12, 3 and x gives the asserted dtAdk and dtAdkTag values, and deleteCookies
 * leaves both names with empty values. The reset after each test clears the static domains and
 * cookies.
 */
package com.dynatrace.android.agent;

import static org.junit.Assert.assertEquals;

import android.webkit.CookieManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CookieCreatorTest {

    @After
    public void reset() {
        CookieCreator.resetCookiesAndDomains();
    }

    @Test
    public void agentCookiesAreWrittenForTheConfiguredDomainsAndCleared() {
        CookieCreator.addDomainForCookies("https://shop.example");

        CookieCreator.setHybridCookiesForJsAgent(RuntimeEnvironment.getApplication(), 12, 3, "x");

        assertEquals("dtAdk=12_3_x_m; dtAdkTag=MT_3_1_0_0_x_0_0_0",
                CookieManager.getInstance().getCookie("https://shop.example"));

        CookieCreator.deleteCookies(RuntimeEnvironment.getApplication());

        assertEquals("dtAdkTag=; dtAdk=", CookieManager.getInstance().getCookie("https://shop.example"));
    }
}
