package com.tf.thinkdroid.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.Annotation;
import android.text.Spannable;

import com.tf.base.TFLog;

/**
 * Static helpers for tagging copied text and passing clipboard contents to a content provider.
 */
public final class ClipboardUtils {
    
    public static void addClipboardAnnotation(Spannable sb) {
        Annotation new_annotation = new Annotation("com.tf.thinkdroid.clipboard.key", "com.tf.thinkdroid.clipboard.value");                                
        // The span covers the whole text, and because it is inclusive at the start, text inserted
        // at offset 0 joins the tagged span.
        sb.setSpan(new_annotation, 0, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }
    
    public static void updateClipboardData(Context context, String clipData) {
        try {
            ContentValues  values = new ContentValues ();

            values.put("clipData", clipData);
            
            // If no provider answers this URI, the resulting exception is only logged, so
            // clipboard updates never throw to the caller.
            context.getContentResolver().update(
                    Uri.parse("content://clipboard.securebrowser.example/data"), 
                    values, null, null);
        } catch (Exception e) {
            TFLog.verboseWithThrowable(TFLog.Category.COMMON, "Failed to find provider", e);
        }
    }


    /**
     * @return true when copying to the clipboard is restricted on this device (a device policy
     * blocks it); no such policy is known here, so this answers false.
     */
    public static boolean isClipboardRestricted(Context context) {
        return false;
    }
}
