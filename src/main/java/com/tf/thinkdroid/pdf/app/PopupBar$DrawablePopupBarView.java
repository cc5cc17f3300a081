/*
 * A popup bar variant whose background comes from a drawable resource and whose colours come from
 * resources. It lays the buttons out in one horizontal row whatever the orientation, draws no
 * pointer handle, and paints only the selected-button highlight, the separators and the labels.
 * Its getButtonRect replaces the base one, so the base class's hit-testing and anchoring use this
 * layout too.
 */
package com.tf.thinkdroid.pdf.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.tf.thinkdroid.pdf.lib.R;

/** Describes the popup bar drawn on a drawable background. */
class PopupBar$DrawablePopupBarView extends PopupBar$PopupBarView {

    final PopupBar popupBar2;

    /**
     * The constructor of this class
     *
     * @param popupBar
     * the popup bar which has this view
     *
     * @param context
     * a context
     *
     * @param ids
     * the array of menu ids
     *
     * @param descriptions
     * the description about this menu
     *
     * @param orientation
     * the orientation flags
     *
     * @param listener
     * the selection listener
     */
     PopupBar$DrawablePopupBarView(PopupBar popupBar, Context context, int[] ids, String[] descriptions, int orientation, SelectionListener listener) {
        super(popupBar, context, ids, descriptions, orientation, listener);
        this.popupBar2 = popupBar;
        // Drops one spacing unit from the height the base constructor computed, as this variant
        // draws no handle.
        this.contentHeight -= this.spacing;
        setBackgroundDrawable(this.getResources().getDrawable(
                R.drawable.tfp_context_menu_background));
    }

    @Override
    @TargetApi(11)
    protected void onDraw(Canvas canvas) {
        int baseline;
        Path path;

        // Offset from a button's vertical centre to the text baseline; ascent is negative, so
        // ascent -30 and descent 8 give 11 + 1 = 12.
        baseline = Math.round((-paint.ascent() - paint.descent()) / 2.0f) + 1;

        // button strip outline
        path = new Path();
        path.moveTo(getX() + padding, getY() + padding); 
        path.rLineTo(0, spacing * 3);
        path.rLineTo(contentWidth, 0);
        path.rLineTo(0, -(spacing * 3));
        path.close();
        
        // selected background
        if (selectedIndex >= 0) {
            Rect rect;
            rect = getButtonRect(selectedIndex);
            // The 1 px inset keeps the highlight off the separator lines drawn at rect.left - 0.5.
            rect.inset(1, 1);
    
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getResources().getColor(R.color.selected_background));
            // save and restore confine the clip to the highlight fill.
            canvas.save();
            canvas.clipRect(rect);
            canvas.drawPath(path, paint);
            paint.setShader(null);
            canvas.restore();
        }
        
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < itemIds.length; i++) {
            String text = resources.getString(itemIds[i]);
            Rect rect;
    
            rect = getButtonRect(i);
            // separator
            if (i > 0) {
                // A separator sits left of every button but the first, shortened by spacing / 4 at
                // each end.
                int extra = spacing / 4;

                paint.setColor(resources.getColor(R.color.popup_bar_seperate));
                canvas.drawLine(rect.left - 0.5f, rect.top + extra, rect.left - 0.5f, rect.bottom - extra, paint);
            }
            
            // text
            if(i == selectedIndex) {
                paint.setColor(getResources().getColor(R.color.text_selected));
            } else {
                paint.setColor(getResources().getColor(R.color.pdf_text));
            }
            
            canvas.drawText(text, rect.centerX(), rect.centerY() + baseline, paint);
        }
    }

    /** Returns the button rectangle. */
    @Override
    protected Rect getButtonRect(int index) {
        Rect rect;
        String text;

        rect = new Rect();
        rect.right = padding;
        rect.top = padding;
        rect.bottom = rect.top + spacing * 3;
        // Walks from the first button, each one spacing + label width + spacing wide. With padding
        // 10, spacing 20 and labels 40 and 60 wide, button 1 spans 90 to 190. index must be below
        // itemIds.length.
        for (int i = 0; i <= index; i++) {
            text = resources.getString(itemIds[i]);
            rect.left = rect.right;
            rect.right += spacing;
            rect.right += Math.round(paint.measureText(text));
            rect.right += spacing;
        }
        return rect;
    }
}
