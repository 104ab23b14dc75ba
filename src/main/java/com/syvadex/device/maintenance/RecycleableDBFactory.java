package com.syvadex.device.maintenance;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands MaintenanceService the recyclers of the app's encrypted databases, with the new and the
 * old key set. The app's own code creates no SQLite tables, so the list is empty unless recyclers
 * were set through setRecycleableTables; MaintenanceService drops the list when it is done.
 */
public final class RecycleableDBFactory {

    private static List<DbDataRecyclerTemplate> recycleableTables;

    private RecycleableDBFactory() {
    }

    public static synchronized List<DbDataRecyclerTemplate> getRecycleableTable(final Context context, final byte[] newKey, final byte[] oldKey) {
        if (recycleableTables == null) {
            recycleableTables = new ArrayList<DbDataRecyclerTemplate>();
        }
        for (DbDataRecyclerTemplate r : recycleableTables) {
            r.setNewKey(newKey);
            r.setOldKey(oldKey);
        }
        return recycleableTables;
    }

    /**
     * @param tables the recyclers of the next maintenance, or null to drop them
     */
    public static synchronized void setRecycleableTables(final List<DbDataRecyclerTemplate> tables) {
        recycleableTables = (tables == null) ? null : new ArrayList<DbDataRecyclerTemplate>(tables);
    }
}
