/*
 * Defines the cross-process contract for the long-connection service: two calls that hand over
 * connection credentials, and calls that register or unregister callbacks for pushed messages.
 * Stub is the receiving side: onTransact checks the interface token, reads the arguments in the
 * order they were written and dispatches on transaction codes 1 to 4. Proxy is the calling side:
 * each method writes the token and arguments into a Parcel, transacts with the matching code and
 * rethrows any exception carried in the reply. The codes and argument order in Proxy and
 * onTransact must stay in step.
 */
package com.huawei.netopen.mobile.sdk.service.message;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITaskBinder extends IInterface {

	void initAuth(String url, String account, String token, String clientId) throws RemoteException;

	void initXCAuth(String url, String account, String token, String clientId) throws RemoteException;

	void registerCallback(ITaskCallback cb) throws RemoteException;

	void unRegisterCallback(ITaskCallback cb) throws RemoteException;

	public static abstract class Stub extends Binder implements ITaskBinder {
		/**
		 * Both sides compare against this value: Proxy writes it with writeInterfaceToken,
		 * onTransact checks it with enforceInterface, and queryLocalInterface uses it to find an
		 * implementation in the same process.
		 */
		private static final String DESCRIPTOR = "com.huawei.netopen.mobile.sdk.service.message.ITaskBinder";

		public Stub() {
			// Registering this object under DESCRIPTOR is what lets asInterface hand it back
			// directly to callers in the same process.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A null binder gives null. A binder from this process yields the Stub itself, so calls
		 * skip Parcel marshalling; any other binder is wrapped in a Proxy.
		 */
		public static ITaskBinder asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && ((iin instanceof ITaskBinder))) {
				return (ITaskBinder) iin;
			}
			return new ITaskBinder.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			// Answers the framework's descriptor query so a client can confirm which interface the
			// binder implements.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;

			case 1:
				// Rejects the call unless the caller first wrote the same DESCRIPTOR; the four
				// strings are then read in url, account, token, clientId order.
				data.enforceInterface(DESCRIPTOR);
				initAuth(data.readString(), data.readString(), data.readString(), data.readString());
				reply.writeNoException();
				return true;

			case 2:
				data.enforceInterface(DESCRIPTOR);
				initXCAuth(data.readString(), data.readString(), data.readString(), data.readString());
				reply.writeNoException();
				return true;

			case 3:
				data.enforceInterface(DESCRIPTOR);
				// The callback arrives as a raw binder and is turned back into an ITaskCallback; a
				// null binder becomes a null callback, which WebsocketService ignores.
				ITaskCallback cb = ITaskCallback.Stub.asInterface(data.readStrongBinder());
				registerCallback(cb);
				reply.writeNoException();
				return true;

			case 4:
				data.enforceInterface(DESCRIPTOR);
				ITaskCallback cb2 = ITaskCallback.Stub.asInterface(data.readStrongBinder());
				unRegisterCallback(cb2);
				reply.writeNoException();
				return true;
			}
			// Codes other than 1 to 4 fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static final class Proxy implements ITaskBinder {
			private IBinder binder;

			Proxy(IBinder binder) {
				this.binder = binder;
			}

			@Override
			public final IBinder asBinder() {
				return binder;
			}

			@Override
			public final void initAuth(String url, String account, String token, String clientId)
					throws RemoteException {
				// Both Parcels come from a shared pool, so the finally block recycles them even
				// when transact or readException throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(url);
					_data.writeString(account);
					_data.writeString(token);
					_data.writeString(clientId);
					// Flags 0 makes this a blocking call that waits for the reply.
					binder.transact(1, _data, _reply, 0);
					// Rethrows an exception the service wrote into the reply; on success
					// writeNoException left nothing to throw.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public final void initXCAuth(String url, String account, String token, String clientId)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(url);
					_data.writeString(account);
					_data.writeString(token);
					_data.writeString(clientId);
					binder.transact(2, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public final void registerCallback(ITaskCallback cb) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null callback is sent as a null binder instead of being dereferenced.
					_data.writeStrongBinder(cb != null ? cb.asBinder() : null);
					binder.transact(3, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public final void unRegisterCallback(ITaskCallback cb) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(cb != null ? cb.asBinder() : null);
					binder.transact(4, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
