/*
 * Checks the configuration built from an app id, an environment id and an optional cluster URL.
 * Without a URL the mode is SAAS and the beacon URL is derived from the environment id; with one
 * the mode is MANAGED and the environment id follows the mbeacon path of that URL. The SAAS case
 * also asserts that empty actions are sent and action wrapping is off.
 */
package com.dynatrace.android.agent.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DynatraceConfigurationBuilderTest {

    @Test
    public void saasAndManagedEnvironmentsGetTheirBeaconUrls() {
        Configuration saas = new DynatraceConfigurationBuilder("app-1", "env1", null).buildConfiguration();
        Configuration managed = new DynatraceConfigurationBuilder("app-1", "env1", "https://dt.example.com", true).buildConfiguration();

        assertEquals(AgentMode.SAAS, saas.mode);
        assertEquals("https://env1.live.dynatrace.com/mbeacon", saas.beaconUrl);
        assertTrue(saas.sendEmptyAction);
        assertFalse(saas.actionWrapping);
        assertEquals(AgentMode.MANAGED, managed.mode);
        assertEquals("https://dt.example.com/mbeacon/env1", managed.beaconUrl);
    }

    @Test
    public void aBlankEnvironmentIdGivesNoConfiguration() {
        // An environment id of a single space counts as blank, and the builder returns null.
        assertNull(new DynatraceConfigurationBuilder("app-1", " ", null).buildConfiguration());
    }
}
