/*
 * Pushes a CTSlideTiming onto the shared element stack when a slide, layout or master starts. At
 * its end, pops the top element and, if it is a CTSlideTiming, stores it on the current slide
 * wrapped in a SlideTiming.
 */
package com.tf.show.filter.xml.handler;

import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.anim.CTSlideTiming;
import com.tf.show.doc.anim.DocElement;

import org.xml.sax.Attributes;

/* package */final class SlideTimingHandler extends BaseElementHandler {

    SlideTimingHandler(ParseContext context) {
        super(context, "sld", "sldLayout", "sldMaster");
    }

    @Override
    public final void onEnd(String name) {
        ParseContext context = super.context;
        ElementStack stack = context.elementStack;

        // The popped element is the one pushed in onStart only when the child elements left the
        // stack balanced.
        DocElement element = stack.pop();
        if (element instanceof CTSlideTiming) {
            SlideTiming timing = new SlideTiming();
            timing.element = (CTSlideTiming) element;

            context.currentSlide.timing = timing;
        }
        // Clearing the stack keeps anything left from this element out of the next one.
        stack.elements.clear();
    }

    @Override
    public final void onStart(String name, Attributes attributes) {
        ParseContext context = super.context;
        ElementStack stack = context.elementStack;

        stack.push(new CTSlideTiming(name), attributes);
    }
}
