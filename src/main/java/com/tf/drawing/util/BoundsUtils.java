/*
 * Flattens a shape tree into one ShapeRange by recursing into each group's child container.
 */
package com.tf.drawing.util;

import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;

/**
 * Walks the shapes of a tree. (Ratio bounds of a child in its group: ShapeUtil.toRatioBounds.)
 */
public final class BoundsUtils {
    private BoundsUtils() {
    }

    /**
     * Every shape of the collection and, depth first, of the groups in it: a group comes before
     * its children.
     */
    public static ShapeCollection getAllShapes(ShapeCollection shapes) {
        // A null collection gives an empty range rather than null.
        ShapeRange all = new ShapeRange();
        if (shapes != null) {
            collect(shapes, all);
        }
        return all;
    }

    /**
     * Appends in pre-order, so for [A, G(B, C), D] the output is A, G, B, C, D. Null slots are
     * skipped, and a group without a child container is still appended. Recursion depth equals the
     * depth of group nesting.
     */
    private static void collect(ShapeCollection shapes, ShapeRange out) {
        for (int i = 0, n = shapes.size(); i < n; i++) {
            IShape shape = shapes.getShape(i);
            if (shape == null) {
                continue;
            }
            out.append(shape);
            if (shape instanceof GroupShape) {
                ShapeCollection children = ((GroupShape) shape).getChildContainer();
                if (children != null) {
                    collect(children, out);
                }
            }
        }
    }
}
