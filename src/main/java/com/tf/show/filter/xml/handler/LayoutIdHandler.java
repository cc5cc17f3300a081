/*
 * Handles one layout reference in a layout id list. It resolves the relationship id to a part URI
 * and records the part in layoutParts. It then appends a new Layout with the next layout slide id
 * to the document, in that order.
 */
package com.tf.show.filter.xml.handler;

import com.tf.show.doc.Layout;

import java.net.URI;

import org.xml.sax.Attributes;

// <sldLayoutId>
final class LayoutIdHandler extends BaseElementHandler {

    /**
     * インスタンスを生成します.
     *
     * @param context PptxImporter の処理コンテキスト
     */
    LayoutIdHandler(ParseContext context) {
        super(context, new String[] { "sldLayoutIdLst" }); // < sldLayoutIdLst
    }

    @Override
    public void startElement(String uri, Attributes attr) {

        String id = attr.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");

        ParseContext context = super.context;
        PptxHandler pptxHandler = context.pptxHandler;
        URI relType = PptxConstants.SLIDE_LAYOUT_REL;
        com.tf.common.openxml.types.OpenXmlContentType contentType
                = PptxConstants.SLIDE_LAYOUT_TYPE;
        URI layoutUri = pptxHandler.resolvePartName(id);
        context.layoutParts.put(layoutUri, new PartReference(context, id,
                                context.pptxHandler.uriStack.peek()));

        Layout newLayout = new Layout(context.getShowDoc());
        // The pre-increment makes the first layout's id 1 and each later one one higher.
        newLayout.slideId = ++context.layoutSlideCounter;

        context.getShowDoc().addSlide(newLayout);
    }

    @Override
    public void endElement(String uri) {
    }
}
