/*
 * Passes a drawing element's start, text and end on to the importer's DrawingML content handler.
 * The handler is looked up on every call, by the DrawingML namespace, in the importer's custom
 * handlers. Each callback reaches the handler only when one is registered, so otherwise the
 * element and its content are dropped. The handler always receives the element under the DrawingML
 * namespace, whatever namespace it came from.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.common.openxml.OpenXmlContentHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A drawing-part element whose content is a DrawingML type (spPr, style, txBody, xfrm, blipFill,
 * cNvCxnSpPr): the element is handed to the importer's DrawingML handler as one of its own, so that
 * handler builds the properties from the a: children and applies them to the current shape when the
 * element ends (CalcDrawingMLResultHandler.notifyElementEnd, by the element's name).
 */
class TagDrawingMLForwardAction extends TagAction {

    /**
     * Namespace key used both to find the handler and as the namespace passed to it.
     */
    static final String DRAWINGML_URI = "http://schemas.openxmlformats.org/drawingml/2006/main";

    private final DrawingMLGeneralDrawingImporter importer;

    TagDrawingMLForwardAction(DrawingMLGeneralDrawingImporter importer) {
        this.importer = importer;
    }

    private OpenXmlContentHandler getHandler() {
        // Null custom handlers, or no entry for the namespace, gives null, and each callback then
        // does nothing.
        return importer.customHandlers == null ? null : importer.customHandlers.get(DRAWINGML_URI);
    }

    @Override
    public void start(String name, Attributes atts) throws SAXException {
        OpenXmlContentHandler handler = getHandler();
        if (handler != null) {
            handler.start(DRAWINGML_URI, name, atts);
        }
    }

    @Override
    public void characters(char[] ch, int start, int len) {
        OpenXmlContentHandler handler = getHandler();
        if (handler != null) {
            try {
                // characters() here declares no SAXException, so a failure from the handler is
                // rethrown unchecked.
                handler.charactersForNsHandler(ch, start, len);
            } catch (SAXException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public void end(String name) {
        OpenXmlContentHandler handler = getHandler();
        if (handler != null) {
            // Passes the same namespace as start did, so the handler sees a matched start and end
            // for the element.
            handler.end(DRAWINGML_URI, name);
        }
    }
}
