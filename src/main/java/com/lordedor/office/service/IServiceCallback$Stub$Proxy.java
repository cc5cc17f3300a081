/*
 * Sends onHyperLink calls over a binder to an IServiceCallback$Stub in another process.
 */
package com.lordedor.office.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Client-side proxy for IServiceCallback: each call is sent to IServiceCallback$Stub under its transaction code.
 */
class IServiceCallback$Stub$Proxy implements IServiceCallback {
  private final IBinder mRemote;

  IServiceCallback$Stub$Proxy(IBinder remote) {
    this.mRemote = remote;
  }

  @Override
  public IBinder asBinder() {
    return mRemote;
  }

  public String getInterfaceDescriptor() {
    return IServiceCallback$Stub.DESCRIPTOR;
  }

  @Override
  public void onHyperLink(Map info) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    // Parcels come from a shared pool and go back to it in finally, even when transact throws.
    try {
      data.writeInterfaceToken(IServiceCallback$Stub.DESCRIPTOR);
      data.writeMap(info);
      // Code 1 with flags 0 makes a two-way call that waits for the stub's reply.
      mRemote.transact(1, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }
}
