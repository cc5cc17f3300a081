/*
 * Receiving side of a binder interface for a print job. asInterface gives callers either the
 * in-process object or a proxy over the binder. onTransact checks the descriptor on each call and
 * maps codes 1 to 6 to start, setOption, cancel, pause, resume and getStatus, which subclasses
 * implement.
 */
package com.syveza.print.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class PrintJobStub extends Binder implements PrintJob {
	private static final String DESCRIPTOR = "com.syveza.print.service.IPrintJob";

	public static PrintJob asInterface(final IBinder binder) {
		if (binder == null) {
			return null;
		}

		// A binder from this process returns the local object directly, so calls skip parcel
		// marshalling.
		final IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
		if ((localInterface != null) && (localInterface instanceof PrintJob)) {
			return (PrintJob) localInterface;
		}
		return new PrintJobProxy(binder);
	}

	@Override
	public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION:
			reply.writeString(DESCRIPTOR);
			return true;

		case 1:
			data.enforceInterface(DESCRIPTOR);
			start();
			reply.writeNoException();
			return true;

		case 2:
			data.enforceInterface(DESCRIPTOR);
			// Arguments are read in the order the caller wrote them: the option name first, then
			// its int value.
			setOption(data.readString(), data.readInt());
			reply.writeNoException();
			return true;

		case 3:
			data.enforceInterface(DESCRIPTOR);
			cancel();
			reply.writeNoException();
			return true;

		case 4:
			data.enforceInterface(DESCRIPTOR);
			pause();
			reply.writeNoException();
			return true;

		case 5:
			data.enforceInterface(DESCRIPTOR);
			resume();
			reply.writeNoException();
			return true;

		case 6:
			data.enforceInterface(DESCRIPTOR);
			final int ret = getStatus();
			reply.writeNoException();
			// The status is written after the no-exception marker, so the caller reads the marker
			// first.
			reply.writeInt(ret);
			return true;
		}
		return super.onTransact(code, data, reply, flags);
	}
}
