/*
 * Converts an a:outerShdw element into an OuterShadowFormat. On start, the attributes that are
 * present are parsed into a DrawingMLCTOuterShadowEffect, and that model is mapped onto the
 * format, with scale, skew, distance and direction falling back to defaults when absent. The
 * format is kept in the context only when the parent is effectLst. On end, under that same parent,
 * the stored shadow receives the context's color and an alpha-derived scale, and the context color
 * is then cleared for every parent.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ShadowAlignType;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOuterShadowEffect;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

import org.xml.sax.Attributes;

final class OuterShadowHandler extends BaseDrawingHandler {

    // The defaults of a:outerShdw's attributes (ECMA-376 CT_OuterShadowEffect): sx, sy 100%,
    // kx, ky 0 degrees, dist 0, dir 0 degrees.
    private static final Float DEFAULT_SCALE = Float.valueOf(1f);
    private static final Double DEFAULT_SKEW = Double.valueOf(0d);
    private static final Long DEFAULT_DISTANCE = Long.valueOf(0L);
    private static final Double DEFAULT_DIRECTION = Double.valueOf(0d);

    public OuterShadowHandler(ShapeSaxHandler handler) {
        super(handler, new String[0]);
    }

    @Override
    public final void start(String uri, Attributes attrs) {
        // Absent attributes are not parsed, and the conversion below treats a null field as
        // absent.
        DrawingMLCTOuterShadowEffect outerShadowEffect = new DrawingMLCTOuterShadowEffect();

        if (attrs.getValue("blurRad") != null) {
            outerShadowEffect.blurRad = DrawingMLSTPositiveCoordinate.parse(attrs.getValue("blurRad"));
        }
        if (attrs.getValue("dist") != null) {
            outerShadowEffect.dist = DrawingMLSTPositiveCoordinate.parse(attrs.getValue("dist"));
        }
        if (attrs.getValue("dir") != null) {
            outerShadowEffect.dir = DrawingMLSTPositiveFixedAngle.parse(attrs.getValue("dir"));
        }
        if (attrs.getValue("sx") != null) {
            outerShadowEffect.sx = DrawingMLSTPercentage.parse(attrs.getValue("sx"));
        }
        if (attrs.getValue("sy") != null) {
            outerShadowEffect.sy = DrawingMLSTPercentage.parse(attrs.getValue("sy"));
        }
        if (attrs.getValue("kx") != null) {
            outerShadowEffect.kx = DrawingMLSTFixedAngle.parse(attrs.getValue("kx"));
        }
        if (attrs.getValue("ky") != null) {
            outerShadowEffect.ky = DrawingMLSTFixedAngle.parse(attrs.getValue("ky"));
        }
        if (attrs.getValue("algn") != null) {
            outerShadowEffect.algn = attrs.getValue("algn");
        }
        if (attrs.getValue("rotWithShape") != null) {
            outerShadowEffect.rotWithShape = parseBoolean(attrs.getValue("rotWithShape"));
        }

        // convert
        OuterShadowFormat showOuterShadowFormat = new OuterShadowFormat(); 
        // Rotation with the shape is switched on for every shadow; the rotWithShape attribute is
        // applied separately further down through setResizeWithShape.
        showOuterShadowFormat.setRotateWithShape(true);
        
        // sx and sy become the diagonal matrix entries as ratios; an absent one gives 1, leaving
        // that axis unscaled.
        if (outerShadowEffect.sx != null) {
        	showOuterShadowFormat.setMatrixA(outerShadowEffect.sx.getRatio());
        } else {
        	showOuterShadowFormat.setMatrixA(DEFAULT_SCALE.floatValue());
        }
        if (outerShadowEffect.sy != null) {
        	showOuterShadowFormat.setMatrixD(outerShadowEffect.sy.getRatio());
        } else {
        	showOuterShadowFormat.setMatrixD(DEFAULT_SCALE.floatValue());
        }
        // kx and ky are converted to degrees for the shear values; an absent one gives 0, meaning
        // no shear.
        if (outerShadowEffect.kx != null) {
        	showOuterShadowFormat.setShearXDegrees(outerShadowEffect.kx.value.toDegrees());
        } else {
        	showOuterShadowFormat.setShearXDegrees(DEFAULT_SKEW.doubleValue());
        }
        if (outerShadowEffect.ky != null) {
        	showOuterShadowFormat.setShearYDegrees(outerShadowEffect.ky.value.toDegrees());
        } else {
        	showOuterShadowFormat.setShearYDegrees(DEFAULT_SKEW.doubleValue());
        }
        
        // The blur radius is carried in the time-offset value and is left unset when blurRad is
        // absent.
        if (outerShadowEffect.blurRad != null) {
        	showOuterShadowFormat.setTimeOffset(outerShadowEffect.blurRad.value.longValue());
        }
        if (outerShadowEffect.rotWithShape != null) {
        	showOuterShadowFormat.setResizeWithShape(outerShadowEffect.rotWithShape);
        }
        
        // Alignment defaults to "b" when algn is absent, and the chosen type's offset factors are
        // stored as the skew tangents.
        ShadowAlignType shadowAlignType = ShadowAlignType.fromValue("b");
        if (outerShadowEffect.algn != null) {
           shadowAlignType = ShadowAlignType.fromValue(outerShadowEffect.algn);
        }

        showOuterShadowFormat.setSkewXTangent(shadowAlignType.offsetFactorX);
        showOuterShadowFormat.setSkewYTangent(shadowAlignType.offsetFactorY);
        
        // Both locals start from non-null defaults, so the offset block below runs for every
        // shadow; distance and direction themselves are set only when present, and an absent dist
        // gives offsets of 0.
        Long dist = DEFAULT_DISTANCE;
        Double dir = DEFAULT_DIRECTION;
        if (outerShadowEffect.dist != null) {
            dist = outerShadowEffect.dist.value;
            showOuterShadowFormat.setDistance(dist);
        }
        if (outerShadowEffect.dir != null) {
            dir = (double) outerShadowEffect.dir.value.toDegrees();
            showOuterShadowFormat.setDirection(dir);
        }
        
        if (dist != null && dir != null) {
            // Converts polar dist/dir to x/y offsets: for dist 38100 and dir 45, each product is
            // 38100 × 0.7071 ≈ 26940.8, truncated to 26940; for dir 90 the results are X 0 and Y
            // 38100.
            double shadowOffsetX = dist * Math.cos(dir * Math.PI / 180);
            double shadowOffsetY = dist * Math.sin(dir * Math.PI / 180);
            showOuterShadowFormat.setOffsetX((int)shadowOffsetX);
            showOuterShadowFormat.setOffsetY((int)shadowOffsetY);
        }
        // Only under effectLst is the built format stored; for any other parent it is discarded.
        if (getParentName().equals("effectLst")) {
            getContext().outerShadow = showOuterShadowFormat;
        }
    }

    @Override
    public final void end(String qName) {
        // The same parent test as in start, so the shadow that start stored under effectLst is the
        // one completed here.
        if (getParentName().equals("effectLst")) {
            DrawingMLMSOColor color = getContext().color;
            
            OuterShadowFormat outerShadow = getContext().outerShadow;
            outerShadow.setColorPrimary(color);
            // Scale is the context alpha over 255, so 255 gives 1.0 and 128 gives about 0.502.
            outerShadow.setScale((double)getContext().alphaValue()/255.0);
        }
        // Cleared for every parent so the next element does not pick up this shadow's color.
        getContext().color = null;
    }
}
