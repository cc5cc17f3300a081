/*
 * Builds an alpha-modulate effect model while the element is parsed. start creates a fresh
 * DrawingMLCTAlphaModulateEffect. getNewHandler gives the "cont" child to an
 * EffectContainerHandler parented to this handler, and notifyElementEnd stores that child's
 * finished container in the model's cont field.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaModulateEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectContainer;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

public final class AlphaModulateEffectHandler extends TagHandler<DrawingMLCTAlphaModulateEffect> {

    /**
     * Set once the first "cont" child has been given a handler, so no later "cont" element gets
     * one.
     */
    private boolean containerHandled = false;
    
    public AlphaModulateEffectHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String namespace, Attributes attrs) {
        super.start(namespace, attrs);
        object = new DrawingMLCTAlphaModulateEffect();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final TagHandler getNewHandler(String qName) {
        if(qName.equals("cont")) {
            if(!containerHandled) {
                TagHandler h = new EffectContainerHandler(getContext());
                h.setParent(this);
                containerHandled = true;
                return h;
            } 
        }
        return null;
    }
    
    @Override
    public final void notifyElementEnd(String qName, TagHandler handler) {

        if(qName.equals("cont")) {
            // The cast assumes the ending handler is the EffectContainerHandler created in
            // getNewHandler.
            object.cont = ((DrawingMLCTEffectContainer)handler.getObject()) ;
        }
        
    }
}
