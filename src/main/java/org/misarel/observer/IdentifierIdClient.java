/*
 * One process-wide instance caches the OUID read from the ID content provider. The first getOUID
 * queries the provider and registers an IdentifierObserver once, handing it this client, the id
 * type and the key. updateId replaces the cached value with a fresh query. A failed query is
 * logged and leaves the id null, so a later getOUID queries again.
 */
package org.misarel.observer;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

/**
 * Reads ids from the phone's ID content provider and keeps them current through an
 * IdentifierObserver on their URI.
 */
public class IdentifierIdClient {

    private static final String TAG = "IdentifierIdClient";
    public static final String AUTHORITY = "org.misarel.idprovider";
    public static final String COLUMN_VALUE = "value";
    public static final int TYPE_OUID = 0;
    private static final String KEY_OUID = "OUID";

    private static IdentifierIdClient instance;

    private final Context context;
    private volatile String ouid;
    private boolean observing;

    private IdentifierIdClient(Context context) {
        this.context = context;
    }

    public static synchronized IdentifierIdClient getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton holds no activity; the context
            // passed to later calls is ignored.
            instance = new IdentifierIdClient(context.getApplicationContext());
        }
        return instance;
    }

    public static Uri uriOf(String key) {
        return Uri.parse("content://" + AUTHORITY + "/" + key);
    }

    public boolean isSupported() {
        // acquireContentProviderClient returns null when no provider has this authority; the
        // client is closed at once because it only serves as a probe.
        ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(AUTHORITY);
        if (client == null) {
            return false;
        }
        client.close();
        return true;
    }

    public synchronized String getOUID() {
        // A null result isn't kept as an answer, so each call queries again until a value is
        // found.
        if (ouid == null) {
            ouid = queryId(KEY_OUID);
        }
        if (!observing) {
            // false means only changes to this exact URI, not to its descendants, notify the
            // observer.
            context.getContentResolver().registerContentObserver(uriOf(KEY_OUID), false,
                    new IdentifierObserver(this, TYPE_OUID, KEY_OUID));
            // Prevents repeated registration; it is only read and set under this method's lock.
            observing = true;
        }
        return ouid;
    }

    /**
     * Not synchronised; ouid is volatile, so a value written here is seen by getOUID. Only
     * TYPE_OUID (0) is handled; other types are ignored.
     */
    public void updateId(int idType, String key) {
        if (idType == TYPE_OUID) {
            ouid = queryId(key);
        }
    }

    private String queryId(String key) {
        // query may return null; try-with-resources skips closing a null cursor and closes any
        // other one.
        try (Cursor cursor = context.getContentResolver().query(uriOf(key), null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row's value column is read; a missing column throws and is logged
                // below.
                return cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_VALUE));
            }
        } catch (Exception e) {
            Log.e(TAG, "query " + key, e);
        }
        return null;
    }
}
