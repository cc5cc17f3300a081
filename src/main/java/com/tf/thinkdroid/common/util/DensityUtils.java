/*
 * Converts dp to pixels as dp × averageDpi / 160, so 10 dp at 240 dpi is 15 px.
 */
package com.tf.thinkdroid.common.util;

import com.tf.thinkdroid.common.app.DisplayConfig;

public final class DensityUtils {

    public static float dpToPx(final float dp) {
        return dp * (DisplayConfig.averageDpi / 160f);
    }
}
