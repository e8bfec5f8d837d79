/*
 * Declares a Binder interface with one remote call, which sends a package name, signature and type
 * to a service and returns an identifier string. Stub.asInterface returns the object registered in
 * the same process when there is one, and otherwise wraps the binder in Proxy, which marshals the
 * three strings and reads back one string.
 */
package org.misarel.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOpenID extends IInterface {

    String getIdentifier(String packageName, String signature, String type) throws RemoteException;

    public static abstract class Stub extends Binder implements IOpenID {
        public static IOpenID asInterface(IBinder binder) {
            // A null binder gives null rather than a Proxy.
            if (binder == null) {
                return null;
            }
            // A local object found under this descriptor is used directly, without parcel
            // marshalling. The Proxy writes the same descriptor as its interface token.
            IInterface iInterface = binder.queryLocalInterface("com.heytap.openid.IOpenID");
            if (iInterface != null && iInterface instanceof IOpenID) {
                return (IOpenID) iInterface;
            }
            return new Proxy(binder);
        }

        public static class Proxy implements IOpenID {

            public Proxy(IBinder binder) {
                this.mRemote = binder;
            }

            public String getIdentifier(String packageName, String signature, String type) throws RemoteException {
               // Both parcels come from the pool and are recycled in finally, even when transact
               // or readException throws.
               Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.heytap.openid.IOpenID");
                    // The three strings are written in a fixed order that the receiving side must
                    // read in the same order.
                    data.writeString(packageName);
                    data.writeString(signature);
                    data.writeString(type);
                    // Flag 0, not FLAG_ONEWAY, makes this a blocking call that waits for the
                    // reply.
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                    // If the remote side wrote an exception into the reply, it is rethrown here
                    // before the result string is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public IBinder mRemote;
        }


    }

}
