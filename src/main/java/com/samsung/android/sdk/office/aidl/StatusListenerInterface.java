/*
 * Declares the callbacks a document service uses to report page changes, page content, status,
 * zoom, cursor position and edit mode to a client. Each callback may throw RemoteException because
 * the call can cross processes.
 */
package com.samsung.android.sdk.office.aidl;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public abstract interface StatusListenerInterface extends IInterface
{

    public abstract void onPageChanged(int currentPage, int pageCount)
            throws RemoteException;

    /**
     * The hyperlink list is rebuilt with SofficeHyperlinkInterface.CREATOR, so subclass instances
     * arrive as the base type.
     */
    public abstract void onPageInfo(int pageIndex, int pageCount, Bitmap pageBitmap, String pageText, List<SofficeHyperlinkInterface> hyperlinks, int pageWidth, int pageHeight)
            throws RemoteException;

    public abstract void onStatusChanged(int status)
            throws RemoteException;

    public abstract void onZoomChanged(int zoom)
            throws RemoteException;

    public abstract void onCursorMoved(int position)
            throws RemoteException;

    public abstract void onEditModeChanged(int mode)
            throws RemoteException;
}
