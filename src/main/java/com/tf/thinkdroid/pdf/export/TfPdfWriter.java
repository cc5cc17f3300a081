/*
 * Declares the JNI entry points of the native PDF writer that TfPdfDocument uses before KitKat.
 * The static block loads the native libraries only on API levels 16 to 18, naming the writer
 * library after the running level, e.g. "tfPdfWriter_17" on level 17. Any Throwable during loading
 * is printed and leaves isLoadedPdfLib false. On other levels nothing is loaded and the flag stays
 * false, and calling a native method whose library is not loaded fails with UnsatisfiedLinkError.
 */
package com.tf.thinkdroid.pdf.export;

import android.graphics.Canvas;
import android.graphics.Paint;

public class TfPdfWriter {
    private static boolean isLoadedPdfLib = false;

    static {
        try{
            if (android.os.Build.VERSION_CODES.JELLY_BEAN <= android.os.Build.VERSION.SDK_INT && android.os.Build.VERSION_CODES.JELLY_BEAN_MR2 >= android.os.Build.VERSION.SDK_INT) {
                System.loadLibrary ("tfexternal");
                System.loadLibrary ("tffont");
                System.loadLibrary ("tfPdfWriter_" + android.os.Build.VERSION.SDK_INT);
                isLoadedPdfLib = true;
            }
        } catch(Throwable e){
        	e.printStackTrace();
            isLoadedPdfLib = false;
        }
    }

    public static boolean isLoadedPdfLib() {
        return isLoadedPdfLib;
    }

    public static native boolean initialize ();
    public static native int initFontManager ();
    public static native void setFontByIndex (int index, Paint paint);
    public static native int getFontIndex (String fontName);
    public static native int confirmVisibleChar(String c);
    public static native int setCanvas (Canvas canvas);
    public static native int createPdfDocument (int pageNumber, int width, int height);
    public static native int pdfAppendPage ();
    public static native int saveAsPDF (String saveTo);
    public static native boolean finish ();
    public static native void setFileStoragePath(String path);
    public static native void changeLayout(int width, int height);

}
