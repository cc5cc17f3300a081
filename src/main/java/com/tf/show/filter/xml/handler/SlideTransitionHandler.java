/*
 * Builds a slide transition from a CTSlideTransition that is pushed on the shared element stack
 * when a slide, layout or master starts and popped when it ends. Outside alternate content it
 * always pushes and applies. Inside, it pushes and applies only while choiceSelected is true, and
 * onEnd toggles that flag. The sound action is cleared before the transition is stored on the
 * current slide, and the stack is then emptied.
 */
package com.tf.show.filter.xml.handler;

import com.tf.show.doc.SlideTransition;
import com.tf.show.doc.anim.CTSlideTransition;
import com.tf.show.doc.anim.DocElement;

import org.xml.sax.Attributes;

/* package */final class SlideTransitionHandler extends BaseElementHandler {

    SlideTransitionHandler(ParseContext context) {
        super(context, "sld", "sldLayout", "sldMaster");
    }

    private static void applyTransition(ParseContext context, DocElement element) {
        if (element instanceof CTSlideTransition) {
            SlideTransition transition = new SlideTransition();
            transition.element = (CTSlideTransition) element;

            if (transition.element == null) {
                transition.element = new CTSlideTransition("transition");
            }

            // The stored transition never keeps a sound action.
            transition.element.setSoundAction(null);
            context.currentSlide.setTransition(transition);
        }
    }

    @Override
    public final void onEnd(String name) {
        ParseContext context = super.context;
        ElementStack stack = context.elementStack;

        DocElement element = stack.pop();

        // Inside alternate content, when the flag is true the transition is applied and the flag
        // becomes false. When the flag is false nothing is applied and the flag becomes true for
        // the next element.
        if (context.inAlternateContent) {
            if (context.choiceSelected) {
                applyTransition(context, element);
                context.choiceSelected = false;
            } else {
                context.choiceSelected = true;
            }
        } else {
            applyTransition(context, element);
        }

        // Clearing the stack keeps anything from this element out of the next one.
        stack.elements.clear();
    }

    @Override
    public final void onStart(String name, Attributes attributes) {
        ParseContext context = super.context;

        if (context.inAlternateContent) {
            if (context.choiceSelected) {
                context.elementStack.push(new CTSlideTransition(name), attributes);
            }
        } else {
            context.elementStack.push(new CTSlideTransition(name), attributes);
        }
    }
}
