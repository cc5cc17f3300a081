/*
 * Combines a base color with two ordered lists of color operations, one for the color and one for
 * its alpha, and turns them into DrawingMLMSOColor values. toDrawingColor applies only the color
 * operations. toAlphaColor appends copies of the alpha operations after them. alphaValue evaluates
 * the alpha operations alone to a number from 0 to 255. merge folds in another context's base
 * color and operations.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context;

import com.tf.drawing.MSOColor;
import com.tf.drawing.color.operations.GroupColorOperation;
import com.tf.drawing.color.operations.IColorOperation;
import com.tf.drawing.color.operations.RgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;

/**
 * 색정보를 하나로 묶는다.
 */
public final class ColorContext {
    
    public MSOColor baseColor = null;
    private GroupColorOperation colorOps = new GroupColorOperation();
    private GroupColorOperation alphaOps = new GroupColorOperation();
    
    public final DrawingMLMSOColor toDrawingColor() {
        DrawingMLMSOColor color;
        if (baseColor != null) {
            color = new DrawingMLMSOColor(baseColor);
        } else {
            color = new DrawingMLMSOColor();
        }
        // A deep copy keeps operations added later from changing a color that has already been
        // returned.
        color.colorOperation = colorOps.deepCopy();
        return color;
    }
    
    // 알파 연산을 불투명한 색에 적용하여 0~255 범위의 알파 값을 구한다.
    public final int alphaValue() {
        final float dummy = 0.0f;
        RgbColor rgba = new RgbColor(dummy,dummy,dummy,1.0f);
        alphaOps.apply(rgba);
        // The cast truncates. An alpha ending at 0.5 gives 127, and the untouched starting alpha
        // of 1.0 gives 255.
        return (int)(rgba.alpha * 255.0f);
    }
    
    public final DrawingMLMSOColor toAlphaColor() {
        DrawingMLMSOColor color;
        if (baseColor != null) {
            color = new DrawingMLMSOColor(baseColor);
        } else {
            color = new DrawingMLMSOColor();
        }
        
        // 색+알파 연산의 값을 얻기 위해 기본이 되는 색상 정보에 알파 값까지 조합을 한다.
        GroupColorOperation gcop = colorOps.deepCopy();
        // Alpha operations run after the color operations. Each one is copied, so the returned
        // color shares no operation objects with this context.
        for (IColorOperation op : alphaOps.operations) {
            gcop.add(op.copy());
        }
        color.colorOperation = gcop;
        return color;
    }

    public final void addColorOp(GroupColorOperation op) {
        this.colorOps.add(op);
    }
    
    public final void addAlphaOp(GroupColorOperation op) {
        this.alphaOps.add(op);
    }
    
    public final void merge(ColorContext other) {
        // A base color already set here is kept. The other context's operations are appended after
        // the existing ones in order, as the same objects rather than copies.
        if (this.baseColor == null) {
            this.baseColor = other.baseColor;
        }
        for (IColorOperation op : other.colorOps.operations) {
            this.colorOps.add(op);
        }
        for (IColorOperation op : other.alphaOps.operations) {
            this.alphaOps.add(op);
        }
    }
    
}
