/*
 * Row container for a rearrangeable list: a horizontal LinearLayout whose child 0 is a grip icon
 * and whose child 1, when present, is the row view that ListAdapterWrapper adds. The grip image is
 * recorded once into a Picture held in a static field and shared by every instance. The Checkable
 * methods forward to the wrapped row, so list choice modes see that row's checked state.
 */
package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Arrange item view.
 * 
 */
final class ArrangeItemView extends LinearLayout
implements Checkable {
    
    ImageView icon;
    
    /**
     * Built lazily by the first constructor call and reused afterwards, so all rows draw the same
     * PictureDrawable.
     */
    private static Drawable gripDrawable;
    
    ArrangeItemView(final Context context) {
        super(context);
        Drawable drawable = gripDrawable;
        if (drawable == null) {
            // Records a 32 by 32 grip: three semi-transparent white lines at y 12, 15 and 18 from
            // x 11 to 21, each with a semi-transparent black line one pixel below it.
            Picture pic = new Picture();
            Canvas canvas = pic.beginRecording(32, 32);
            Paint p = new Paint();
            p.setStrokeWidth(1);
            p.setAntiAlias(false);
            p.setStyle(Paint.Style.STROKE);
            p.setColor(0x99FFFFFF);
            canvas.drawLines(new float[] {
                    11, 12, 21, 12, 
                    11, 15, 21, 15, 
                    11, 18, 21, 18
                }, p);
            p.setColor(0x99000000);
            canvas.drawLines(new float[] {
                    11, 13, 21, 13, 
                    11, 16, 21, 16, 
                    11, 19, 21, 19
                }, p);
            pic.endRecording();
            gripDrawable = (drawable = new PictureDrawable(pic));
        }
        ImageView imageView = this.icon;
        // The field is still null during construction, so this branch runs once per instance and
        // puts the icon at index 0, which keeps the wrapped row at index 1.
        if (imageView == null) {
            imageView = new ImageView(getContext());
            int size = LayoutParams.WRAP_CONTENT;
            LayoutParams params = new LayoutParams(size, size);
            params.gravity = Gravity.CENTER;
            addView(imageView, 0, params);
            this.icon = imageView;
        }
        imageView.setImageDrawable(drawable);
    }
    
    /**
     * Index 1 holds the row; the result is null before ListAdapterWrapper has added one.
     */
    final View getWrappedView() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }
    
    /**
     * isChecked.
     * 
     * @see android.widget.Checkable#isChecked()
     */
    @Override
    public final boolean isChecked() {
        View view = getWrappedView();
        // Reports unchecked when no row is wrapped or the row is not Checkable.
        return (view instanceof Checkable) ? ((Checkable) view).isChecked() : false;
    }
    
    /**
     * setChecked.
     * 
     * @see android.widget.Checkable#setChecked(boolean)
     */
    @Override
    public final void setChecked(boolean value) {
        View view = getWrappedView();
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(value);
        }
    }
    
    /**
     * toggle.
     * 
     * @see android.widget.Checkable#toggle()
     */
    @Override
    public final void toggle() {
        setChecked(!isChecked());
    }
    
}
