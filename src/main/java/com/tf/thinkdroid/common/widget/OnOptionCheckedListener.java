package com.tf.thinkdroid.common.widget;

/**
 * The find bar's option listener under another name (see OptionsListener).
 */
public interface OnOptionCheckedListener extends OptionsListener {
}
