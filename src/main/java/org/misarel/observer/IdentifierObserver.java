package org.misarel.observer;

import android.database.ContentObserver;
import android.util.Log;

public class IdentifierObserver extends ContentObserver {

    private IdentifierIdClient identifierClient;

    private int idType;

    private String key;

    public IdentifierObserver(IdentifierIdClient paramClient, int paramInt, String paramString) {
        // No Handler is given, so onChange runs on a binder thread rather than a looper.
        super(null);
        identifierClient = paramClient;
        idType = paramInt;
        key = paramString;
    }

    @Override
    public void onChange(boolean paramBoolean) {
        // With a null client the change is only logged and otherwise dropped.
        if (identifierClient != null) {
            identifierClient.updateId(idType, key);
        } else {
            Log.e("VMS_IDLG_SDK_Observer", "mIdentifierIdClient is null");
        }
    }
}
