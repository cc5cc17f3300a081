package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.BlipFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlip;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlipSequenceChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * Builds a blip model from an a:blip element; picture imports merge child effects into format
 * contexts, while other imports store them on the model.
 */
public final class BlipHandler extends TagHandler<DrawingMLCTBlip>{
    public BlipFormatContext blipFormatContext;
    FillFormatContext fillFormatContext;
    
    /** blip index in theme */
    private int blipIndex;
    
    /** boolean value to avoid adding the extLst element more than once */
    private boolean extLstAdded;
    
    /**
     * constructor of this class
     * @param im - {@link DrawingMLImportContext}
     */
    public BlipHandler(DrawingMLImportContext im){
        super(im);
        blipFormatContext = null;
        fillFormatContext = null;
        blipIndex = -1;
        extLstAdded = false;
    }

    /**
     * handles the start of this tag
     * @param localName - {@link String} local name of this tag
     * @param attributes - {@link Attributes} attributes of this tag
     */
    @Override
    public final void start(String localName, Attributes attributes) {
        super.start(localName, attributes);
        // Theme imports need the theme subclass so the image index can be kept on the model
        // itself.
        if(getContext().type == Type.THEME){
            object = new com.tf.drawing.openxml.drawingml.defaultImpl.im.theme.model.DrawingMLCTBlip();
        } else{
            object = new DrawingMLCTBlip();
        }
        
        // handle attribute - cstate
        String cstateStr = attributes.getValue("cstate");
        if(cstateStr != null){
            object.cstate = cstateStr;
        }
        
        // handle attribute - r:embed
        String embedStr = attributes.getValue("r:embed");
        if(embedStr != null){
            object.embed = embedStr;
        }
        
        // Both contexts are only created for picture imports, so notifyElementEnd must only
        // dereference them under the same type check.
        if(getContext().type == Type.PICTURE){
            blipFormatContext = new BlipFormatContext();
            fillFormatContext = new FillFormatContext();
            
            // Without a relation mapper or an r:embed value the image index keeps whatever default
            // the contexts start with.
            if(getContext().relationMapper != null && object.embed != null){
                int imageIndex = getContext().relationMapper.getImageIndexFromRelationId(object.embed);
                blipFormatContext.imageIndex = imageIndex;
                fillFormatContext.imageIndex = imageIndex;
            }
        } else if(getContext().type == Type.THEME){
            if(getContext().relationMapper != null && object.embed != null){
                // blipIndex stays -1 when no mapper or embed id is present, marking a theme blip
                // with no resolved image.
                blipIndex = getContext().relationMapper.getImageIndexFromRelationId(object.embed);
                ((com.tf.drawing.openxml.drawingml.defaultImpl.im.theme.model.DrawingMLCTBlip)object).blipIndex = blipIndex;
            }
        }
    }
    
    /**
     * returns a new handler for the tag associated with this handler
     * @param localName - {@link String} local name of the child tag
     * @return {@link TagHandler}
     */
    @Override
    public final TagHandler<?> getNewHandler(String localName) {
        // Child effects arrive without a wrapper element, so a synthetic sequence-choice handler
        // is created per child and started under the name "_CT_BlipSequenceChoice"; that name is
        // what notifyElementEnd later matches.
        BlipSequenceChoiceHandler blipSequenceChoiceHandler = new BlipSequenceChoiceHandler(getContext());
        
        TagHandler<?> handler = blipSequenceChoiceHandler.getHandler(localName);
        if(handler != null){
            // The parent is set only when the choice handler accepts the tag, so unknown children
            // leave no dangling handler.
            blipSequenceChoiceHandler.setParent(this);
            blipSequenceChoiceHandler.start("_CT_BlipSequenceChoice", null);
            return handler;
        }
        
        // A second extLst returns null and is ignored, so only the first list is kept.
        if(localName.equals("extLst") && !extLstAdded){
            OfficeArtExtensionListHandler extLstHandler = new OfficeArtExtensionListHandler(getContext());
            extLstHandler.setParent(this);
            extLstAdded = true;
            return extLstHandler;
        }
        
        return null;
    }
    
    /**
     * handles the end of a child tag
     * @param localName - {@link String} local name of the child tag
     * @param childHandler - {@link TagHandler}
     */
    @Override
    public final void notifyElementEnd(String localName, TagHandler childHandler) {
        // The same "_CT_BlipSequenceChoice" end event is merged into contexts for pictures but
        // appended to the model otherwise; extLst is dropped for pictures.
        if(getContext().type == Type.PICTURE){
            if(localName.equals("_CT_BlipSequenceChoice")){
                blipFormatContext.merge(((BlipSequenceChoiceHandler)childHandler).blipFormatContext);
                fillFormatContext.merge(((BlipSequenceChoiceHandler)childHandler).fillFormatContext);
            }
        } else{
            if(localName.equals("_CT_BlipSequenceChoice")){
                object._CT_BlipSequenceChoices.add((DrawingMLCTBlipSequenceChoice)childHandler.getObject());
            } else if(localName.equals("extLst")){
                object.extLst = (DrawingMLCTOfficeArtExtensionList)childHandler.getObject();
            }
        }
    }
}
