package com.syvadex.arsconsumer;

import org.junit.rules.ExternalResource;

/**
 * Lets spinners tell their listeners of a new selection at their next layout, as on a device,
 * rather than also at once, as Robolectric does by default (the app's cascades would then run
 * twice).
 */
public class RealSpinners extends ExternalResource {

    private static final String PROPERTY = "robolectric.useRealSpinnerSelection";

    @Override
    protected void before() {
        System.setProperty(PROPERTY, "true");
    }

    @Override
    protected void after() {
        System.clearProperty(PROPERTY);
    }
}
