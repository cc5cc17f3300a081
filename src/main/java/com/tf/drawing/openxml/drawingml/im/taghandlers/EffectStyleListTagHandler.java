/*
 * Collects effect style items into a DrawingMLCTEffectStyleList. Each effectStyle child gets a new
 * EffectStyleItemTagHandler with this list as its parent. When that child ends, its item object is
 * added through addEffectStyle. There is no limit on the number of items, and other child names
 * are ignored.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectStyleItem;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectStyleList;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * An Adapter to import EffectStyleList element.
 */
public final class EffectStyleListTagHandler extends TagHandler<DrawingMLCTEffectStyleList> {
   
    @Override
    public void start(String uri, Attributes attrs) {

        super.start(uri, attrs);

        object = new DrawingMLCTEffectStyleList();

    }
    public EffectStyleListTagHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public void notifyElementEnd(String uri, TagHandler adapter) {
        
        // This override does not call super.notifyElementEnd, unlike
        // AdjustHandleListChoiceTagHandler.
        if(uri.equals("effectStyle")) {
            object.addEffectStyle((DrawingMLCTEffectStyleItem) adapter.getObject());
        }
    }

    @Override
    public TagHandler getNewHandler(String uri) {
        
        // There is no repeat flag, so every effectStyle child gets its own fresh handler and item.
        if(uri.equals("effectStyle")) {
            EffectStyleItemTagHandler adapter = new EffectStyleItemTagHandler(getContext());
            adapter.setParent(this);
                return adapter;
        }
        
        return null;
    }
}
