/*
 * Applies the outer and inner shadow, glow, reflection and soft-edge effects gathered in
 * ShapeState when an element that holds effects closes. The handler's own tag name picks the
 * target. It goes to the current shape for spPr, the importer's group shape for grpSpPr and the
 * table reader's shape for tblPr, while rPr and defRPr go to the run attribute set. After any
 * branch, the five effect fields are cleared so effects do not carry over to the next element.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.GlowFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.InnerShadowFormat;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.ReflectionFormat;
import com.tf.drawing.SoftEdgesFormat;
import com.tf.show.doc.text.CharacterStyle;
import com.tf.show.doc.text.SimpleAttributeSet;

/**
 * This class applies the collected effects at the end of an element.
 */
final class EffectsHandler extends ParseContextDrawingHandler {

    public EffectsHandler(HandlerContext handlerContext) {
        super(handlerContext, new String[0]);
    }

    /**
     * Every effect slot is written on the shape. An effect absent from the state becomes a new
     * format with enabled set to false, so the shape does not keep an effect this element did not
     * declare.
     */
    private static void applyEffects(IShape shape, ShapeState state) {

        //sets the outer shadow
        OuterShadowFormat outerShadow = state.outerShadow;
        if (outerShadow == null) {
            outerShadow = new OuterShadowFormat();
            outerShadow.setEnabled(false);
        }
        shape.setOuterShadowFormat(outerShadow);
        
        //sets the inner shadow
        InnerShadowFormat innerShadow = state.innerShadow;
        if (innerShadow == null) {
            innerShadow = new InnerShadowFormat();
            innerShadow.setEnabled(false);
        }
        shape.setInnerShadowFormat(innerShadow);
        
        //sets the glow
        GlowFormat glow = state.glow;
        if (glow == null) {
            glow = new GlowFormat();
            glow.setEnabled(false);
        }
        shape.setGlowFormat(glow);
        
        //sets the reflection
        ReflectionFormat reflection = state.reflection;
        if (reflection == null) {
            reflection = new ReflectionFormat();
            reflection.setEnabled(false);
        }
        shape.setReflectionFormat(reflection);

        //sets the softEdges
        SoftEdgesFormat softEdges = state.softEdges;
        if (softEdges == null) {
            softEdges = new SoftEdgesFormat();
            softEdges.setEnabled(false);
        }
        shape.setSoftEdgesFormat(softEdges);
    }

    @Override
    public final void endElement(String tagName) {

        // Dispatch uses getTagName() rather than the tagName argument.
        String tagString = getTagName();

        ShapeState state = getState();
        
        if (tagString.equals("spPr")) {
            applyEffects(getShape(), state);
        }
        else if (tagString.equals("bgPr")){
            //do nothing
        }
        else if (tagString.equals("grpSpPr")) {
            applyEffects(super.context.importer.getGroupShape(), state);
        }
        else if (tagString.equals("rPr") || tagString.equals("defRPr")) {

            // Runs only get effects that were actually declared, because absent ones are not
            // written as disabled here. Soft edges are not applied to run attributes but are still
            // cleared below.
            SimpleAttributeSet runAttrs = getState().runAttrs;
            
            //sets the effects
            if(state.outerShadow != null)
                CharacterStyle.setOuterShadow(runAttrs, state.outerShadow);
            
            if(state.innerShadow != null)
                CharacterStyle.setInnerShadow(runAttrs, state.innerShadow);
            
            if(state.glow != null)
                CharacterStyle.setGlow(runAttrs, state.glow);

            if(state.reflection != null)
                CharacterStyle.setReflection(runAttrs, state.reflection);
        }
        else if (tagString.equals("tblPr")) {

            applyEffects(super.context.parseContext.tableShapeReader.getShape(), state);
        }

        // Clearing happens for every tag, including bgPr and unmatched tags, so collected effects
        // are discarded even when nothing used them.
        getState().outerShadow = null;
        getState().innerShadow = null;
        getState().glow = null;
        getState().reflection = null;
        getState().softEdges = null;
    }
}
