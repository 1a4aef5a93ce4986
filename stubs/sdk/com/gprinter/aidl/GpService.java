// Stand-in for the Gprinter SDK AIDL interface of this name: only the members this app calls.
package com.gprinter.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The printer service's interface, in the shape AIDL gives it: Stub is the service side,
 * Stub.asInterface turns the binder a client gets from bindService into a GpService.
 */
public interface GpService extends IInterface {

	/**
	 * Opens a port for the printer id. Returns the ordinal of a GpCom.ERROR_CODE.
	 */
	int openPort(int printerId, int portType, String deviceName, int portNumber) throws RemoteException;

	void closePort(int printerId) throws RemoteException;

	abstract class Stub extends Binder implements GpService {

		private static final String DESCRIPTOR = "com.gprinter.aidl.GpService";
		static final int TRANSACTION_openPort = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_closePort = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The service itself when it runs in this process, otherwise a proxy that calls it
		 * through the binder; null for a null binder.
		 */
		public static GpService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof GpService) {
				return (GpService) local;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_openPort: {
				data.enforceInterface(DESCRIPTOR);
				int printerId = data.readInt();
				int portType = data.readInt();
				String deviceName = data.readString();
				int portNumber = data.readInt();
				int result = openPort(printerId, portType, deviceName, portNumber);
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}
			case TRANSACTION_closePort: {
				data.enforceInterface(DESCRIPTOR);
				closePort(data.readInt());
				reply.writeNoException();
				return true;
			}
			default:
				return super.onTransact(code, data, reply, flags);
			}
		}

		private static class Proxy implements GpService {

			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public int openPort(int printerId, int portType, String deviceName, int portNumber)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(printerId);
					data.writeInt(portType);
					data.writeString(deviceName);
					data.writeInt(portNumber);
					remote.transact(TRANSACTION_openPort, data, reply, 0);
					reply.readException();
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void closePort(int printerId) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(printerId);
					remote.transact(TRANSACTION_closePort, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
