/*
 * Imports a fill effect element, whose only content is one fill-properties group. getNewHandler
 * asks a fresh FillPropertiesTagHandler whether it handles the element name. On a match, that
 * group handler gets this effect as its parent, is started under _EG_FillProperties, and its
 * returned handler is passed on. notifyElementEnd later stores the group's object under that name.
 * The hasFillProperties flag accepts only the first matching child, and later ones get null.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFillEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * An Adapter to import FillEffect element.
 */
public final class FillEffectTagHandler extends TagHandler<DrawingMLCTFillEffect> {
    
    private boolean hasFillProperties = false;
    
    public FillEffectTagHandler(DrawingMLImportContext context) {
        super(context);
    }
    
    @Override
    public void start(String uri, Attributes attrs) {

        super.start(uri, attrs);

        object = new DrawingMLCTFillEffect();

    }

    @Override
    public void notifyElementEnd(String uri, TagHandler adapter) {
        
        if (uri.equals("_EG_FillProperties")) {
            object._EG_FillProperties = ((DrawingMLEGFillProperties)(adapter.getObject()));
        }
    }

    @Override
    public TagHandler getNewHandler(String uri) {
        
        if (!hasFillProperties) {
            FillPropertiesTagHandler egHandler = new FillPropertiesTagHandler(getContext());
            
            // The group handler is created before a match is known. With no match it is dropped
            // without being started, and null is returned.
            TagHandler resultHandler = egHandler.getHandler(uri);
            if (resultHandler != null) {
                egHandler.setParent(this);
                egHandler.start("_EG_FillProperties",  null);
                hasFillProperties = true;
                return resultHandler;
            }
        }

        return null;
    }
}
