/*
 * Stores the dpi given through applyDpi and answers it from queryDpi; until applyDpi is first
 * called, the answer is 160.
 */
package com.tf.thinkdroid.common.util;

import com.tf.common.awt.AbstractToolkit;

/**
 * The toolkit of the Android app: it answers the screen resolution (dpi) that CommonInitializer
 * sets from the display's density.
 */
public final class GammaCorrection extends AbstractToolkit {
    private int dpi = 160;

    @Override
    protected void applyDpi(int dpi) {
        this.dpi = dpi;
    }

    @Override
    protected int queryDpi() {
        return dpi;
    }
}
