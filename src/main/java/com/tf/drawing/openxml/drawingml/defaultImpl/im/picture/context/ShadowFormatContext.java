/*
 * Holds the raw values of an outer shadow and converts them into an OuterShadowFormat. Fields
 * start at defaults: bottom alignment, scale 1, and distance, direction and skew of 0. applyTo
 * takes one of two paths. A preset name looks up matrix values and offsets from tables; otherwise
 * alignment, scale and skew are used. getShadowFormat builds the format once and caches it, so
 * changes made after the first call are not seen. copy and clone give a new context with the same
 * values and a copied shadow color, but without the cached format.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context;

import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ShadowAlignType;
import com.tf.drawing.openxml.drawingml.defaultImpl.PresetShadowLookup;
import com.tf.drawing.openxml.drawingml.defaultImpl.ShadowColorFactory;
import com.tf.drawing.ui.ShapeAdjustmentTable;

import java.io.Serializable;

public class ShadowFormatContext implements Serializable, Cloneable {
    private static final long serialVersionUID = 3681432787019323941L;
    
    private OuterShadowFormat shadowFormat = null;
    
    /**
     * 그림자 색 정보
     */
    public DrawingMLMSOColor shadowColor = null;
    public Double alpha = null;
    
    public String align = "b";
    /**
     * These defaults are also the baseline that copy compares each field against.
     */
    private Float scaleDefaultValue = 1f;
    public Float scaleX = scaleDefaultValue;
    public Float scaleY = scaleDefaultValue;
    
    public Long blurRadius;
    public Boolean rotateWithShpe;
    
    private Long distanceDefaultValue = 0L;
    public Long dist = distanceDefaultValue;
    
    private Double directionDefaultValue = 0.0;
    public Double dir = directionDefaultValue;
    
    private Double skewDefaultValue = 0.0;
    public Double skewX = skewDefaultValue;
    public Double skewY = skewDefaultValue;
    
    public Boolean noShadow = null;
    
    public String prst = null;
    
    @Override
    public Object clone() {
        return copy();
    }
    
    /**
     * 현재 ShadowFormatContext 를 기반으로 
     * OuterShadowFormat 정보를 생성할 수 있도록 한다.
     */
    public final void applyTo(OuterShadowFormat osf) {
        if (shadowColor != null) {
            osf.setColorPrimary(shadowColor);
        }
        if (alpha != null) {
            // Each raw value goes to the setter paired with it here, for example alpha to setScale
            // and blurRadius to setTimeOffset.
            osf.setScale(alpha);
        }
        if (blurRadius != null) {
            osf.setTimeOffset(blurRadius.longValue());
        }
        if (rotateWithShpe != null) {
            osf.setResizeWithShape(rotateWithShpe.booleanValue());
        }
        
        // dx and dy stay 0 unless both distance and direction are set. The preset 13 branch reuses
        // them.
        double dx = 0.0d;
        double dy = 0.0d;
        if (dist != null) {
            osf.setDistance(dist.doubleValue());
        }
        if (dir!= null) {
            osf.setDirection(dir.doubleValue());
        }
        if (dist != null && dir != null) {
            // Direction is in degrees. A distance of 100 at 90 degrees gives dx 0 and dy 100 after
            // truncation to int.
            dx = dist * Math.cos(dir.doubleValue() * Math.PI / 180d);
            dy = dist * Math.sin(dir.doubleValue() * Math.PI / 180d);
            osf.setOffsetX((int)dx);
            osf.setOffsetY((int)dy);
        }
        
        if (prst != null) {
            // The preset index selects every table value below, including a secondary color
            // derived from the preset and the base shadow color.
            int preset = PresetShadowLookup.presetIndex(prst);
            double[] offsetFactors = ShapeAdjustmentTable.getAdjustOffsets(preset);
            osf.setAlpha(ShapeAdjustmentTable.getPointCount(preset));
            DrawingMLMSOColor color = ShadowColorFactory.colorFor(preset, shadowColor);
            if (color != null) {
                osf.setColorSecondary(color);
            }
            // For preset 13 the offsets, doubled, become the blur radius and spread, and the
            // direction and distance set above are removed again.
            if (preset == 13) {
                osf.setBlurRadius((int)(dx * 2.0d));
                osf.setSpread((int)(dy * 2.0d));
                osf.removeDoubleProperty(OuterShadowFormat.DIRECTION);
                osf.removeDoubleProperty(OuterShadowFormat.DISTANCE);
            }
            osf.setMatrixA(ShapeAdjustmentTable.getScaleFactor(preset));
            osf.setMatrixC(ShapeAdjustmentTable.getAdjustSign(preset));
            osf.setMatrixD(ShapeAdjustmentTable.getRatio(preset));
            osf.setPerspectiveY(ShapeAdjustmentTable.getEpsilon(preset));
            osf.setSkewXTangent(offsetFactors[0]);
            osf.setSkewYTangent(offsetFactors[1]);
        } else {
            // Without a preset, alignment gives the offset factors and the scale and skew fields
            // fill the matrix. Skew angles are degrees converted to radians, so a skewX of 45
            // gives a tangent of 1.
            ShadowAlignType sat = ShadowAlignType.fromValue(align);
            osf.setSkewXTangent(sat.offsetFactorX);
            osf.setSkewYTangent(sat.offsetFactorY);
            osf.setMatrixA(scaleX);
            osf.setMatrixD(scaleY);
            osf.setMatrixC(Math.tan(skewX * 0.017453292519943295));
            osf.setMatrixB(Math.tan(0.017453292519943295 * skewY));
            // setAlpha(2) is called only when at least one scale differs from 1.
            if (floatDiffers(scaleX, scaleDefaultValue) || floatDiffers(scaleY, scaleDefaultValue)) {
                osf.setAlpha(2);
            }
        }
        
        // noShadow 값이 있으면 RotateWithShape 를 false 로, 없으면 true 로 둔다.
        if (noShadow != null) {
            osf.setRotateWithShape(false);
        } else {
            osf.setRotateWithShape(true);
        }
    }
    
    /**
     * OuterShadowFormat 정보를 한 번 생성하여 보관한 뒤 제공
     */
    public final OuterShadowFormat getShadowFormat() {
        // The format is built on the first call only, so later field changes do not reach the
        // returned format.
        if (shadowFormat == null) {
            shadowFormat = new OuterShadowFormat();
            applyTo(shadowFormat);
            this.shadowFormat = shadowFormat;
        }
        return shadowFormat;
    }
    
    /**
     * Compares bit patterns, so unlike ==, NaN equals NaN and 0.0 differs from -0.0.
     */
    private static boolean floatDiffers(float f1, float f2) {
        return Float.floatToIntBits(f1) != Float.floatToIntBits(f2);
    }
    
    private static boolean doubleDiffers(double d1, double d2) {
        return Double.doubleToLongBits(d1) != Double.doubleToLongBits(d2);
    }
    
    /**
     * A field equal to its default is left at the copy's own default, which is the same value.
     * shadowColor is first shared and then replaced by copy2(), and the cached format is not
     * carried over.
     */
    public final ShadowFormatContext copy() {
        ShadowFormatContext copy = new ShadowFormatContext();
        
        if (shadowColor != null) {
            copy.shadowColor = shadowColor;
        }
        if (this.alpha != null) {
            copy.alpha = this.alpha;
        }
        if (this.align.compareTo("b") != 0) {
            copy.align = this.align; 
        }
        if (floatDiffers(scaleX, copy.scaleDefaultValue)) {
            copy.scaleX = this.scaleX;
        }
        if (floatDiffers(scaleY, copy.scaleDefaultValue)) {
            copy.scaleY = this.scaleY;
        }
        // dist is unboxed and widened to float for this comparison.
        if (floatDiffers(dist, copy.distanceDefaultValue)) {
            copy.dist = this.dist;
        }
        if (doubleDiffers(dir, copy.directionDefaultValue)) {
            copy.dir = this.dir;
        }
        if (doubleDiffers(skewX, copy.skewDefaultValue)) {
            copy.skewX = this.skewX;
        }
        if (doubleDiffers(skewY, copy.skewDefaultValue)) {
            copy.skewY = this.skewY;
        }
        if (prst != null) {
            copy.prst = this.prst;
        }
        if (noShadow != null) {
            copy.noShadow = this.noShadow;
        }
        if (blurRadius != null) {
            copy.blurRadius = this.blurRadius;
        }
        if (rotateWithShpe != null) {
            copy.rotateWithShpe = this.rotateWithShpe;
        }
        if (shadowColor != null) {
            copy.shadowColor = shadowColor.copy2();
        }
        return copy;
    }
}
