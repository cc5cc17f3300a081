/*
 * Spells out by hand the binder contract for the host's watermark and file calls. Stub is the
 * service side. Its onTransact checks the descriptor and reads each call's arguments from the
 * Parcel in the order the client wrote them. It then runs the matching method and writes a
 * no-exception marker before the result. Transaction numbers run consecutively from
 * FIRST_CALL_TRANSACTION in method order, and both sides must agree on them and on each argument
 * order.
 */
package com.tf.thinkdroid.sdk.service.aidl;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What the SDK service offers the viewers' processes: the host's watermarks and its secure file
 * access (the AIDL interface, written out).
 */
public interface OfficeRemoteInterface extends IInterface {

    Bitmap getWaterMarkBitmap(int width, int height) throws RemoteException;

    int getAlpha() throws RemoteException;

    boolean endFileTransfer(int mode, String filePath) throws RemoteException;

    void onError(String filePath) throws RemoteException;

    int prepareFileTransfer(int mode, String filePath) throws RemoteException;

    byte[] readFileData(String filePath) throws RemoteException;

    boolean saveFileData(String filePath, byte[] saveData, boolean append) throws RemoteException;

    long length(String filePath) throws RemoteException;

    Bitmap getWaterMarkBitmapForLicenseExpire(int width, int height) throws RemoteException;

    int getAlphaForLicenseExpire() throws RemoteException;

    /** The service side: unmarshals the calls and runs them on the implementation. */
    public static abstract class Stub extends Binder implements OfficeRemoteInterface {
        /**
         * Must equal the token the client writes with writeInterfaceToken, or enforceInterface
         * rejects the call.
         */
        static final String DESCRIPTOR = "com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface";

        /**
         * The codes are the first call code plus 0 to 9. The range check in onTransact uses only
         * the first and the last, so a method added after these also needs the upper bound moved.
         */
        static final int TRANSACTION_getWaterMarkBitmap = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getAlpha = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_endFileTransfer = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_prepareFileTransfer = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_readFileData = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_saveFileData = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_length = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getWaterMarkBitmapForLicenseExpire = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getAlphaForLicenseExpire = IBinder.FIRST_CALL_TRANSACTION + 9;

        public Stub() {
            // Registers this object under DESCRIPTOR, so a caller in the same process gets it back
            // from queryLocalInterface without going through a Parcel.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static void writeBitmap(Parcel reply, Bitmap b) {
            // A leading 1 or 0 says whether a bitmap follows, so the reader knows whether to
            // unparcel one; a null bitmap costs only that int.
            if (b != null) {
                reply.writeInt(1);
                b.writeToParcel(reply, 0);
            } else {
                reply.writeInt(0);
            }
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The descriptor query is answered before the range check, because
            // INTERFACE_TRANSACTION lies outside the call codes.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside this interface's range go to Binder's own handling;
            // FIRST_CALL_TRANSACTION + 10, for example, is not handled here.
            if (code < TRANSACTION_getWaterMarkBitmap || code > TRANSACTION_getAlphaForLicenseExpire) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws when the caller's interface token differs, before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_getWaterMarkBitmap: {
                    // Java evaluates the arguments left to right, so the first int read is the
                    // width and the second is the height.
                    Bitmap b = getWaterMarkBitmap(data.readInt(), data.readInt());
                    // writeNoException comes before every result, because the client reads the
                    // exception header first.
                    reply.writeNoException();
                    writeBitmap(reply, b);
                    return true;
                }
                case TRANSACTION_getAlpha: {
                    int r = getAlpha();
                    reply.writeNoException();
                    reply.writeInt(r);
                    return true;
                }
                case TRANSACTION_endFileTransfer: {
                    boolean r = endFileTransfer(data.readInt(), data.readString());
                    reply.writeNoException();
                    // Booleans cross as ints: 1 for true and 0 for false.
                    reply.writeInt(r ? 1 : 0);
                    return true;
                }
                case TRANSACTION_onError: {
                    // onError answers with nothing but the no-exception marker.
                    onError(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_prepareFileTransfer: {
                    int r = prepareFileTransfer(data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(r);
                    return true;
                }
                case TRANSACTION_readFileData: {
                    byte[] r = readFileData(data.readString());
                    reply.writeNoException();
                    // A null array is written with length -1, which createByteArray on the client
                    // reads back as null.
                    reply.writeByteArray(r);
                    return true;
                }
                case TRANSACTION_saveFileData: {
                    // Arguments are read in the client's write order: path, then bytes, then
                    // append as an int where any non-zero value means true.
                    String path = data.readString();
                    byte[] bytes = data.createByteArray();
                    boolean append = data.readInt() != 0;
                    boolean r = saveFileData(path, bytes, append);
                    reply.writeNoException();
                    reply.writeInt(r ? 1 : 0);
                    return true;
                }
                case TRANSACTION_length: {
                    long r = length(data.readString());
                    reply.writeNoException();
                    // The length goes back as a long, so sizes past the int range survive.
                    reply.writeLong(r);
                    return true;
                }
                case TRANSACTION_getWaterMarkBitmapForLicenseExpire: {
                    Bitmap b = getWaterMarkBitmapForLicenseExpire(data.readInt(), data.readInt());
                    reply.writeNoException();
                    writeBitmap(reply, b);
                    return true;
                }
                // Only getAlphaForLicenseExpire can reach default: the range check lets through
                // codes 0 to 9 past the first, and every other one has its own case.
                default: {
                    int r = getAlphaForLicenseExpire();
                    reply.writeNoException();
                    reply.writeInt(r);
                    return true;
                }
            }
        }
    }
}
