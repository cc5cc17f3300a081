/*
 * Reads 3D-related values from a shape for the extrusion code: the extrusion depth, an RGBA fill
 * colour, the effective shape type, and whether front or back cap keys are set.
 */
package com.tf.drawing.geom3d;

import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.Shape3DFormat;
import com.tf.drawing.openxml.vml.parse.CSS2UnitValue;
import com.tf.drawing.openxml.vml.parse.CSS2UnitValue.Unit;

import com.tf.awt.Color;

public final class Shape3DUtils {
    public static int getExtrusionDepth(IShape shape) {
        // The EMU value of shape3dLongKeySix is passed to CSS2UnitValue.toTwips as a string and
        // rounded.
        String depthString = Long.toString(shape.getShape3DFormat().getLongProperty(Shape3DFormat.shape3dLongKeySix));
        return Math.round(CSS2UnitValue.toTwips(depthString, Unit.emu));
    }

    public static float[] getFillColorRgba(IShape shape) {
        float[] arr = new float[4];

        FillFormat fillfmt = shape.getFillFormat();
        int intKey1 = fillfmt.getIntProperty(FillFormat.intKey1);

        // When intKey1 is 0, the channels come from the resolved fill colour scaled to 0..1, so
        // 255 gives 1.0 and 51 gives 0.2; any other value gives a fixed (0.5, 0.5, 1.0).
        if (0 == intKey1) {
            Color color = fillfmt.getColor().toColor(shape);

            int r = color.getRed();
            int g = color.getGreen();
            int b = color.getBlue();

            arr[0] = 0 == r ? 0.0f : (float) r / 255.0f;
            arr[1] = 0 == g ? 0.0f : (float) g / 255.0f;
            arr[2] = 0 == b ? 0.0f : (float) b / 255.0f;
            arr[3] = (float) fillfmt.getDoubleProperty(FillFormat.doubleKey1);
        } else {
            arr[0] = 0.5f;
            arr[1] = 0.5f;
            arr[2] = 1.0f;
            // Alpha comes from doubleKey1 in both branches, without scaling.
            arr[3] = (float) fillfmt.getDoubleProperty(FillFormat.doubleKey1);
        }

        return arr;
    }

    public static int getEffectiveShapeType(IShape shape) {
        int effectiveType = shape.getShapeType();

        if (effectiveType == 999) {
            // A type of 999 defers to the extended shape type stored as an additional property.
            effectiveType = (int) shape.getAdditionalProperty(IShape.EXTENDED_SHAPE_TYPE);
        }

        return effectiveType;
    }

    public static boolean hasShape3DProperty(IShape shape, boolean isFront) {
        Shape3DFormat shape3d = shape.getShape3DFormat();
        if (isFront) {
            // The front counts as set when key Four or Three is defined, and the back when key Two
            // or One is; ExtrusionGeometry reads the same pairs as cap width and height.
            return (shape3d.isDefined_LongProperty(Shape3DFormat.shape3dLongKeyFour)) || (shape3d.isDefined_LongProperty(Shape3DFormat.shape3dLongKeyThree));
        }
        return (shape3d.isDefined_LongProperty(Shape3DFormat.shape3dLongKeyTwo)) || (shape3d.isDefined_LongProperty(Shape3DFormat.shape3dLongKeyOne));
    }
}
