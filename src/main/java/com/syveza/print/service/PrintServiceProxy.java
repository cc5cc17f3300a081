/*
 * Client proxy that sends one binder transaction to open a print job, then wraps the returned
 * binder as a PrintJob.
 */
package com.syveza.print.service;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/** The calling side of IPrintService: code 1 opens a job (the layout PrintServiceStub reads). */
final class PrintServiceProxy implements PrintService {
	private static final String DESCRIPTOR = "com.syveza.print.service.IPrintService";
	private final IBinder remote;

	PrintServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public PrintJob startPrinterJob(Bundle jobAttributes, String jobName) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			// Writes marker 1 and then the bundle, or 0 alone when the bundle is null, so the
			// receiving side knows whether a bundle follows.
			if (jobAttributes != null) {
				data.writeInt(1);
				jobAttributes.writeToParcel(data, 0);
			} else {
				data.writeInt(0);
			}
			data.writeString(jobName);
			remote.transact(1, data, reply, 0);
			reply.readException();
			// The job binder is read only after readException, so a remote failure throws before
			// any job object is built.
			return PrintJobStub.asInterface(reply.readStrongBinder());
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
