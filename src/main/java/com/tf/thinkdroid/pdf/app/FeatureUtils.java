/*
 * Static check for annotation editing, worked out at each call from the two ProductUtils build
 * queries; the class holds no state and cannot be instantiated.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.Context;

import com.tf.thinkdroid.common.util.ProductUtils;

/**
 * The viewer features that depend on the product build.
 */
final class FeatureUtils {
    private FeatureUtils() {
    }

    /** Annotations can be edited, except in the lite builds (they hand editing to another app). */
    static boolean isEditSupported(Context context) {
        return !ProductUtils.isAmLiteBuild(context) && !ProductUtils.isLiteBuild();
    }
}
