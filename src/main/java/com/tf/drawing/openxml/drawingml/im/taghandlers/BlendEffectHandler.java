/*
 * Parses a blend effect. start stores the blend attribute string on a new DrawingMLCTBlendEffect,
 * getNewHandler hands the first cont child to an EffectContainerHandler, and notifyElementEnd
 * places that container's parsed object into the model's cont field.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlendEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectContainer;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

public final class BlendEffectHandler extends TagHandler<DrawingMLCTBlendEffect> {
    /**
     * Guards against a second cont element: once a handler has been issued, every later cont tag
     * gets null.
     */
    private boolean contSeen = false;

    public BlendEffectHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String tagName, Attributes atts) {
        super.start(tagName, atts);
        this.object = new DrawingMLCTBlendEffect();
        
        String blend = atts.getValue("blend");
        if(blend != null){
            object.blend = blend;
        }
    }

    @Override
    public final TagHandler getNewHandler(String tagName) {
        if (tagName.equals("cont")) {
            if (contSeen) return null;
            EffectContainerHandler handler = new EffectContainerHandler(getContext());
            handler.setParent(this);
            contSeen = true;
            return handler;
        }
        return null;
    }

    @Override
    public final void notifyElementEnd(String tagName, TagHandler handler) {
        if (tagName.equals("cont")) {
            object.cont = (DrawingMLCTEffectContainer) handler.getObject();
        }
    }
}
