/*
 * Stand-in for the phone's ID content provider, registered with Robolectric by the tests and the
 * start. It keeps ids by name (the URI's last segment): a query answers the id in the column
 * "value", an update stores the new value and notifies the id's URI.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.misarel.observer.IdentifierIdClient;

public class IdProvider extends ContentProvider {

    private final Map<String, String> ids = new ConcurrentHashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{IdentifierIdClient.COLUMN_VALUE});
        cursor.addRow(new Object[]{ids.computeIfAbsent(uri.getLastPathSegment(), k -> UUID.randomUUID().toString())});
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ids.put(uri.getLastPathSegment(), values.getAsString(IdentifierIdClient.COLUMN_VALUE));
        getContext().getContentResolver().notifyChange(uri, null);
        return 1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
