/*
 * Checks that NativeKeyManager stores a primary key with an issue time and shares it across
 * getInstance calls. The key must count as expired once KEY_VALIDITY_MILLIS have passed. An empty
 * key is not stored, and having no key counts as expired.
 */
package com.syvadex.device.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeKeyManagerTest {

    private final NativeKeyManager manager = NativeKeyManager.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void theStoredKeyExpiresAfterItsValidity() {
        assertTrue(manager.invalidatePrimaryKey("a2V5", 1000));

        // A fresh getInstance call must see the key stored through the other reference.
        assertEquals("a2V5", NativeKeyManager.getInstance(RuntimeEnvironment.getApplication()).getPrimaryKey());
        // The boundary is inclusive: issued at 1000, the key is still valid at 1000 + validity − 1
        // and expired at exactly 1000 + validity.
        assertFalse(manager.hasKeyExpired(1000 + NativeKeyManager.KEY_VALIDITY_MILLIS - 1));
        assertTrue(manager.hasKeyExpired(1000 + NativeKeyManager.KEY_VALIDITY_MILLIS));
    }

    @Test
    public void anEmptyKeyIsNotStoredAndNoKeyCountsAsExpired() {
        assertFalse(manager.invalidatePrimaryKey("", 1000));

        assertNull(manager.getPrimaryKey());
        assertTrue(manager.hasKeyExpired(1000));
    }
}
