/*
 * Binder interface with a single call, notifyMessage(String). The Proxy marshals the string into a
 * Parcel under transaction code 1, and the Stub's onTransact unmarshals it and calls the
 * implementer's notifyMessage. Both sides must agree on DESCRIPTOR and the code.
 */
package com.huawei.netopen.mobile.sdk.service.message;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract by which the message service hands each pushed message to a client. Stub is the
 * client side and Proxy the service side, as in {@link ITaskBinder}.
 */
public interface ITaskCallback extends IInterface {

	void notifyMessage(String message) throws RemoteException;

	public static abstract class Stub extends Binder implements ITaskCallback {
		/**
		 * The Proxy writes this as the interface token and enforceInterface checks it, so a
		 * mismatch rejects the call.
		 */
		private static final String DESCRIPTOR = "com.huawei.netopen.mobile.sdk.service.message.ITaskCallback";

		public Stub() {
			// Registers this object under DESCRIPTOR so that queryLocalInterface finds it in the
			// same process.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * In the same process the local object is returned directly; otherwise a Proxy wraps the
		 * remote binder, and a null binder yields null.
		 */
		public static ITaskCallback asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && ((iin instanceof ITaskCallback))) {
				return (ITaskCallback) iin;
			}
			return new ITaskCallback.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;

			// Code 1 means notifyMessage on both sides; writeNoException tells the proxy the call
			// returned normally.
			case 1:
				data.enforceInterface(DESCRIPTOR);
				notifyMessage(data.readString());
				reply.writeNoException();
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static final class Proxy implements ITaskCallback {
			private IBinder binder;

			Proxy(IBinder binder) {
				this.binder = binder;
			}

			@Override
			public final IBinder asBinder() {
				return binder;
			}

			@Override
			public final void notifyMessage(String message) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(message);
					// Flags 0 makes this a blocking call, so readException can rethrow an
					// exception raised in the remote notifyMessage.
					binder.transact(1, _data, _reply, 0);
					_reply.readException();
				} finally {
					// Recycled in finally so both pooled parcels go back to the pool even when
					// transact throws.
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
