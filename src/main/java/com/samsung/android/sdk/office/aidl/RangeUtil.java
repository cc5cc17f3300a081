/*
 * Each listener method writes the interface token, then its arguments in a fixed order, and sends
 * them with one synchronous transact; the receiving stub must read them in the same order. call
 * takes over both parcels and recycles them whether or not the transaction succeeds, and an
 * exception thrown on the far side comes back here as an exception.
 */
package com.samsung.android.sdk.office.aidl;

import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * A StatusListenerInterface in another process, called through its binder
 * (SofficeDocumentStub wraps a remote listener in it): each call is written in the parcel
 * layout and under the transaction code that StatusListenerStub reads.
 */
final class RangeUtil implements StatusListenerInterface {
    /**
     * Written first in every parcel; the receiver checks it before it reads any argument.
     */
    private static final String DESCRIPTOR = "com.samsung.android.sdk.office.aidl.StatusListenerInterface";

    private final IBinder remote;

    RangeUtil(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        // Returns the remote binder itself, so passing this listener on hands over the far side's
        // binder rather than a new one.
        return remote;
    }

    private void call(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flag 0 makes a two-way call that blocks until the remote side returns.
            remote.transact(code, data, reply, 0);
            // Rethrows any exception the remote side wrote into the reply.
            reply.readException();
        } finally {
            // Recycled in finally, so data must not be touched after call returns or throws.
            reply.recycle();
            data.recycle();
        }
    }

    private static Parcel start() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        return data;
    }

    @Override
    public void onPageInfo(int pageIndex, int pageCount, Bitmap pageBitmap, String pageText,
            List<SofficeHyperlinkInterface> hyperlinks, int pageWidth, int pageHeight) throws RemoteException {
        Parcel data = start();
        data.writeInt(pageIndex);
        data.writeInt(pageCount);
        // A 1 or 0 marker goes before the bitmap so the reader knows whether one follows; a null
        // bitmap is sent as the 0 alone.
        if (pageBitmap != null) {
            data.writeInt(1);
            pageBitmap.writeToParcel(data, 0);
        } else {
            data.writeInt(0);
        }
        data.writeString(pageText);
        data.writeTypedList(hyperlinks);
        data.writeInt(pageWidth);
        data.writeInt(pageHeight);
        // Each method uses its own fixed code from 1 to 6; changing one breaks the receiver's
        // dispatch.
        call(1, data);
    }

    @Override
    public void onPageChanged(int currentPage, int pageCount) throws RemoteException {
        Parcel data = start();
        data.writeInt(currentPage);
        data.writeInt(pageCount);
        call(2, data);
    }

    @Override
    public void onStatusChanged(int status) throws RemoteException {
        Parcel data = start();
        data.writeInt(status);
        call(3, data);
    }

    @Override
    public void onZoomChanged(int zoom) throws RemoteException {
        Parcel data = start();
        data.writeInt(zoom);
        call(4, data);
    }

    @Override
    public void onCursorMoved(int position) throws RemoteException {
        Parcel data = start();
        data.writeInt(position);
        call(5, data);
    }

    @Override
    public void onEditModeChanged(int mode) throws RemoteException {
        Parcel data = start();
        data.writeInt(mode);
        call(6, data);
    }
}
