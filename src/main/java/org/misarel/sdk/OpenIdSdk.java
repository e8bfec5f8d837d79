/*
 * Requires init before isSupported or getOUID, which otherwise throw RuntimeException. init stores
 * the support result and an initialized flag in OpenIdStatus static fields. isSupported returns
 * the stored value, while getOUID queries the client on every call.
 */
package org.misarel.sdk;

import android.content.Context;

import org.misarel.core.service.aidl.client.OpenIdClient;
import org.misarel.core.service.aidl.client.OpenIdStatus;

public class OpenIdSdk {

    public static void init(Context context) {
        // Caches whether the OpenID service is available before marking the SDK as initialized
        OpenIdStatus.supported = OpenIdClient.Holder.INSTANCE.isSupported(context.getApplicationContext());
        OpenIdStatus.initialized = true;
    }

    public static boolean isSupported() {
        if (!OpenIdStatus.initialized) {
            throw new RuntimeException("SDK Need Init First!");
        }
        // Returns the value stored by init, without checking again.
        return OpenIdStatus.supported;
    }

    public static String getOUID(Context context) {
        if (!OpenIdStatus.initialized) {
            throw new RuntimeException("SDK Need Init First!");
        }
        // Uses the application context and the type string "OUID" for each call; the result is not
        // cached here.
        return OpenIdClient.Holder.INSTANCE.getId(context.getApplicationContext(), "OUID");
    }
}
