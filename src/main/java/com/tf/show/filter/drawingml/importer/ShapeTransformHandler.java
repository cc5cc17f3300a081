/*
 * Applies an xfrm transform to the shape being imported and then places that shape inside its
 * parent. At element start, rotation and flips go onto the current shape (spPr, graphicFrame) or
 * the group on top of the shape stack (grpSpPr), and fresh bounds and coordinate space objects are
 * put into shape properties. For sp, the values go into the importer's shape context instead, and
 * only the bounds are renewed. At element end the bounds are set on the shape, and a group's
 * coordinate space becomes its context rect. When the parent context has a rect, the bounds are
 * turned into ratios of that parent.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.ChildBounds;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.IShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.FloatRectangularBounds;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAngle;
import com.tf.drawing.util.ShapeTransforms;
import com.tf.drawing.util.ShapeUtil;
import com.tf.show.filter.xml.importer.ShapeContext;
import com.tf.show.filter.xml.importer.ShowXmlHandler;
import com.tf.show.util.ShapeUtils;

import com.tf.awt.Rectangle;
import com.tf.awt.geom.Rectangle2D;

import org.xml.sax.Attributes;

final class ShapeTransformHandler extends BaseDrawingHandler
{

    public ShapeTransformHandler(ShapeSaxHandler shapeSaxHandler)
    {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes)
    {
        String conName = getContainerName();

        if (conName.equals("spPr") || conName.equals("graphicFrame")) { // a:xfrm

            IShape shape = getShape();
            if (shape != null) {
                if (attributes.getValue("rot") != null) {
                    shape.setRotation(DrawingMLSTAngle.parse(attributes.getValue("rot")).toDegrees());
                }

                // Only flip attributes that are present change the shape, so a missing one keeps
                // the flag already on it.
                if (attributes.getValue("flipH") != null) {
                    shape.setFlipH(parseBoolean(attributes.getValue("flipH")));
                }
                if (attributes.getValue("flipV") != null) {
                    shape.setFlipV(parseBoolean(attributes.getValue("flipV")));
                }

                // The stored value is the rotation in whole degrees, negated when exactly one flip
                // is set; adding 3600 keeps Java's remainder non-negative for rotations down to
                // -3600. Example: rotation 30 with flipH only gives -30 + 3600 = 3570, and 3570 %
                // 360 = 330.
                double abs = shape.getRotation();
                if (shape.isFlipH() ^ shape.isFlipV()) {
                    abs *= -1;
                }
                abs = (abs + 3600);

                abs = (int) Math.round(abs % 360);
                ((DefaultShape) shape).setOwnIntProperty(IShape.Z_KEY, (int) abs);
            }

            // onEndElement reads these bounds back and clears them afterwards.
            getShapeProperties().bounds = new FloatRectangularBounds();
            getShapeProperties().coordinateSpace = new CoordinateSpace();
        }

        else if (conName.equals("grpSpPr")) { // a:xfrm
            // For a group the target is the shape on top of the importer's stack rather than
            // getShape(); the same rotation steps follow.
            IShape shape = saxHandler.importer.getStackShape();
            if (shape != null) {

                if (attributes.getValue("rot") != null) {
                    shape.setRotation(DrawingMLSTAngle.parse(attributes.getValue("rot")).toDegrees());
                }

                if (attributes.getValue("flipH") != null) {
                    shape.setFlipH(parseBoolean(attributes.getValue("flipH")));
                }
                if (attributes.getValue("flipV") != null) {
                    shape.setFlipV(parseBoolean(attributes.getValue("flipV")));
                }

                double abs = shape.getRotation();
                if (shape.isFlipH() ^ shape.isFlipV()) {
                    abs *= -1;
                }
                abs = (abs + 3600);
                abs = (int) Math.round(abs % 360);
                ((DefaultShape) shape).setOwnIntProperty(IShape.Z_KEY, (int) abs);

            }

            getShapeProperties().bounds = new FloatRectangularBounds();
            getShapeProperties().coordinateSpace = new CoordinateSpace();

        }

        else if (conName.equals("sp")) {
            ShapeContext shapeContext = saxHandler.importer.shapeContext;
            // The rotation is parsed with Integer.parseInt straight into the context, so a missing
            // rot resets it to 0, while missing flips keep the context's earlier values.
            shapeContext.rotation = attributes.getValue("rot") != null ? Integer
                    .parseInt(attributes.getValue("rot")) : 0; // Slide는
                                                               // int로 처리

            if (attributes.getValue("flipH") != null) {
                shapeContext.flipH = parseBoolean(attributes.getValue("flipH"));
            }
            if (attributes.getValue("flipV") != null) {
                shapeContext.flipV = parseBoolean(attributes.getValue("flipV"));
            }

            getShapeProperties().bounds = new FloatRectangularBounds();
        }
    }

    @Override
    public final void onEndElement(String localName)
    {
        String conName = getContainerName();
        IShape shape = null;
        ShapeContext parentContext = null;
        // parentContext stays null for sp containers and when there is no shape, and that skips
        // the child-bounds step below.
        if (conName.equals("spPr") || conName.equals("graphicFrame")) {
            shape = getShape();
            if (shape != null) {
                shape.setBounds(getShapeProperties().bounds);
                parentContext = saxHandler.importer.currentShapeContext();
            }

        } else if (conName.equals("grpSpPr")) {
            shape = saxHandler.importer.getStackShape();
            if (shape != null) {
                FloatRectangularBounds b = getShapeProperties().bounds;
                CoordinateSpace coordSpace = getShapeProperties().coordinateSpace;
                // The group's coordinate space, copied into a rectangle, becomes the rect of its
                // own context, and that is what its children later see as parentContext.rect.
                Rectangle2D.Double group = new Rectangle2D.Double(coordSpace.space.x, coordSpace.space.y,
                        coordSpace.space.width, coordSpace.space.height);

                saxHandler.importer.currentShapeContext().rect = group;
                shape.setBounds(b);

                // the parent is the context below this group on the shape stack
                ShowXmlHandler xmlHandler = saxHandler.importer;
                // With a single stack entry the group has no parent, so parentContext stays null
                // and its absolute bounds are kept.
                if(xmlHandler.shapeStack.size() >= 2) {
                    parentContext = xmlHandler.shapeStack.get(xmlHandler.shapeStack.size() - 2);
                }

            }

        } else if (conName.equals("sp")) {
            saxHandler.importer.shapeContext.floatBounds = getShapeProperties().bounds;
        }

        // Runs only when the shape's parent context has a rect, such as one set by the group
        // branch above; the absolute bounds just set are then replaced by ratio bounds.
        if(shape != null && parentContext != null && parentContext.rect != null) {
            //shape.rect 정보와 parentContext.shape을 사용하여 shape.bounds 정보를 설정
            Rectangle2D shapeRect = getShapeProperties().bounds.getRect();
            Rectangle2D parentBounds = ShapeUtils.getBoundsRectangle(parentContext.shape);

            // For diagonal rotations the rect is rotated 90 degrees about its centre and mapped
            // from the parent rect into the parent shape's own bounds as a pixel rectangle, which
            // rotateRectangle90 then rotates again. In that case the parent shape's bounds serve
            // as the reference; for other angles the parent rect is used directly.
            if(ShapeTransforms.isDiagonalAngle(shape.getRotation())){
                ShapeTransforms.rotateRectangle2D(shapeRect, shapeRect.getCenterX(), shapeRect.getCenterY(), 90.0);
                Rectangle rectangle = ShapeUtil.toRatioBounds(parentContext.rect, shapeRect).toPixelRectangle(parentBounds);
                shapeRect = rectangle;
                ShapeTransforms.rotateRectangle90(rectangle);
            } else {
                parentBounds = parentContext.rect;
            }

            ChildBounds childBounds = new ChildBounds(ShapeUtil.toRatioBounds(parentBounds, shapeRect));
            shape.setBounds(childBounds);
        }

        // Clearing the bounds ends this transform's use of the shared field.
        getShapeProperties().bounds = null;
    }

}
