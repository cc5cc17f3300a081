/*
 * Handles one master reference in the master id list. The relationship id is resolved to a part
 * URI and stored in masterParts, whose insertion order MasterHandler uses as the index into the
 * document's master list. A new Master is then appended to the document.
 */
package com.tf.show.filter.xml.handler;

import com.tf.show.doc.Master;

import java.net.URI;
import java.util.LinkedHashMap;

import org.xml.sax.Attributes;

// <sldMasterId>
final class MasterIdHandler extends BaseElementHandler {

    /**
     * インスタンスを生成します.
     *
     * @param context PptxImporter の処理コンテキスト
     */
    MasterIdHandler(ParseContext context) {
        super(context, new String[] { "sldMasterIdLst" }); // < sldMasterIdLst
    }

    @Override
    public void startElement(String uri, Attributes attr) {
        String relId = attr.getValue(
        		"http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
        String id = attr.getValue("", "id");

        ParseContext context = super.context;
        
        LinkedHashMap<URI, String> masterParts = context.masterParts;
        URI relType = PptxConstants.SLIDE_MASTER_REL;
        com.tf.common.openxml.types.OpenXmlContentType contentType
                = PptxConstants.SLIDE_MASTER_TYPE;
        URI masterUri = context.pptxHandler.resolvePartName(relId);
        masterParts.put(masterUri, relId);

        Master newMaster = new Master(context.getShowDoc());
        // The pre-increment gives ids 1, 2 and 3 to the first three masters; the id attribute,
        // when present, is kept separately as masterID.
        newMaster.slideId = ++context.masterIndex;
        if (id != null) {
            newMaster.masterID = id;
        }

        context.getShowDoc().addSlide(newMaster);
    }

    @Override
    public void endElement(String uri) {
    }
}
