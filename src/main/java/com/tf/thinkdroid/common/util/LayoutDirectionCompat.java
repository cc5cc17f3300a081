/*
 * Sets a view's layout direction through reflection, so the call compiles and runs on API levels
 * where View.setLayoutDirection is absent. The argument is matched against the four View direction
 * constants, the field of that name is read back, and setLayoutDirection is invoked with its
 * value. Any reflective failure is logged and swallowed.
 */
package com.tf.thinkdroid.common.util;

import android.os.Build;
import android.util.Log;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class LayoutDirectionCompat {
    
    /**
     * Calls View.setLayoutDirection(int) through reflection.
     */
    public static void setLayoutDirection(View view, int layoutDirection) {
        // setLayoutDirection exists only from API 17, so on JELLY_BEAN (16) and below the call
        // does nothing.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }
        
        try {
            Field DirectionField = null;
            if (layoutDirection == View.LAYOUT_DIRECTION_LTR) {
                DirectionField = View.class.getDeclaredField("LAYOUT_DIRECTION_LTR");
            }
            else if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                DirectionField = View.class.getDeclaredField("LAYOUT_DIRECTION_RTL");
            }
            
            else if (layoutDirection == View.LAYOUT_DIRECTION_INHERIT) {
                DirectionField = View.class.getDeclaredField("LAYOUT_DIRECTION_INHERIT");
            }
            else if (layoutDirection == View.LAYOUT_DIRECTION_LOCALE) {
                DirectionField = View.class.getDeclaredField("LAYOUT_DIRECTION_LOCALE");
            }
            // Reached when the argument matches none of the four constants, e.g. 5; the view is
            // left unchanged.
            if (DirectionField == null) {
                Log.d("TFContextMenu", "setScrollContentView - fail to call setLayoutDirection. invalid argumanet : " + layoutDirection);
                return;
            }
            
            DirectionField.setAccessible(true);
            int value = DirectionField.getInt(null);
            Method method = View.class.getDeclaredMethod("setLayoutDirection", new Class[]{int.class});
            method.invoke(view, value);
        }
        catch (Throwable e) {
            Log.d("TFContextMenu", "setScrollContentView - fail to call setLayoutDirection.");
        }
    }
}
