package com.tf.drawing.util;

import com.tf.drawing.AutoShape;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.Rule;
import com.tf.drawing.Rule.ConnectorRule;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.ColorChoiceConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ColorContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ShadowFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOuterShadowEffect;
import com.tf.drawing.vml.VmlPath;

import com.tf.awt.Color;
import com.tf.awt.Rectangle;
import com.tf.awt.geom.Rectangle2D;
import com.tf.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Map;

/**
 * This class is for utility methods for shapes.
 */
public final class ShapeUtil {

    public static boolean enabled;
    private static int cacheCount;
    static int defaultScale, defaultDepth, defaultStep;

    static {
        defaultScale = 1;
        defaultDepth = 2;
    }


    /**
     * Packs the color components into an int, the first component in the lowest byte.
     */
    public static int toRgb(Color color) {
        // The first component goes in bits 0-7, the second in 8-15 and the third in 16-23; the top
        // byte stays 0.
        int lowBytes = color.getRed() & 0xff | color.getGreen() << 8 & 0xff00;
        return color.getBlue() << 16 & 0xff0000 | lowBytes;
    }

    public static final boolean isFillDefined(IShape shape) {
        return shape.isDefined(IShape.FILL_FORMAT);
    }

    public static final boolean isLineDefined(IShape shape) {
        return shape.isDefined(IShape.LINE_FORMAT);
    }

    /**
     * Makes square from a rectangle.
     * 
     * @param rect
     *        is a rectangle2d to form a square
     * @return a square having shorter(between width and height) length of the rectangle as its side.
     */
    public static Rectangle2D makeSquare(Rectangle2D rect) {
        double w = rect.getWidth();
        double h = rect.getHeight();
        // An already square rectangle is returned as the same instance, not a copy.
        if (w == h) {
            return rect;
        }
        double x = rect.getX();
        double y = rect.getY();
        double len = w;
        // The square is centred on the longer side: a 10x4 rect at x=0 becomes a 4x4 square at
        // x=3.
        if (w > h) {
            x += (w - h) / 2.0;
            len = h;
        } else {
            y += (h - w) / 2.0;
            len = w;
        }
        Rectangle r = new Rectangle();
        r.setFrame(x, y, len, len);
        return r;
    }

    /**
     * Obtains the angle from the bounds(context) to the point.
     * 
     * @param p
     *        is a point to obtain a angle.
     * @param bounds
     *        is the context to be computed with.
     * @return the degree from the center of the context.
     */
    public static final double getAngle(Point2D p, Rectangle2D bounds) {
        // The point is normalised so the bounds centre maps to (0,0) and the edges to ±0.5.
        Rectangle2D unhandled = new Rectangle2D.Double(-0.5, -0.5, 1.0, 1.0);
        double x = p.getX();
        double y = p.getY();
        x -= bounds.getX(); // left
        x /= bounds.getWidth();
        y -= bounds.getY(); // top
        y /= bounds.getHeight();
        x = unhandled.getX() + unhandled.getWidth() * x;
        y = unhandled.getY() + unhandled.getHeight() * y;
        p = new Point2D.Double(x, y);
        // Mirror-reflects about y axis.
        return Math.toDegrees(Math.atan2(-p.getY(), p.getX()));
    }

    /**
     * Converts a bounds to relative ratio by specified rect.
     * 
     * @param parent
     *        is the rect for computing ratio.
     * @param bounds
     *        is to be converted to a ratio.
     * @return the ratio relative to specified rect.
     */
    public static final RatioBounds toRatioBounds(Rectangle2D parent, Rectangle2D bounds) {
        double w = parent.getWidth();
        double h = parent.getHeight();
        double left = (bounds.getX() - parent.getX()) / w;
        double top = (bounds.getY() - parent.getY()) / h;
        // absolute right and bottom.
        double right = (bounds.getWidth() + bounds.getX() - parent.getX()) / w;
        double bottom = (bounds.getHeight() + bounds.getY() - parent.getY()) / h;
        // A zero-width or zero-height parent gives NaN or infinity, which is stored as 0.
        return new RatioBounds(finiteOrZero(left), finiteOrZero(top), finiteOrZero(right),
                finiteOrZero(bottom));
    }

    private static final double finiteOrZero(double value) {
        if (Double.isInfinite(value) || Double.isNaN(value)) {
            return 0;
        }
        return value;
    }

    /**
     * Obtains the root shape which means not child shape.
     * 
     * @param child
     *        the shape for getting top parent of which.
     * @return root instance.
     */
    public static final IShape getRootShape(IShape child) {
        while (child != null && child.isChild()) {
            ShapeContainer container = child.getContainer();
            if (container instanceof IShape) {
                child = (IShape) container;
            } else {
                // A child whose container is not a shape breaks the grouping invariant, so it
                // fails instead of returning a partial root.
                throw new IllegalStateException("If shape is grouped" +
                        ", its parent(or container) must be IShape instance(exactly groupshape).");
            }
        }
        return child;
    }

    public static final ShapeRange toShapeRange(ShapeCollection source) {
        return toShapeRange(source, false);
    }

    /**
     * Make ShapeRange object by ShapeCollection.
     * Also it decomposes all GroupShape into child.
     * 
     * @param source
     *        a collection of shapes.
     * @param ignoreGroup
     *        if true, group shapes themselves are not added, only their children.
     * @return shape range from the shape collection
     */
    public static final ShapeRange toShapeRange(ShapeCollection source,
            boolean ignoreGroup) {
        if (source == null) {
            // A null source gives null, not an empty range.
            return null;
        }
        ShapeRange shapeRange = new ShapeRange();
        collectShapes(source, shapeRange, ignoreGroup);
        return shapeRange;
    }

    /**
     * Helper method for toShapeRange(ShapeCollection, boolean).
     * 
     * @param source
     *        a shape collection to be converted to a range.
     * @param target
     *        a shape range from source.
     * @param ignoreGroup
     *        if true, group shapes themselves are not added, only their children.
     */
    private static final void collectShapes(ShapeCollection source, ShapeCollection target,
            boolean ignoreGroup) {
        int len = source.size();
        for (int i = 0; i < len; i++) {
            IShape shape = source.getShape(i);
            if (shape instanceof GroupShape) {
                if (!ignoreGroup) {
                    target.add(shape);
                }
                // Children are added after their group, so a group always comes before its
                // contents when groups are kept.
                collectShapes(((GroupShape) shape).getChildren(), target, ignoreGroup);
            } else {
                target.add(shape);
            }
        }
    }

    /**
     * retrieve connection rules of a given shape.
     * if shape does not have connection rules, method returns empty array.
     * 
     * @param shape
     *        shape who has connection rules.
     * @return the connection rules of the shape.
     */
    public static final ConnectorRule[] getConnectorRules(IShape shape) {
        Rule[] rules = shape.getContainer().getSolverContainer().getRules();
        ArrayList list = new ArrayList();
        for (int i = 0; i < rules.length; i++) {
            if (!(rules[i] instanceof ConnectorRule)) {
                continue;
            }
            ConnectorRule rule = (ConnectorRule) rules[i];
            // A rule naming the shape at both ends is added only once.
            if (rule.shapeIDA != shape.getShapeID()) {
                if (rule.shapeIDB == shape.getShapeID()) {
                    list.add(rule);
                }
            } else {
                list.add(rule);
            }
        }
        return (ConnectorRule[]) list.toArray(new ConnectorRule[list.size()]);
    }

    /**
     * It gets the depth of the specified shape.
     * 
     * @param shape
     *        a shape to calculte its' depth.
     * @return The depth 0 means it's root.
     */
    public static final int getDepth(IShape shape) {
        if (shape == null) {
            return -1;
        }
        int depth = 0;
        // This assumes the container of every child is an IShape; otherwise the cast throws.
        while (shape.isChild()) {
            depth += 1;
            shape = (IShape) shape.getContainer();
        }
        return depth;
    }

    /**
     * This method remaps the connector and shape ids of connector rules. <br/>
     * 
     * @param rules
     *        rules to be remapped.
     * @param conMap
     *        mapping from old shape ids to new shape ids.
     */
    public static final void remapConnectorIds(Rule[] rules, Map<Long, Long> conMap) {
        for (int i = 0; i < rules.length; i++) {
            if (!(rules[i] instanceof ConnectorRule)) {
                continue;
            }
            ConnectorRule connRule = (ConnectorRule) rules[i];
            Long conId = connRule.connectorID;
            Long conShapeId;
            // Connector IDs are remapped whenever a mapping exists.
            if (conMap.containsKey(conId)) {
                conShapeId = conMap.get(conId);
                connRule.connectorID = conShapeId.longValue();
            }
            Long shapeIdA = connRule.shapeIDA;
            if (conMap.containsKey(shapeIdA)) {
                // Shape ends are remapped only when actually connected (site not -1); unconnected
                // ends keep their old IDs.
                if (connRule.connectionSiteIDA != -1) {
                    conShapeId = conMap.get(shapeIdA);
                    connRule.shapeIDA = conShapeId.longValue();
                }
            }
            Long shapeIdB = connRule.shapeIDB;
            if (conMap.containsKey(shapeIdB)) {
                if (connRule.connectionSiteIDB != -1) {
                    conShapeId = conMap.get(shapeIdB);
                    connRule.shapeIDB = conShapeId.longValue();
                }
            }
        }
    }

    private final static void parseRectangle(Rectangle rect, String data) {
        String[] nums = data.split(",");
        // Fewer than four numbers leave the rectangle unchanged; a bad number prints the error and
        // also leaves it unchanged.
        if (nums.length > 3) {
            try {
                int x = Integer.parseInt(nums[0]);
                int y = Integer.parseInt(nums[1]);
                int w = Integer.parseInt(nums[2]);
                int h = Integer.parseInt(nums[3]);
                rect.setBounds(x, y, w, h);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This method parses a shape specification. After parse the
     * values, make new shape and bound appropriately.
     * 
     * @param container
     *        root container for allocating new shape.
     * @param data
     *        a shape specification.
     * @param bounds
     *        the bounds to be set data.
     * @param scale
     * @param shapeType
     *        specifies a type that the created shape should be
     * @return the created shape or null.
     */
    public static final IShape importShape(ShapeContainer container, String data,
            ShapeBounds bounds, float scale, int shapeType) {
        final String sep = "\n";
        String[] shapes = data.split(sep);
        int len = shapes.length;
        // Line 0 is skipped, line 1 is the parent rect, and shapes start at line 2, so two or
        // fewer lines give no shape.
        if (len <= 2) {
            return null;
        }

        // the second line contains the parent rect
        Rectangle parent = new Rectangle();
        parseRectangle(parent, shapes[1]);

        IShape result = null;
        // each following line describes one child shape.
        ShapeRange shapeRange = new ShapeRange();
        for (int i = 2; i < len; i++) {
            IShape shape = container.findShape(shapeType, true, false);
            AutoShape autoshape = (AutoShape) shape;
            String[] parts = shapes[i].split(" ");
            // A line with too few fields still adds the shape, but with default bounds, path and
            // formats.
            if (parts.length <= 4) {
                shapeRange.add(shape);
                continue;
            }
            // bounds
            String rectStr = parts[0];
            Rectangle rect = new Rectangle();
            parseRectangle(rect, rectStr);

            // Child bounds are ratios of the parent rect; a zero-size parent makes them infinite
            // or NaN, and they fall back to 0 below.
            float left = ((float) rect.x - parent.x) / parent.width;
            float top = ((float) rect.y - parent.y) / parent.height;
            float right = ((float) rect.x + rect.width - parent.x) / parent.width;
            float bottom = ((float) rect.y + rect.height - parent.y) / parent.height;

            if (Float.isInfinite(left) || Float.isNaN(left)) {
                left = 0;
            }
            if (Float.isInfinite(top) || Float.isNaN(top)) {
                top = 0;
            }
            if (Float.isInfinite(right) || Float.isNaN(right)) {
                right = 0;
            }
            if (Float.isInfinite(bottom) || Float.isNaN(bottom)) {
                bottom = 0;
            }
            RatioBounds childBounds = new RatioBounds(left, top, right, bottom);
            autoshape.setBounds(new ChildBounds(childBounds));
            // path
            VmlPath path = new VmlPath(parts[1]);
            // fill
            Integer integer = null;
            try {
                // A value that is not a number means no fill, not an error.
                integer = Integer.valueOf(parts[2]);
            } catch (NumberFormatException e) {
            }
            FillFormat fill = new FillFormat();
            boolean filled = integer != null;
            fill.setFilled(filled);
            if (filled) {
                int abgr = integer.intValue();
                fill.setIntKey1(0);
                // swap the lowest and the third byte of the color
                fill.setColor(new MSOColor((abgr & 0x000000FF) << 16
                        | (abgr & 0x0000FF00) | (abgr & 0x00FF0000) >> 16));
                // The top byte is alpha: 0x80 gives 128/255, about 0.50 opacity.
                fill.setDoubleKey1(((abgr >>> 24) / 255f));
            }
            // line
            Integer lineInt = null;
            try {
                lineInt = Integer.valueOf(parts[3]);
            } catch (NumberFormatException e) {
            }
            LineFormat line = new LineFormat();
            boolean visible = lineInt != null;
            line.setVisible(visible);
            if (visible) {
                int argb = lineInt.intValue();
                line.setJoinType(0);
                line.setLineColor(new MSOColor((argb & 0x000000FF) << 16
                        | (argb & 0x0000FF00) | (argb & 0x00FF0000) >> 16));
                line.setOpacity(((argb >>> 24) / 255f));
            }
            try {
                // A bad width keeps the LineFormat default instead of failing the import.
                line.setLineWidth(Float.parseFloat(parts[4]) * scale);
            } catch (NumberFormatException e) {
            }

            autoshape.setPath(path);
            autoshape.setFillFormat(fill);
            autoshape.setLineFormat(line);
            shapeRange.add(shape);
        }

        int shapeCount = shapeRange.size();
        if (shapeCount > 0) {
            if (shapeCount > 1) {
                GroupShape group = new GroupShape();
                // The group receives a fresh container ID, while children keep the IDs given by
                // findShape.
                group.setShapeID(container.getContainerId());
                group.setContainer(container);
                group.setChildren(shapeRange);
                result = group;
            } else {
                result = shapeRange.getShape(0);
            }
        }

        if (result != null) {
            container.getChildContainer().add(result);
            if (bounds == null) {
                // Without bounds, the result gets the parsed parent rectangle.
                bounds = new RectangularBounds(parent);
            }
            result.setBounds(bounds);
        }
        return result;
    }
    
    public static void applyShadow(DrawingMLCTEffectList effectList, ShadowFormatContext shadowCc) {
        // outer shadow
        if (effectList.outerShdw != null) {
            DrawingMLCTOuterShadowEffect outerShadow = effectList.outerShdw;
            // Shadow Color
            if (outerShadow._EG_ColorChoice != null) {
                ColorContext colorCc = 
                        ColorChoiceConverter.toColorContext(outerShadow._EG_ColorChoice);
                shadowCc.shadowColor = colorCc.toDrawingColor();
                // Alpha is changed from 0..255 to 0..1.
                shadowCc.alpha = colorCc.alphaValue() / 255.0;
            }
            // alignment
            if (outerShadow.algn != null) {
                // set the orignal value
                shadowCc.align = outerShadow.algn.toString();
            }
            // dir; Shadow Angle
            if (outerShadow.dir != null) {
                shadowCc.dir = outerShadow.dir.value.getAngle();
            }
            // dist : Shadow Distance
            if (outerShadow.dist != null) {
                shadowCc.dist = outerShadow.dist.value;
            }
            // kx : Horizontal Skew Angle
            if (outerShadow.kx != null) {
                shadowCc.skewX = outerShadow.kx.value.getAngle();
            }
            // ky : Vertical Skew Angle
            if (outerShadow.ky != null) {
                shadowCc.skewY = outerShadow.ky.value.getAngle();
            }
            // sx; Horizontal Ratio
            if (outerShadow.sx != null) {
                shadowCc.scaleX = outerShadow.sx.getRatio();
            }
            // sy; Vertical Ratio
            if (outerShadow.sy != null) {
                shadowCc.scaleY = outerShadow.sy.getRatio();
            } 

        }
    }
    
    public static final float fixedToFloat(int value) {
        // 16.16 fixed point: 0x18000 (98304) gives 1.5.
        return value / 65536f;
    }

}
