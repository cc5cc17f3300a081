/*
 * Receiving side of the print service binder interface, with one call. Code 1 unpacks optional job
 * attributes and a job name, then calls startPrinterJob, which subclasses implement. It sends back
 * the new job's binder, which callers can wrap with PrintJobStub.asInterface.
 */
package com.syveza.print.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class PrintServiceStub extends Binder implements PrintService {
	private static final String DESCRIPTOR = "com.syveza.print.service.IPrintService";

	public static PrintService asInterface(final IBinder binder) {
		if (binder == null) {
			return null;
		}

		final IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
		if ((localInterface != null) && (localInterface instanceof PrintService)) {
			return (PrintService) localInterface;
		}
		return new PrintServiceProxy(binder);
	}

	@Override
	public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION:
			reply.writeString(DESCRIPTOR);
			return true;

		case 1:
			data.enforceInterface(DESCRIPTOR);

			Bundle jobAttributes = null;
			// A leading int flags whether a Bundle follows; 0 means null attributes, and nothing
			// more is read before the name.
			if (data.readInt() != 0) {
				jobAttributes = Bundle.CREATOR.createFromParcel(data);
			}
			final String jobName = data.readString();

			final PrintJob job = startPrinterJob(jobAttributes, jobName);
			reply.writeNoException();
			// A null job is sent back as a null binder, so the caller receives null.
			reply.writeStrongBinder((job != null) ? job.asBinder() : null);
			return true;
		}
		return super.onTransact(code, data, reply, flags);
	}
}
