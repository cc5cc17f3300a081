/*
 * For each layout id entry of a master, resolves the layout part URI and maps it to a UriPart
 * holding the relationship id and the master's part URI. It then creates a Layout right away with
 * the next counter id and adds it to the document. The layout handler later finds this Layout by
 * the URI's insertion position in uriToPart, so both orders have to stay aligned.
 */
package com.tf.show.filter.xml.importer;

import com.tf.common.openxml.types.OpenXmlContentType;
import com.tf.show.doc.Layout;

import java.net.URI;

import org.xml.sax.Attributes;

/**
 * Handles the sldLayoutIdLst entries of a slide master.
 *
 */
final class SlideLayoutIdListHandler extends BaseElementHandler {
    /**
     * Constructs this <CODE>SlideLayoutIdListHandler</CODE> with the specified
     * <CODE>ShowXmlHandler</CODE>.
     *
     * @param xmlHandler
     */
    SlideLayoutIdListHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"sldLayoutIdLst"});
    }
    
    /** {@inheritDoc} */
    @Override
    public final void onStartElement(String nsUri, Attributes attrs) {
        String sldId = attrs.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");

        URI uri = ShowConstants.slideLayoutRelType;
        OpenXmlContentType contentType = ShowConstants.slideLayoutContentType;
        
        ShowXmlHandler showHandler = this.xmlHandler;
        PptxHandler pptxHandler = showHandler.pptxHandler;
        
        uri = pptxHandler.resolveTarget(sldId);
        URI masterName = xmlHandler.pptxHandler.partUriStack.peek();
        UriPart uriPart = new UriPart(xmlHandler, sldId , masterName);
        
        showHandler.uriToPart.put(uri, uriPart);
        
        // Creates and registers the layout here immediately.
        Layout layout = new Layout(xmlHandler.getShowDoc());
        // Pre-increment: the first layout gets id 1, the second gets 2, and so on.
        layout.slideId = ++showHandler.layoutIdCounter;
        xmlHandler.getShowDoc().addSlide(layout);
    }

    /** {@inheritDoc} */
    @Override
    public final void onEndElement(String nsUri) {
    }
}
