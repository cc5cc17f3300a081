/*
 * Imports a slide layout part. At the start tag it selects the Layout object for the part being
 * parsed and links it to its master, parsing the master part first if needed. It then reads the
 * layout type and the master-shapes flag and triggers parsing of the related resource parts. At
 * the end tag it records the layout's slide id under the part URI, links each placeholder to the
 * matching master placeholder, and clears currentSlide.
 */
package com.tf.show.filter.xml.handler;

import com.tf.drawing.IShape;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideLayoutType;
import com.tf.show.util.PlaceholderUtils;

import java.net.URI;
import java.util.Iterator;

import org.xml.sax.Attributes;

// <sldLayout>
final class LayoutHandler extends BaseElementHandler {

    /**
     * インスタンスを生成します.
     *
     * @param context PptxImporter の処理コンテキスト
     */
    LayoutHandler(ParseContext context) {
        super(context, new String[0]);
    }

    @Override
    public void startElement(String uri, Attributes attr) {

        Slide currentSlide = super.context.currentSlide;
        // When there is no current slide, or it has no master link yet, the layout is found from
        // the part URI here and linked to its master.
        if (currentSlide == null || !currentSlide.hasLinkInfo() 
        		|| currentSlide.linkInfo.masterId == 0) {

            PptxHandler handler = (PptxHandler)getPptxHandler();
            URI relURI = handler.resolveRelatedPart(PptxConstants.SLIDE_MASTER_REL);
            Integer linkID = super.context.getMasterSlideId(relURI);
            
            // A null id means the master part has not been parsed yet, so it is parsed now and the
            // lookup is repeated.
            if (linkID == null) {
            	getPptxHandler().parseRelatedParts(PptxConstants.SLIDE_MASTER_REL, PptxConstants.SLIDE_MASTER_TYPE);
                linkID = super.context.getMasterSlideId(relURI);
            }

            URI currentURI = getPptxHandler().uriStack.peek();
            // position of the current part among the registered layout parts
            int idx = -1;
            // The position is used as an index into the document's layout list, which
            // LayoutIdHandler appends to in the same order it registers layout parts.
            Iterator<URI> itr = super.context.layoutParts.keySet().iterator();
            while (itr.hasNext()) {
                idx++;
                if (currentURI.equals(itr.next())) {
                    break;
                }
            }

            if (idx != -1) {
                currentSlide = (Layout) super.context.getShowDoc()
                        .getLayouts().get(idx);
            } else {
                currentSlide = null;
            }
            
            super.context.currentSlide = currentSlide;
            currentSlide.setMasterId(linkID.intValue());
        }

        super.context.pptxHandler.parseRelatedParts(PptxConstants.LAYOUT_RESOURCE_REL,
                          PptxConstants.LAYOUT_RESOURCE_TYPE);

        String shoMsterSpVal = attr.getValue("showMasterSp");
        if (shoMsterSpVal != null && shoMsterSpVal.equals("0")) {
            currentSlide.setShowMasterShapes(false);
        }

        String typeStr = attr.getValue("type");
        // Without a type attribute the layout is CUSTOM, unless userDrawn is "1", which makes it
        // USER_DRAWN.
        SlideLayoutType type = SlideLayoutType.CUSTOM;
        if (typeStr != null) {
             type = SlideLayoutType.fromValue(typeStr);
         } else {
             typeStr = attr.getValue("userDrawn");
             if (typeStr != null && typeStr.equals("1")) {
                 type = SlideLayoutType.USER_DRAWN;
            }
        }
        currentSlide.layoutType = type;

        super.getPptxHandler().parseRelatedParts(PptxConstants.SHARED_RESOURCE_REL,
                                                 PptxConstants.SHARED_RESOURCE_TYPE);
    }

    @Override
    public void endElement(String uri) {
        URI currentURI = super.getPptxHandler().uriStack.peek();
        int currentSlide = super.context.currentSlide.slideId;

        super.context.layoutSlideIds.put(currentURI, currentSlide);

        ParseContext context = super.context;
        Layout layout = (Layout) context.currentSlide;
        Master master = context.getShowDoc().getMaster(layout);
        
        // Each placeholder on the layout is linked to the master placeholder of the same type; a
        // placeholder with no match is left unlinked.
        com.tf.drawing.ShapeList subTree = layout.getChildContainer();
        for (int i = 0; i < subTree.size(); i++) {
            IShape bgShape = subTree.get(i);
            
            if (PlaceholderUtils.isPlaceholder(bgShape)) {
                IShape parent = PlaceholderUtils.findMasterPlaceholder(master, PlaceholderUtils.getPlaceholderType(bgShape));
                
                if (parent != null) {
                    bgShape.setResolveParent(parent);
                    
                    if (parent.getShapeType() != 1) { // shape type related to Placeholder type
                        bgShape.setShapeType(parent.getShapeType());
                    }
                }
            }
        }
        
        // Cleared so that handlers running after this layout do not write into it.
        context.currentSlide = null;
    }
}
