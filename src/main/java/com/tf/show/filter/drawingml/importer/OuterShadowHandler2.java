/*
 * Builds an OuterShadowFormat from a preset shadow element. onStartElement fills it with fixed
 * defaults, an offset from dist and dir, and preset-dependent values looked up through
 * PresetShadowLookup and ShapeAdjustmentTable, and stores it in ShapeProperties.outerShadow when
 * the parent is effectLst. onEndElement then applies the color left in ShapeProperties.color and
 * an alpha-derived scale, and clears that color. The two calls must come in that order, with any
 * color element read between them.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.PresetShadowLookup;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;
import com.tf.drawing.ui.ShapeAdjustmentTable;

import org.xml.sax.Attributes;

final class OuterShadowHandler2 extends BaseDrawingHandler {

    // The defaults of a:prstShdw's shadow (ECMA-376): no scaling (100%), no skew, distance 0,
    // direction 0 degrees; the element's own dist and dir give the offset below.
    private static final Float scaleFactor = Float.valueOf(1f);
    private static final Double shearValue = Double.valueOf(0d);
    private static final Long distanceValue = Long.valueOf(0L);
    private static final Double directionValue = Double.valueOf(0d);

    public OuterShadowHandler2(ShapeSaxHandler psh) {
        super(psh, new String[0]);
    }

    @Override
    public final void onStartElement(String qName, Attributes attributes) {

        String name = null;
        Long dist = null;
        Double dir = null;

        if (attributes.getValue("prst") != null) {
            name = attributes.getValue("prst");
        }

        if (attributes.getValue("dist") != null) {
            // Parsed with Long.parseLong, so a non-integer dist throws NumberFormatException.
            dist = Long.parseLong(attributes.getValue("dist"));
        }

        if (attributes.getValue("dir") != null) {
            DrawingMLSTPositiveFixedAngle degree60000 = DrawingMLSTPositiveFixedAngle.parse(attributes.getValue("dir"));
            dir = (double) degree60000.value.toDegrees();
        }

        OuterShadowFormat shape = new OuterShadowFormat();
        shape.setRotateWithShape(true);
        shape.setMatrixA(scaleFactor.floatValue());
        shape.setMatrixD(scaleFactor.floatValue());
        shape.setShearXDegrees(shearValue.doubleValue());
        shape.setShearYDegrees(shearValue.doubleValue());
        shape.setDistance(distanceValue.longValue());
        shape.setDirection(directionValue);

        double offset_x = 0, offset_y = 0;
        // The offset is the polar point (dist, dir) in Cartesian form, truncated to int; for
        // example, dist 38100 at 90 degrees gives offsetX 0 and offsetY 38100. If either attribute
        // is missing, neither offset is set and both locals stay 0.
        if (dist != null && dir != null) {
            offset_x = dist * Math.cos(dir * Math.PI / 180);
            offset_y = dist * Math.sin(dir * Math.PI / 180);
            shape.setOffsetX((int) offset_x);
            shape.setOffsetY((int) offset_y);
        }

        if (name != null) {
            int shadowDef = PresetShadowLookup.presetIndex(name);
            double[] adjOffsets = ShapeAdjustmentTable.getAdjustOffsets(shadowDef);

            shape.setAlpha(ShapeAdjustmentTable.getPointCount(shadowDef));

            // For preset index 13, the doubled offsets become the blur radius and spread, and
            // direction and distance are removed; without dist and dir, both values are 0.
            if (shadowDef == 13) {
                shape.setBlurRadius((int) (offset_x * 2));
                shape.setSpread((int) (offset_y * 2));
                shape.remove(OuterShadowFormat.DIRECTION);
                shape.remove(OuterShadowFormat.DISTANCE);
            }

            // These lookups override the matrix defaults set above, so a preset shadow ends with
            // the table values rather than the constants.
            shape.setMatrixA(ShapeAdjustmentTable.getScaleFactor(shadowDef));
            shape.setMatrixC(ShapeAdjustmentTable.getAdjustSign(shadowDef));
            shape.setMatrixD(ShapeAdjustmentTable.getRatio(shadowDef));

            shape.setPerspectiveY(ShapeAdjustmentTable.getEpsilon(shadowDef));

            shape.setSkewXTangent(adjOffsets[0]);
            shape.setSkewYTangent(adjOffsets[1]);

            String parentTag = getParentTag();
            // The shadow is stored only under effectLst and only when prst was given; otherwise
            // the built format is dropped.
            if (parentTag.equals("effectLst")) {
                getShapeProperties().outerShadow = shape;
            }
        }
    }

    @Override
    public final void onEndElement(String localName) {
        String parentTag = getParentTag();
        if (parentTag.equals("effectLst")) {
            DrawingMLMSOColor drawingMLMSOColor = getShapeProperties().color;
            OuterShadowFormat shape = getShapeProperties().outerShadow;
            shape.setColorPrimary(drawingMLMSOColor);
            // alphaValue is divided by 255, so a value of 255 gives a scale of 1.0 and 128 gives
            // about 0.5.
            shape.setScale(getShapeProperties().alphaValue() / 255.0);
        }

        // Cleared even outside effectLst so the next color element starts fresh; ColorHandler
        // would otherwise treat a leftover color as the first duotone color.
        getShapeProperties().color = null;
    }

}
