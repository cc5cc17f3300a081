/*
 * Holds process-wide colors, sizes and drawables for drawing text and object selections, loaded
 * once by init from the current theme and the app's drawables. Every getter and draw method reads
 * these static fields, so init must run first. Before it, the colors and the size are 0, the draw
 * methods draw nothing, and the handle width and height getters dereference null drawables. Later
 * init calls return at once, so the values from the first context's theme stay in use.
 */
package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.tf.thinkdroid.common.R;

/**
 * Text selection resource class.
 *
 */
public final class TextSelectionResources {

    private static int      leftColor           = 0;
    private static int      centerColor         = 0;
    private static int      rightColor          = 0;
    private static int      bottomColor         = 0;
    private static int      highlightColor      = 0;
    private static int      selectionColor      = 0;
    private static int      cursorColor         = 0;
    private static int      defaultColor        = 0;
    private static float    handleSize          = 0;
    private static float    handleInset         = 0;
    private static Drawable selectHandleDrawable      = null;
    private static Drawable selectHandleLeftDrawable = null;
    private static Drawable selectHandleRightDrawable = null;
    private static Drawable objectSelectionDrawable  = null;
    private static Drawable textSelectionDrawable    = null;

    private static boolean  initialized         = false;

    /**
     * Initialize selection resources.
     * 
     * @param context the context.
     */
    public static void init(Context context) {
        if (initialized) {
            return;
        }

        // The trailing index comments are the positions passed to getDrawable and getColor below;
        // reordering the attribute array must keep them in step.
        TypedArray array = context.getTheme().obtainStyledAttributes(new int[] {
            android.R.attr.textSelectHandle,         // 0
            android.R.attr.textSelectHandleLeft,     // 1
            android.R.attr.textSelectHandleRight,    // 2
            android.R.attr.textColorHighlight        // 3
        });

        // Each handle drawable is bounded at its intrinsic size, which the width and height
        // getters later report. The theme must supply all three drawables, since setBounds is
        // called without a null check.
        selectHandleDrawable = array.getDrawable(0);
        selectHandleDrawable.setBounds(0, 0,
                                       selectHandleDrawable.getIntrinsicWidth(),
                                       selectHandleDrawable.getIntrinsicHeight());
        selectHandleLeftDrawable = array.getDrawable(1);
        selectHandleLeftDrawable.setBounds(0, 0,
                                       selectHandleLeftDrawable.getIntrinsicWidth(),
                                       selectHandleLeftDrawable.getIntrinsicHeight());
        selectHandleRightDrawable = array.getDrawable(2);
        selectHandleRightDrawable.setBounds(0, 0,
                                       selectHandleRightDrawable.getIntrinsicWidth(),
                                       selectHandleRightDrawable.getIntrinsicHeight());

        // All reads happen before recycle, after which the TypedArray must not be touched. The
        // fallback color applies when the theme has no textColorHighlight.
        defaultColor = array.getColor(3, Color.parseColor("#6633b5e5"));
        highlightColor = defaultColor;
        array.recycle();
        centerColor = highlightColor;
        bottomColor = highlightColor;
        selectionColor = Color.parseColor("#6633b5e5");
        leftColor = defaultColor;
        rightColor = defaultColor;
        cursorColor = Color.parseColor("#6633b5e5");

        // Sizes are given in dp and converted to pixels with the display density: at density 2.0
        // the handle size is 21 px and the inset 8 px.
        handleSize = 10.5f * context.getResources().getDisplayMetrics().density;
        handleInset = 4.0f * context.getResources().getDisplayMetrics().density;
        
        if (objectSelectionDrawable == null)
            objectSelectionDrawable = context.getResources().getDrawable(R.drawable.obj_selection);
        if (textSelectionDrawable == null)
            textSelectionDrawable = context.getResources().getDrawable(R.drawable.text_selection);

        initialized = true;
    }

    /**
     * @param handleIndex handle index
     * @return color for each right, left cursors.
     */
    public static int getColor(int handleIndex) {
        int color = 0;

        // Index 1 selects the right-handle color, 2 the left, 3 the cursor, and anything else the
        // default. After init the right, left and default colors all equal the theme highlight
        // color, and only the cursor color is fixed regardless of theme.
        switch (handleIndex) {
            case 1:
                color = rightColor;
                break;
            case 2:
                color = leftColor;
                break;
            case 3:
                color = cursorColor;
                break;
            default:
                color = defaultColor;
                break;
        }
        
        return color;
    }

    /**
     * @return general handle size.
     */
    public static float getHandleSize() {
        return handleSize;
    }

    /**
     * @return general handle drawable.
     */
    public static Drawable getSelectHandleDrawable() {
        return selectHandleDrawable;
    }
    
    /**
     * @return left handle drawable.
     */
    public static Drawable getSelectHandleLeftDrawable() {
        return selectHandleLeftDrawable;
    }

    /**
     * @return right handle drawable.
     */
    public static Drawable getSelectHandleRightDrawable() {
        return selectHandleRightDrawable;
    }

    /**
     * @return general handle width.
     */
    public static int getSelectHandleWidth() {
        // Width comes from the bounds set in init, i.e. the drawable's intrinsic width in pixels.
        return selectHandleDrawable.getBounds().width();
    }

    /**
     * @return general handle height.
     */
    public static int getSelectHandleHeight() {
        return selectHandleDrawable.getBounds().height();
    }

    /**
     * @return left handle width.
     */
    public static int getSelectHandleLeftWidth() {
        return selectHandleLeftDrawable.getBounds().width();
    }
    
    /**
     * Draws selected object's border.
     * 
     * @param canvas
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public static void drawObjectSelection(Canvas canvas,
    		int left, int top, int right, int bottom) {
    	// The single shared drawable is re-bounded on every call, so its bounds always hold the
    	// last rectangle drawn; before init nothing is drawn.
    	if (objectSelectionDrawable != null) {
    		objectSelectionDrawable.setBounds(left, top, right, bottom);
    		objectSelectionDrawable.draw(canvas);
    	}
    }
    
    /**
     * Draws text selection.
     * 
     * @param canvas
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public static void drawTextSelection(Canvas canvas,
    		int left, int top, int right, int bottom) {
    	// Works like drawObjectSelection but with the text selection drawable, so its bounds are
    	// likewise overwritten on each call.
    	if (textSelectionDrawable != null) {
    		textSelectionDrawable.setBounds(left, top, right, bottom);
    		textSelectionDrawable.draw(canvas);
    	}
    }

} // End of class TextSelectionResources definition.
