/*
 * Android service that hands out binders over document engines, keeping one OfficeEngine per
 * distinct bind Intent in a static map that all instances share, guarded by sLock. onBind creates
 * the engine through the subclass's getCoreConverter the first time an Intent is seen and reuses
 * it afterwards; it picks the binder type from the Intent's version extra. onUnbind drops that
 * Intent's entry and stops the service once the map is empty. Static helpers pad a bitmap to a
 * target size over a background colour and check file extensions for document types 2 and 4.
 */
package com.tf.thinkdroid.common.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.Intent.FilterComparison;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.os.IBinder;
import android.util.Log;

import com.lordedor.office.service.IEncryptInterface;
import com.lordedor.office.service.IServiceCallback;

import java.util.HashMap;
import java.util.Locale;

public abstract class OfficeBaseService extends Service {
    public static final int MAXIMUM_SIZE = 3072 * 3000;
    public static final int RESULT_FAILED = -1;

    public static final int ERR_OPEN_UNKNOWN_FAIL = -10;
    public static final int ERR_OPEN_DRM_FAIL = -11;
    public static final int ERR_OPEN_PASSWORD_FAIL = -12;
    public static boolean isSharedInstalled = false;

    /**
     * FilterComparison compares Intents by filter fields such as action, data, type, class and
     * categories, not by extras, so binds that differ only in the version extra share one engine.
     */
    private static final HashMap<FilterComparison, OfficeEngine> sRemoteHCores = new HashMap<FilterComparison, OfficeEngine>();
    private static final Object sLock = new Object();
    protected static final String TAG = "OfficeServiceBase";
    private Context mContext;
    static IServiceCallback m_service_callback;
    static IEncryptInterface m_encrypt_interface;

    public OfficeBaseService() {
    }

    @Override
    public IBinder onBind(Intent intent) {

        if (mContext == null) {
            mContext = getApplicationContext();
        }

        synchronized (sLock) {
            FilterComparison fc = new FilterComparison(intent);
            OfficeEngine converter = null;

            // The first bind for this Intent creates the engine through the subclass; later binds
            // with an equal Intent get the same object.
            if (!sRemoteHCores.containsKey(fc)) {
                // if not yet then create core
                converter = getCoreConverter(intent);
                sRemoteHCores.put(fc, converter);

            } else {
                converter = sRemoteHCores.get(fc);
            }

            String version = intent.getStringExtra("version");

            // A version of "thumbnail-only" gives ThumbnailBinder and "soffice2.1" gives
            // DocumentSessionManager2. Any other value returns null, so no binder is offered, and
            // a missing extra falls back to the 1.x OfficeServiceBinder. In every case the engine
            // stays in the map.
            if (version != null) {

                Log.i(TAG, " onBind() version = " + version);

                if (version.equalsIgnoreCase("thumbnail-only")) {
                	return new ThumbnailBinder(getApplicationContext(), converter);

                } else if (version.equalsIgnoreCase("soffice2.1")) {
                    return new DocumentSessionManager2(getApplicationContext(), converter);
                } else {
                    return null;
                }                     
            } else {

                Log.i(TAG, " onBind() version = 1.x");
                return new OfficeServiceBinder(getApplicationContext(), converter);
            }
        }
    }

    /**
     * Called under sLock once per new Intent key; the result is cached and handed to every later
     * bind with an equal Intent.
     */
    public abstract OfficeEngine getCoreConverter(Intent intent);

    @Override
    public boolean onUnbind(Intent intent) {
        synchronized (sLock) {
            // the CORE is not released here, only removed from the map
            FilterComparison fc = new FilterComparison(intent);
            OfficeEngine converter = null;

            if (sRemoteHCores.containsKey(fc)) {
                converter = sRemoteHCores.get(fc);

                sRemoteHCores.remove(fc);
            }
        }

        // Once no Intent keys remain, the service stops itself.
        if (sRemoteHCores.isEmpty()) {
            stopSelf();
        }

        return super.onUnbind(intent);
    }

    /**
     * Centres the bitmap on a maxWidth by maxHeight canvas filled with backgroundColor; for
     * example, a 100x50 bitmap in a 200x100 target is placed at origin (50,25). A transparent
     * colour or an already matching size returns the same bitmap untouched; otherwise the input is
     * recycled and must not be used afterwards.
     */
    public static Bitmap getBitmapWithColor(Bitmap bitmap, int maxWidth, int maxHeight, int backgroundColor) {
        Log.e(TAG, "getBitmapWithColor: color = " + backgroundColor);
        if (backgroundColor == Color.TRANSPARENT) {
            return bitmap;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap resultBitmap = null;

        if (width != maxWidth || height != maxHeight) {

            // Copies all width*height source pixels as ARGB ints before the source is recycled.
            int[] pixels = new int[width * height];

            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

            int origin_x = (maxWidth - width) / 2;
            int origin_y = (maxHeight - height) / 2;

            resultBitmap = Bitmap.createBitmap(maxWidth, maxHeight, Config.ARGB_8888);
            resultBitmap.eraseColor(backgroundColor);
            resultBitmap.setPixels(pixels, 0, width, origin_x, origin_y, width, height);
            bitmap.recycle();
        } else {
            resultBitmap = bitmap;
        }

        return resultBitmap;
    }

    /**
     * Only document types 4 and 2 can be created, the same two types checkFilePathValid accepts
     * extensions for.
     */
    protected static boolean isCreateSupportedDocument(int docType) {
        return docType == 4 || docType == 2;
    }

    /**
     * Type 2 accepts ppt or pptx and type 4 accepts pdf, in any letter case; any other type or a
     * null extension gives false.
     */
    public static boolean checkFilePathValid(int docType, String path) {
        boolean extValid = false;
        String ext = FilePathUtil.getFileExtension(path);
        if (ext != null) {
            ext = ext.toLowerCase(Locale.US);
            if (docType == 2) {
                if ((ext.equalsIgnoreCase("ppt") || ext.equalsIgnoreCase("pptx"))) {
                    extValid = true;
                }
            } else if (docType == 4) { 
                if (ext.equalsIgnoreCase("pdf")) {
                    extValid = true;
                }
            }
        }
        return extValid;
    }

    /**
     * Accepts png, jpg or jpeg in any letter case; a null extension gives false.
     */
    public static boolean checkSupportedImageType(String source) {
        boolean extValid = false;
        String ext = FilePathUtil.getFileExtension(source);
        if (ext != null) {
            ext = ext.toLowerCase(Locale.US);
            if (ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg")) {
                extValid = true;
            }
        }
        return extValid;
    }
}
