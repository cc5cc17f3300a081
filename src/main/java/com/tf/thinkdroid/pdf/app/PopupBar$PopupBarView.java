/*
 * A popup menu view that lays its labelled buttons out in a row or a column and draws them inside
 * a rounded bubble whose pointed handle aims at an anchor point. The constructor fixes spacing and
 * the content size, onMeasure reports them plus padding, and setAnchorPosition must run before
 * drawing so the handle and button offsets are known. getButtonRect is the one layout rule shared
 * by drawing, hit-testing and anchoring. Touch, D-pad and trackball input move selectedIndex, and
 * a confirmed choice goes to the listener as the item id plus its description, or "" when
 * descriptions is null.
 */
package com.tf.thinkdroid.pdf.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

/** Describes the PDF specific popup bar. */
class PopupBar$PopupBarView extends View {

    /**
     * The owning window, dismissed on Back or on a touch outside the buttons when it is touchable.
     */
    final PopupBar popupBar;

    /** An array of menu item ids. */
    protected int[] itemIds;

    /** Menu item description */
    private String[] descriptions;
    
    /** An orientation. Please see {@link PopupBar} */
    private int orientation;

    /** Selection event listener. @see {@link PopupBar} */
    private SelectionListener listener;

    /** Resources instance. */
    protected Resources resources;

    /** The paint used for drawing. */
    protected Paint paint;

    /** The corner radius for rounded edges. */
    public int cornerRadius;

    /** The text size, also used as the spacing unit. */
    public int spacing;

    /** The button padding. */
    public int padding;

    /** The content width. */
    protected int contentWidth;

    /** The content height. */
    protected int contentHeight;

    /** The selected button index. */
    protected int selectedIndex = -1;

    /** The pressed button index. */
    private int pressedIndex = -1;

    /** True if this view need to move above. */
    protected boolean anchorAbove;

    /** The anchor X coordinate. */
    protected int anchorX;

    /** The anchor Y coordinate. */
    protected int anchorY;
    
    /** the trackball step */
    private int trackballSteps = 0;

    /**
     * The constructor of this class
     *
     * @param popupBar the popup bar which has this view
     * @param context a context
     * @param ids the array of menu ids
     * @param descriptions the description about this menu
     * @param orientation the orientation flags
     * @param listener the selection listener
     */
    @TargetApi(11)
    PopupBar$PopupBarView(PopupBar popupBar, Context context, int[] ids, String[] descriptions, int orientation, SelectionListener listener) {
        super(context);

        this.popupBar = popupBar;
        itemIds = ids;
        this.descriptions = descriptions;
        this.orientation = orientation;
        this.listener = listener;
        
        // A software layer lets the shadow layer set in onDraw render on the path when hardware
        // acceleration is on.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        
        resources = context.getResources();
        paint = new Paint();
        paint.setAntiAlias(true);

        cornerRadius = PdfUiUtils.dpToPixels(context, 10);
        cornerRadius = PdfUiUtils.dpToPixels(context, 5);
        
        // padding is both the view's own padding and the margin every layout calculation here
        // adds.
        padding = PdfUiUtils.dpToPixels(context, 5);
        setPadding(padding, padding, padding, padding);
        
        paint.setTypeface(Typeface.defaultFromStyle(android.graphics.Typeface.BOLD));
        
        // A row starts at 14 dp and shrinks by one dp per pass until the row plus padding fits the
        // display width. Each button is spacing + label + spacing wide, and the height adds one
        // spacing for the handle to the three of a button.
        int textSize = 14;
        if(isHorizontal()) {
            // shrink the text until the bar fits the screen width
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            do {
                spacing = PdfUiUtils.dpToPixels(context, textSize);
                paint.setTextSize(spacing);
                contentWidth = 0;
                for (int i = 0; i < ids.length; i++) {
                    String text = resources.getString(ids[i]);
                    contentWidth += spacing;
                    contentWidth += Math.round(paint.measureText(text));
                    contentWidth += spacing;
                }
                contentHeight = spacing * 4;
                textSize--;
            } while(contentWidth + padding * 2 > metrics.widthPixels);

        } else {
            // A column is as wide as the longest label plus two spacings, and two spacings tall
            // per item plus two more: three items at spacing 20 are 120 + 40 = 160 tall.
            spacing = PdfUiUtils.dpToPixels(context, 14);
            paint.setTextSize(spacing);
            contentWidth = 0;
            for (int i = 0; i < ids.length; i++) {
                String text = resources.getString(ids[i]);
                contentWidth = Math.max(contentWidth, Math.round(paint.measureText(text)));
            }
            contentWidth += spacing * 2;
            contentHeight = spacing * ids.length * 2 + spacing * 2;
        }
        
    }
    
    /** 
     * @return returns true if this is horizontal popup bar
     */
    protected boolean isHorizontal() {
        // Bit 0 of orientation selects the row layout.
        return (orientation & 1) == 1;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        int baseline;
        Path path;
        int cRadius;
        int cWidth;
        int cHeight;
        int cx, cy;

        // Offset from a button's vertical centre to the baseline that centres the glyphs: -ascent
        // - descent halved, plus 1.
        baseline = Math.round((-paint.ascent() - paint.descent()) / 2.0f) + 1;

        // path
        path = new Path();
        cRadius = cornerRadius;
        // These are the straight edge lengths between the rounded corners; cHeight leaves out the
        // spacing the handle takes.
        cWidth = contentWidth - cRadius * 2;
        cHeight = contentHeight - spacing - cRadius * 2;

        // With the handle on top, the path leaves the tip at (anchorX, padding) and drops to the
        // top edge at cx + spacing. It runs round the corners and returns to cx - spacing, and its
        // segments only join up when anchorX lies inside the range setAnchorPosition clamps it to.
        if (anchorAbove) {
            // handle
            cx = anchorX;
            cy = anchorY;
            path.moveTo(cx, cy); 
            path.rLineTo(spacing, spacing);
            path.rLineTo(padding + contentWidth - cRadius - spacing - cx, 0);
            path.rQuadTo(cRadius, 0, cRadius, cRadius);
            path.rLineTo(0, cHeight);
            path.rQuadTo(0, cRadius, -cRadius, cRadius);
            path.rLineTo(-cWidth, 0);
            path.rQuadTo(-cRadius, 0, -cRadius, -cRadius);
            path.rLineTo(0, -cHeight);
            path.rQuadTo(0, -cRadius, cRadius, -cRadius);
            path.rLineTo(cx - spacing - cRadius - padding, 0);
            path.close();
        } else {
            // handle
            cx = anchorX;
            // The tip sits on the bottom edge at contentHeight + padding, and the outline starts
            // from cx - spacing, leftward along the bottom edge.
            cy = anchorY;
            path.moveTo(cx, cy); 
            path.rLineTo(-spacing, -spacing);
            path.rLineTo(-(cx - spacing - cRadius - padding), 0);
            path.rQuadTo(-cRadius, 0, -cRadius, -cRadius);
            path.rLineTo(0, -cHeight);
            path.rQuadTo(0, -cRadius, cRadius, -cRadius);
            path.rLineTo(cWidth, 0);
            path.rQuadTo(cRadius, 0, cRadius, cRadius);
            path.rLineTo(0, +cHeight);
            path.rQuadTo(0, cRadius, -cRadius, cRadius);
            path.rLineTo(-(padding + contentWidth - cRadius - spacing - cx), 0);
            path.close();
        }
        
        // shadow
        paint.setStyle(Paint.Style.FILL);
        // Fills the path once with a shadow of radius padding - 1, then clears the shadow so later
        // fills and text are drawn without it.
        paint.setColor(0xfff0a0b5);
        paint.setShadowLayer(padding - 1, 0, 0, 0xff000000);
        canvas.drawPath(path, paint);
        paint.clearShadowLayer();
        
        // main
        Shader mainShader1 = new LinearGradient(0, 0, 0, contentHeight, 0xff808080, 0xff000000, Shader.TileMode.CLAMP);
        Shader mainShader2 = new LinearGradient(0, 0, 0, contentHeight, 0xfff0a0b5, 0xffa74861, Shader.TileMode.CLAMP);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(mainShader2);
        canvas.drawPath(path, paint);
        paint.setShader(null);
        
        // selected background
        if (selectedIndex >= 0) {
            Rect rect;
            Shader highlightShader1;
            Shader highlightShader2;

            // The selection refills the bubble path, clipped to the button inset by 1 px, with a
            // radial gradient centred on the button's bottom middle and as wide as its larger
            // side.
            rect = getButtonRect(selectedIndex);
            rect.inset(1, 1);
            highlightShader1 = new RadialGradient(rect.centerX(), rect.centerY(), rect.height() / 2, 0xffffcc00, 0xffff9900, Shader.TileMode.CLAMP);
            highlightShader2 = new RadialGradient(rect.centerX(), rect.bottom, Math.max(rect.width(), rect.height()), 0xffac3e6e, 0xa6652642, Shader.TileMode.CLAMP);
    
            paint.setStyle(Paint.Style.FILL);
            paint.setShader(highlightShader2);
            canvas.save();
            canvas.clipRect(rect);
            canvas.drawPath(path, paint);
            paint.setShader(null);
            canvas.restore();
        }
        
        // Rows get centred labels with two 1 px lines either side of each inner button edge;
        // columns get left-aligned labels indented by spacing and no separators.
        if (isHorizontal()) {
            paint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < itemIds.length; i++) {
                String text = resources.getString(itemIds[i]);
                Rect rect;
        
                rect = getButtonRect(i);
                // separator
                if (i > 0) {
                    int extra = spacing / 4;
                    paint.setColor(0xff000000);
                    paint.setColor(0xffac3e6e);
                    canvas.drawLine(rect.left - 0.5f, rect.top + extra, rect.left - 0.5f, rect.bottom - extra, paint);
                    paint.setColor(0xffbfbfbf);
                    paint.setColor(0xffac3e6e);
                    canvas.drawLine(rect.left + 0.5f, rect.top + extra, rect.left + 0.5f, rect.bottom - extra, paint);
                }
                
                // text
                paint.setColor(0xff000000);
                canvas.drawText(text, rect.centerX(), rect.centerY() + baseline, paint);
            }
        } else {
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(0xffffffff);
            for (int i = 0; i < itemIds.length; i++) {
                String text = resources.getString(itemIds[i]);
                Rect rect;
        
                rect = getButtonRect(i);
                // text
                canvas.drawText(text, rect.left + spacing, rect.centerY() + baseline, paint);
            }
        }
    }

    /** Returns the button rectangle. */
    protected Rect getButtonRect(int index) {
        Rect rect;
        String text;

        rect = new Rect();
        // In a row, buttons follow one another from padding, each spacing + label + spacing wide
        // and three spacings tall; anchorAbove pushes them down by spacing to clear the top
        // handle.
        if(isHorizontal()) {
            rect.right = padding;
            rect.top = padding + (anchorAbove ? spacing : 0);
            rect.bottom = rect.top + spacing * 3;
            for (int i = 0; i <= index; i++) {
                text = resources.getString(itemIds[i]);
                rect.left = rect.right;
                rect.right += spacing;
                rect.right += Math.round(paint.measureText(text));
                rect.right += spacing;
            }
        } else {
            // In a column, each slot is two spacings tall after a half-spacing margin: padding 10,
            // spacing 20, index 2 and the handle below give top 10 + 80 + 10 = 100 and bottom 140.
            rect.left = padding;
            rect.top = padding + (anchorAbove ? spacing : 0) + spacing * index * 2 + spacing / 2;
            rect.right = rect.left + contentWidth;
            rect.bottom = rect.top + spacing * 2;
        }
        return rect;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The D-pad moves the selection without wrapping; from no selection, left picks the last
        // button and right the first. Every key is consumed, since true is always returned.
        switch(keyCode) {
        case KeyEvent.KEYCODE_DPAD_LEFT:
            if(selectedIndex == -1) {
                selectedIndex = itemIds.length - 1;
                invalidate();
            } else if(selectedIndex > 0) {
                selectedIndex--;
                invalidate();
            }
            break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            if(selectedIndex == -1) {
                selectedIndex = 0;
                invalidate();
            } else if(selectedIndex < itemIds.length - 1) {
                selectedIndex++;
                invalidate();
            }
            break;
        }
        return true;
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch(keyCode) {
        // Only acts when a button is selected, and the selection is kept afterwards.
        case KeyEvent.KEYCODE_ENTER:
        case KeyEvent.KEYCODE_DPAD_CENTER:
            if(listener != null && selectedIndex != -1) {
                listener.onSelection(itemIds[selectedIndex], (descriptions == null) ? "" : descriptions[selectedIndex]);
            }
            break;
        case KeyEvent.KEYCODE_BACK:
            popupBar.dismiss();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints; the size is the constructor's content size plus
        // padding on each side.
        setMeasuredDimension(contentWidth + padding * 2, contentHeight + padding * 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x ;
        int y ;
        int index ;
        Rect r ;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The click sound plays on every press, even one outside the buttons.
            playSoundEffect(SoundEffectConstants.CLICK);
        }
        x = (int) event.getX();
        y = (int) event.getY();
        index = -1;
        // Hit test in button order; the first rectangle holding the point wins, and -1 means none.
        for (int i = 0; i < itemIds.length; i++) {
            r = getButtonRect(i);
            if (r.contains(x, y)) {
                index = i;
                break;
            }
        }

        // On a touchable bar, any event outside the buttons dismisses it and is left unconsumed.
        if (popupBar.isTouchable() && index == -1) {
            popupBar.dismiss();
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (index >= 0) {
                selectedIndex = index;
                pressedIndex = index;
                invalidate();
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // While a press is held, sliding off the pressed button clears the selection and
            // sliding back restores it, so lifting outside reports nothing.
            if (pressedIndex >= 0) {
                if (index != pressedIndex) {
                    selectedIndex = -1;
                    invalidate();
                } else if (selectedIndex != pressedIndex) {
                    selectedIndex = pressedIndex;
                    invalidate();
                }
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Release reports whatever is still selected; with nothing selected, the press is
            // forgotten.
            if (selectedIndex >= 0) {
                if (listener != null)
                    listener.onSelection(itemIds[selectedIndex], (descriptions == null) ? "" : descriptions[selectedIndex]);
                return true;
            } else
                pressedIndex = -1;
        }
        return false;
    }
    
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_UP) {
            if(listener != null && selectedIndex != -1) {
                listener.onSelection(itemIds[selectedIndex], (descriptions == null) ? "" : descriptions[selectedIndex]);
            }
        } else if(event.getAction() == MotionEvent.ACTION_MOVE) {
            // The trackball must move one way on four events in a row before the selection steps.
            // Reversing resets the count, so -1, -2, -3, -4 steps left and then restarts at 0.
            if(event.getX() < 0) {
                if(trackballSteps > 0) trackballSteps = 0;
                trackballSteps--;
                if(trackballSteps < -3) {
                    if(selectedIndex == -1) {
                        selectedIndex = itemIds.length - 1;
                        invalidate();
                    } else if(selectedIndex > 0) {
                        selectedIndex--;
                        invalidate();
                    }
                    trackballSteps = 0;
                }
            } else if(event.getX() > 0) {
                if(trackballSteps < 0) trackballSteps = 0;
                trackballSteps++;
                if(trackballSteps > 3) {
                    if(selectedIndex == -1) {
                        selectedIndex = 0;
                        invalidate();
                    } else if(selectedIndex < itemIds.length - 1) {
                        selectedIndex++;
                        invalidate();
                    }
                    trackballSteps = 0;
                }
            }
        }
        return true;
    }

    /**
     * Sets the anchor position.
     * 
     * @param anchorAbove true if we need anchor above view
     * @param anchorX the anchor point X
     */
    public void setAnchorPosition(boolean anchorAbove, int anchorX) {
        this.anchorAbove = anchorAbove;
        
        // Keeps the tip at least padding + corner radius + two spacings from the left and at most
        // contentWidth minus that, so both handle feet land on a straight edge.
        int topLeft = padding + cornerRadius + spacing * 2;
        if(itemIds.length == 1) {
            // A single button centres the handle on it, whatever x was requested.
            this.anchorX = getButtonRect(0).centerX();
        } else if(anchorX < topLeft) {
            this.anchorX = topLeft;
        } else if(anchorX > contentWidth - topLeft) {
            this.anchorX = contentWidth - topLeft;
        } else {
            this.anchorX = anchorX;
        }
        
        // The tip lies on the top edge at padding, or on the bottom edge just below the content.
        if(anchorAbove) {
            this.anchorY = padding;
        } else {
            this.anchorY = contentHeight + padding;
        }
    }

}
