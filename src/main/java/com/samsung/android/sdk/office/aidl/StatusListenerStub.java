/*
 * Dispatches incoming Binder transactions to the StatusListenerInterface callbacks that a subclass
 * implements. Each call's arguments are read from the Parcel in the order the sender wrote them.
 * Codes 2 to 6 each carry plain ints. Code 1 carries a whole page: indices, an optional bitmap,
 * text, hyperlinks and size.
 */
package com.samsung.android.sdk.office.aidl;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class StatusListenerStub extends Binder implements StatusListenerInterface
{
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
    {
        switch (code)
        {
            case 1598968902:
                // interface descriptor query
                reply.writeString("com.samsung.android.sdk.office.aidl.StatusListenerInterface");
                return true;
            case 2:
                data.enforceInterface("com.samsung.android.sdk.office.aidl.StatusListenerInterface");
                this.onPageChanged(data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            case 1:
                data.enforceInterface("com.samsung.android.sdk.office.aidl.StatusListenerInterface");
                int pageIndex = data.readInt();
                int pageCount = data.readInt();

                Bitmap bitmap;
                // An int flag precedes the bitmap; on zero no bitmap data follows and null is
                // passed.
                if (0 != data.readInt())
                    bitmap = Bitmap.CREATOR.createFromParcel(data);
                else
                    bitmap = null;

                // Java evaluates arguments left to right, so after the bitmap the sender must
                // write the text, then the hyperlink list, then width and height.
                this.onPageInfo(pageIndex, pageCount, bitmap, data.readString(), data.createTypedArrayList(SofficeHyperlinkInterface.CREATOR), data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            case 3:
                data.enforceInterface("com.samsung.android.sdk.office.aidl.StatusListenerInterface");
                this.onStatusChanged(data.readInt());
                reply.writeNoException();
                return true;
            case 4:
                data.enforceInterface("com.samsung.android.sdk.office.aidl.StatusListenerInterface");
                this.onZoomChanged(data.readInt());
                reply.writeNoException();
                return true;
            case 5:
                data.enforceInterface("com.samsung.android.sdk.office.aidl.StatusListenerInterface");
                this.onCursorMoved(data.readInt());
                reply.writeNoException();
                return true;
            case 6:
                data.enforceInterface("com.samsung.android.sdk.office.aidl.StatusListenerInterface");
                this.onEditModeChanged(data.readInt());
                reply.writeNoException();
                return true;
        }
        // Unhandled codes, and switch cases that fall out, reach Binder's default handling, which
        // returns false for unknown codes.
        return super.onTransact(code, data, reply, flags);
    }
}
