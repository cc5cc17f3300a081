/*
 * Reads group shape properties: start keeps the bwMode attribute, and getNewHandler routes each
 * child to the handler for one of five parts, namely transform, fill group, effect group, scene3d
 * and extension list, each accepted at most once through its own flag. The fill and effect groups
 * cover several possible tags, so a wrapper handler is built, asked with getHandler whether it
 * knows the tag, and started under a pseudo-tag name. notifyElementEnd then matches either a real
 * child name or one of those pseudo-tag names and stores the ended handler's object in the
 * matching field.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGroupShapeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGroupTransform2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScene3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGEffectProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * Handler for the CT_GroupShapeProperties
 */
public final class GroupShapePropertiesTagHandler extends TagHandler<DrawingMLCTGroupShapeProperties>{

    //обработчики
    private boolean xfrmHandled = false;
    private boolean fillPropertiesHandled = false;
    private boolean effectPropertiesHandled = false;
    private boolean scene3dHandled = false;
    private boolean extLstHandled = false;
    
    public GroupShapePropertiesTagHandler(DrawingMLImportContext context){
        super(context);
    }

    @Override
    public void start(String uri, Attributes attributes) {
        super.start(uri, attributes);
        object = new DrawingMLCTGroupShapeProperties();
        String value = null;
        
        //атрибут bwMode
        value = attributes.getValue("bwMode");
        if (value != null) {
            object.bwMode = value;
        }
        
    }

    @Override
    public void notifyElementEnd(String uri, TagHandler handler) {
        if(uri.equals("xfrm")){
            object.xfrm = (DrawingMLCTGroupTransform2D)handler.getObject();
        }
        
        else if(uri.equals("_EG_FillProperties")){
            object._EG_FillProperties = (DrawingMLEGFillProperties)handler.getObject();
        }
        
        else if(uri.equals("_EG_EffectProperties")){
            object._EG_EffectProperties = (DrawingMLEGEffectProperties)handler.getObject();
        }
        
        else if(uri.equals("scene3d")){
            object.scene3d = (DrawingMLCTScene3D)handler.getObject();
        }
        
        else if(uri.equals("extLst")){
            object.extLst = (DrawingMLCTOfficeArtExtensionList)handler.getObject();
        }
        
    }
    
    /**
     * Creates the handler for the given child tag, or returns null if the tag
     * is not handled here or has already been handled.
     */
    @Override
    public TagHandler getNewHandler(String uri) {
        TagHandler taghandler = null;
        
        // A second xfrm skips the fill check and falls through to the effect, scene3d and extLst
        // checks, which end with null.
        if(uri.equals("xfrm")) {
            if(!xfrmHandled) {
                GroupTransform2DTagHandler handler = new GroupTransform2DTagHandler(getContext());
                handler.setParent(this);
                
                xfrmHandled = true;
                return handler;
            }
        } else {
            
            // A new wrapper is built for each candidate tag until one matches; getHandler returns
            // the handler that will read the tag, or null when it is not a fill, and only on a
            // match is the wrapper tied to this handler and started with null attributes.
            if(!fillPropertiesHandled) {
                FillPropertiesTagHandler handler = new FillPropertiesTagHandler(getContext());
                if (( taghandler = handler.getHandler(uri)) != null ){
                    handler.setParent(this);
                    FillPropertiesTagHandler tagHandler = handler;
                    tagHandler.start("_EG_FillProperties", null);
                    
                    fillPropertiesHandled = true;
                    return taghandler;
                }
            }
        }
        
        // Tried for any tag still unclaimed, including xfrm once the transform is done and fill
        // tags once the fill is done; a non-null taghandler here is returned at once.
        if(!effectPropertiesHandled) {
            EffectPropertiesTagHandler handler = new EffectPropertiesTagHandler(getContext());
            if (( taghandler = handler.getHandler(uri)) != null ){
                handler.setParent(this);
                EffectPropertiesTagHandler tagHandler = handler;
                tagHandler.start("_EG_EffectProperties", null);
                
                effectPropertiesHandled = true;
                return taghandler;
            }
        } 
        
        // A second scene3d also skips the extLst branch and ends with null.
        if(uri.equals("scene3d")){
            if(!scene3dHandled){
                Scene3DHandler handler = new Scene3DHandler(getContext());
                handler.setParent(this);
                
                scene3dHandled = true;
                return handler;
            }
        }else if((uri.equals("extLst"))&&(!extLstHandled)) {
            OfficeArtExtensionListHandler handler = new OfficeArtExtensionListHandler(getContext());
            handler.setParent(this);
            
            extLstHandled = true;
            return handler;
        } 
        
        // Null in every fall-through case, since each failed getHandler call resets taghandler to
        // null.
        return taghandler;
    }
    
}
