/*
 * On the start of a slide, layout, master, notes or handout element, copies its name attribute to
 * the current slide.
 */
package com.tf.show.filter.xml.handler;

import com.tf.show.doc.Slide;

import org.xml.sax.Attributes;

/**
 * 샘플: <p:sldLayout xmlns:a="" xmlns:r="" xmlns:p="" type="titleOnly"
 * preserve="1"> <p:cSld name="제목만"> </p:cSld> <p:clrMapOvr>
 * <a:masterClrMapping /> </p:clrMapOvr> </p:sldLayout>
 * 
 */
final class SlideNameHandler extends BaseElementHandler {

    SlideNameHandler(ParseContext context) {
        super(context, "handoutMaster", "notes", "notesMaster", "sld", "sldLayout", "sldMaster");
    }

    @Override
    public final void onStart(String name, Attributes attributes) {
        String value = attributes.getValue("name");
        if (value != null) {
            Slide slide = super.context.currentSlide;
            // Nothing happens when no slide is current, and an existing name is never replaced.
            if (slide != null && !slide.hasName())
                slide.setName(value);
        }
    }
}
