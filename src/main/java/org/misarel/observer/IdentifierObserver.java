/*
 * Observes content changes and, on each notification, asks its IdentifierIdClient to update the id
 * for the type and key fixed at construction.
 */
package org.misarel.observer;

import android.database.ContentObserver;
import android.util.Log;

public class IdentifierObserver extends ContentObserver {

    private IdentifierIdClient identifierClient;

    private int idType;

    private String key;

    public IdentifierObserver(IdentifierIdClient client, int idType, String key) {
        // With no Handler, onChange runs on whatever thread delivers the notification, not on a
        // looper chosen here.
        super(null);
        identifierClient = client;
        this.idType = idType;
        this.key = key;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (identifierClient != null) {
            identifierClient.updateId(idType, key);
        } else {
            // A null client turns each notification into a logged error instead of an exception.
            Log.e("VMS_IDLG_SDK_Observer", "mIdentifierIdClient is null");
        }
    }
}
