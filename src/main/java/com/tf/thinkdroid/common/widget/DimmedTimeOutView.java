/*
 * Base layout that dims or restores a set of drawables supplied by a subclass: each apply method
 * sets the chosen alpha on every drawable returned by getDrawables and asks it to redraw.
 */
package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.List;

public abstract class DimmedTimeOutView extends LinearLayout {
    /**
     * Alpha values handed to Drawable.setAlpha, whose range is 0 to 255, so the defaults give a
     * faint 20 and a partly transparent 100.
     */
    private int dimmedOpacity = 20;
    private int clearOpacity = 100;
    
    public DimmedTimeOutView(Context context) {
        super(context);
    }

    public DimmedTimeOutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void setDimmedOpacity(int alpha) {
        dimmedOpacity = alpha;
    }

    public void setClearOpacity(int alpha) {
        clearOpacity = alpha;
    }

    public final void applyDimmedOpacity() {
        for (Drawable d: getDrawables()) {
            d.setAlpha(dimmedOpacity);
            d.invalidateSelf();
        }
    }

    public final void applyClearOpacity() {
        for (Drawable d: getDrawables()) {
            d.setAlpha(clearOpacity);
            d.invalidateSelf();
        }
    }
    
    protected abstract List<Drawable> getDrawables();
}
