package com.tf.drawing.util;

import com.tf.awt.geom.Rectangle2D;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;

/**
 * Helpers between absolute rectangles and the ratio bounds children of a group keep, and for
 * walking the shapes of a tree.
 */
public final class BoundsUtils {
    private BoundsUtils() {
    }

    /**
     * The place of child inside parent as shares of parent's size (0 to 1 for a child inside), as
     * ChildBounds keeps it. A parent without width (height) gives 0 for the horizontal (vertical)
     * shares.
     */
    public static RatioBounds toRatioBounds(Rectangle2D parent, Rectangle2D child) {
        double pw = parent.f();
        double ph = parent.e();
        double left = 0.0, right = 0.0, top = 0.0, bottom = 0.0;
        if (pw != 0.0) {
            left = (child.a() - parent.a()) / pw;
            right = (child.a() + child.f() - parent.a()) / pw;
        }
        if (ph != 0.0) {
            top = (child.b() - parent.b()) / ph;
            bottom = (child.b() + child.e() - parent.b()) / ph;
        }
        return new RatioBounds(left, top, right, bottom);
    }

    /**
     * Every shape of the collection and, depth first, of the groups in it: a group comes before
     * its children.
     */
    public static ShapeCollection getAllShapes(ShapeCollection shapes) {
        ShapeRange all = new ShapeRange();
        if (shapes != null) {
            collect(shapes, all);
        }
        return all;
    }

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
