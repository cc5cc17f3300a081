package com.tf.show.filter.xml.handler;

import com.tf.show.doc.SlideShowSettings;

import org.xml.sax.Attributes;

// <showPr>
final class ShowPrHandler extends BaseElementHandler {

    /**
     * インスタンスを生成します.
     *
     * @param context PptxImporter の処理コンテキスト
     */
    ShowPrHandler(ParseContext context) {
        super(context, new String[] { "showPr", "htmlPubPr" });
    }

    /**
     * Sets a start-to-end slide range; a missing "st" or "end" attribute makes Integer.valueOf
     * throw.
     */
    @Override
    public void startElement(String uri, Attributes attr) {
        SlideShowSettings settings = super.context.showSettings;
        if (settings != null) {
            settings.setSlideListChoice(SlideShowSettings.SlideListChoice.RANGE);
            settings.setStartSlide(Integer.valueOf(attr.getValue("st")));
            settings.setEndSlide(Integer.valueOf(attr.getValue("end")));
        }
    }
}
