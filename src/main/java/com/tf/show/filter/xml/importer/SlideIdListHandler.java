/*
 * For each slide id entry, records the plain id in slideIds and maps it to its relationship id. It
 * also stores the resolved slide part URI in both directions, URI to id and id to URI, so slide
 * parts can later be matched to their list entry.
 */
package com.tf.show.filter.xml.importer;

import com.tf.common.openxml.types.OpenXmlContentType;

import java.net.URI;

import org.xml.sax.Attributes;

/**
 * Handles the sldIdLst entries.
 *
 */
final class SlideIdListHandler extends BaseElementHandler {
    /**
     * Constructs this <CODE>SlideIdListHandler</CODE> with the specified
     * <CODE>ShowXmlHandler</CODE>.
     *
     * @param xmlHandler
     */
    SlideIdListHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"sldIdLst"});
    }
    
    /** {@inheritDoc} */
    @Override
    public final void onStartElement(String nsUri, Attributes attrs) {
        String sldId = attrs.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
        // The empty namespace selects the unqualified id attribute, which is distinct from the
        // relationship id read just above.
        String id = attrs.getValue("", "id");
        ShowXmlHandler xmlHandler = this.xmlHandler;
        xmlHandler.slideIds.add(id);
        xmlHandler.slideTargets.put(id, sldId);
        
        final String name = sldId;
        
        URI uri = ShowConstants.slideRelType;
        OpenXmlContentType contentType = ShowConstants.slideContentType;
        
        // resolveTarget turns the relationship id into the part URI used as the map key.
        final URI partUri = this.xmlHandler.pptxHandler.resolveTarget(name);
                  
        xmlHandler.uriToRelId.put(partUri, id);
        xmlHandler.relIdToUri.put(id, partUri);
    }

    /** {@inheritDoc} */
    @Override
    public final void onEndElement(String nsUri) {
    }

}
