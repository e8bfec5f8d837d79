/*
 * Stand-in for the phone's OpenID service, registered with Robolectric by the tests and the start.
 * It answers IOpenID's getIdentifier transaction with an id made from the three strings it is
 * handed (package name, signature hash, id type).
 */
package standin;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class OpenIdService extends Binder {

    private static final String DESCRIPTOR = "com.heytap.openid.IOpenID";
    private static final int GET_IDENTIFIER = FIRST_CALL_TRANSACTION;

    public static String idFor(String packageName, String signature, String type) {
        String seed = packageName + "/" + signature + "/" + type;
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != GET_IDENTIFIER) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        String packageName = data.readString();
        String signature = data.readString();
        String type = data.readString();
        reply.writeNoException();
        reply.writeString(idFor(packageName, signature, type));
        return true;
    }
}
