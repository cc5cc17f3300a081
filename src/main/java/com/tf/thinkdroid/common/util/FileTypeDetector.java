/*
 * Classifies a binary by its leading bytes. It returns 1 when the input begins with the first
 * signature, and 2 when it begins with the second and, read as a zip, holds both _rels/.rels and
 * [Content_Types].xml. Otherwise it returns 0, including for a null input. The zip check runs
 * inside a document session opened for the given file name and closed afterward.
 */
package com.tf.thinkdroid.common.util;

import android.content.Context;

import com.tf.io.CachedZipFile;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

public final class FileTypeDetector {

    private static final byte[] oleSignature = new byte[] { (byte)0xd0, (byte)0xcf, (byte)0x11, (byte)0xe0, (byte)0xa1, (byte)0xb1, (byte)0x1a, (byte)0xe1};

    private static final byte[] zipSignature = new byte[] { (byte)0x50, (byte)0x4b, (byte)0x03, (byte)0x04};
    

    public static int detectFileType(RoBinary bin, String fileName, Context context) {
        boolean isOle = false;

        // The length must exceed the signature length, so an input exactly as long as the
        // signature is not matched; the zip check uses the same rule.
        if (bin != null && bin.length() > oleSignature.length) {
            isOle = true;
            for (int i=0; i < oleSignature.length; i++) {
                if (bin.byteAt(i) != oleSignature[i]) {
                    isOle = false;
                    break;
                }
            }
        }
        if (isOle) {
            return 1;
        }
        DocumentSession session = new AndroidDocumentSession(context, fileName);
        try {
            session.start();
            boolean isZip = isZipContainer(bin, session);
            if (isZip) {
                return  2;
            }
        } finally {
            // Runs on every path out of the try, including the return of 2 and any exception from
            // start or the zip check.
            session.close();
        }
        return 0;
    }

    /**
     * bin may be null here. A null bin skips the OLE check and counts as not a zip.
     */
    private static boolean isZipContainer(RoBinary bin, DocumentSession currentSession) {
        boolean isZip = false;
        if (bin != null && bin.length() > zipSignature.length) {
            isZip = true;
            for (int i=0; i < zipSignature.length; i++) {
                if (bin.byteAt(i) != zipSignature[i]) {
                    isZip = false;
                    break;
                }
            }
            if (!isZip) {
                return false;
            }
            RoBinary rz = bin;
            CachedZipFile zipContainer;
            try {
                zipContainer = CachedZipFile.open(rz);
                isZip = zipContainer.containsEntry("_rels/.rels") && zipContainer.containsEntry("[Content_Types].xml");
            } catch (Throwable e) {
                // Any failure while opening or reading the zip, errors included, is printed and
                // gives false.
                e.printStackTrace();
                isZip = false;
            }
        }
        return isZip;
    }
};
