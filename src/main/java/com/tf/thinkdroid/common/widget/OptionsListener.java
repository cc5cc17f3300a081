/*
 * One callback naming the option by index together with its new checked state.
 */
package com.tf.thinkdroid.common.widget;

/**
 * Told when a find option (0: match case, 1: whole word) is checked or unchecked.
 */
public interface OptionsListener {
    void onChangeChecked(int which, boolean checked);
}
