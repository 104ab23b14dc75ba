/*
 * Drives MaintenanceService through its static start methods and runs each queued intent
 * synchronously. Every result code and the CipherHelper parcelled back are collected through a
 * ResultReceiver. The rotation tests check that a new primary key replaces the stored one only
 * once that key has expired by the given server date. They also check that a recycler which cannot
 * connect, or whose update fails, gives codes 1000 then 1002, no cipher, and the old key kept. The
 * last test checks the errors CipherHelper throws for a bad key length and for the legacy seed.
 */
package com.syvadex.device.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Base64;
import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The app has no SQLite tables, so the maintenance recycles none unless a test hands in a recycler. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Result codes in arrival order. runService clears the list first, so each assertion sees only
     * the codes of that run.
     */
    private final List<Integer> codes = new ArrayList<>();
    /**
     * Overwritten on every result, so after a result whose bundle has no cipher it is null.
     */
    private CipherHelper handedBack;
    /**
     * A null handler makes send call onReceiveResult directly on the sending thread, so the
     * results are recorded before onHandleIntent returns.
     */
    private final ResultReceiver receiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            codes.add(resultCode);
            handedBack = resultData.getParcelable(MaintenanceService.EXTRA_CIPHER);
        }
    };

    /**
     * Fills all 16 bytes with b, so key(1), key(2) and key(3) are three distinct keys.
     */
    private static byte[] key(int b) {
        byte[] key = new byte[16];
        Arrays.fill(key, (byte) b);
        return key;
    }

    /**
     * Takes the intent the static starter queued on the shadow application and builds the service.
     * It calls onHandleIntent on the test thread, so all the work and its results are done before
     * destroy runs.
     */
    private void runService() {
        codes.clear();
        Intent intent = shadowOf(app).getNextStartedService();
        ServiceController<MaintenanceService> service = Robolectric.buildService(MaintenanceService.class, intent).create();
        service.get().onHandleIntent(intent);
        service.destroy();
    }

    private void maintain(int key, String serverDate) {
        // The key is sent as Base64 with no line breaks. serverDate is the time at which the
        // stored key's expiry is judged.
        MaintenanceService.startMaintenanceProcess(app, receiver, Base64.encodeToString(key(key), Base64.NO_WRAP), serverDate);
        runService();
    }

    /**
     * Passes only if the handed-back helper encrypts with the key built from the given byte: its
     * ciphertext must decrypt under a fresh CipherHelper on that key.
     */
    private void assertHandedBack(int key) {
        assertEquals("Ann", new CipherHelper(key(key)).decryptString(handedBack.encryptString("Ann")));
    }

    @Test
    public void eachNewKeyIsStoredWhenTheOldOneExpiredAndTheCipherHelperHandedBack() {
        // The first run stores key 1, hands back a helper on it and reports 1000 then 1001.
        maintain(1, "01/01/2024 10:00:00");
        assertEquals(Arrays.asList(1000, 1001), codes);
        assertHandedBack(1);

        // By this later server date key 1 has expired, so key 2 replaces it and is handed back.
        maintain(2, "02/05/2024 10:00:00");
        assertEquals(Arrays.asList(1000, 1001), codes);
        assertHandedBack(2);

        // Key 2 has not expired one day later, so key 3 is not taken and the helper still uses key
        // 2. The codes are not checked here.
        maintain(3, "02/06/2024 10:00:00");
        assertHandedBack(2);

        // Asking only for the helper, with a null key, reports a single 1001 and hands back the
        // stored key 2.
        MaintenanceService.receiveCipherHelper(app, receiver, null);
        runService();
        assertEquals(Collections.singletonList(1001), codes);
        assertHandedBack(2);
    }

    @Test
    public void aDatabaseThatCannotBeRecycledFailsAndKeepsTheOldKey() {
        // Stores key 1 as issued at time 0, long before the server date below, so the run attempts
        // a rotation to key 2.
        NativeKeyManager.getInstance(app).invalidatePrimaryKey(Base64.encodeToString(key(1), Base64.NO_WRAP), 0);
        // A single recycler whose connection always throws SQLiteException, so recycling fails
        // before any table is touched.
        RecycleableDBFactory.setRecycleableTables(Collections.<DbDataRecyclerTemplate>singletonList(
                new DbDataRecyclerTemplate(app) {
                    @Override
                    protected void addTableStrategies(List<ICipherTableStrategy> tableStrategies) {
                    }

                    @Override
                    protected SQLiteDatabase createDBConnection(Context context) {
                        throw new SQLiteException("database is locked");
                    }
                }));

        maintain(2, "01/01/2024 10:00:00");

        // On failure 1002 follows 1000 instead of 1001, no cipher comes back, and key 1 remains
        // the primary key.
        assertEquals(Arrays.asList(1000, 1002), codes);
        assertNull(handedBack);
        assertEquals(Base64.encodeToString(key(1), Base64.NO_WRAP), NativeKeyManager.getInstance(app).getPrimaryKey());
    }

    @Test
    public void aTableUpdateThatFailsFailsTheRecycleAndKeepsTheOldKey() {
        NativeKeyManager.getInstance(app).invalidatePrimaryKey(Base64.encodeToString(key(1), Base64.NO_WRAP), 0);
        RecycleableDBFactory.setRecycleableTables(Collections.<DbDataRecyclerTemplate>singletonList(
                new DbDataRecyclerTemplate(app) {
                    @Override
                    protected void addTableStrategies(List<ICipherTableStrategy> tableStrategies) {
                        // A strategy whose query returns one row and whose update returns false,
                        // so the recycle fails at the update step even though the database opened.
                        tableStrategies.add(new ICipherTableStrategy() {
                            public Cursor query(SQLiteDatabase db) {
                                return db.rawQuery("SELECT 'row'", null);
                            }

                            public List<Pair<String, ContentValues>> processFirstTime(Cursor cursor, CipherHelper newCipherHelper) {
                                return null;
                            }

                            public List<Pair<String, ContentValues>> process(Cursor cursor, CipherHelper newCipherHelper, CipherHelper oldCipherHelper) {
                                return new ArrayList<>();
                            }

                            public boolean update(SQLiteDatabase db, List<Pair<String, ContentValues>> updates) {
                                return false;
                            }
                        });
                    }

                    @Override
                    protected SQLiteDatabase createDBConnection(Context context) {
                        // SQLiteDatabase.create(null) opens an in-memory database, so connecting
                        // succeeds and the failure can only come from the strategy.
                        return SQLiteDatabase.create(null);
                    }
                }));

        maintain(2, "01/01/2024 10:00:00");

        assertEquals(Arrays.asList(1000, 1002), codes);
        assertEquals(Base64.encodeToString(key(1), Base64.NO_WRAP), NativeKeyManager.getInstance(app).getPrimaryKey());
    }

    @Test
    public void aCipherThatCannotBeSetUpThrows() {
        try {
            // A 3-byte key must be refused with InvalidKeyException when the encrypting stream is
            // set up.
            new CipherHelper(new byte[3]).addEncryptionWrapping(new ByteArrayOutputStream());
            fail();
        } catch (Exception e) {
            assertEquals(InvalidKeyException.class, e.getClass());
        }
        try {
            // Generating a key from the legacy seed must fail with NoSuchProviderException in this
            // environment.
            CipherHelper.generateKeyWithSeed(DbDataRecyclerTemplate.ICipherTableStrategy.LEGACY_SEED);
            fail();
        } catch (Exception e) {
            assertEquals(NoSuchProviderException.class, e.getClass());
        }
    }
}
