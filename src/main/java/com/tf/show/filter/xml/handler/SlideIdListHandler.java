/*
 * Each sldId element adds its slide id to the context's ordered list. It also maps the slide id to
 * its relationship id, and maps it both ways with its slide part URI. The pptx handler resolves
 * the relationship id to that URI. endElement does nothing.
 */
package com.tf.show.filter.xml.handler;

import java.net.URI;

import org.xml.sax.Attributes;

final class SlideIdListHandler extends BaseElementHandler {

    SlideIdListHandler(ParseContext context) {
        super(context, new String[] { "sldIdLst" });
    }

    @Override
    public final void startElement(String uri, Attributes attr) {
        // record the sldId id
        String id = attr.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
        // The unqualified id attribute is the slide id, while the relationships-namespace id is
        // the part reference resolved below.
        String sldId = attr.getValue("", "id");
        context.sldIdList.add(sldId);
        context.relIdBySldId.put(sldId, id);
        URI slideUri =
            super.context.pptxHandler.resolvePartName(id);
        context.sldIdByUri.put(slideUri, sldId); 
        context.uriBySldId.put(sldId, slideUri);
    }

    @Override
    public final void endElement(String uri) {

    }

}
