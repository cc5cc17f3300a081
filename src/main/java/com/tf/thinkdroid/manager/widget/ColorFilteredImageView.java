/*
 * An image button that tints its drawable with a color filter while it is pressed, selected or
 * focused, and clears the filter in any other state. The constructor reads the filter mode, tint
 * color and skip flag from XML attributes and builds the filter. onDraw then applies or clears
 * that filter on the drawable every time the view draws. An enclosing view can replace the filter
 * through setPressedColorFilter.
 */
package com.tf.thinkdroid.manager.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.tf.thinkdroid.manager.viewer.R;

public class ColorFilteredImageView extends ImageButton {

    private ColorFilter pressedColorFilter;
    /**
     * When true, a pressed, selected or focused state leaves the drawable's current filter as it
     * is instead of applying the tint; the other states still clear it.
     */
    private boolean skipColorFilter;

    public ColorFilteredImageView(Context context) {
        this(context, null);
    }

    public ColorFilteredImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorFilteredImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        int filterMode = 0;
        // The resource color is the default tint, kept when there is no attribute set or the set
        // has no pressedColor.
        int selectedColor = context.getResources().getColor(R.color.file_icon_pressed);

        if (attrs != null) {
            // Attributes are read only when attrs is non-null; the one- and two-argument
            // constructors pass null, so they keep the defaults.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorFilteredImageView, defStyle, 0);
            filterMode = a.getInt(R.styleable.ColorFilteredImageView_colorFilterMode, 0);
            selectedColor = a.getColor(R.styleable.ColorFilteredImageView_pressedColor, selectedColor); 
            skipColorFilter = a.getBoolean(R.styleable.ColorFilteredImageView_skipColorFilter, false);
            a.recycle();
        }

        // colorFilterMode 0 maps to SRC_IN and 1 to MULTIPLY; any other value keeps this initial
        // SRC_IN.
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
        if (filterMode == 0) {
            mode = PorterDuff.Mode.SRC_IN;
        } else if (filterMode == 1) {
            mode = PorterDuff.Mode.MULTIPLY;
        }
        pressedColorFilter = new PorterDuffColorFilter(selectedColor, mode);
    }

    /**
     * A null filter makes onDraw neither set nor clear anything, so the drawable keeps whatever
     * filter it last had.
     */
    public void setPressedColorFilter(ColorFilter pressedColorFilter) {
        this.pressedColorFilter = pressedColorFilter;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // The state check runs on every draw, so a state change shows only once the view is
        // redrawn.
        if (drawable != null && pressedColorFilter != null) {
            if (isPressed() || isSelected() || isFocused()) {
                if (skipColorFilter == false) {
                    drawable.setColorFilter(pressedColorFilter);
                }
            } else {
                // when not pressed, selected or focused, clear the color filter
                drawable.clearColorFilter();
            }
        }
        // The parent draws after the filter is set or cleared, so this frame already shows the new
        // tint.
        super.onDraw(canvas);
    }

}
