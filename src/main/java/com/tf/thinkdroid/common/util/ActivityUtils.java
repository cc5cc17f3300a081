/*
 * Each UI test combines three things: the platform level, the app's right-to-left opt-in and the
 * configuration's direction. Below the supported level, or without the opt-in, the answers are
 * always left to right.
 */
package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * Right-to-left layout support for the activities and views: whether the UI runs right to left,
 * and mirrored images for it.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** @return true if text of the locale runs right to left (Arabic, Hebrew, Persian, Urdu...) */
    public static boolean isRtl(Locale locale) {
        return TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL;
    }

    /** @return true if the context's UI is laid out right to left */
    public static boolean isRtl(Context context) {
        // Configuration.getLayoutDirection exists only from API 17, so it is reached only after
        // this check.
        if (!supportsLayoutDirection(context)) {
            return false;
        }
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /** @return true if the platform lays views out by direction and the app allows right to left */
    public static boolean supportsLayoutDirection(Context context) {
        // Both conditions must hold: API 17 or above, and supportsRtl set in the manifest, which
        // sets FLAG_SUPPORTS_RTL.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_SUPPORTS_RTL) != 0;
    }

    /**
     * Narrower than isRtl: only Arabic counts, so Hebrew gives false here, and so does a null
     * locale.
     */
    public static boolean isArabicLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale != null && "ar".equals(locale.getLanguage());
    }

    /** @return the bitmap flipped left to right */
    public static Bitmap mirrorBitmap(Bitmap bitmap) {
        Matrix m = new Matrix();
        // A scale of -1 on x mirrors the pixels, and createBitmap returns them in a new bitmap of
        // the same size, without filtering.
        m.preScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
    }

    /** @return the drawable resource decoded and flipped left to right */
    public static Bitmap getMirroredBitmap(Resources res, int resId) {
        Bitmap b = BitmapFactory.decodeResource(res, resId);
        // A resource that doesn't decode gives null rather than an exception.
        return b == null ? null : mirrorBitmap(b);
    }

    /** @return whether a scroll thumb goes on the left side: in a right-to-left UI */
    public static boolean resolveFlag(Context context) {
        return isRtl(context);
    }

    /** lays the activity's window out in its locale's direction once its views are made */
    public static void onPostCreate(Activity activity) {
        if (supportsLayoutDirection(activity)) {
            // The direction is set explicitly on the decor view so the whole window follows the
            // configuration.
            activity.getWindow().getDecorView().setLayoutDirection(isRtl(activity) ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }
    }

    /** @return true if the activity's window is laid out right to left (same test as isRtl(Context)) */
    public static boolean isRtlLayout(Context context) {
        return isRtl(context);
    }
}
