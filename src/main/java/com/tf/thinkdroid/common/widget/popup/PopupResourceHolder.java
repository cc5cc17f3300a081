/*
 * Static access point: an activity assigns resources once, and after that every getter reads a
 * value from it, so calling any getter before that assignment throws NullPointerException. Nothing
 * is cached; each call reads the resource again.
 */
package com.tf.thinkdroid.common.widget.popup;

import android.content.res.Resources;
import android.util.TypedValue;

import com.tf.thinkdroid.common.R;

/**
 * The resources of the popups (context menus, caption items, dictionary popup), set by the
 * activity that shows them, and the popup sizes and colours read from them.
 */
public final class PopupResourceHolder {
    public static Resources resources;

    private PopupResourceHolder() {
    }

    /** @return the popup's outline colour and its background colour */
    public static int[] getColors() {
        return new int[] { resources.getInteger(R.integer.kpopup_border_color), resources.getInteger(R.integer.kpopup_background_color) };
    }

    public static int getTextColor() {
        return resources.getInteger(R.integer.enable_text_color);
    }

    /**
     * applyDimension multiplies by scaledDensity, e.g. 14 sp at scaledDensity 2.0 gives 28 pixels,
     * so the text follows the user's font scale.
     */
    public static float getTextSize() {
        // the item text size is kept in sp
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, resources.getInteger(R.integer.item_text_size),
                resources.getDisplayMetrics());
    }

    public static float getPopupWidth() {
        return resources.getDimension(R.dimen.kpopup_max_width);
    }

    public static float getPopupHeight() {
        return resources.getDimension(R.dimen.kpopup_max_height);
    }
}
