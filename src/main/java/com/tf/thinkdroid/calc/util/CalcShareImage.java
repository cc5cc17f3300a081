package com.tf.thinkdroid.calc.util;

import com.tf.drawing.ShapeCollection;

/**
 * Helpers for sharing the shapes of a sheet.
 */
public final class CalcShareImage {

    private CalcShareImage() {
    }

    /** marks every shape of the collection selected or not */
    public static void setAllShapesSelected(ShapeCollection shapes, boolean selected) {
        for (int i = 0; i < shapes.size(); i++) {
            shapes.getShape(i).setSelected(selected);
        }
    }
}
