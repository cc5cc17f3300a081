/*
 * Client view of a remote print job: start, pause, resume and cancel drive its lifecycle,
 * setOption passes page files and getStatus polls it. Every call can fail with RemoteException.
 */
package com.syveza.print.service;

import android.os.IInterface;
import android.os.RemoteException;

/** A job of the external print service (binder interface com.syveza.print.service.IPrintJob). */
public interface PrintJob extends IInterface {
	void start() throws RemoteException;

	/** Hands the service one page file (type 0 = png image, 1 = skia picture). */
	void setOption(String path, int type) throws RemoteException;

	/** Ends the job. */
	void cancel() throws RemoteException;

	void pause() throws RemoteException;

	void resume() throws RemoteException;

	int getStatus() throws RemoteException;
}
