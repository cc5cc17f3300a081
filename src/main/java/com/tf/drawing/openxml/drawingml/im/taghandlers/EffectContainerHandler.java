/*
 * Builds a DrawingMLCTEffectContainer from an effect container element. start creates it and
 * copies the optional type and name attributes. getNewHandler hands each effect child to a new
 * EffectTagHandler wrapper, and notifyElementEnd appends each finished effect to _EG_Effects.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectContainer;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGEffect;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * {@link DrawingMLCTEffectContainer}
 */
public final class EffectContainerHandler extends TagHandler<DrawingMLCTEffectContainer> {

    public EffectContainerHandler(DrawingMLImportContext importHandler) {
        super(importHandler);
    }

    @Override
	public final void start(String namespace, Attributes atts) {
		super.start(namespace, atts);
		object = new DrawingMLCTEffectContainer();

        // Absent attributes leave type and name at the model's initial values.
        String type = atts.getValue("type");
        if (type != null)
            object.type = type;
        String name = atts.getValue("name");
        if (name != null)
            object.name = name;
	}

    @Override
    public final void notifyElementEnd(String tagName, TagHandler childHandler) {

        /** effectDag / effectLst (Effect Container) */
        if (tagName.equals("_EG_Effect")) {
            // Effects are appended in document order with no count limit.
            DrawingMLEGEffect child = (DrawingMLEGEffect) childHandler.getObject();
            object._EG_Effects.add(child);
        }
        
    }

    @Override
    public final TagHandler getNewHandler(String tagName) {
        
        /** effectDag / effectLst (Effect Container) */
        EffectTagHandler tagHandler = new EffectTagHandler(this.getContext());
        // The wrapper picks the handler for the effect tag. A null result means tagName is not an
        // effect, and the wrapper is discarded without being started. Otherwise the wrapper is
        // started under _EG_Effect, so its end reaches the matching branch in notifyElementEnd.
        TagHandler handler = tagHandler.getHandler(tagName);
        if (handler != null) {
            tagHandler.setParent(this);
            tagHandler.start("_EG_Effect", null);
            return handler;
        }
        
        return null;
    }

}
