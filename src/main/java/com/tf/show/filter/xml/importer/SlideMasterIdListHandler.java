/*
 * For each master id entry, resolves the master part URI from the relationship id and records it
 * in pendingUriToName. It then creates a Master right away with the next counter id and copies the
 * id attribute into masterID when present before adding the Master to the document. The master
 * handler later finds this Master by the URI's position in pendingUriToName.
 */
package com.tf.show.filter.xml.importer;

import com.tf.common.openxml.types.OpenXmlContentType;
import com.tf.show.doc.Master;

import java.net.URI;

import org.xml.sax.Attributes;

/**
 * Handles the sldMasterIdLst entries.
 *
 */
final class SlideMasterIdListHandler extends BaseElementHandler {
    /**
     * Constructs this <CODE>SlideMasterIdListHandler</CODE> with the specified
     * <CODE>ShowXmlHandler</CODE>.
     *
     * @param xmlHandler
     */
    SlideMasterIdListHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"sldMasterIdLst"});
    }
    
    /** {@inheritDoc} */
    @Override
    public final void onStartElement(String nsUri, Attributes attrs) {
        String rId = attrs.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
        String id = attrs.getValue("", "id");
        ShowXmlHandler xmlHandler = this.xmlHandler;

        URI uri = ShowConstants.slideMasterRelType;
        OpenXmlContentType contentType = ShowConstants.slideMasterContentType;
        URI partUri = xmlHandler.pptxHandler.resolveTarget(rId);
        xmlHandler.pendingUriToName.put(partUri, rId);

        // Creates and registers the master here immediately.
        Master master = new Master(xmlHandler.getShowDoc());
        // Pre-increment, so ids start at 1 and each entry gets the next one.
        master.slideId = ++xmlHandler.masterIdCounter;
        
        if (id != null) {
            master.masterID = id;
        }
        xmlHandler.getShowDoc().addSlide(master);
    }

    /** {@inheritDoc} */
    @Override
    public final void onEndElement(String nsUri) {
    }
}
