/*
 * Server side of the encrypt/decrypt binder interface; subclasses supply EnCrypt and DeCrypt.
 * onTransact decodes each incoming Parcel, calls the matching method, then writes a no-exception
 * header and the result. asInterface skips marshalling when the binder lives in the same process
 * and otherwise wraps it in IEncryptInterface$Stub$Proxy.
 */
package com.lordedor.office.service;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IEncryptInterface$Stub extends Binder
  implements IEncryptInterface
{
  private static final String DESCRIPTOR = "com.lordedor.office.service.IEncryptInterface";
  static final int TRANSACTION_DeCrypt = 2;
  static final int TRANSACTION_EnCrypt = 1;

  public IEncryptInterface$Stub()
  {
    // Registering the descriptor is what lets queryLocalInterface in asInterface hand this object
    // back to local callers.
    attachInterface(this, "com.lordedor.office.service.IEncryptInterface");
  }

  public static IEncryptInterface asInterface(IBinder binder)
  {
    if (binder == null)
      return null;
    IInterface localInterface = binder.queryLocalInterface("com.lordedor.office.service.IEncryptInterface");
    // A local object is returned as is, so calls on it run directly with no Parcel copying.
    if ((localInterface != null) && ((localInterface instanceof IEncryptInterface)))
      return (IEncryptInterface)localInterface;
    return new IEncryptInterface$Stub$Proxy(binder);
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
      return super.onTransact(code, data, reply, flags);
    // interface descriptor query
    case 1598968902:
      reply.writeString("com.lordedor.office.service.IEncryptInterface");
      return true;
    case 1:
      // The token written by the proxy is checked before any argument is read.
      data.enforceInterface("com.lordedor.office.service.IEncryptInterface");
      Bitmap sourceBitmap;
      if (data.readInt() != 0)
        sourceBitmap = Bitmap.CREATOR.createFromParcel(data);
      else
        sourceBitmap = null;
      String value = data.readString();
      String encrypted = EnCrypt(sourceBitmap, value);
      reply.writeNoException();
      reply.writeString(encrypted);
      return true;
    case 2:
    }
    // Only code 2 reaches this point, since default and every other case return inside the switch.
    data.enforceInterface("com.lordedor.office.service.IEncryptInterface");
    String encryptedText = data.readString();
    int width = data.readInt();
    int height = data.readInt();
    Bitmap resultBitmap = DeCrypt(encryptedText, width, height);
    reply.writeNoException();
    if (resultBitmap != null)
    {
      reply.writeInt(1);
      // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, unlike the 0 the proxy uses when
      // writing its bitmap argument.
      resultBitmap.writeToParcel(reply, 1);
      return true;
    }
    reply.writeInt(0);
    return true;
  }
}
