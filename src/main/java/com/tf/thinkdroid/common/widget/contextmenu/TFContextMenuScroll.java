/*
 * A package-private HorizontalScrollView that turns its scroll bar off as it is built and changes
 * nothing else.
 */
package com.tf.thinkdroid.common.widget.contextmenu;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * The horizontal scroller of a context menu's buttons, without its scroll bar.
 */
final class TFContextMenuScroll extends HorizontalScrollView {
    TFContextMenuScroll(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
    }
}
