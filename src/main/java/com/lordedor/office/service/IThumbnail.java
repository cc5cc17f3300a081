/*
 * Declares the thumbnail service's remote calls; each can throw RemoteException when the binder
 * call fails, and getThumbnail sits between initialize and unInitialize.
 */
package com.lordedor.office.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The thumbnail service's interface (as AIDL would declare it): IThumbnail$Stub serves it,
 * IThumbnail$Stub$Proxy calls it across processes.
 */
public interface IThumbnail extends IInterface {

	boolean initialize() throws RemoteException;

	/** Writes a thumbnail of the document at path, at most size pixels, to outPath; answers its path. */
	String getThumbnail(String path, String outPath, int size) throws RemoteException;

	void unInitialize() throws RemoteException;
}
