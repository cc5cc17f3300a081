// Stand-in for the Samsung Office SDK's (not served by Maven) encryption interface that a host app
// passes to the office service (its shipped, obfuscated name is "a"): it encrypts the page images
// the service writes. Only the members the service calls are here.
package com.samsung.android.sdk.office.aidl;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

public interface a extends IInterface {
    /** @return whether the host keeps the images itself (the service writes them unencrypted) */
    boolean a() throws RemoteException;

    /** @return the host's image for a temporary file, or null */
    Bitmap b() throws RemoteException;

    /** @return the path of the encrypted image written for the bitmap at value's path */
    String EnCrypt(Bitmap bitmap, String value) throws RemoteException;
}
