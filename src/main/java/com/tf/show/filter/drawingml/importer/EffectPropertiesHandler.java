/*
 * Applies the shadow, glow, reflection and soft-edge effects collected in the shared
 * ShapeProperties when their enclosing element closes, choosing the target by that element's name.
 * Shape, group-shape and table properties go to an IShape through applyEffects, while run
 * properties are written into the current run attribute set. Background properties are ignored.
 * The effect fields must be filled before endElement runs, and endElement clears them afterwards
 * so the next element starts with no effects.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.GlowFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.InnerShadowFormat;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.ReflectionFormat;
import com.tf.drawing.SoftEdgesFormat;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;

final class EffectPropertiesHandler extends BaseDrawingHandler {
    public EffectPropertiesHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void endElement(String string) {
        // The enclosing element's name decides where the collected effects are applied.
        String current = currentElement();
        ShapeProperties shapeProperties = shapeProperties();
        
        if(current.equals("spPr")) {
            applyEffects(getShape(), shapeProperties);
        } else if(current.equals("bgPr")) {
            // do nothing
        } else if(current.equals("grpSpPr")) {
            // similar to spPr
            applyEffects(saxHandler.importer.getStackShape(), shapeProperties);
        } else if(current.equals("rPr") || current.equals("defRPr")) {
            // Text runs receive only the effects that are present, and soft edges are not copied
            // into run attributes. A missing effect leaves the run attributes untouched instead of
            // writing a disabled default.
            SimpleAttributeSet atts = this.shapeProperties().runAttributes;
            
            if (shapeProperties.outerShadow !=null) {
                TextAttributes.setTextEffectOuterShadow(atts, shapeProperties.outerShadow);
            }
            if (shapeProperties.innerShadow !=null) {
                TextAttributes.setTextEffectInnerShadow(atts, shapeProperties.innerShadow);
            }
            if (shapeProperties.glow !=null) {
                TextAttributes.setTextEffectGlow(atts, shapeProperties.glow);
            }
            if (shapeProperties.reflection !=null) {
                TextAttributes.setTextEffectReflection(atts, shapeProperties.reflection);
            }
        } else if(current.equals("tblPr")) {
            applyEffects(saxHandler.importer.tableHandler.getTableShape(), shapeProperties);
        }
        
        // Every effect field is reset, including softEdges, whichever branch ran, so effects read
        // for one element are not carried into the next.
        shapeProperties().outerShadow = null;
        shapeProperties().innerShadow = null;
        shapeProperties().glow = null;
        shapeProperties().reflection = null;
        shapeProperties().softEdges = null;
    }
    
    /**
     * Sets all five effect formats on the shape. When an effect was not read, a new format is
     * created, switched off and set anyway, so each of the five formats is assigned rather than
     * left unset.
     */
    private static void applyEffects(IShape shape, ShapeProperties shapeProperties) {
        OuterShadowFormat outfmt = shapeProperties.outerShadow;
        if(outfmt == null) {
            outfmt = new OuterShadowFormat();
            // The outer-shadow default only has rotate-with-shape cleared, while the other
            // defaults clear an enabled flag.
            outfmt.setRotateWithShape(false);
        }
        shape.setOuterShadowFormat(outfmt);
        
        InnerShadowFormat intfmt = shapeProperties.innerShadow;
        if(intfmt == null) {
            intfmt = new InnerShadowFormat();
            intfmt.setBooleanProperty(InnerShadowFormat.ENABLED_KEY, false);
        }
        shape.setInnerShadowFormat(intfmt);
        
        GlowFormat glowfmt = shapeProperties.glow;
        if(glowfmt == null) {
            glowfmt = new GlowFormat();
            glowfmt.setBooleanProperty(GlowFormat.booleanKey, false);
        }
        shape.setGlowFormat(glowfmt);
        
        ReflectionFormat reflfmt = shapeProperties.reflection;
        if(reflfmt == null) {
            reflfmt = new ReflectionFormat();
            reflfmt.setSecondBooleanKey(false);
        }
        shape.setReflectionFormat(reflfmt);
        
        SoftEdgesFormat softEdgesfmt = shapeProperties.softEdges;
        if(softEdgesfmt == null) {
            softEdgesfmt = new SoftEdgesFormat();
            softEdgesfmt.setBooleanProperty(SoftEdgesFormat.ENABLED_KEY, false);
        }
        shape.setSoftEdgesFormat(softEdgesfmt);
    }
}
