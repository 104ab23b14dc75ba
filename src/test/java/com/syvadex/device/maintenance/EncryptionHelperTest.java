/*
 * Checks how EncryptionHelper rotates keys under Robolectric. Data encrypted with an old key is
 * decrypted and re-encrypted with a new key, and the new key is then stored. When the old key
 * cannot decrypt the data, the call fails and the stored key stays as it was. A null new key is
 * refused with InvalidKeyException. All three tests share one helper built on the Robolectric
 * application.
 */
package com.syvadex.device.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.security.InvalidKeyException;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.syvadex.device.maintenance")
public class EncryptionHelperTest {

    private final EncryptionHelper helper = new EncryptionHelper(RuntimeEnvironment.getApplication());

    @Test
    public void dataIsReEncryptedWithTheNewKeyWhichIsStored() {
        String oldKey = helper.generateSecretKey();
        String newKey = helper.generateSecretKey();
        String data = helper.encryptString(oldKey, "member 42");

        // The new key goes second and the old key third. The result is checked by decrypting it
        // with the new key and by reading the key the helper now stores.
        String reEncrypted = helper.reEncryteDataIfCurrentKeyExpired(data, newKey, oldKey);

        assertEquals("member 42", helper.decryptString(newKey, reEncrypted));
        assertEquals(newKey, helper.getStoredGenerateKey());
    }

    @Test
    public void dataTheStoredKeyCannotDecryptFailsAndKeepsTheKey() {
        String storedKey = "AAAAAAAAAAAAAAAAAAAAAA==";
        helper.saveGeneratedKey(storedKey);
        // The data is encrypted with a key other than the stored one, so decryption inside the
        // rotation must fail. The catch block then checks that the stored key survived.
        String data = helper.encryptString("AQEBAQEBAQEBAQEBAQEBAQ==", "member 42");
        try {
            helper.reEncryteDataIfCurrentKeyExpired(data, helper.generateSecretKey(), storedKey);
            fail();
        } catch (RuntimeException e) {
            assertEquals(storedKey, helper.getStoredGenerateKey());
        }
    }

    @Test
    public void aMissingNewKeyIsRefused() {
        try {
            helper.reEncryteDataIfCurrentKeyExpired("data", null, helper.generateSecretKey());
            fail();
        } catch (Exception e) {
            // The exception is compared by exact class, so a subclass of InvalidKeyException or a
            // wrapping exception would fail this test.
            assertEquals(InvalidKeyException.class, e.getClass());
        }
    }
}
