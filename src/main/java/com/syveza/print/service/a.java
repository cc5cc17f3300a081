package com.syveza.print.service;

import android.os.RemoteException;

/** The print job under the short names its callers use: a() = start, a(path, type) = add a page file, b() = end. */
public interface a extends PrintJob {
	default void a() throws RemoteException { start(); }

	default void a(String path, int type) throws RemoteException { setOption(path, type); }

	default void b() throws RemoteException { cancel(); }
}
