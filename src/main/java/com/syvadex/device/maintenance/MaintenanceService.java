/*
 * Rotates the key used for the app's encrypted databases on the IntentService worker thread and
 * reports the outcome through a ResultReceiver. A caller starts it with a Base64 server key and
 * optionally a server date. onHandleIntent compares the stored primary key with that key and
 * re-encrypts the databases through DbDataRecyclerTemplate recyclers when there is no key yet or
 * the stored one has expired. It then stores the server key and sends a Parcelable CipherHelper
 * for the key now in force. Each result bundle carries the current cipherHelper field, which
 * persists between intents handled by the same instance.
 */
package com.syvadex.device.maintenance;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Base64;

import com.syvadex.utility.library.Logging;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MaintenanceService extends IntentService {

    public static final String EXTRA_RECEIVER = "receiver";
    public static final String EXTRA_MAINTAINANCE = "maintaince";
    public static final String EXTRA_CIPHER = "maintaince_result";
    public static final int OP_SUCCESS = 1001;
    public static final int OP_INPROGRESS = 1000;
    public static final int OP_FAILURE = 1002;
    private static final String SERVICE_NAME = "MaintenanceService";
    private static final String TAG = "CS:" + SERVICE_NAME;

    private static final String EXTRA_SERVER_DATE_TIME = "serverDateTime";

    private CipherHelper cipherHelper = null;

    public MaintenanceService() {
        super(SERVICE_NAME);
    }

    public static final void startMaintenanceProcess(final Context context, final ResultReceiver receiver, final String maintenance, final String serverDate) {
        Logging.log("d", TAG, "Entered  startMaintenanceProcess");
        final Intent intent = new Intent(context, MaintenanceService.class);
        intent.putExtra(EXTRA_MAINTAINANCE, maintenance);
        if (null != serverDate && !serverDate.isEmpty()) {
            // The date is parsed in the device's default time zone. A parse failure is only
            // printed, so the extra is absent and onHandleIntent falls back to 0.
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
            try {
                intent.putExtra(EXTRA_SERVER_DATE_TIME, format.parse(serverDate).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        intent.putExtra(EXTRA_RECEIVER, receiver);
        context.startService(intent);
    }

    public static final void receiveCipherHelper(final Context context, final ResultReceiver receiver, final String maintenance) {
        Logging.log("d", TAG, "Device is Offline. So starting Maintenance service from receiveCipherHelper");
        final Intent intent = new Intent(context, MaintenanceService.class);
        intent.putExtra(EXTRA_MAINTAINANCE, maintenance);
        intent.putExtra(EXTRA_RECEIVER, receiver);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String serverKey = intent.getStringExtra(EXTRA_MAINTAINANCE);
        final long serverDateTime = intent.getLongExtra(EXTRA_SERVER_DATE_TIME, 0);
        Logging.log("d", TAG, " OnHandleIntent: ServerKey present :" + (serverKey != null));
        final NativeKeyManager keyManager = NativeKeyManager.getInstance(this);
        final byte[] oldKey; 
        if (keyManager.getPrimaryKey() != null) {
            // The stored primary key is Base64 text, so it is decoded to raw AES bytes here.
            oldKey = Base64.decode(keyManager.getPrimaryKey().getBytes(), Base64.DEFAULT);
        } else {
            oldKey = null;
        }
        if (null != serverKey && !serverKey.isEmpty()) {
            // The recyclers are built outside the try below, so a failure here escapes
            // onHandleIntent and no result is published.
            final List<DbDataRecyclerTemplate> recyclerList = RecycleableDBFactory.getRecycleableTable(getApplicationContext(), Base64.decode(serverKey.getBytes(), Base64.DEFAULT), oldKey);
            try {
                publish(OP_INPROGRESS, intent);
                // There are three cases. With no stored key the data is encrypted for the first
                // time. When hasKeyExpired reports true for the server date, the data is
                // re-encrypted from the old key. Otherwise the stored key stays in use and nothing
                // is rewritten.
                if (oldKey == null) {
                    // Device has no key
                    Logging.log("d", TAG, "CS:first time recycle");
                    performRecycle(true, recyclerList);
                    // The new key is stored only after performRecycle returns without throwing, so
                    // a failed recycle leaves the old key in place.
                    keyManager.invalidatePrimaryKey(serverKey, serverDateTime);
                    cipherHelper = new CipherHelper(Base64.decode(serverKey.getBytes(), Base64.DEFAULT));
                } else if (keyManager.hasKeyExpired(serverDateTime)) {
                    // The maintainance key has expired
                    Logging.log("d", TAG, "CS:second time recycle");
                    performRecycle(false, recyclerList);
                    keyManager.invalidatePrimaryKey(serverKey, serverDateTime);
                    cipherHelper = new CipherHelper(Base64.decode(serverKey.getBytes(), Base64.DEFAULT));
                } else {
                    Logging.log("d", TAG, "CS:Recycle skipped");
                    cipherHelper = new CipherHelper(oldKey);
                }
            } catch (Exception ex) {
                Logging.log("d", TAG, "CS:Recycling failed. Publishing failure");
                publish(OP_FAILURE, intent);
                // The finally block still runs before this return, and a transaction not yet
                // marked successful is rolled back when it ends.
                return ; // Exit
            } finally {
                // Finally, end all open transactions and close the databases
                if (recyclerList != null) {
                    for (DbDataRecyclerTemplate r : recyclerList) {
                        // endTransaction commits transactions marked successful and closes each
                        // database. Recyclers dropped in performRecycle already ended their
                        // transaction inside beginTransaction and are no longer in the list.
                        r.endTransaction();
                    }
                }
            }
            publish(OP_SUCCESS, intent);
        } else {
            Logging.log("d", TAG, "serverKey is null");

            if (oldKey != null) {
                cipherHelper = new CipherHelper(oldKey);
            } else {
                cipherHelper = null;
            }
            publish(OP_SUCCESS, intent);
        }
    }

    private void publish(final int state, final Intent intent) {
        final ResultReceiver receiver = intent.getParcelableExtra(EXTRA_RECEIVER);
        final Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_CIPHER, cipherHelper);
        if (receiver != null) {
            receiver.send(state, bundle);
        }
    }

    private void performRecycle(final boolean isFirstTime, final List<DbDataRecyclerTemplate> recyclerList) {
        // The recyclers in the list which return false will not be processed further
        final List<DbDataRecyclerTemplate> invalidRecycles = new ArrayList<DbDataRecyclerTemplate>();
        for (DbDataRecyclerTemplate r : recyclerList) {
            // All recyclers begin first and are marked successful only afterwards. If any
            // beginTransaction throws, none is marked, and every open transaction rolls back in
            // the caller's finally.
            if (!r.beginTransaction(isFirstTime)) {
                // false means the database was not opened or no table had data; beginTransaction
                // has already closed such a database.
                invalidRecycles.add(r);
            }
        }

        // Remove the invalid recyclers
        recyclerList.removeAll(invalidRecycles);

        for (DbDataRecyclerTemplate r : recyclerList) {
            r.setTransactionSuccess();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RecycleableDBFactory.setRecycleableTables(null);
    }
}
