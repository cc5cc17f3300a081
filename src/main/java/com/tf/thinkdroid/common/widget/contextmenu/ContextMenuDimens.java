/*
 * Reads the context menu's dimension resources as float pixels through Resources.getDimension,
 * which applies the display density; TFContextMenu truncates them to int where it needs whole
 * pixels.
 */
package com.tf.thinkdroid.common.widget.contextmenu;

import android.content.Context;

import com.tf.thinkdroid.common.R;

/**
 * The context menu's sizes, in pixels, from the dimension resources.
 */
final class ContextMenuDimens {
    private ContextMenuDimens() {
    }

    static float getDimension(Context context, int resId) {
        return context.getResources().getDimension(resId);
    }

    /** half the width of the bubble's arrow at its base */
    static float getArrowSize(Context context) {
        return getDimension(context, R.dimen.contextmenu_arrow_half_width_pixel);
    }

    /** the arrow's height: how far the bubble keeps from the edge the arrow is on */
    static float getOffset(Context context) {
        return getDimension(context, R.dimen.contextmenu_arrow_height_pixel);
    }

    static float getVerticalPadding(Context context) {
        return getDimension(context, R.dimen.contextmenu_vertical_padding);
    }

    static float getHorizontalPadding(Context context) {
        return getDimension(context, R.dimen.contextmenu_horizontal_padding);
    }

    /** the padding above and below a button's label */
    static float getButtonPadding(Context context) {
        // Reads the same resource as getVerticalPadding.
        return getDimension(context, R.dimen.contextmenu_vertical_padding);
    }

    static float getMaxWidth(Context context) {
        // TFContextMenu caps a menu's measured width at this: content 900 px wide under a 600 px
        // maximum shows 600 wide and scrolls.
        return getDimension(context, R.dimen.tfcontextmenu_maximum_width);
    }

    static float getFadingEdgeLength(Context context) {
        // Length of the fade the menu's scroll view draws at a side with more content beyond it.
        return getDimension(context, R.dimen.tfcontextmenu_fade_edge_length);
    }
}
