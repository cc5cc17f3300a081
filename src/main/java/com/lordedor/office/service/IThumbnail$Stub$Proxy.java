/*
 * Client side of the thumbnail binder interface. initialize, getThumbnail and unInitialize each
 * send a blocking transact carrying the IThumbnail token and their arguments. Each rethrows any
 * remote exception via readException and then decodes the reply. Codes 1, 2 and 3 and the argument
 * order must stay in step with IThumbnail$Stub.onTransact, and parcels are recycled in finally on
 * every path.
 */
package com.lordedor.office.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class IThumbnail$Stub$Proxy implements IThumbnail
{
  private IBinder mRemote;

  IThumbnail$Stub$Proxy(IBinder remote)
  {
    this.mRemote = remote;
  }

  @Override
  public IBinder asBinder()
  {
    return this.mRemote;
  }

  public String getInterfaceDescriptor()
  {
    return "com.lordedor.office.service.IThumbnail";
  }

  @Override
  public String getThumbnail(String path, String outPath, int size)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.lordedor.office.service.IThumbnail");
      data.writeString(path);
      data.writeString(outPath);
      // path, outPath, then size is the order the stub reads them back.
      data.writeInt(size);
      this.mRemote.transact(2, data, reply, 0);
      reply.readException();
      String result = reply.readString();
      return result;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public boolean initialize()
    throws RemoteException
  {
    // The result starts true, and only a reply int of 0 turns it false, so any nonzero value
    // counts as success.
    boolean result = true;
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.lordedor.office.service.IThumbnail");
      this.mRemote.transact(1, data, reply, 0);
      reply.readException();
      int value = reply.readInt();
      if (value != 0)
        return result;
      result = false;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
    return result;
  }

  @Override
  public void unInitialize()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.lordedor.office.service.IThumbnail");
      // Code 3 replies with no payload, so only the exception header is read.
      this.mRemote.transact(3, data, reply, 0);
      reply.readException();
      return;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
}
