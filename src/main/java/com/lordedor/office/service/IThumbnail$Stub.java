/*
 * Server side of the thumbnail binder interface; subclasses implement initialize, getThumbnail and
 * unInitialize. onTransact maps codes 1, 2 and 3 onto them, checking the interface token and
 * reading arguments in the proxy's order. It writes a no-exception header before any result.
 * asInterface returns the local object for same-process binders, an IThumbnail$Stub$Proxy
 * otherwise, and null for a null binder.
 */
package com.lordedor.office.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IThumbnail$Stub extends Binder
  implements IThumbnail
{
  private static final String DESCRIPTOR = "com.lordedor.office.service.IThumbnail";
  static final int TRANSACTION_getThumbnail = 2;
  static final int TRANSACTION_initialize = 1;
  static final int TRANSACTION_unInitialize = 3;

  public IThumbnail$Stub()
  {
    attachInterface(this, "com.lordedor.office.service.IThumbnail");
  }

  public static IThumbnail asInterface(IBinder binder)
  {
    if (binder == null)
      return null;
    IInterface localInterface = binder.queryLocalInterface("com.lordedor.office.service.IThumbnail");
    if ((localInterface != null) && ((localInterface instanceof IThumbnail)))
      return (IThumbnail)localInterface;
    return new IThumbnail$Stub$Proxy(binder);
  }

  @Override
  public IBinder asBinder()
  {
    return this;
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    switch (code)
    {
    default:
      // Codes not handled here go to Binder's own onTransact.
      return super.onTransact(code, data, reply, flags);
    // interface descriptor query
    case 1598968902:
      reply.writeString("com.lordedor.office.service.IThumbnail");
      return true;
    case 1:
      data.enforceInterface("com.lordedor.office.service.IThumbnail");
      boolean initialized = initialize();
      reply.writeNoException();
      // The boolean travels as an int, 1 for true and 0 for false, which the proxy's initialize
      // turns back into a boolean.
      reply.writeInt(initialized ? 1 : 0);
      return true;
    case 2:
      data.enforceInterface("com.lordedor.office.service.IThumbnail");
      String path = data.readString();
      String outPath = data.readString();
      int size = data.readInt();
      String thumbnail = getThumbnail(path, outPath, size);
      reply.writeNoException();
      reply.writeString(thumbnail);
      return true;
    case 3:
    }
    // Only code 3 gets here, because every other case returns inside the switch.
    data.enforceInterface("com.lordedor.office.service.IThumbnail");
    unInitialize();
    reply.writeNoException();
    return true;
  }
}
