/*
 * Collects optional shape properties as nullable fields and writes them onto an AutoShape in one
 * pass, where each property is written only when its field is non-null. merge takes values from
 * another context for the fields that are still unset. It has to run before applyTo for those
 * values to reach the shape. merge shares references with the other context rather than copying
 * them. applyTo also changes state outside the shape: it can rewrite shapeType to 999, it caches
 * built effect formats on the effect contexts, and it rescales literal text box coordinates inside
 * the shared TextBoxRect.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context;

import com.tf.drawing.AdjustHandle;
import com.tf.drawing.Argument;
import com.tf.drawing.Argument$FormulaIndex;
import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.FillFormat;
import com.tf.drawing.Formula;
import com.tf.drawing.GlowFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.InnerShadowFormat;
import com.tf.drawing.LineFormat;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ReflectionFormat;
import com.tf.drawing.ShapePath;
import com.tf.drawing.SoftEdgesFormat;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.ShapeTypeHelper;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScene3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShape3D;
import com.tf.drawing.openxml.vml.parse.CSS2UnitValue;
import com.tf.drawing.vml.ArgumentPoint;
import com.tf.drawing.vml.TextBoxRect;

import com.tf.awt.Point;
import com.tf.awt.Rectangle;

public final class AutoShapeContext {
    /**
     * Shape type code. For a legacy code, applyTo replaces this with 999 so that later checks in
     * the same call see 999.
     */
    public Integer shapeType = null;
    /**
     * Rotation written as it is to ROTATION. Within applyTo, rotation overrides it when both are
     * present.
     */
    private Double ownRotation = null;
    /**
     * Rotation in degrees. applyTo negates it for a single flip, reduces it modulo 360 and rounds
     * it to whole degrees.
     */
    public Double rotation = null;
    
    /**
     * Stored by applyTo as the shape's FLIP_H flag.
     */
    public Boolean filled = null;
    /**
     * Stored by applyTo as the shape's FLIP_V flag.
     */
    public Boolean stroked = null;
    
    public ShapeBounds extraObject = null;
    
    public Point[] points = null;
    
    public BlipFormatContext blipFormat = null;
    public LineFormatContext lineFormat = null;
    public FillFormatContext fillFormat = null;
    /**
     * The effect contexts below turn their raw values into a format object on the first applyTo
     * and keep that object for later calls.
     */
    public ShadowFormatContext shadowContext = null;
    public InnerShadowFormatContext innerShadow = null;
    public GlowFormatContext glow = null;
    public SoftEdgesFormatContext softEdges = null;
    public ReflectionFormatContext reflection = null;
    
    /**
     * Custom path. When shapeType is missing or 0, the path is also what allows coordSpace to be
     * applied.
     */
    public ShapePath shapePath = null;
    
    /**
     * Applied only with a path and a missing or zero type, or with type 999, 333 or 334. For any
     * other type it is ignored.
     */
    public CoordinateSpace coordSpace = null;
    public Formula[] formulas = null;
    private AdjustHandle[] adjustHandles = null;
    /**
     * Written by position: element i becomes the shape's adjust value i.
     */
    public int[] adjustValues = null;
    
    public ArgumentPoint[] argumentPoints = null;
    
    public int[] intData = null;
    
    /** scene3d 정보 */
    public DrawingMLCTScene3D scene3d = null;
    /** shape3d 정보 */
    public DrawingMLCTShape3D shape3d = null;
    
    /**
     * applyTo examines only the first TextBoxBounds entry and may rescale it.
     */
    public TextBoxRect textBoxRect = null;
    
    /**
     * Copies every non-null field onto shape in a fixed order and returns the same shape. The
     * order matters in two places. The flip flags are written before rotation because the
     * rotation's sign depends on them. Bounds and coordinate space are written before the text box
     * step, which reads them back from the shape.
     */
    public final AutoShape applyTo(AutoShape shape) {
        if (shapeType != null) {
            shape.setShapeType(shapeType);
            
            // A legacy type is recorded as its ordinal under EXTENDED_SHAPE_TYPE, and the shape
            // type itself is forced to 999. An ordinal of -1 skips only the extended property.
            if (ShapeTypeHelper.isLegacyType(shapeType)) {
                int ordinal = ShapeTypeHelper.legacyTypeOf(shapeType);
                if (ordinal != -1) {
                    shape.putAdditionalProperty(com.tf.drawing.IShape.EXTENDED_SHAPE_TYPE, ordinal);
                }
                shape.put(com.tf.drawing.IShape.SHAPE_TYPE, 999);
                // Updating the field as well makes the coordinate space check further down treat
                // the shape as type 999.
                this.shapeType = 999;
            }
        }
        if (filled != null) {
            shape.setOwnBooleanProperty(IShape.FLIP_H, filled);
        }
        if (stroked != null) {
            shape.setOwnBooleanProperty(IShape.FLIP_V, stroked);
        }
        
        // Written before rotation, so a non-null rotation replaces this value.
        if (ownRotation != null) {
            shape.setOwnDoubleProperty(IShape.ROTATION, ownRotation);
        }
        if (rotation != null) {
            double newRotation = rotation;
            // Exactly one of the two flips negates the angle. Both flips or neither leave it
            // unchanged.
            if (shape.isFlipH() ^ shape.isFlipV()) {
                newRotation *= -1.0d;
            }
            // Adding 3600 makes any angle above -3600 positive before the modulo, because Java's %
            // keeps the dividend's sign. Example: 30 with only FLIP_H set becomes -30, then 3570,
            // then 330.
            fixRotation : {
                newRotation += 3600.0d;
                newRotation = (int) Math.round(newRotation % 360.0d);
            }
            shape.setOwnDoubleProperty(IShape.ROTATION, newRotation);
        }
        if (extraObject != null) {
            shape.setOwnObjectProperty(IShape.BOUNDS, extraObject);
        }
        if (points != null) {
            shape.setOwnObjectProperty(IShape.WRAP_POLYGON_VERTICES, points);
        }
        
        if (blipFormat != null) {
            BlipFormat blip = blipFormat.getFormat();
            // An empty blip is skipped, so no BLIP_FORMAT is set from it.
            if (blip.isEmpty() == false) {
                shape.setObjectProperty(IShape.BLIP_FORMAT, blip);
            }
        }
        
        if (lineFormat != null) {
            LineFormat lf = lineFormat.getFormat();
            shape.setObjectProperty(IShape.LINE_FORMAT, lf);
        }
        if (fillFormat != null) {
            FillFormat ff = fillFormat.getFormat();
            shape.setObjectProperty(IShape.FILL_FORMAT, ff);
        }
        if (shadowContext != null) {
            // getShadowFormat builds the OuterShadowFormat on its first call and returns that same
            // instance afterwards.
            shape.setOuterShadowFormat(shadowContext.getShadowFormat());
        }
        if (innerShadow != null) {
            // The format is built only when none is cached on the context. Later changes to the
            // context's raw values are therefore not picked up, and every shape given this context
            // receives the same instance.
            if (innerShadow.innerShadowFormat == null) {
                innerShadow.innerShadowFormat = new InnerShadowFormat();
                innerShadow.innerShadowFormat.setEnabled(true);
                InnerShadowFormat format = innerShadow.innerShadowFormat;
                if (innerShadow.innerShadowColor != null) {
                    format.setColor(innerShadow.innerShadowColor);
                }
                if (innerShadow.alpha != null) {
                    format.setAlpha(innerShadow.alpha.doubleValue());
                }
                if (innerShadow.radius != null) {
                    format.setBlurRadius(innerShadow.radius.longValue());
                }
                if (innerShadow.dir != null) {
                    format.setDirection(innerShadow.dir.intValue());
                }
                if (innerShadow.dist != null) {
                    format.setDistance(innerShadow.dist);
                }
                innerShadow.innerShadowFormat = innerShadow.innerShadowFormat;
            }
            shape.setInnerShadowFormat(innerShadow.innerShadowFormat);
        }
        if (glow != null) {
            // Built once and cached on the glow context, as with the inner shadow above.
            if (glow.glowFormat == null) {
                glow.glowFormat = new GlowFormat();
                glow.glowFormat.setBooleanValue(true);
                GlowFormat format = glow.glowFormat;
                if (glow.glowColor != null) {
                    format.setColor(glow.glowColor);
                }
                if (glow.alpha != null) {
                    format.setDoubleValue(glow.alpha.doubleValue());
                }
                if (glow.radius != null) {
                    format.setLongValue(glow.radius.longValue());
                }
                glow.glowFormat = glow.glowFormat;
            }
            shape.setGlowFormat(glow.glowFormat);
        }
        if (softEdges != null) {
            // Built once and cached on the soft edges context. Only the radius is carried over.
            if (softEdges.softEdgeFormat == null) {
                softEdges.softEdgeFormat = new SoftEdgesFormat();
                softEdges.softEdgeFormat.setEnabled(true);
                SoftEdgesFormat format = softEdges.softEdgeFormat;
                if (softEdges.radius != null) {
                    format.setRadius(softEdges.radius.longValue());
                }
                softEdges.softEdgeFormat = softEdges.softEdgeFormat;
            }
            shape.setSoftEdgesFormat(softEdges.softEdgeFormat);
        }
        if (reflection != null) {
            // Built once and cached on the reflection context. Each raw value is paired with a
            // numbered slot here, for example distance with the first long key and radius with the
            // second.
            if (reflection.reflectionFormat == null) {
                reflection.reflectionFormat = new ReflectionFormat();
                reflection.reflectionFormat.setFirstBooleanKey(true);
                ReflectionFormat format = reflection.reflectionFormat;
                if (reflection.radius != null) {
                    format.setLongKeySecond(reflection.radius.longValue());
                }
                if (reflection.alignment != null) {
                    format.setName(reflection.alignment);
                }
                if (reflection.direction != null) {
                    format.setIntKeyOne(reflection.direction.intValue());
                }
                if (reflection.distance != null) {
                    format.setLongKeyFirst(reflection.distance.longValue());
                }
                if (reflection.endAlpha != null) {
                    format.setIntKeyThree(reflection.endAlpha.intValue());
                }
                if (reflection.endPosition != null) {
                    format.setIntKeyTen(reflection.endPosition);
                }
                if (reflection.fadeDirection != null) {
                    format.setIntKeyFour(reflection.fadeDirection);
                }
                if (reflection.horizontalSkew != null) {
                    format.setIntKeySeven(reflection.horizontalSkew);
                }
                if (reflection.verticalSkew != null) {
                    format.setIntKeyEight(reflection.verticalSkew);
                }
                if (reflection.rotateWithShpe != null) {
                    format.setSecondBooleanKey(reflection.rotateWithShpe.booleanValue());
                }
                if (reflection.startAlpha != null) {
                    format.setIntKeyTwo(reflection.startAlpha);
                }
                if (reflection.startPosition != null) {
                    format.setIntKeyNine(reflection.startPosition);
                }
                if (reflection.horizontalRatio != null) {
                    format.setIntKeyFive(reflection.horizontalRatio);
                }
                if (reflection.verticalRatio != null) {
                    format.setIntKeySix(reflection.verticalRatio);
                }
                reflection.reflectionFormat = reflection.reflectionFormat;
            }
            shape.setReflectionFormat(reflection.reflectionFormat);
        }
        
        if (shapePath != null) {
            shape.setOwnObjectProperty(IShape.PATH, shapePath);
        }
        // The two conditions below exclude each other, so the coordinate space is set at most
        // once.
        if (coordSpace != null) {
            if (shapePath != null && (shapeType == null || shapeType.intValue() == 0)) { // no spType or msosptMin
                shape.setOwnObjectProperty(IShape.COORDINATE_SPACE, coordSpace);
            }
            // 999, 333, 334 타입일 때도 좌표 공간을 적용한다.
            if (shapeType != null && (shapeType.intValue() == 999 ||
                    shapeType.intValue() == 333 || shapeType.intValue() == 334)) {
                shape.setOwnObjectProperty(IShape.COORDINATE_SPACE, coordSpace);
            }
        }
        
        if (formulas != null) {
            shape.setOwnObjectProperty(IShape.FORMULAS, formulas);
        }
        if (adjustHandles != null) {
            shape.setOwnObjectProperty(IShape.ADJUST_HANDLES, adjustHandles);
        }
        if (adjustValues != null) {
            for (int i=0; i<adjustValues.length; i++) {
                shape.setOwnAdjustValue(i, adjustValues[i]);
            }
        }
        
        shape.setOwnIntProperty(IShape.SHAPE_MODE, 1);
        
        if (argumentPoints != null) {
            shape.setOwnObjectProperty(IShape.CONNECT_LOCATION, argumentPoints);
        }
        if (intData != null) {
            shape.setOwnObjectProperty(IShape.CONNECT_ANGLES, intData);
        }
        
        if (this.scene3d != null) {
            shape.setOwnObjectProperty(IShape.SCENE3D, this.scene3d);
        }
        if (this.shape3d != null) {
            shape.setOwnObjectProperty(IShape.SP3D, this.shape3d);
        }
        
        if (textBoxRect != null) {
            // Only the first bounds entry is considered, so the array needs at least one element.
            TextBoxRect.TextBoxBounds bounds = this.textBoxRect.textBoxBounds[0];
            Argument left = bounds.x1;
            Argument right = bounds.x2;
            Argument top = bounds.y1;
            Argument bottom = bounds.y2;
            // When all four edges are formula references nothing is rescaled. Otherwise each
            // literal edge is converted and formula edges are left alone.
            if (!(left instanceof Argument$FormulaIndex && right instanceof Argument$FormulaIndex &&
                    top instanceof Argument$FormulaIndex && bottom instanceof Argument$FormulaIndex)) {
                
                Rectangle vmlPxShapeRect = new Rectangle();
                if (shape.getBounds() instanceof RectangularBounds) {
                    vmlPxShapeRect = ((RectangularBounds) shape.getBounds()).getRectangleCopy();
                    
                    // The bounds width and height are read as twips and converted to EMU. They go
                    // through their string form because toEmu takes text.
                    vmlPxShapeRect.width = Math.round(CSS2UnitValue.toEmu(String.valueOf(vmlPxShapeRect.width), CSS2UnitValue.Unit.twip));
                    vmlPxShapeRect.height = Math.round(CSS2UnitValue.toEmu(String.valueOf(vmlPxShapeRect.height), CSS2UnitValue.Unit.twip));
                }
                // 절대 좌표로 계산되는 값을 쉐입의 Coordinate Space 값으로 바꾸어 적용시킬 필요가 있다.
                CoordinateSpace cs = shape.getCoordinateSpace(); // original size & coordinate extent
                // Each literal is scaled from the EMU size to the coordinate extent. With an
                // extent width of 21600 and a shape 914400 EMU wide, a left of 45720 becomes 45720
                // * 21600 / 914400 = 1080.
                if (!(left instanceof Argument$FormulaIndex)) {
                    bounds.x1.value = (int) Math.round(left.value * cs.space.width / vmlPxShapeRect.width);
                }
                if (!(right instanceof Argument$FormulaIndex)) {
                    bounds.x2.value = (int)Math.round(right.value * cs.space.width / vmlPxShapeRect.width);
                }
                if (!(top instanceof Argument$FormulaIndex)) {
                    bounds.y1.value = (int) Math.round(top.value * cs.space.height / vmlPxShapeRect.height);
                }
                if (!(bottom instanceof Argument$FormulaIndex)) {
                    bounds.y2.value = (int) Math.round(bottom.value * cs.space.height / vmlPxShapeRect.height);
                }
            }
            // The TextBoxRect itself is stored, so its rescaled edge values are also seen by
            // anything else holding it.
            shape.setOwnObjectProperty(IShape.TEXTBOX_RECT, this.textBoxRect);
            
        }
        return shape;
    }
    
    public final void setRotation(double rotation) {
        this.rotation = rotation;
    }
    
    
    
    /**
     * Fills each field that is still null from effectiveContext, so values already set here win.
     * The exceptions are coordSpace, shapeType, argumentPoints and intData, which are replaced
     * whenever effectiveContext has them. All values, including effect contexts and their cached
     * formats, are shared by reference.
     */
    public final void merge(AutoShapeContext effectiveContext) {
        if (this.ownRotation == null && effectiveContext.ownRotation != null) {
            this.ownRotation = (effectiveContext.ownRotation.doubleValue());
        }
        if (this.rotation == null && effectiveContext.rotation != null) {
            this.setRotation(effectiveContext.rotation.doubleValue());
        }
        if (this.filled == null && effectiveContext.filled != null) {
            this.filled = effectiveContext.filled;
        }
        if (this.stroked == null && effectiveContext.stroked != null) {
            this.stroked = effectiveContext.stroked;
        }
        if (this.extraObject == null && effectiveContext.extraObject != null) {
            this.extraObject = effectiveContext.extraObject;
        }
        // Unlike most fields, the other context's coordinate space overrides one already set here.
        if (effectiveContext.coordSpace != null) {
            this.coordSpace = effectiveContext.coordSpace;
        }
        if (this.points == null && effectiveContext.points != null) {
            this.points = effectiveContext.points;
        }
        if (this.blipFormat == null && effectiveContext.blipFormat != null) {
            this.blipFormat = effectiveContext.blipFormat;
        }
        if (this.lineFormat == null && effectiveContext.lineFormat != null) {
            this.lineFormat = effectiveContext.lineFormat;
        }
        if (this.fillFormat == null && effectiveContext.fillFormat != null) {
            this.fillFormat = effectiveContext.fillFormat;
        }
        if (this.shadowContext == null && effectiveContext.shadowContext != null) {
            this.shadowContext = effectiveContext.shadowContext;
        }
        if (this.innerShadow == null && effectiveContext.innerShadow != null) {
            this.innerShadow = effectiveContext.innerShadow;
        }
        if (this.glow == null && effectiveContext.glow != null) {
            this.glow = effectiveContext.glow;
        }
        if (this.softEdges == null && effectiveContext.softEdges != null) {
            this.softEdges = effectiveContext.softEdges;
        }
        if (this.reflection == null && effectiveContext.reflection != null) {
            this.reflection = effectiveContext.reflection;
        }
        if (this.shapePath == null && effectiveContext.shapePath != null) {
            this.shapePath = effectiveContext.shapePath;
        }
        if (this.formulas == null && effectiveContext.formulas != null) {
            this.formulas = effectiveContext.formulas;
        }
        if (this.adjustHandles == null && effectiveContext.adjustHandles != null) {
            this.adjustHandles = effectiveContext.adjustHandles;
        }
        if (this.adjustValues == null && effectiveContext.adjustValues != null) {
            this.adjustValues = effectiveContext.adjustValues;
        }
        // shapeType, argumentPoints and intData from effectiveContext likewise override any values
        // held here.
        if (effectiveContext.shapeType != null) {
            this.shapeType = effectiveContext.shapeType;
        }
        if (effectiveContext.argumentPoints != null) {
            this.argumentPoints = effectiveContext.argumentPoints;
        }
        if (effectiveContext.intData != null) {
            this.intData = effectiveContext.intData;
        }
        if (this.textBoxRect == null && effectiveContext.textBoxRect != null) {
            this.textBoxRect = effectiveContext.textBoxRect;
        }
    }
}
