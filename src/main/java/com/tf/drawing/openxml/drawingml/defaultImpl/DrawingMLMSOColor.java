package com.tf.drawing.openxml.drawingml.defaultImpl;

import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.color.operations.GroupColorOperation;
import com.tf.drawing.color.operations.IColorOperation;
import com.tf.drawing.color.operations.RgbColor;

import com.tf.awt.Color;

/**
 * An MSOColor carrying a group of color operations.
 *
 * @see com.tf.drawing.MSOColor
 */
public class DrawingMLMSOColor extends MSOColor {

    public GroupColorOperation colorOperation = new GroupColorOperation();

    @Override
    public final MSOColor copy() {
        return copy2();
    }

    @Override
    public Object clone() {
        return copy2();
    }

    /**
     * Type -1 marks a color with no value of its own, which merge() fills in from another color.
     */
    public DrawingMLMSOColor() {
        super(0);
        type = -1;
    }

    public DrawingMLMSOColor(int argb) {
        super(argb);
    }

    public DrawingMLMSOColor(MSOColor baseColor) {
        super(baseColor);
    }

    /**
     * Supports alpha: a non-opaque color gets an alpha operation.
     * @param color color
     */
    public DrawingMLMSOColor(Color color) {
        super(color);
        // Only a non-opaque color gets an alpha operation, scaled to 0..1; for example 128 becomes
        // about 0.502.
        int a = color.getAlpha();
        if (a != 255) {
            addOperation(ColorOperationFactory.setAlpha(a / 255f));
        }
    }

    /**
     * This method is for addition of operation.
     * @param colorOperation the color operation
     */
    public final void addOperation(GroupColorOperation colorOperation) {
        this.colorOperation.add(colorOperation);
    }

    /**
     * If this color has no own value (type -1), returns a copy that takes the type and value
     * of the given color, with the given color's operations followed by this color's.
     * Otherwise returns a copy of this color.
     * @param colorToMerge color to merge
     * @return the merged color
     */
    public final DrawingMLMSOColor merge(DrawingMLMSOColor colorToMerge) {
        // Only a valueless color takes the other color's type and value; any other color ignores
        // colorToMerge and is returned as a plain copy.
        if (this.type == -1) {
            DrawingMLMSOColor newColor = this.copy2();
            newColor.type = colorToMerge.type;
            newColor.value = colorToMerge.value;

            GroupColorOperation og = new GroupColorOperation();
            // add high order color operation
            for (IColorOperation colorOp : colorToMerge.colorOperation.operations) {
                og.add(colorOp);
            }
            // add low order color operation
            for (IColorOperation colorOp : this.colorOperation.operations) {
                og.add(colorOp);
            }
            // A fresh group is used so neither source color's operation list is changed by the
            // merge.
            newColor.colorOperation = og;

            return newColor;
        }

        return this.copy2();
    }

    // methods for color converting
    @Override
    public final Color toColorWithAlpha(ShapeContainer parentShapeContainer, int colorType) {
        // Each conversion resolves the base color first and then applies the operations in order
        // to the result.
        RgbColor rgb = new RgbColor(super.toColorWithAlpha(parentShapeContainer, colorType));
        colorOperation.apply(rgb);
        return rgb.toColor();
    }

    @Override
    public final Color toColor(IShape chart) {
        RgbColor rgb = new RgbColor(super.toColor(chart));
        colorOperation.apply(rgb);
        return rgb.toColor();
    }

    @Override
    public final Color toColorWithAlpha(IShape chart, int colorType) {
        RgbColor rgb = new RgbColor(super.toColorWithAlpha(chart, colorType));
        colorOperation.apply(rgb);
        return rgb.toColor();
    }

    /**
     * Goes through the int constructor and then overwrites type and value, so a type of -1 carries
     * over; operations are deep-copied so the copy can be changed independently.
     */
    public final DrawingMLMSOColor copy2() {

        DrawingMLMSOColor clone = new DrawingMLMSOColor(0);

        clone.type = this.type;
        clone.value = this.value;
        clone.colorOperation = this.colorOperation.deepCopy();

        return clone;
    }

    /**
     * Equal only when both the packed color and the operation group are equal; hashCode is not
     * overridden to match.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DrawingMLMSOColor) {
            return (this.toPackedInt() == ((DrawingMLMSOColor) obj).toPackedInt() && this.colorOperation.equals(((DrawingMLMSOColor) obj).colorOperation));
        } else {
            return false;
        }
    }
}
