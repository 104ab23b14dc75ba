/*
 * Tests that the privacy settings gate collection: without opt-in, web requests, crashes and
 * location are collected, and with opt-in none of them is until a data collection level and crash
 * reporting are granted.
 */
package com.dynatrace.android.agent.conf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dynatrace.android.agent.EventType;

import org.junit.Test;

public class PrivacyConfigurationTest {

    @Test
    public void withoutOptInEverythingIsCollected() {
        PrivacyConfiguration privacy = new PrivacyConfiguration(false);

        assertTrue(privacy.shouldCollectEvent(EventType.WEB_REQUEST));
        assertTrue(privacy.shouldCollectEvent(EventType.CRASH));
        assertTrue(privacy.shouldCollectLocation());
    }

    @Test
    public void withOptInOnlyWhatTheUserAllowedIsCollected() {
        PrivacyConfiguration privacy = new PrivacyConfiguration(true);
        assertFalse(privacy.shouldCollectEvent(EventType.WEB_REQUEST));
        assertFalse(privacy.shouldCollectEvent(EventType.CRASH));
        assertFalse(privacy.shouldCollectLocation());

        // The level and the crash confirmation are set together, so this test does not tell which
        // of the two enables each kind of collection.
        privacy.setDataCollectionLevel(DataCollectionLevel.USER_BEHAVIOR);
        privacy.setCrashReportingConfirmed(true);

        assertTrue(privacy.shouldCollectEvent(EventType.WEB_REQUEST));
        assertTrue(privacy.shouldCollectEvent(EventType.CRASH));
        assertTrue(privacy.shouldCollectLocation());
    }
}
