/*
 * Reads a graphic frame locking element into a DrawingMLCTGraphicalObjectFrameLocking. start
 * converts each of the six lock flags, noGrp through noResize, with stringToBoolean, but only for
 * attributes present in the tag, so absent flags keep the model's defaults. The only child
 * accepted is one extension list, parsed by an OfficeArtExtensionListHandler and stored on the
 * model when notifyElementEnd sees it end.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGraphicalObjectFrameLocking;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * Handler for the CT_GraphicalObjectFrameLocking
 */
public final class GraphicalObjectFrameLockingTagHandler extends TagHandler<DrawingMLCTGraphicalObjectFrameLocking>{

    //обработчики
    private boolean extLstHandled = false;

    
    public GraphicalObjectFrameLockingTagHandler(DrawingMLImportContext context){
        super(context);
    }

    @Override
    public void start(String uri, Attributes attributes) {
        super.start(uri, attributes);
        object = new DrawingMLCTGraphicalObjectFrameLocking();
        // One variable is reused for every lookup; each flag is read and tested on its own, so
        // their order in the tag does not matter.
        String value = null;
        
        //атрибут noGrp
        value = attributes.getValue("noGrp");
        if (value != null) {
            object.noGrp = stringToBoolean(value);
        }
        //атрибут noDrilldown
        value = attributes.getValue("noDrilldown");
        if (value != null) {
            object.noDrilldown = stringToBoolean(value);
        }
        //атрибут noSelect
        value = attributes.getValue("noSelect");
        if (value != null) {
            object.noSelect = stringToBoolean(value);
        }
        //атрибут noChangeAspect
        value = attributes.getValue("noChangeAspect");
        if (value != null) {
            object.noChangeAspect = stringToBoolean(value);
        }
        //атрибут noMove
        value = attributes.getValue("noMove");
        if (value != null) {
            object.noMove = stringToBoolean(value);
        }
        //атрибут noResize
        value = attributes.getValue("noResize");
        if (value != null) {
            object.noResize = stringToBoolean(value);
        }
        
    }

    @Override
    public void notifyElementEnd(String uri, TagHandler handler) {
        // Only extLst is recognised; any other ended child is ignored.
        if(uri.equals("extLst")){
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
        
        // The flag is set as soon as the handler is made, so a second extLst in the same element
        // gets null and is skipped.
        if((uri.equals("extLst"))&&(!extLstHandled)) {
            OfficeArtExtensionListHandler handler = new OfficeArtExtensionListHandler(getContext());
            handler.setParent(this);
            
            extLstHandled = true;
            return handler;
        } 
        
        // Still null here: every tag other than the first extLst gets no handler.
        return taghandler;
    }
    
}
