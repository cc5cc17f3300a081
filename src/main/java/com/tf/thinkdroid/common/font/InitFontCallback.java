/*
 * Success and failure are reported by separate methods that carry no details.
 */
package com.tf.thinkdroid.common.font;

/**
 * Told how the font and secondary code set-up ended.
 */
public interface InitFontCallback {
    public void onInitSuccess();

    public void onInitFailure();
}
