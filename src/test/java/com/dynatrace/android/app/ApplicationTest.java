/*
 * Checks that starting the application under Robolectric brings up the agent: the runtime's
 * application is the app's Application class, its instance is recorded, AdkSettings holds its
 * context, the lifecycle context exists, and an action named Application start has been entered.
 */
package com.dynatrace.android.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dynatrace.android.agent.AdkSettings;
import com.dynatrace.android.agent.Dynatrace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    @Test
    public void theAppsStartStartsTheAgentsLifecycleMonitoring() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Application);
        assertNotNull(Application.getAppInstance());
        assertSame(RuntimeEnvironment.getApplication(), AdkSettings.getInstance().getContext());
        assertNotNull(LcContext.getInstance());
        assertTrue(Dynatrace.getRecordedEvents().toString().contains("enter action 'Application start'"));
    }
}
