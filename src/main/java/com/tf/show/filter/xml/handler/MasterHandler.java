/*
 * Imports a slide master part. Before reading it, the start tag parses every master listed ahead
 * of it that has no recorded slide id yet, so earlier masters are finished first. It then selects
 * the matching Master, sets its theme URI, reads preserve and parses the shared resources. The end
 * tag turns off the follow-master flags, finishes the master and records its slide id under the
 * part URI, which is the entry the already-parsed check reads.
 */
package com.tf.show.filter.xml.handler;

import com.tf.show.doc.Master;

import java.net.URI;
import java.util.Iterator;

import org.xml.sax.Attributes;

// <sldMaster>
final class MasterHandler extends BaseElementHandler {

    /**
     * インスタンスを生成します.
     *
     * @param context PptxImporter の処理コンテキスト
     */
    MasterHandler(ParseContext context) {
        super(context, new String[0]);
    }

    @Override
    public void startElement(String uri, Attributes attr) {
        URI currentURI = super.getPptxHandler().uriStack.peek();
        ParseContext context = super.context;
        URI relType = PptxConstants.SLIDE_MASTER_REL;
        com.tf.common.openxml.types.OpenXmlContentType contentType
                = PptxConstants.SLIDE_MASTER_TYPE;
        for (URI masterUri : context.masterParts.keySet()) {
            // Masters with a recorded slide id are skipped, and reaching the current part stops
            // the loop, so only masters earlier in list order are parsed here.
            if (currentURI.equals(masterUri) || context.masterSlideIds.containsKey(masterUri)) { // this master or one already parsed
                if (currentURI.equals(masterUri)) {
                    break;
                }
            } else {
                String id = context.masterParts.get(masterUri);
                // The id was taken from the presentation part's relationships, so that part is
                // pushed as the current one while parsing and popped afterwards.
                context.pptxHandler.uriStack
                        .push(URI.create("ppt/presentation.xml"));  //$NON-NLS-1$
                context.pptxHandler.parsePart(id, relType, contentType);
                if (!context.pptxHandler.uriStack.isEmpty()) {
                    context.pptxHandler.uriStack.pop();
                }
            }
        }

        // position of the current part among the registered master parts
        int idx = -1;
        // The index into the document's master list follows the order in which MasterIdHandler
        // registered the parts and added the masters.
        Iterator<URI> itr = super.context.masterParts.keySet().iterator();
        while (itr.hasNext()) {
            idx++;
            if (currentURI.equals(itr.next())) {
                break;
            }
        }

        if (idx != -1) {
            super.context.currentSlide = (Master)super.context
                    .getShowDoc().getMasters().get(idx);
        } else {
            super.context.currentSlide = null;
        }

        Master master = (Master)super.context.currentSlide;

        super.getPptxHandler().resolveDrawing(PptxConstants.THEME_REL,
                                              PptxConstants.THEME_TYPE);

        PptxHandler handler = getPptxHandler();
        URI currentPart = PptxConstants.THEME_REL;
        com.tf.common.openxml.types.OpenXmlContentType type = PptxConstants.THEME_TYPE;
        
        URI relURI = handler.resolveRelatedPart(currentPart);
        super.context.currentSlide.setThemeUri(relURI);

        String pre = attr.getValue("preserve");
        if (pre != null && pre.equals("1")) {
            master.preserve = true;
        }

        super.getPptxHandler().parseRelatedParts(PptxConstants.SHARED_RESOURCE_REL,
                                                 PptxConstants.SHARED_RESOURCE_TYPE);
    }

    @Override
    public void endElement(String uri) {
        // These are set before finishMaster, so finishing sees the master with all three flags
        // off.
        super.context.currentSlide.setShowMasterShapes(false);
        super.context.currentSlide.setFollowMasterScheme(false);
        super.context.currentSlide.setFollowMasterBackground(false);

        super.context.finishMaster();

        URI currentURI = super.getPptxHandler().uriStack.peek();
        int currentSlide = super.context.currentSlide.slideId;

        super.context.masterSlideIds.put(currentURI, currentSlide);
        super.context.currentSlide = null;
    }
}
