package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColorMapping;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * Builds a colour mapping from twelve attributes, each copied as a raw string naming a scheme
 * colour; absent attributes stay unset, and at most one extLst child is read.
 */
public final class ColorMappingHandler extends TagHandler<DrawingMLCTColorMapping> {
    private boolean extLstAdded;
    
    /**
     * constructor of this class
     * @param im - {@link DrawingMLImportContext}
     */
    public ColorMappingHandler(DrawingMLImportContext im){
        super(im);
        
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
        
        object = new DrawingMLCTColorMapping();
        
        // handle attribute - bg1
        String bg1Str = attributes.getValue("bg1");
        // Values are not checked against the allowed colour names here, so any string is stored
        // unchanged.
        if(bg1Str != null){
            object.bg1 = bg1Str;
        }
        
        // handle attribute - tx1
        String tx1Str = attributes.getValue("tx1");
        if(tx1Str != null){
            object.tx1 = tx1Str;
        }
        
        // handle attribute - bg2
        String bg2Str = attributes.getValue("bg2");
        if(bg2Str != null){
            object.bg2 = bg2Str;
        }
        
        // handle attribute - tx2
        String tx2Str = attributes.getValue("tx2");
        if(tx2Str != null){
            object.tx2 = tx2Str;
        }
        
        // handle attribute - accent1
        String accent1Str = attributes.getValue("accent1");
        if(accent1Str != null){
            object.accent1 = accent1Str;
        }
        
        // handle attribute - accent2
        String accent2Str = attributes.getValue("accent2");
        if(accent2Str != null){
            object.accent2 = accent2Str;
        }
        
        // handle attribute - accent3
        String accent3Str = attributes.getValue("accent3");
        if(accent3Str != null){
            object.accent3 = accent3Str;
        }
        
        // handle attribute - accent4
        String accent4Str = attributes.getValue("accent4");
        if(accent4Str != null){
            object.accent4 = accent4Str;
        }
        
        // handle attribute - accent5
        String accent5Str = attributes.getValue("accent5");
        if(accent5Str != null){
            object.accent5 = accent5Str;
        }
        
        // handle attribute - accent6
        String accent6Str = attributes.getValue("accent6");
        if(accent6Str != null){
            object.accent6 = accent6Str;
        }
        
        // handle attribute - hlink
        String hlinkStr = attributes.getValue("hlink");
        if(hlinkStr != null){
            object.hlink = hlinkStr;
        }
        
        // handle attribute - folHlink
        String folHlinkStr = attributes.getValue("folHlink");
        if(folHlinkStr != null){
            object.folHlink = folHlinkStr;
        }
    }
     
    /**
     * returns a new handler for the tag associated with this handler
     * @param localName - {@link String} local name of the child tag
     * @return {@link TagHandler}
     */
    @Override
    public final TagHandler getNewHandler(String localName) {
        // A second extLst returns null, so only the first extension list is kept.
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
        // The cast holds because only OfficeArtExtensionListHandler is handed out for "extLst".
        if(localName.equals("extLst")){
            object.extLst = (DrawingMLCTOfficeArtExtensionList)childHandler.getObject();
        }
    }
}
