/*
 * Declares the single callback, transaction code 1, which carries a page's hyperlink information
 * across processes as an untyped map.
 */
package com.lordedor.office.service;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

/**
 * The client's callback of the office engine service (hyperlinks of a drawn page) (as AIDL would declare it): IServiceCallback$Stub serves it,
 * IServiceCallback$Stub$Proxy calls it across processes; transaction codes follow the order below, from 1.
 */
public interface IServiceCallback extends IInterface {

	void onHyperLink(Map info) throws RemoteException;
}
