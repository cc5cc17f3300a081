/*
 * Passes root slide, layout and master elements to the shared AnimationTagHandler and turns a
 * resulting CTSlideTransition into the current slide's transition. Outside the root, every start
 * begins an element and every end applies it. With inRoot set, the autoFit flag gates both sides:
 * a start begins an element only while the flag is true. Each end flips the flag and applies the
 * top element only when it was true. The animation element stack is cleared after every end.
 */
package com.tf.show.filter.xml.importer;

import com.tf.show.doc.SlideTransition;
import com.tf.show.doc.anim.CTSlideTransition;
import com.tf.show.doc.anim.DocElement;

import org.xml.sax.Attributes;

/**
 * Reads the slide transition of a slide, layout or master into the current slide.
 */
final class SlideTransitionHandler extends BaseElementHandler {

    SlideTransitionHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"sld", "sldLayout", "sldMaster"});
    }

    @Override
    public final void onStart(String localName, Attributes attrs) {
        final ShowXmlHandler xmlHandler = this.xmlHandler;

        if(xmlHandler.inRoot){
            if(xmlHandler.autoFit){
                AnimationTagHandler handler = xmlHandler.animationHandler;

                CTSlideTransition slide = new CTSlideTransition(localName);
                handler.beginWithElement(slide, attrs);
            }
        }else{
            AnimationTagHandler handler = xmlHandler.animationHandler;

            CTSlideTransition slide = new CTSlideTransition(localName);
            handler.beginWithElement(slide, attrs);
        }
    }

    @Override
    public final void onEnd(String localName) {
        final ShowXmlHandler xmlHandler = this.xmlHandler;
        final AnimationTagHandler handler = xmlHandler.animationHandler;

        final DocElement element = handler.peekElement();

        if(xmlHandler.inRoot){
            if(xmlHandler.autoFit){
                applyTransition(xmlHandler, element);
                xmlHandler.autoFit = false;
            }else{
                xmlHandler.autoFit = true;
            }
        }else{
            applyTransition(xmlHandler, element);
        }

        handler.elementStack.clear();
    }
    
    private static void applyTransition(final ShowXmlHandler xmlHandler, DocElement element) {
        // Any other top element, or none, leaves the slide's transition unchanged; the sound
        // action is removed before the transition is stored.
        if(element instanceof CTSlideTransition){
            final SlideTransition st = new SlideTransition();
            st.element = (CTSlideTransition)element;

            if(st.element == null){
                final String localName = "transition";
                st.element = new CTSlideTransition(localName);
            }
            
            st.element.setSoundAction(null);
            xmlHandler.currentSlide.setTransition(st);
        }
    }

}
