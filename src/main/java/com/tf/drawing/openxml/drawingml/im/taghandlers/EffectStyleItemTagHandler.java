/*
 * Imports one effect style item, which can hold an effect-properties group plus optional scene3d
 * and sp3d children. getNewHandler first offers each element name to a fresh
 * EffectPropertiesTagHandler. If that group handler returns a handler for the name, the group
 * handler gets this item as its parent and is started under the name _EG_EffectProperties, and the
 * returned handler is passed on. notifyElementEnd stores the group's object under that same name
 * and stores the scene3d and sp3d objects in their own fields.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectStyleItem;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScene3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShape3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGEffectProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * An Adapter to import EffectStyleItem element.
 */
public final class EffectStyleItemTagHandler extends TagHandler<DrawingMLCTEffectStyleItem> {
    
    /**
     * Each flag limits its child to one occurrence. Once the group has been started, later names
     * are no longer offered to a new group handler and go straight to the scene3d and sp3d checks.
     */
    private boolean hasEffectProperties = false;
    private boolean hasScene3D = false;
    private boolean hasShape3D = false;
    
    public EffectStyleItemTagHandler(DrawingMLImportContext context) {
        super(context);
    }
    
    @Override
    public void start(String uri, Attributes attrs) {

        super.start(uri, attrs);

        object = new DrawingMLCTEffectStyleItem();

    }

    @Override
    public void notifyElementEnd(String uri, TagHandler adapter) {
        
        if (uri.equals("_EG_EffectProperties")) {
            object._EG_EffectProperties = ((DrawingMLEGEffectProperties)(adapter.getObject()));
        } else if (uri.equals("scene3d")) {
            object.scene3d = ((DrawingMLCTScene3D)(adapter.getObject()));
        } else if (uri.equals("sp3d")) {
            object.sp3d = ((DrawingMLCTShape3D)(adapter.getObject()));
        }
    }

    @Override
    public TagHandler getNewHandler(String uri) {
        
        // The group handler is built before it is known whether it applies. A name it does not
        // accept leaves it unused and unstarted, and the name falls through to the scene3d and
        // sp3d checks.
        if (!hasEffectProperties) {
            EffectPropertiesTagHandler egHandler = new EffectPropertiesTagHandler(getContext());
            
            TagHandler resultHandler = egHandler.getHandler(uri);
            if (resultHandler != null) {
                egHandler.setParent(this);
                // start is given null attributes, so no attribute data reaches the group handler.
                // The uri passed here is the one notifyElementEnd matches when the group finishes.
                egHandler.start("_EG_EffectProperties",  null);
                hasEffectProperties = true;
                return resultHandler;
            }
        }
        if (uri.equals("scene3d") && !hasScene3D) {
        	Scene3DHandler handler = new Scene3DHandler(getContext());
        	handler.setParent(this);
        	hasScene3D = true;
        	return handler;
        	
        } else if (uri.equals("sp3d") && !hasShape3D) {
        	Shape3DHandler handler = new Shape3DHandler(getContext());
        	handler.setParent(this);
        	hasShape3D = true;
        	return handler;
        }

        return null;
    }
}
