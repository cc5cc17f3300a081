/*
 * Turns a sldRg element into a slide range on the slide show settings held in the context, such as
 * the settings PresentationPrHandler stores. Without settings the element is ignored. st and end
 * are parsed with Integer.valueOf, so a missing or non-numeric value throws NumberFormatException.
 */
package com.tf.show.filter.xml.handler;

import com.tf.show.doc.SlideShowSettings;

import org.xml.sax.Attributes;

// <sldRg>
final class ShowPrHandler extends BaseElementHandler {

    /**
     * インスタンスを生成します.
     *
     * @param context PptxImporter の処理コンテキスト
     */
    ShowPrHandler(ParseContext context) {
        super(context, new String[] { "sldRg" });
    }

    @Override
    public void startElement(String uri, Attributes attr) {
        SlideShowSettings settings = super.context.slideShowSettings;
        if (settings != null) {
            settings.setSlideListChoice(SlideShowSettings.SlideListChoice.RANGE);
            settings.setSlideListRangeStart(Integer.valueOf(attr.getValue("st")));
            settings.setSlideListRangeEnd(Integer.valueOf(attr.getValue("end")));
        }
    }
}
