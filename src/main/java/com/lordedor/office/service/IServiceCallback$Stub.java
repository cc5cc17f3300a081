/*
 * Receives IServiceCallback calls from the binder, checks the caller's interface token and hands
 * each call to the subclass's onHyperLink; asInterface picks a local object or a proxy.
 */
package com.lordedor.office.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Server-side binder that unpacks IServiceCallback calls and dispatches them to the abstract methods.
 */
public abstract class IServiceCallback$Stub extends Binder implements IServiceCallback {
  static final String DESCRIPTOR = "com.lordedor.office.service.IServiceCallback";

  public IServiceCallback$Stub() {
    // Registering this object under DESCRIPTOR lets queryLocalInterface return it for callers in
    // the same process.
    attachInterface(this, DESCRIPTOR);
  }

  /**
   * Same-process callers get the local object; others get a proxy; null input yields null.
   */
  public static IServiceCallback asInterface(IBinder binder) {
    if (binder == null)
      return null;
    IInterface local = binder.queryLocalInterface(DESCRIPTOR);
    if (local instanceof IServiceCallback)
      return (IServiceCallback) local;
    return new IServiceCallback$Stub$Proxy(binder);
  }

  @Override
  public IBinder asBinder() {
    return this;
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    switch (code) {
    case INTERFACE_TRANSACTION:
      reply.writeString(DESCRIPTOR);
      return true;
    case 1: {
      // Rejects parcels whose token is not DESCRIPTOR, the token the proxy writes with
      // writeInterfaceToken.
      data.enforceInterface(DESCRIPTOR);
      // Reads back the map the proxy wrote with writeMap, resolving its values with this class's
      // loader.
      Map info = data.readHashMap(getClass().getClassLoader());
      onHyperLink(info);
      reply.writeNoException();
      return true;
    }
    default:
      return super.onTransact(code, data, reply, flags);
    }
  }
}
