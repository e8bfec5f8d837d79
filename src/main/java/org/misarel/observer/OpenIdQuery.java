/*
 * Gives static shortcuts that fetch the IdentifierIdClient instance for the context and forward to
 * it.
 */
package org.misarel.observer;

import android.content.Context;

public class OpenIdQuery {

    public static boolean isSupported(Context context) {
        return IdentifierIdClient.getInstance(context).isSupported();
    }

    public static String getOUID(Context context) {
        return IdentifierIdClient.getInstance(context).getOUID();
    }
}
