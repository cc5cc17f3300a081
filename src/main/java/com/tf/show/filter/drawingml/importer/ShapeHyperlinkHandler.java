/*
 * Works in two phases around the shape properties' hyperlink slot. The start parses the attributes
 * into a new DrawingML hyperlink and parks it there, so child elements such as the sound can reach
 * it. The end takes it back, converts it and registers it through HyperlinkConverter. The end then
 * stores the returned id on the shape's client data or the run's attributes, depending on the
 * parent element.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeClientData;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTHyperlink;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.RelationshipRef;
import com.tf.show.doc.anim.CTHyperlink;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.filter.xml.importer.HyperlinkConverter;

import org.xml.sax.Attributes;

/**
 * a:hlinkClick / a:hlinkHover for ShapeSaxHandler's table (the importer generation; HandlerContext
 * keeps HyperlinkHandler, which works through the older ParseContext). The link (with the sound
 * its snd child reads) is registered as an external object of the document; a shape's link
 * (parent cNvPr) goes into its client data as click or hover link, a text link (parent rPr) into
 * the run's hyperlink index.
 */
final class ShapeHyperlinkHandler extends BaseDrawingHandler {
    public ShapeHyperlinkHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        // Only attributes that are present are copied. Boolean ones go through the inherited
        // parseBoolean, and r:id is kept as a parsed relationship reference.
        DrawingMLCTHyperlink hyperlink = new DrawingMLCTHyperlink();
        if (attributes.getValue("r:id") != null) {
            hyperlink.rid = RelationshipRef.parse(attributes.getValue("r:id"));
        }
        if (attributes.getValue("invalidUrl") != null) {
            hyperlink.invalidUrl = attributes.getValue("invalidUrl");
        }
        if (attributes.getValue("action") != null) {
            hyperlink.action = attributes.getValue("action");
        }
        if (attributes.getValue("tgtFrame") != null) {
            hyperlink.tgtFrame = attributes.getValue("tgtFrame");
        }
        if (attributes.getValue("tooltip") != null) {
            hyperlink.tooltip = attributes.getValue("tooltip");
        }
        if (attributes.getValue("history") != null) {
            hyperlink.history = parseBoolean(attributes.getValue("history"));
        }
        if (attributes.getValue("highlightClick") != null) {
            hyperlink.highlightClick = parseBoolean(attributes.getValue("highlightClick"));
        }
        if (attributes.getValue("endSnd") != null) {
            hyperlink.endSnd = parseBoolean(attributes.getValue("endSnd"));
        }
        // Replaces any hyperlink already parked there, so only the innermost open link is visible
        // to children.
        getShapeProperties().hyperlink = hyperlink;
    }

    @Override
    public final void onEndElement(String localName) {
        DrawingMLCTHyperlink hyperlink = getShapeProperties().hyperlink;
        // The slot is cleared before any early return, so a failed registration or an unknown
        // parent never leaves a link behind for the next element.
        getShapeProperties().hyperlink = null;
        if (hyperlink == null) {
            return;
        }
        String parent = getParentTag();
        // The element's own name decides the kind: hlinkHover is a hover link, and any other name
        // is treated as a click link.
        boolean hover = "hlinkHover".equals(localName);
        CTHyperlink link = HyperlinkConverter.toAnimHyperlink(saxHandler.importer, hyperlink, hover ? "hlinkHover" : "hlinkClick");
        Integer hyperlinkId = HyperlinkConverter.registerExternalHyperlink(saxHandler.importer, link);
        // When registration returns no id, nothing is attached to the shape or the run.
        if (hyperlinkId == null) {
            return;
        }
        // Under cNvPr the link belongs to the shape, and the id goes into the shape's client data.
        if (parent.equals("cNvPr")) {
            IShape shape = getShape();
            if (shape == null) {
                return;
            }
            ShapeClientData clientData = shape.getClientData();
            // Client data of any other type, or none at all, is replaced by a new ShowClientData,
            // discarding what was there, so the casts below always hold.
            if (!(clientData instanceof ShowClientData)) {
                clientData = new ShowClientData();
                shape.setClientData(clientData);
            }
            if (hover) {
                ((ShowClientData) clientData).setHlinkHoverID(hyperlinkId);
            } else {
                ((ShowClientData) clientData).setHlinkClickID(hyperlinkId);
            }
        } else if (parent.equals("rPr") && getShapeProperties().runAttributes != null) {
            // A text link is stored only under rPr when run attributes exist. Otherwise, or under
            // any other parent, the registered id is not stored.
            TextAttributes.setHyperlinkIndex(getShapeProperties().runAttributes, hyperlinkId);
        }
    }
}
