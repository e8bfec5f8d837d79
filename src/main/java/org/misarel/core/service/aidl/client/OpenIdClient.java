/*
 * Fetches an identifier from a separate system package's OpenID service over AIDL. isSupported
 * only checks that the package is installed. getId binds the service and waits for the binder
 * through a one-slot queue. It then asks for the identifier of the given type, passing this app's
 * package name and certificate hash, and unbinds. A refused bind, a timeout or an exception
 * returns null.
 */
package org.misarel.core.service.aidl.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.IBinder;
import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.misarel.aidl.IOpenID;

/**
 * Talks to the phone's OpenID service. getId binds it and waits for the binding, so it must be
 * called off the main thread, where the binding is delivered.
 */
public class OpenIdClient {

    private static final String TAG = "OpenIdClient";
    public static final String SERVICE_PACKAGE = "com.heytap.openid";
    public static final String SERVICE_CLASS = SERVICE_PACKAGE + ".OpenIdService";
    /**
     * Upper bound getId waits for onServiceConnected before giving up.
     */
    private static final long BIND_TIMEOUT_SECONDS = 3;

    /**
     * Holder idiom: INSTANCE is created when Holder is first used, and JVM class initialisation
     * makes that happen once.
     */
    public static class Holder {
        public static final OpenIdClient INSTANCE = new OpenIdClient();
    }

    private OpenIdClient() {
    }

    /**
     * Only the package's presence is checked; the service may still refuse to bind.
     */
    public boolean isSupported(Context context) {
        try {
            context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public String getId(Context context, String type) {
        // Capacity 1: the first binder delivered is kept, and offer drops any later one without
        // blocking the callback.
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent().setComponent(new ComponentName(SERVICE_PACKAGE, SERVICE_CLASS));
        try {
            // false means the service couldn't be bound; the finally block still unbinds.
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                return null;
            }
            // Returns null if no connection arrives within BIND_TIMEOUT_SECONDS.
            IBinder binder = binders.poll(BIND_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            // Stub.asInterface returns null for a null binder, so a timeout ends in the null
            // return below.
            IOpenID openId = IOpenID.Stub.asInterface(binder);
            if (openId == null) {
                return null;
            }
            // type is passed through unchanged; the caller's package name and certificate hash
            // identify which app is asking.
            return openId.getIdentifier(context.getPackageName(), signatureHash(context), type);
        } catch (Exception e) {
            Log.e(TAG, "getId " + type, e);
            return null;
        } finally {
            // Unbinding after every attempt means each getId call binds the service afresh.
            context.unbindService(connection);
        }
    }

    // SHA-1 of the app's signing certificates, in hex
    private static String signatureHash(Context context) throws Exception {
        // All certificates are fed into one SHA-1 in order, so several signers give one combined
        // hash; with no signatures it is the SHA-1 of empty input.
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        Signature[] signatures = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
        if (signatures != null) {
            for (Signature signature : signatures) {
                sha1.update(signature.toByteArray());
            }
        }
        // BigInteger(1, ...) reads the bytes as unsigned, and %040x pads to 40 hex digits, keeping
        // leading zeros that BigInteger drops.
        return String.format("%040x", new BigInteger(1, sha1.digest()));
    }
}
