/*
 * Every method is a binder call into the process that serves the document and can throw
 * RemoteException if that process fails or dies. Only cancel and the queries return a value; the
 * other calls return nothing to the caller.
 */
package com.samsung.android.sdk.office.aidl;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The office SDK's document: open a file, extract a page as an image, create a document from
 * images, save and close, and the page/sheet queries; results come back through the status
 * listener. SofficeDocumentStub reads the calls from a parcel (transaction codes 1 to 12 in this
 * order); DocumentSessionManager2 implements them.
 */
public interface SofficeDocumentInterface extends IInterface {

    void open(String filePath, int width, int height, float scale, String password, long max)
            throws RemoteException;

    void extractPage(int pageIndex, int width, int height, String filename, int offsetX, int offsetY,
            boolean swap) throws RemoteException;

    void createNew(int width, int height, int total) throws RemoteException;

    void insertImage(int index, Bitmap bitmap, String filePath) throws RemoteException;

    void save(String filePath) throws RemoteException;

    void close() throws RemoteException;

    boolean cancel() throws RemoteException;

    int getSheetCount() throws RemoteException;

    String getSheetName(int index) throws RemoteException;

    String getSlideNoteString(int index) throws RemoteException;

    int getTotalPageCount() throws RemoteException;

    /**
     * Moving this declaration or any above it shifts the transaction codes, which the stub and
     * every proxy must share.
     */
    void setStatusListener(StatusListenerInterface listener) throws RemoteException;
}
