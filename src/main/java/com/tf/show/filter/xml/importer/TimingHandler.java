/*
 * Builds a slide's timing tree through the shared AnimationTagHandler. The start pushes a
 * CTSlideTiming root with the element's attributes, and that handler adds the nested elements. The
 * end wraps the root in a SlideTiming on the current slide, then empties the element stack.
 */
package com.tf.show.filter.xml.importer;

import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.anim.CTSlideTiming;
import com.tf.show.doc.anim.DocElement;

import org.xml.sax.Attributes;

/**
 * p:timing: the animation timing tree of a slide, layout or master. The tree is built by the
 * animation handler under a CTSlideTiming root and, at the end, stored in the current slide.
 */
final class TimingHandler extends BaseElementHandler {

    TimingHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"timing"});
    }

    @Override
    public final void onStart(String localName, Attributes attrs) {
        xmlHandler.animationHandler.beginWithElement(new CTSlideTiming(localName), attrs);
    }

    @Override
    public final void onEnd(String localName) {
        AnimationTagHandler handler = xmlHandler.animationHandler;
        DocElement element = handler.peekElement();
        // The timing is stored only when the root is on top of the stack at the end; if anything
        // else is there the slide gets none, but the stack is still cleared.
        if (element instanceof CTSlideTiming) {
            SlideTiming timing = new SlideTiming();
            timing.element = (CTSlideTiming) element;
            xmlHandler.currentSlide.timing = timing;
        }
        // Nothing of this tree is left for the next timing or transition.
        handler.elementStack.clear();
    }
}
