/*
 * Binder interface with two calls. EnCrypt takes a bitmap and a string and answers a string;
 * DeCrypt takes such a string and answers a bitmap of the given width and height.
 */
package com.lordedor.office.service;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The encryption service's interface (as AIDL would declare it): IEncryptInterface$Stub serves
 * it, IEncryptInterface$Stub$Proxy calls it across processes.
 */
public interface IEncryptInterface extends IInterface {

	String EnCrypt(Bitmap bitmap, String value) throws RemoteException;

	Bitmap DeCrypt(String encrypted, int width, int height) throws RemoteException;
}
