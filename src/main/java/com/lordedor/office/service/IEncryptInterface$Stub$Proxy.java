/*
 * Client side of the encrypt/decrypt binder interface. Each call packs its arguments into a pooled
 * Parcel after the interface token and sends a blocking transact to the wrapped IBinder. It then
 * rethrows any remote exception and unpacks the reply. Transaction codes and field order must
 * match IEncryptInterface$Stub.onTransact exactly, or the other side reads the wrong values.
 */
package com.lordedor.office.service;

import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class IEncryptInterface$Stub$Proxy implements IEncryptInterface
{
  private IBinder mRemote;

  IEncryptInterface$Stub$Proxy(IBinder remote)
  {
    this.mRemote = remote;
  }

  @Override
  public IBinder asBinder()
  {
    return this.mRemote;
  }

  @Override
  public Bitmap DeCrypt(String encrypted, int width, int height)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.lordedor.office.service.IEncryptInterface");
      data.writeString(encrypted);
      data.writeInt(width);
      data.writeInt(height);
      // Code 2 is the stub's DeCrypt case, and flag 0 makes the call wait until the reply is
      // filled.
      this.mRemote.transact(2, data, reply, 0);
      reply.readException();
      // The stub writes 1 before a bitmap and 0 for null, so this int must be read before any
      // bitmap body.
      if (reply.readInt() != 0)
      {
        Bitmap bitmap = Bitmap.CREATOR.createFromParcel(reply);
        return bitmap;
      }
      Bitmap bitmap = null;
      return bitmap;
    }
    finally
    {
      // Both pooled parcels go back to the pool even when transact or readException throws.
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public String EnCrypt(Bitmap bitmap, String value)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.lordedor.office.service.IEncryptInterface");
      // A leading 1 or 0 int lets a null bitmap cross the boundary, and the stub reads the flag
      // the same way.
      if (bitmap != null)
      {
        data.writeInt(1);
        bitmap.writeToParcel(data, 0);
      }
      else
      {
        data.writeInt(0);
      }
      data.writeString(value);
      this.mRemote.transact(1, data, reply, 0);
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

  public String getInterfaceDescriptor()
  {
    return "com.lordedor.office.service.IEncryptInterface";
  }
}
