/*
 * Turns the outline of an AutoShape that has a 3D format into contours ready for an extruded 3D
 * model. buildExtrusion checks that the shape qualifies and looks at its fill settings before
 * handing off to addExtrudedFaces. That method renders the shape path into the shape's bounds,
 * splits it into contours, flattens cubic segments into line points and reverses contours of
 * winding 1. It builds front and back cap meshes through buildCapPoints where the shape type
 * allows, triangulates the flat outline unless both caps have depth, and attaches a Bounds3D box.
 * Results are appended to the caller's list; when mode is 1, the raw contours are passed through
 * instead.
 */
package com.tf.drawing.geom3d;

import com.tf.drawing.AutoShape;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupBounds;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.Shape3DFormat;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapePath;
import com.tf.drawing.geom3d.collection.ByteList;
import com.tf.drawing.geom3d.collection.FloatList;
import com.tf.drawing.geom3d.collection.IntList;
import com.tf.drawing.geom3d.model.Contour;
import com.tf.drawing.geom3d.model.Point3D;
import com.tf.drawing.geom3d.model.PointList;
import com.tf.drawing.openxml.vml.parse.CSS2UnitValue;
import com.tf.drawing.openxml.vml.parse.CSS2UnitValue.Unit;
import com.tf.drawing.util.ShapeTransforms;
import com.tf.drawing.util.ShapeTypeUtil;

import com.tf.awt.Rectangle;
import com.tf.awt.geom.Rectangle2D;
import java.util.List;

public final class ExtrusionGeometry {
    private IShape shape;
    /**
     * Set to 0 by the constructor; only the value 1 changes behaviour, making addExtrudedFaces
     * output contours without flattening, triangulation or bounds.
     */
    public int mode;

    public ExtrusionGeometry(IShape shape) {
        this.shape = shape;
        this.mode = 0;
    }

    public final boolean buildExtrusion(List<Contour> list) {
        if (!this.shape.isDefined(IShape.SHAPE_3D_FORMAT)) {
            return false;
        }
        if (!(this.shape instanceof AutoShape)) {
            return false;
        }
        // Type 999 is resolved to the extended type first, so this check uses the same effective
        // type as the cap test in addExtrudedFaces.
        int shapeType = Shape3DUtils.getEffectiveShapeType(this.shape);
        if (!KeyClassifier.isCharacterKey(shapeType)) {
            return false;
        }
        boolean fillOK = this.shape.isFillOK();
        this.shape.isStrokeOK();
        boolean pictureType = ShapeTypeUtil.isPictureType(shapeType);
        // For picture types, fillOK is narrowed by the filled flag. The flag is read through the
        // parent when one is resolved, and otherwise only when the shape defines its own fill
        // format.
        if (pictureType) {
            IShape current = this.shape;
            fillOK &= current.getResolveParent() != null
                    ? current.getFillFormat().getBooleanProperty(FillFormat.filled)
                    : current.isDefined(IShape.FILL_FORMAT) && current.getFillFormat().getBooleanProperty(FillFormat.filled);
            // the line visibility is read but does not change the result
            if (current.getResolveParent() != null) {
                current.getLineFormat().getBooleanProperty(LineFormat.visible);
            } else if (current.isDefined(IShape.LINE_FORMAT)) {
                current.getLineFormat().getBooleanProperty(LineFormat.visible);
            }
        }
        boolean filled = fillOK && getOutermostGroup(this.shape).getFillFormat().getBooleanProperty(FillFormat.filled);
        // Picture types go on to build faces whatever fillOK is; other types need the filled flag
        // of the outermost group.
        return (pictureType || filled) ? this.addExtrudedFaces(list) : false;
    }

    // Walks up the containing groups while the fill type is 12.
    private IShape getOutermostGroup(IShape shape) {
        // Recursion stops at the first shape whose intKey1 is not 12 or whose container is not a
        // GroupShape; when the first test fails, the result is the shape itself.
        return shape.getFillFormat().getIntProperty(FillFormat.intKey1) == 12 && shape.getContainer() instanceof GroupShape
                ? getOutermostGroup((GroupShape) shape.getContainer())
                : shape;
    }

    /**
     * Reverses point order in place and keeps each point's type with its coordinates; size 5, for
     * example, swaps 0 with 4 and 1 with 3, and leaves 2 in place.
     */
    private static void reverseContour(Contour contour) {
        FloatList xPoints = contour.xPoints;
        FloatList yPoints = contour.yPoints;
        ByteList types = contour.pointTypes;
        int size = xPoints.size;
        int half = size / 2;
        for (int i = 0; i < half; i++) {
            int opposite = size - 1 - i;
            float x = xPoints.get(i);
            xPoints.set(i, xPoints.get(opposite));
            xPoints.set(opposite, x);
            float y = yPoints.get(i);
            yPoints.set(i, yPoints.get(opposite));
            yPoints.set(opposite, y);
            byte type = types.get(i);
            types.set(i, types.get(opposite));
            types.set(opposite, type);
        }
    }

    private boolean addExtrudedFaces(List<Contour> outContours) {
        boolean added = false;
        try {
            Rectangle2D rect;
            IShape shape = this.shape;
            ShapeBounds bounds = shape.getBounds();
            // Group members use the bounds their group computes for them; other shapes use their
            // coordinate space.
            if (bounds instanceof GroupBounds) {
                rect = ((GroupBounds) bounds).getBounds(shape);
            } else {
                rect = shape.getCoordinateSpace().space;
            }

            // Truncated to whole units and clamped at zero, so the path is rendered into a
            // rectangle anchored at the origin.
            int width = Math.max(0, (int) rect.getWidth());
            int height = Math.max(0, (int) rect.getHeight());
            Rectangle pathBounds = new Rectangle(0, 0, width, height);

            shape = this.shape;
            ShapePath geomGeneralPath = ((AutoShape) shape).getPath();
            com.tf.awt.geom.GeneralPath path = null;

            if (geomGeneralPath != null) {
                path = geomGeneralPath.fillPath(shape, pathBounds);
            }

            // Flips are applied to the rendered path around the centre of pathBounds, before
            // contours are extracted.
            if (this.shape.isFlipH() || this.shape.isFlipV()) {
                path.transform(ShapeTransforms.buildCenteredTransform(this.shape, pathBounds.getCenterX(), pathBounds.getCenterY()));
            }

            // null means no contours could be taken from the path, and the whole call reports
            // false.
            List<Contour> contours = PathConverter.pathToContours(path);
            if (contours == null) {
                return false;
            }
            int count = contours.size();
            for (int i = 0; i < count; i++) {
                Contour contour = contours.get(i);
                if (this.mode == 1) {
                    outContours.add(contour);
                    continue;
                }
                int winding = GeometryUtils.windingOrder(contour.xPoints, contour.yPoints);
                // Contours with winding 0 are skipped entirely and add nothing to the output.
                if (winding == 0) {
                    continue;
                }

                FloatList xPoints = contour.xPoints;
                int flattenedSize = contour.flattenedSize;
                // Flattening runs only when the stored point count differs from flattenedSize,
                // which also sizes the new lists.
                if (xPoints.size != flattenedSize) {
                    FloatList yPoints = contour.yPoints;
                    ByteList types = contour.pointTypes;
                    FloatList newX = new FloatList(flattenedSize);
                    FloatList newY = new FloatList(flattenedSize);
                    ByteList newTypes = new ByteList(flattenedSize);
                    int pointCount = xPoints.size;
                    int last;
                    // The loop advances to last + 1: one point for line, skipped or unhandled
                    // entries, three for a handled cubic.
                    for (int index = 0; index < pointCount; index = last + 1) {
                        byte type = types.get(index);
                        float x = xPoints.get(index);
                        float y = yPoints.get(index);
                        switch (type) {
                            // Type 1 points are copied unchanged as line points.
                            case 1:
                                newX.add(x);
                                newY.add(y);
                                newTypes.add((byte) 1);
                                break;
                            case 2:
                                // Type 2 points are dropped.
                                break;
                            case 3:
                                // cubic segment from the previous point through this and the next two points
                                last = index + 2;
                                if (last < pointCount) {
                                    // At index 0, the start point wraps to the contour's last
                                    // point.
                                    float startX = index == 0 ? xPoints.get(pointCount - 1) : xPoints.get(index - 1);
                                    float startY = index == 0 ? yPoints.get(pointCount - 1) : yPoints.get(index - 1);
                                    float control2X = xPoints.get(index + 1);
                                    float control2Y = yPoints.get(index + 1);
                                    float endX = xPoints.get(last);
                                    float endY = yPoints.get(last);
                                    // Power-basis coefficients of the Bezier curve from start,
                                    // through controls (x,y) and index+1, to the end point, so
                                    // that at t = 1 the sum equals endX. With start 0, controls 1
                                    // and 2, and end 3, cubic and quad are 0 and linear is 3, so
                                    // the points fall at 3t.
                                    float cubicX = -startX + (x - control2X) * 3.0f + endX;
                                    float cubicY = -startY + (y - control2Y) * 3.0f + endY;
                                    float quadX = (startX - 2.0f * x + control2X) * 3.0f;
                                    float quadY = (startY - 2.0f * y + control2Y) * 3.0f;
                                    float linearX = (x - startX) * 3.0f;
                                    float linearY = 3.0f * (y - startY);
                                    // Sixteen samples at t = 1/16 up to 1; t = 0 is omitted, so
                                    // the start point is not added again.
                                    for (int step = 1; step <= 16; step++) {
                                        float t = step * 0.0625f;
                                        newX.add(((cubicX * t + quadX) * t + linearX) * t + startX);
                                        newY.add(((cubicY * t + quadY) * t + linearY) * t + startY);
                                        newTypes.add((byte) 3);
                                    }
                                    // continue skips last = index, so index jumps past both
                                    // trailing points of the segment.
                                    continue;
                                }
                                // A cubic without two following points falls through to last =
                                // index and contributes no points.
                                break;
                            default:
                                // Any other type aborts; the exception is caught at the end of the
                                // method, and the remaining contours are not processed.
                                throw new IllegalArgumentException("Unknown type : " + (int) type);
                        }
                        last = index;
                    }

                    contour.xPoints = newX;
                    contour.yPoints = newY;
                    contour.pointTypes = newTypes;
                }

                // A winding of 1 is reversed after flattening, so the cap meshes and the flat
                // triangulation both see the reversed order.
                if (winding == 1) {
                    ExtrusionGeometry.reverseContour(contour);
                }

                IShape current = this.shape;
                boolean capsSupported = false;
                // Bevels (caps) exist only on shapes with a 3D format that defines a bevel.
                if (current.isDefined(IShape.SHAPE_3D_FORMAT)
                        && (Shape3DUtils.hasShape3DProperty(current, true) || Shape3DUtils.hasShape3DProperty(current, false))) {
                    // shape types for which caps are built
                    switch (Shape3DUtils.getEffectiveShapeType(current)) {
                        case 1:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 15:
                        case 56:
                        case 75:
                        case 109:
                        case 110:
                        case 111:
                        case 117:
                        case 118:
                        case 119:
                        case 121:
                        case 127:
                        case 128:
                        case 135:
                        case 177:
                        case 300:
                        case 301:
                        case 302:
                        case 303:
                        case 304:
                        case 310:
                        case 314:
                        case 316:
                        case 319:
                        case 325:
                        case 326:
                        case 327:
                            capsSupported = true;
                            break;
                        default:
                            break;
                    }
                }

                int frontDepth;
                int backDepth;
                // buildCapPoints runs only for the listed types; the depths come from the meshes
                // it attached, and a missing mesh counts as 0.
                if (capsSupported && this.buildCapPoints(this.shape, contour)) {
                    frontDepth = contour.frontMesh != null ? contour.frontMesh.depth : 0;
                    backDepth = contour.backMesh != null ? contour.backMesh.depth : 0;
                } else {
                    frontDepth = 0;
                    backDepth = 0;
                }

                // The flat triangulation is built unless both caps have depth; a null or empty
                // result leaves triangleIndices as it was.
                if (frontDepth == 0 || backDepth == 0) {
                    IntList indices = TriangulatorFactory.getInstance().triangulatePoints(contour.xPoints, contour.yPoints);
                    // null when the outline could not be triangulated
                    if (indices != null && indices.size > 0) {
                        contour.triangleIndices = indices;
                    }
                }

                Rectangle meshBounds;
                // Text shapes are bounded by the rendered path itself; other shapes use the full
                // rectangle derived from their bounds.
                if (ShapeTypeUtil.isTextType(Shape3DUtils.getEffectiveShapeType(this.shape))) {
                    meshBounds = path.getBounds();
                } else {
                    meshBounds = pathBounds;
                }

                // The box starts at -offset along z; the offset is read from shape3dLongKeySeven,
                // passed through CSS2UnitValue.toTwips with the EMU unit and rounded.
                int offset = Math.round(CSS2UnitValue.toTwips(Long.toString(this.shape.getShape3DFormat()
                        .getLongProperty(Shape3DFormat.shape3dLongKeySeven)), Unit.emu));
                int extrusionDepth = Shape3DUtils.getExtrusionDepth(this.shape);
                // The box depth spans both caps and the extrusion; caps of 100 and 50 around an
                // extrusion of 300, for example, give 450.
                Bounds3D box = new Bounds3D(meshBounds.x, meshBounds.y, -offset, meshBounds.width, meshBounds.height,
                        frontDepth + extrusionDepth + backDepth);
                contour.extrusionDepth = extrusionDepth;
                contour.bounds = box;
                outContours.add(contour);
                added = true;
            }
        } catch (Exception e) {
            // Failures are printed and swallowed; contours added before the failure stay in
            // outContours, and added keeps its value.
            e.printStackTrace();
        }

        return added;
    }

    /**
     * Builds the cap meshes from the flattened contour placed at z = 0 and stores them on the
     * contour. It returns false only when there is no 3D format or an exception occurs, and true
     * even when neither cap is defined.
     */
    private boolean buildCapPoints(IShape shape, Contour triangles) {
        try {
            Shape3DFormat shape3d = shape.getShape3DFormat();
            if (shape3d == null) {
                return false;
            }
            ModelTriangulator triangulator = new DefaultModelTriangulator();
            // Holds the extrusion depth, which offsets the back cap behind the extrusion.
            int backDepth = Shape3DUtils.getExtrusionDepth(shape);
            FloatList xPoints = triangles.xPoints;
            FloatList yPoints = triangles.yPoints;

            PointList loop = new PointList();
            int size = xPoints.size;
            for (int i = 0; i < size; i++) {
                double x = xPoints.get(i);
                float y = yPoints.get(i);
                loop.add(new Point3D(x, y, 0.0));
            }

            // front cap
            int frontDepth;
            // The front cap uses shape3dLongKeyFour and shape3dLongKeyThree, the same keys
            // hasShape3DProperty checks for the front; the converted height is also passed as the
            // third argument.
            if (Shape3DUtils.hasShape3DProperty(shape, true)) {
                long widthValue = shape3d.getLongProperty(Shape3DFormat.shape3dLongKeyFour);
                long heightValue = shape3d.getLongProperty(Shape3DFormat.shape3dLongKeyThree);
                int frontWidth = Math.round(CSS2UnitValue.toTwips(Long.toString(widthValue), Unit.emu));
                frontDepth = Math.round(CSS2UnitValue.toTwips(Long.toString(heightValue), Unit.emu));
                triangles.frontMesh = triangulator.triangulate(loop, frontWidth, frontDepth, frontDepth, true, false);
            } else {
                frontDepth = 0;
            }

            // back cap, behind the front cap and the extrusion
            if (Shape3DUtils.hasShape3DProperty(shape, false)) {
                long widthValue = shape3d.getLongProperty(Shape3DFormat.shape3dLongKeyTwo);
                long heightValue = shape3d.getLongProperty(Shape3DFormat.shape3dLongKeyOne);
                // The back cap is offset by the front cap depth plus the extrusion depth, for
                // example 100 + 300 = 400, and its two flags are the reverse of the front cap's.
                triangles.backMesh = triangulator.triangulate(loop,
                        Math.round(CSS2UnitValue.toTwips(Long.toString(widthValue), Unit.emu)),
                        Math.round(CSS2UnitValue.toTwips(Long.toString(heightValue), Unit.emu)),
                        frontDepth + backDepth, false, true);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
