/*
 * Receives binder transactions for IHanOfficeService. By the code the proxy sent, it reads the
 * arguments back in the order IHanOfficeService$Stub$Proxy wrote them and calls the matching
 * abstract method. It then writes a no-exception marker followed by any result. A subclass
 * supplies the service's behaviour, and the constructor attaches it under DESCRIPTOR so callers in
 * the same process get the object itself and skip parcelling.
 */
package com.lordedor.office.service;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.Map;

/**
 * Server-side binder that unpacks IHanOfficeService calls and dispatches them to the abstract methods.
 */
public abstract class IHanOfficeService$Stub extends Binder implements IHanOfficeService {
  /**
   * Interface token: the proxy writes it first, each case enforces it, and the constructor
   * registers the local object under it.
   */
  static final String DESCRIPTOR = "com.lordedor.office.service.IHanOfficeService";

  public IHanOfficeService$Stub() {
    // Lets queryLocalInterface hand back this object in its own process, which asInterface relies
    // on.
    attachInterface(this, DESCRIPTOR);
  }

  /**
   * Same-process callers get the local object; others get a proxy; null input yields null.
   */
  public static IHanOfficeService asInterface(IBinder binder) {
    if (binder == null)
      return null;
    // A binder from another process has no local interface, so this is null and a proxy wraps the
    // binder instead.
    IInterface local = binder.queryLocalInterface(DESCRIPTOR);
    if (local instanceof IHanOfficeService)
      return (IHanOfficeService) local;
    return new IHanOfficeService$Stub$Proxy(binder);
  }

  @Override
  public IBinder asBinder() {
    return this;
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    switch (code) {
    // The system's descriptor query, answered with DESCRIPTOR alone.
    case INTERFACE_TRANSACTION:
      reply.writeString(DESCRIPTOR);
      return true;
    case 1: {
      // Throws SecurityException when the token is missing or different, before any argument is
      // read.
      data.enforceInterface(DESCRIPTOR);
      IServiceCallback callback = IServiceCallback$Stub.asInterface(data.readStrongBinder());
      IEncryptInterface encrypt = IEncryptInterface$Stub.asInterface(data.readStrongBinder());
      registerCallback(callback, encrypt);
      // Written only after the method returns normally, so the proxy's readException finds no
      // exception and goes on to the result.
      reply.writeNoException();
      return true;
    }
    case 2: {
      data.enforceInterface(DESCRIPTOR);
      unregisterCallback();
      reply.writeNoException();
      return true;
    }
    case 3: {
      data.enforceInterface(DESCRIPTOR);
      boolean result = initialize();
      reply.writeNoException();
      // true and false go out as 1 and 0, and the proxy reads any nonzero value as true.
      reply.writeInt(result ? 1 : 0);
      return true;
    }
    case 4: {
      data.enforceInterface(DESCRIPTOR);
      // Decodes the proxy's 1 or 0; any nonzero value counts as true.
      boolean bigData = data.readInt() != 0;
      boolean result = initializeE(bigData);
      reply.writeNoException();
      reply.writeInt(result ? 1 : 0);
      return true;
    }
    case 5: {
      data.enforceInterface(DESCRIPTOR);
      unInitialize();
      reply.writeNoException();
      return true;
    }
    case 6: {
      data.enforceInterface(DESCRIPTOR);
      // Reads path, zoom, width and height in the order the proxy wrote them for code 6.
      String path = data.readString();
      float zoom = data.readFloat();
      int width = data.readInt();
      int height = data.readInt();
      int result = openDocument(path, zoom, width, height);
      reply.writeNoException();
      reply.writeInt(result);
      return true;
    }
    case 7: {
      data.enforceInterface(DESCRIPTOR);
      String path = data.readString();
      float zoom = data.readFloat();
      int width = data.readInt();
      int height = data.readInt();
      // The password is read last, after the four fields code 7 shares with code 6.
      String password = data.readString();
      int result = openEncryptDocument(path, zoom, width, height, password);
      reply.writeNoException();
      reply.writeInt(result);
      return true;
    }
    case 8: {
      data.enforceInterface(DESCRIPTOR);
      closeDocument();
      reply.writeNoException();
      return true;
    }
    case 9: {
      data.enforceInterface(DESCRIPTOR);
      int result = getTotalPageNum();
      reply.writeNoException();
      reply.writeInt(result);
      return true;
    }
    case 10: {
      data.enforceInterface(DESCRIPTOR);
      int width = data.readInt();
      int height = data.readInt();
      int page = data.readInt();
      Bitmap result = getPageBitmap(width, height, page);
      reply.writeNoException();
      // Presence flag that the proxy checks before unparcelling: 0 means null and nothing follows
      // it.
      if (result != null) {
        reply.writeInt(1);
        // PARCELABLE_WRITE_RETURN_VALUE marks the bitmap as written as a return value, not as an
        // argument.
        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
      } else {
        reply.writeInt(0);
      }
      return true;
    }
    case 11: {
      data.enforceInterface(DESCRIPTOR);
      int width = data.readInt();
      int height = data.readInt();
      int page = data.readInt();
      String output = data.readString();
      String result = getPathPageBitmap(width, height, page, output);
      reply.writeNoException();
      reply.writeString(result);
      return true;
    }
    case 12: {
      data.enforceInterface(DESCRIPTOR);
      int width = data.readInt();
      int height = data.readInt();
      int page = data.readInt();
      String oleFolderPath = data.readString();
      String result = getPathPageBitmapIncOleLink(width, height, page, oleFolderPath);
      reply.writeNoException();
      reply.writeString(result);
      return true;
    }
    case 13: {
      data.enforceInterface(DESCRIPTOR);
      int width = data.readInt();
      int height = data.readInt();
      int page = data.readInt();
      String output = data.readString();
      // Read after output, matching the code-13 layout the proxy writes.
      int defaultColor = data.readInt();
      String result = getPathPageBitmapWithColor(width, height, page, output, defaultColor);
      reply.writeNoException();
      reply.writeString(result);
      return true;
    }
    case 14: {
      data.enforceInterface(DESCRIPTOR);
      int width = data.readInt();
      int height = data.readInt();
      int page = data.readInt();
      String output = data.readString();
      int defaultColor = data.readInt();
      // imgType is the last field in the code-14 layout.
      int imgType = data.readInt();
      String result = getPathPageBitmapImgType(width, height, page, output, defaultColor, imgType);
      reply.writeNoException();
      reply.writeString(result);
      return true;
    }
    case 15: {
      data.enforceInterface(DESCRIPTOR);
      int fileType = data.readInt();
      int defaultType = data.readInt();
      boolean result = newDocument(fileType, defaultType);
      reply.writeNoException();
      reply.writeInt(result ? 1 : 0);
      return true;
    }
    case 16: {
      data.enforceInterface(DESCRIPTOR);
      int type = data.readInt();
      String idx = data.readString();
      // Mirrors the proxy's flag: the bitmap is unparcelled only when 1 precedes it, and otherwise
      // image is null.
      Bitmap image = data.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(data) : null;
      int result = insertImage(type, idx, image);
      reply.writeNoException();
      reply.writeInt(result);
      return true;
    }
    case 17: {
      data.enforceInterface(DESCRIPTOR);
      int idx = data.readInt();
      int result = insertPageAfter(idx);
      reply.writeNoException();
      reply.writeInt(result);
      return true;
    }
    case 18: {
      data.enforceInterface(DESCRIPTOR);
      String path = data.readString();
      boolean result = saveDocument(path);
      reply.writeNoException();
      reply.writeInt(result ? 1 : 0);
      return true;
    }
    case 19: {
      data.enforceInterface(DESCRIPTOR);
      int idx = data.readInt();
      String result = getSlideNoteString(idx);
      reply.writeNoException();
      reply.writeString(result);
      return true;
    }
    case 20: {
      data.enforceInterface(DESCRIPTOR);
      int idx = data.readInt();
      String result = getSheetName(idx);
      reply.writeNoException();
      reply.writeString(result);
      return true;
    }
    case 21: {
      data.enforceInterface(DESCRIPTOR);
      int result = getSheetCount();
      reply.writeNoException();
      reply.writeInt(result);
      return true;
    }
    case 22: {
      data.enforceInterface(DESCRIPTOR);
      int page = data.readInt();
      int result = getSheetNumOfPage(page);
      reply.writeNoException();
      reply.writeInt(result);
      return true;
    }
    case 23: {
      data.enforceInterface(DESCRIPTOR);
      int page = data.readInt();
      int result = getSheetPageOfPage(page);
      reply.writeNoException();
      reply.writeInt(result);
      return true;
    }
    case 24: {
      data.enforceInterface(DESCRIPTOR);
      int result = cancel();
      reply.writeNoException();
      reply.writeInt(result);
      return true;
    }
    case 25: {
      data.enforceInterface(DESCRIPTOR);
      int page = data.readInt();
      Map result = getHyperLinkInfo(page);
      reply.writeNoException();
      // Flattens the map, null included; the proxy rebuilds it with readHashMap.
      reply.writeMap(result);
      return true;
    }
    case 26: {
      data.enforceInterface(DESCRIPTOR);
      int page = data.readInt();
      int p0 = data.readInt();
      int p1 = data.readInt();
      String str = data.readString();
      // Uses the same presence flag for the rect as for insertImage's bitmap.
      Rect r = data.readInt() != 0 ? Rect.CREATOR.createFromParcel(data) : null;
      int result = insertHyperLinkInfo(page, p0, p1, str, r);
      reply.writeNoException();
      reply.writeInt(result);
      return true;
    }
    default:
      // Unknown codes go to Binder, which handles the system transactions it knows and returns
      // false for any others.
      return super.onTransact(code, data, reply, flags);
    }
  }
}
