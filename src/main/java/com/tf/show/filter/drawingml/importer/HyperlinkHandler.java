package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.ClientData;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTHyperlink;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.RelationshipIdParser;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.filter.xml.handler.HyperlinkConverter;
import com.tf.show.filter.xml.handler.ParseContext;

import org.xml.sax.Attributes;

final class HyperlinkHandler extends ParseContextDrawingHandler {
    public HyperlinkHandler(HandlerContext context) {
        super(context, new String[0]);
    }

    @Override
    public final void startElement(String uri, Attributes attrs) {

        // Only attributes that are present are copied, so absent ones keep the defaults of
        // DrawingMLCTHyperlink.
        DrawingMLCTHyperlink hyperlink = new DrawingMLCTHyperlink();
        if(attrs.getValue("r:id") != null) {
            hyperlink.rid = RelationshipIdParser.parse(attrs.getValue("r:id"));
        }
        
        if(attrs.getValue("invalidUrl") != null) {
            hyperlink.invalidUrl = attrs.getValue("invalidUrl");
        }
        
        if(attrs.getValue("action") != null) {
            hyperlink.action = attrs.getValue("action");
        }
        
        if(attrs.getValue("tgtFrame") != null) {
            hyperlink.tgtFrame = attrs.getValue("tgtFrame");
        }

        if(attrs.getValue("tooltip") != null) {
            hyperlink.tooltip = attrs.getValue("tooltip");
        }

        if(attrs.getValue("history") != null) {
            hyperlink.history = parseBoolean(attrs.getValue("history"));
        }

        if(attrs.getValue("highlightClick") != null) {
            hyperlink.highlightClick = parseBoolean(attrs.getValue("highlightClick"));
        }

        if(attrs.getValue("endSnd") != null) {
            hyperlink.endSnd = parseBoolean(attrs.getValue("endSnd"));
        }
        
        // Saved before the media check so endElement can convert it whatever the shape turns out
        // to be.
        getState().hyperlink = hyperlink;
        
        String action = attrs.getValue("action");
        ParseContext pc = this.context.parseContext;                
        
        // A media action turns the current shape into a media shape with the same id.
        if("ppaction://media".equals(action)){
            IShape current = pc.getCurrentShape();
            if(!(current instanceof ShowMediaShape)){
                // The id is read before the shape leaves the drawing so the new media shape can
                // take it over.
                long id = current.getShapeID();
                pc.slide.getDrawing().remove(current);
                // The parent is cast to GroupShape; when it is null the shape only sits in the
                // slide drawing and removal from the drawing is enough.
                GroupShape group = (GroupShape)pc.getParentShape();
                if(group != null)
                    group.removeChild(current);
                // Pops the old shape so the media shape pushed next becomes the current shape for
                // the handlers that follow.
                pc.popShape();
                
                ShowMediaShape media = new ShowMediaShape();
                media.setShapeID(id);
                pc.pushShape(media);
            }
        }
    }

    @Override
    public final void endElement(String uri) {
        String qname = getTagName();        
        DrawingMLCTHyperlink hyperlink = getState().hyperlink;
        
        if(qname.equals("cNvPr")){
            // The element name in uri decides the kind: hlinkHover gives a hover link and any
            // other name gives a click link.
            boolean hover = "hlinkHover".equals(uri);
            String convertedUrl = HyperlinkConverter.convertHyperlink(context.parseContext, hyperlink, hover ? "hlinkHover" : "hlinkClick");
            // Registration turns the converted URL into the integer id that client data and text
            // attributes store.
            Integer hyperlinkID = HyperlinkConverter.registerHyperlink(context.parseContext, convertedUrl);  
            
            ParseContext pc = context.parseContext;
            ClientData cd = null;
            IShape current = pc.getCurrentShape();
            
            // Only an auto shape gets client data; for any other shape cd stays null and no link
            // is stored.
            if(current instanceof ShowAutoShape){
                // Client data is created lazily, so a second link on the same shape reuses it and
                // fills the other slot.
                cd = ((ShowAutoShape)current).getClientData();
                if(cd == null){
                    cd = new ShowClientData();
                    current.setClientData(cd);
                }
            }
            
            if(cd == null){
                // nothing to attach the link to
            } else if(hover)
                ((ShowClientData)cd).setHoverHyperlink(hyperlinkID);
            else 
                ((ShowClientData)cd).setClickHyperlink(hyperlinkID);                    
            
        } else if(qname.equals("rPr")){
            // Run attributes must already be set in the state by the run handler; the link is
            // always treated as a click link here.
            SimpleAttributeSet attr = getState().runAttrs;
            
            String convertedUrl = HyperlinkConverter.convertHyperlink(context.parseContext, hyperlink, "hlinkClick");
            Integer hyperlinkID = HyperlinkConverter.registerHyperlink(context.parseContext, convertedUrl);
            
            TextAttributes.setHyperlink(attr, hyperlinkID);
        }
    }
}
