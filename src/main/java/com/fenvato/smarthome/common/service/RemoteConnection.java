/*
 * Binder interface with a single call, getName, laid out like an AIDL-generated one. Stub
 * registers itself under the descriptor string, so a caller in the same process can get the object
 * back from the binder directly. onTransact answers an interface query with that descriptor. For a
 * getName call it checks the descriptor, calls getName, and writes a no-exception marker followed
 * by the string; any other code goes to Binder's default handling.
 */
package com.fenvato.smarthome.common.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteConnection extends IInterface {
    public String getName() throws RemoteException;

    abstract class Stub extends Binder implements RemoteConnection {
        public Stub() {
            // The descriptor here must match the strings used in onTransact, or enforceInterface
            // will reject incoming calls.
            this.attachInterface(this, "com.fenvato.smarthome.common.service.RemoteConnection");
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.fenvato.smarthome.common.service.RemoteConnection");
                    return true;
                }
                case TRANSACTION_getName: {
                    data.enforceInterface("com.fenvato.smarthome.common.service.RemoteConnection");
                    String result = this.getName();
                    // The caller reads the exception header before the result, so the marker has
                    // to be written before the string.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * First user transaction code; a caller must send exactly this code to reach getName.
         */
        static final int TRANSACTION_getName = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }
}
