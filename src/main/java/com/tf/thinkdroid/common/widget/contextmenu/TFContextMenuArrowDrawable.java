package com.tf.thinkdroid.common.widget.contextmenu;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Draws the ballon and arrow for the menu
 */
final class TFContextMenuArrowDrawable extends Drawable
{
    /** The menu this belongs to */
    final TFContextMenu menu;

    /** Path for drawing the arrow */
    private Path arrowPath = new Path();

    /** Path for drawing the balloon */
    private Path bubblePath = new Path();

    /** Paint for the arrow */
    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Paint for the balloon background */
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Arrow location */
    int arrowX, arrowY;

    /** Balloon orientation */
    int arrowType;

    /**
     * Constructor
     * 
     * @param menu The menu this belongs to
     */
    public TFContextMenuArrowDrawable(TFContextMenu menu)
    {
        super();

        this.menu = menu;

        // init paints
        strokePaint.setColor(0xFF000000);
        strokePaint.setStrokeWidth(2);
        // 0.8 * 255 truncates to alpha 204, which gives the translucent dark balloon.
        strokePaint.setAlpha((int) (0.8 * 255));

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFF000000);
        fillPaint.setAlpha((int) (0.8 * 255));
    }

    /**
     * Draws the balloon
     */
    @Override
    public void draw(Canvas canvas)
    {   
        Paint strokePaint = this.strokePaint;
        Path arrowPath = this.arrowPath;
        Path bubblePath = this.bubblePath;
        
        strokePaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(arrowPath, strokePaint);
        
        // actual balloon
        canvas.drawPath(bubblePath, fillPaint);

    }

    /**
     * Set the size on the drawable
     * 
     * @param l left
     * @param t top
     * @param r right
     * @param b bottom
     */
    @Override
    public void setBounds(int l, int t, int r, int b)
    {
        super.setBounds(l, t, r, b);

        Path arrowPath = this.arrowPath;
        arrowPath.reset();
        bubblePath.reset();

        int viewPos[] = new int[2];
        // This reads the content view's screen position, so it is only correct once the popup is
        // attached and on screen.
        menu.popupWindow.getContentView().getLocationOnScreen(viewPos);

        int aX = arrowX - viewPos[0];
        int aY = arrowY - viewPos[1];

        int aT = arrowType;

        RectF bubbleRect = new RectF(copyBounds());
        final int offset = (int) ContextMenuDimens.getOffset(menu.activity);

        switch (aT)
        {
            case 1: // arrow on top
            {
                // The bubble gives up offset pixels on the arrow's side so the triangle fits
                // between the bubble and the bounds edge.
                bubbleRect.top += offset;

                float x = aX;
                float y = t;

                arrowPath.moveTo(x, y);
                // The triangle's tip sits at the edge. Its base is 2 * arrowSize wide, offset
                // pixels inward.
                arrowPath.lineTo(x - ContextMenuDimens.getArrowSize(menu.activity), y + ContextMenuDimens.getOffset(menu.activity));
                arrowPath.lineTo(x + ContextMenuDimens.getArrowSize(menu.activity), y + ContextMenuDimens.getOffset(menu.activity));
                arrowPath.lineTo(x, y);

                break;
            }

            case 4: // arrow on the right -> context menu @
                    // left side
            {
                bubbleRect.right -= offset;

                arrowPath.moveTo(r, aY);
                arrowPath.lineTo(r - ContextMenuDimens.getOffset(menu.activity), aY - ContextMenuDimens.getArrowSize(menu.activity));
                arrowPath.lineTo(r - ContextMenuDimens.getOffset(menu.activity), aY + ContextMenuDimens.getArrowSize(menu.activity));
                arrowPath.lineTo(r, aY);

                break;
            }

            case 2: // arrow at the bottom
            {
                bubbleRect.bottom -= offset;

                arrowPath.moveTo(aX, b);
                arrowPath.lineTo(aX + ContextMenuDimens.getArrowSize(menu.activity), b - ContextMenuDimens.getOffset(menu.activity));
                arrowPath.lineTo(aX - ContextMenuDimens.getArrowSize(menu.activity), b - ContextMenuDimens.getOffset(menu.activity));
                arrowPath.lineTo(aX, b);

                break;
            }

            case 3: // arrow on the left -> context menu @
                    // right side
            {
                bubbleRect.left += offset;

                arrowPath.moveTo(l, aY);
                arrowPath.lineTo(l + ContextMenuDimens.getOffset(menu.activity), aY + ContextMenuDimens.getArrowSize(menu.activity));
                arrowPath.lineTo(l + ContextMenuDimens.getOffset(menu.activity), aY - ContextMenuDimens.getArrowSize(menu.activity));
                arrowPath.lineTo(l, aY);

                break;
            }
        }

        // The menu is told the final direction after the arrow path is built and before the bubble
        // is added.
        menu.applyArrowLayout(aT);

        // The corner radius of 8 px is fixed and does not scale with screen density.
        bubblePath.addRoundRect(bubbleRect, 8, 8, Path.Direction.CCW);
    }

    /**
     * Translucent
     */
    @Override
    public int getOpacity()
    {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Empty implementation
     */
    @Override
    public void setAlpha(int alpha)
    {

    }

    /**
     * Empty implementation
     */
    @Override
    public void setColorFilter(ColorFilter cf)
    {

    }

}
