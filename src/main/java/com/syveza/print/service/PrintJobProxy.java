/*
 * Client proxy that turns each PrintJob call into one binder transaction. All six methods share
 * call(), which writes the interface token and any arguments, sends the transaction synchronously
 * and rethrows any remote exception.
 */
package com.syveza.print.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/** The calling side of IPrintJob: the transaction codes of PrintJobStub. */
final class PrintJobProxy implements PrintJob {
	private static final String DESCRIPTOR = "com.syveza.print.service.IPrintJob";
	private final IBinder remote;

	PrintJobProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	/**
	 * Codes 1 to 6 map to start, setOption, cancel, pause, resume and getStatus; only code 6 reads
	 * an int from the reply, and the others return 0.
	 */
	private int call(int code, String path, int type, boolean hasArgs) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			if (hasArgs) {
				data.writeString(path);
				data.writeInt(type);
			}
			// Flags 0 makes this a blocking two-way call, so the reply is filled before
			// readException runs.
			remote.transact(code, data, reply, 0);
			reply.readException();
			return code == 6 ? reply.readInt() : 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void start() throws RemoteException { call(1, null, 0, false); }

	@Override
	public void setOption(String path, int type) throws RemoteException { call(2, path, type, true); }

	@Override
	public void cancel() throws RemoteException { call(3, null, 0, false); }

	@Override
	public void pause() throws RemoteException { call(4, null, 0, false); }

	@Override
	public void resume() throws RemoteException { call(5, null, 0, false); }

	@Override
	public int getStatus() throws RemoteException { return call(6, null, 0, false); }
}
