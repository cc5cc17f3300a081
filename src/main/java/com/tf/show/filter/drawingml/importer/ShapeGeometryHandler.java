/*
 * Applies a preset geometry to the current shape. onStartElement sets the shape type from prst
 * and, for some types, attaches the coordinate space collected in ShapeProperties; onEndElement
 * turns the collected adjust guides into the shape's adjust values. Each step clears the
 * ShapeProperties field it consumes, and TextBodyHandler also reads and clears the same
 * adjustValues field.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.IShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLFormula.Type;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLValueConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.ConstantValue;
import com.tf.drawing.openxml.drawingml.defaultImpl.GeomGuide;
import com.tf.drawing.openxml.drawingml.defaultImpl.PresetShapeGuides;
import com.tf.drawing.openxml.drawingml.defaultImpl.ShapeTypeHelper;
import com.tf.show.util.ShapeUtils;

import com.tf.awt.Rectangle;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;

final class ShapeGeometryHandler extends BaseDrawingHandler {

    public ShapeGeometryHandler(ShapeSaxHandler psh) {
        super(psh, new String[0]);
    }

    @Override
    public final void onStartElement(String qName,
                                     Attributes attributes) {
        IShape shape = getShape();

        int shapeType = 0;
        // Without prst the type stays 0.
        if (attributes.getValue("prst") != null) {
            shapeType = ShapeTypeHelper.getShapeType(attributes.getValue("prst"));
        }
        // A picture frame (p:pic, type 75) keeps its type: only type 75 has its blip drawn.
        if (shape.getShapeType() == 75) {
            shapeType = 75;
        }
        shape.setShapeType(shapeType);

        // A legacy type is recorded as an extended type when legacyTypeOf returns something other
        // than -1, and the shape type is then forced to 999 through put rather than setShapeType.
        if (ShapeTypeHelper.isLegacyType(shapeType)) {
            int blackShapeType = ShapeTypeHelper.legacyTypeOf(shapeType);

            if (blackShapeType != -1) {
                shape.putAdditionalProperty(IShape.EXTENDED_SHAPE_TYPE, blackShapeType);
            }

            shape.put(IShape.SHAPE_TYPE, 999);
            shapeType = 999;

        }
        // Only types 999, 333 and 334 take the collected coordinate space, but the field is
        // cleared for every type so it cannot carry over to the next shape.
        if (shapeType == 999 || shapeType == 333 || shapeType == 334) {
            CoordinateSpace coordinateSpace = getShapeProperties().coordinateSpace;
            shape.setCoordinateSpace(coordinateSpace);
        }
        getShapeProperties().coordinateSpace = null;
    }

    @Override
    public final void onEndElement(String localName) {
        Collection<GeomGuide> adjustGuides = getShapeProperties().adjustValues;
        if (adjustGuides == null) {
            return;
        }

        IShape shape = getShape();
        Rectangle startingPoint = ShapeUtils.getBoundsRectangle(shape);
        // A shape without bounds uses a 1x1 rectangle, so computeAdjustments still gets a size.
        if (startingPoint == null) {
            startingPoint = new Rectangle(0, 0, 1, 1);
        }

        Map<String, Integer> adj2Values = new HashMap<String, Integer>();
        // Only guides of type VAL whose first operand is a ConstantValue are used, truncated to
        // int; for example, a guide adj with constant 50000 gives adj -> 50000. Guides built from
        // other formulas are skipped.
        for(GeomGuide guide : adjustGuides) {
            if (guide.formula.type == Type.VAL) {
                DrawingMLValueConverter value = guide.formula.operands.iterator().next();
                if (value instanceof ConstantValue) {
                    ConstantValue formula = (ConstantValue) value;
                    adj2Values.put(guide.name, (int) formula.value);
                }
            }
        }

        Integer[] adjustValues = PresetShapeGuides.computeAdjustments(adj2Values, shape.getShapeType(), startingPoint.width, startingPoint.height);
        // A null result leaves the shape's adjust values as they were; otherwise entry i becomes
        // adjust value i.
        if (adjustValues != null) {
            for(int i=0; i<adjustValues.length; i++) {
                shape.setAdjustValue(i, adjustValues[i]);
            }
        }

        getShapeProperties().adjustValues = null;
    }

}
