/*
 * Collects any number of fill-property groups into a DrawingMLCTFillStyleList. Each child element
 * name is offered to a fresh FillPropertiesTagHandler. On a match, that group handler gets this
 * list as its parent, is started under _EG_FillProperties, and its returned handler is passed on.
 * When the group ends, notifyElementEnd adds its object with addFillProperties. Unlike
 * FillEffectTagHandler there is no flag, so every matching child starts its own group.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFillStyleList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * An Adapter to import FillStyleList element.
 */
public final class FillStyleListTagHandler extends TagHandler<DrawingMLCTFillStyleList> {
    
    public FillStyleListTagHandler(DrawingMLImportContext context) {
        super(context);
    }
    
    @Override
    public void start(String uri, Attributes attrs) {

        super.start(uri, attrs);

        object = new DrawingMLCTFillStyleList();

    }

    @Override
    public void notifyElementEnd(String uri, TagHandler adapter) {
        
        if (uri.equals("_EG_FillProperties")) {
            object.addFillProperties((DrawingMLEGFillProperties)(adapter.getObject()));
        }
    }

    @Override
    public TagHandler getNewHandler(String uri) {
        FillPropertiesTagHandler egHandler = new FillPropertiesTagHandler(getContext());
        
        // Names the group handler does not recognize return null, and the unused group handler is
        // dropped.
        TagHandler resultHandler = egHandler.getHandler(uri);
        if (resultHandler != null) {
            egHandler.setParent(this);
            egHandler.start("_EG_FillProperties",  null);
            
            return resultHandler;
        }

        return null;
    }
}
