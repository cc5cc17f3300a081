/*
 * Computes the pixel height of the icon context menu as the sum of five dimension resources: icon
 * vertical margin, icon size, label height, label bottom margin and arrow height. getHeight
 * returns the same value, and isTablet simply forwards to DeviceUtils.
 */
package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.content.res.Resources;

import com.tf.thinkdroid.common.R;
import com.tf.thinkdroid.common.util.DeviceUtils;

public final class ContextMenuHeightHelper {
    
    public static int getContextMenuHeight(Context context) {
        final Resources res = context.getResources();
        // Each dimension is rounded to whole pixels before adding, so the total is the sum of the
        // rounded parts.
        int contextMenuHeight =
                res.getDimensionPixelSize(R.dimen.tficoncontextmenu_icon_vertical_margin)
                        + res.getDimensionPixelSize(R.dimen.tficoncontextmenu_icon_size)
                        + res.getDimensionPixelSize(R.dimen.tficoncontextmenu_text_height)
                        + res.getDimensionPixelSize(R.dimen.tficoncontextmenu_text_bottom_margin) 
                        + res.getDimensionPixelSize(R.dimen.contextmenu_arrow_height_pixel);
        return contextMenuHeight;
    }
    
    public static boolean isTablet(Context context) {
        return DeviceUtils.isTablet(context);
    }
    

    /** getContextMenuHeight under the viewers' name */
    public static int getHeight(Context context) {
        return getContextMenuHeight(context);
    }
}
