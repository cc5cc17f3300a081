/*
 * Receives Binder transactions for the document service and turns each into a call on one of the
 * abstract methods a subclass supplies. Arguments are read from the Parcel in exactly the order
 * the caller wrote them, since a Parcel has no field names. Each handled call first checks the
 * descriptor token, then invokes the method, then writes an exception-free status header followed
 * by any result. The constructor registers this object under the same descriptor string that the
 * transactions check. Codes not handled here are passed to Binder.
 */
package com.samsung.android.sdk.office.aidl;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SofficeDocumentStub extends Binder implements SofficeDocumentInterface
{
    public SofficeDocumentStub()
    {
        // attachInterface lets queryLocalInterface with this descriptor return this object itself,
        // so a client in the same process calls the methods directly instead of going through a
        // Parcel.
        this.attachInterface(this, "com.samsung.android.sdk.office.aidl.SofficeDocumentInterface");
    }


    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
    {
        StatusListenerInterface listener;
        int intResult;
        String stringResult;

        switch (code)
        {
            case 1598968902:
                // interface descriptor query
                reply.writeString("com.samsung.android.sdk.office.aidl.SofficeDocumentInterface");
                return true;
            case 1:
                // enforceInterface consumes the descriptor token the sender wrote first; if it
                // were skipped, every later read would be shifted by one value.
                data.enforceInterface("com.samsung.android.sdk.office.aidl.SofficeDocumentInterface");
                // Reads go left to right: string, int, int, float, string, long; a change here
                // must match the sending side exactly.
                this.open(data.readString(), data.readInt(), data.readInt(), data.readFloat(), data.readString(), data.readLong());
                reply.writeNoException();
                return true;
            case 2:
                data.enforceInterface("com.samsung.android.sdk.office.aidl.SofficeDocumentInterface");
                // The final boolean travels as an int, so any nonzero value becomes true.
                this.extractPage(data.readInt(), data.readInt(), data.readInt(), data.readString(), data.readInt(), data.readInt(), 0 != data.readInt());
                reply.writeNoException();
                return true;
            case 3:
                data.enforceInterface("com.samsung.android.sdk.office.aidl.SofficeDocumentInterface");
                this.createNew(data.readInt(), data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            case 4:
                data.enforceInterface("com.samsung.android.sdk.office.aidl.SofficeDocumentInterface");
                // A leading int says whether a Bitmap follows; on zero no bitmap bytes are read,
                // null is passed, and the next value is read as the string.
                this.insertImage(data.readInt(), data.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(data) : null, data.readString());
                reply.writeNoException();
                return true;
            case 5:
                data.enforceInterface("com.samsung.android.sdk.office.aidl.SofficeDocumentInterface");
                this.save(data.readString());
                reply.writeNoException();
                return true;
            case 6:
                data.enforceInterface("com.samsung.android.sdk.office.aidl.SofficeDocumentInterface");
                this.close();
                reply.writeNoException();
                return true;
            case 7:
                data.enforceInterface("com.samsung.android.sdk.office.aidl.SofficeDocumentInterface");
                // The boolean result is sent as 1 or 0 because the reply carries it as an int.
                intResult = this.cancel() ? 1 : 0;
                // The status header must come before the value so the caller's exception check
                // reads it first.
                reply.writeNoException();
                reply.writeInt(intResult);
                return true;
            case 8:
                data.enforceInterface("com.samsung.android.sdk.office.aidl.SofficeDocumentInterface");
                intResult = this.getSheetCount();
                reply.writeNoException();
                reply.writeInt(intResult);
                return true;
            case 9:
                data.enforceInterface("com.samsung.android.sdk.office.aidl.SofficeDocumentInterface");
                stringResult = this.getSheetName(data.readInt());
                reply.writeNoException();
                reply.writeString(stringResult);
                return true;
            case 10:
                data.enforceInterface("com.samsung.android.sdk.office.aidl.SofficeDocumentInterface");
                stringResult = this.getSlideNoteString(data.readInt());
                reply.writeNoException();
                reply.writeString(stringResult);
                return true;
            case 11:
                data.enforceInterface("com.samsung.android.sdk.office.aidl.SofficeDocumentInterface");
                intResult = this.getTotalPageCount();
                reply.writeNoException();
                reply.writeInt(intResult);
                return true;
            case 12:
                data.enforceInterface("com.samsung.android.sdk.office.aidl.SofficeDocumentInterface");
                // The listener arrives as a binder: null gives a null listener, a same-process
                // binder yields the listener object itself, and any other binder is wrapped in
                // RangeUtil, which implements StatusListenerInterface.
                IBinder ib = data.readStrongBinder();
                listener = null;
                if (ib != null) {
                    IInterface iin= ib.queryLocalInterface("com.samsung.android.sdk.office.aidl.StatusListenerInterface");
                    if (iin != null && iin instanceof StatusListenerInterface) {
                        listener = (StatusListenerInterface)iin;
                    } else {
                        listener = new RangeUtil(ib);
                    }
                }
                this.setStatusListener(listener);
                reply.writeNoException();
                return true;
            default:
                // Binder's own handling covers its system codes and returns false for anything
                // else.
                return super.onTransact(code, data, reply, flags);
        }
    }

    @Override
    public IBinder asBinder()
    {
        // The stub is itself the Binder, so it returns itself.
        return this;
    }
}
