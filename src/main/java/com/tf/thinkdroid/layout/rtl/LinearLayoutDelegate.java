/*
 * The three layout calls an RTLSupportLinearLayout passes to a delegate for its direction: adding
 * a child, setting padding and setting gravity.
 */
package com.tf.thinkdroid.layout.rtl;

import android.view.View;
import android.view.ViewGroup;

/**
 * Lays out an RTLSupportLinearLayout's children for the UI's direction.
 */
interface LinearLayoutDelegate {
    void addView(View child, int index, ViewGroup.LayoutParams params);

    void setPadding(int left, int top, int right, int bottom);

    void setGravity(int gravity);
}
