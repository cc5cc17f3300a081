/*
 * Turns each IHanOfficeService call into a binder transaction. It writes the interface token and
 * then the arguments, in a fixed order, into a pooled data Parcel and sends it to the remote
 * binder under the method's code, 1 to 26. It then rethrows any remote exception and reads the
 * result from the reply. Argument order and codes must match IHanOfficeService$Stub.onTransact
 * exactly, because the stub reads fields back by position. Both Parcels are recycled in finally,
 * so they return to the pool even when transact or readException throws.
 */
package com.lordedor.office.service;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Client-side proxy for IHanOfficeService: each call is sent to IHanOfficeService$Stub under its transaction code.
 */
class IHanOfficeService$Stub$Proxy implements IHanOfficeService {
  /**
   * The service's binder; every call goes through its transact, usually across a process boundary.
   */
  private final IBinder mRemote;

  /**
   * IHanOfficeService$Stub.asInterface creates this when queryLocalInterface finds no local object
   * behind the binder.
   */
  IHanOfficeService$Stub$Proxy(IBinder remote) {
    this.mRemote = remote;
  }

  @Override
  public IBinder asBinder() {
    return mRemote;
  }

  /**
   * Not part of IHanOfficeService. It returns the token that each call writes first and that the
   * stub enforces before reading arguments.
   */
  public String getInterfaceDescriptor() {
    return IHanOfficeService$Stub.DESCRIPTOR;
  }

  /**
   * Code 1. Both objects are sent as binders so the service can call back into this process, and a
   * null argument is written as a null binder. The stub reads the callback binder first, so the
   * order of the two writes matters.
   */
  @Override
  public void registerCallback(IServiceCallback callback, IEncryptInterface encrypt) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(IHanOfficeService$Stub.DESCRIPTOR);
      data.writeStrongBinder(callback != null ? callback.asBinder() : null);
      data.writeStrongBinder(encrypt != null ? encrypt.asBinder() : null);
      // A flags value of 0 makes the call synchronous: transact blocks until the service's method
      // has run and the reply is filled.
      mRemote.transact(1, data, reply, 0);
      // Must be read before any result field. It rethrows here an exception reported in the reply,
      // so a failed call never reaches a readInt.
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * Code 2. Only the token is sent, and the reply carries nothing beyond the exception marker.
   */
  @Override
  public void unregisterCallback() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(IHanOfficeService$Stub.DESCRIPTOR);
      mRemote.transact(2, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * Code 3. Booleans travel as ints: the stub writes 1 for true and 0 for false, and any nonzero
   * reply reads as true here.
   */
  @Override
  public boolean initialize() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(IHanOfficeService$Stub.DESCRIPTOR);
      mRemote.transact(3, data, reply, 0);
      reply.readException();
      return reply.readInt() != 0;
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * Code 4. bigData goes out as 1 or 0, and the stub decodes any nonzero value as true.
   */
  @Override
  public boolean initializeE(boolean bigData) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(IHanOfficeService$Stub.DESCRIPTOR);
      data.writeInt(bigData ? 1 : 0);
      mRemote.transact(4, data, reply, 0);
      reply.readException();
      return reply.readInt() != 0;
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * Code 5. Sends no arguments and reads no result.
   */
  @Override
  public void unInitialize() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(IHanOfficeService$Stub.DESCRIPTOR);
      mRemote.transact(5, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * Code 6. Writes path, zoom, width and height in that order, which is the order the stub reads
   * them; the int result is returned unchanged.
   */
  @Override
  public int openDocument(String path, float zoom, int width, int height) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(IHanOfficeService$Stub.DESCRIPTOR);
      data.writeString(path);
      data.writeFloat(zoom);
      data.writeInt(width);
      data.writeInt(height);
      mRemote.transact(6, data, reply, 0);
      reply.readException();
      return reply.readInt();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * Code 7. Same layout as openDocument with the password appended last, so the first four fields
   * sit where code 6 has them.
   */
  @Override
  public int openEncryptDocument(String path, float zoom, int width, int height, String password) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(IHanOfficeService$Stub.DESCRIPTOR);
      data.writeString(path);
      data.writeFloat(zoom);
      data.writeInt(width);
      data.writeInt(height);
      data.writeString(password);
      mRemote.transact(7, data, reply, 0);
      reply.readException();
      return reply.readInt();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * Code 8. Sends no arguments and reads no result.
   */
  @Override
  public void closeDocument() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(IHanOfficeService$Stub.DESCRIPTOR);
      mRemote.transact(8, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * Code 9. Returns the int result unchanged.
   */
  @Override
  public int getTotalPageNum() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(IHanOfficeService$Stub.DESCRIPTOR);
      mRemote.transact(9, data, reply, 0);
      reply.readException();
      return reply.readInt();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * Code 10. The reply carries a presence flag before the bitmap: 0 means the service returned
   * null and nothing follows, while 1 is followed by the parcelled bitmap.
   */
  @Override
  public Bitmap getPageBitmap(int width, int height, int page) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(IHanOfficeService$Stub.DESCRIPTOR);
      data.writeInt(width);
      data.writeInt(height);
      data.writeInt(page);
      mRemote.transact(10, data, reply, 0);
      reply.readException();
      return reply.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(reply) : null;
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * Code 11. The string result is passed through as read, so a null the stub wrote comes back as
   * null.
   */
  @Override
  public String getPathPageBitmap(int width, int height, int page, String output) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(IHanOfficeService$Stub.DESCRIPTOR);
      data.writeInt(width);
      data.writeInt(height);
      data.writeInt(page);
      data.writeString(output);
      mRemote.transact(11, data, reply, 0);
      reply.readException();
      return reply.readString();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * Code 12. Same layout as code 11, with oleFolderPath in the place of output.
   */
  @Override
  public String getPathPageBitmapIncOleLink(int width, int height, int page, String oleFolderPath) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(IHanOfficeService$Stub.DESCRIPTOR);
      data.writeInt(width);
      data.writeInt(height);
      data.writeInt(page);
      data.writeString(oleFolderPath);
      mRemote.transact(12, data, reply, 0);
      reply.readException();
      return reply.readString();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * Code 13. Extends the code-11 layout with defaultColor after output.
   */
  @Override
  public String getPathPageBitmapWithColor(int width, int height, int page, String output, int defaultColor) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(IHanOfficeService$Stub.DESCRIPTOR);
      data.writeInt(width);
      data.writeInt(height);
      data.writeInt(page);
      data.writeString(output);
      data.writeInt(defaultColor);
      mRemote.transact(13, data, reply, 0);
      reply.readException();
      return reply.readString();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * Code 14. Extends the code-13 layout with imgType last. Each variant has its own code, so the
   * stub knows how many fields to read.
   */
  @Override
  public String getPathPageBitmapImgType(int width, int height, int page, String output, int defaultColor, int imgType) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(IHanOfficeService$Stub.DESCRIPTOR);
      data.writeInt(width);
      data.writeInt(height);
      data.writeInt(page);
      data.writeString(output);
      data.writeInt(defaultColor);
      data.writeInt(imgType);
      mRemote.transact(14, data, reply, 0);
      reply.readException();
      return reply.readString();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * Code 15. The boolean result arrives as a 1 or 0 int.
   */
  @Override
  public boolean newDocument(int fileType, int defaultType) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(IHanOfficeService$Stub.DESCRIPTOR);
      data.writeInt(fileType);
      data.writeInt(defaultType);
      mRemote.transact(15, data, reply, 0);
      reply.readException();
      return reply.readInt() != 0;
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * Code 16. The type is written first, then idx as a string, then the optional bitmap.
   */
  @Override
  public int insertImage(int type, String idx, Bitmap image) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(IHanOfficeService$Stub.DESCRIPTOR);
      data.writeInt(type);
      data.writeString(idx);
      // A null image is sent as the flag 0 alone. Otherwise the flag 1 comes first, then the
      // bitmap, which the stub reads only after checking the flag.
      if (image != null) {
        data.writeInt(1);
        // Flags 0, because the bitmap is written as an argument and not as a return value.
        image.writeToParcel(data, 0);
      } else {
        data.writeInt(0);
      }
      mRemote.transact(16, data, reply, 0);
      reply.readException();
      return reply.readInt();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * Code 17. One int goes out and one int comes back.
   */
  @Override
  public int insertPageAfter(int idx) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(IHanOfficeService$Stub.DESCRIPTOR);
      data.writeInt(idx);
      mRemote.transact(17, data, reply, 0);
      reply.readException();
      return reply.readInt();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * Code 18. The path is sent as a string, and the boolean result arrives as a 1 or 0 int.
   */
  @Override
  public boolean saveDocument(String path) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(IHanOfficeService$Stub.DESCRIPTOR);
      data.writeString(path);
      mRemote.transact(18, data, reply, 0);
      reply.readException();
      return reply.readInt() != 0;
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * Code 19. An index goes out and a string comes back, null when the stub wrote null.
   */
  @Override
  public String getSlideNoteString(int idx) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(IHanOfficeService$Stub.DESCRIPTOR);
      data.writeInt(idx);
      mRemote.transact(19, data, reply, 0);
      reply.readException();
      return reply.readString();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * Code 20. Same layout as code 19.
   */
  @Override
  public String getSheetName(int idx) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(IHanOfficeService$Stub.DESCRIPTOR);
      data.writeInt(idx);
      mRemote.transact(20, data, reply, 0);
      reply.readException();
      return reply.readString();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * Code 21. Sends no arguments; returns the int result.
   */
  @Override
  public int getSheetCount() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(IHanOfficeService$Stub.DESCRIPTOR);
      mRemote.transact(21, data, reply, 0);
      reply.readException();
      return reply.readInt();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * Code 22. The page goes out as an int and an int comes back.
   */
  @Override
  public int getSheetNumOfPage(int page) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(IHanOfficeService$Stub.DESCRIPTOR);
      data.writeInt(page);
      mRemote.transact(22, data, reply, 0);
      reply.readException();
      return reply.readInt();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * Code 23. Same layout as code 22.
   */
  @Override
  public int getSheetPageOfPage(int page) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(IHanOfficeService$Stub.DESCRIPTOR);
      data.writeInt(page);
      mRemote.transact(23, data, reply, 0);
      reply.readException();
      return reply.readInt();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * Code 24. Like every call here it is synchronous, so it returns only after the service's cancel
   * has run.
   */
  @Override
  public int cancel() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(IHanOfficeService$Stub.DESCRIPTOR);
      mRemote.transact(24, data, reply, 0);
      reply.readException();
      return reply.readInt();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * Code 25. The map is rebuilt with this class's loader, which must be able to load any
   * Parcelable value types the service put in it.
   */
  @Override
  public Map getHyperLinkInfo(int page) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(IHanOfficeService$Stub.DESCRIPTOR);
      data.writeInt(page);
      mRemote.transact(25, data, reply, 0);
      reply.readException();
      return reply.readHashMap(getClass().getClassLoader());
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * Code 26. The ints and the string go first; the rect follows the same presence-flag scheme as
   * insertImage's bitmap, with 0 for null and otherwise 1 and then the rect.
   */
  @Override
  public int insertHyperLinkInfo(int page, int p0, int p1, String str, Rect r) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(IHanOfficeService$Stub.DESCRIPTOR);
      data.writeInt(page);
      data.writeInt(p0);
      data.writeInt(p1);
      data.writeString(str);
      if (r != null) {
        data.writeInt(1);
        r.writeToParcel(data, 0);
      } else {
        data.writeInt(0);
      }
      mRemote.transact(26, data, reply, 0);
      reply.readException();
      return reply.readInt();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }
}
