/*
 * clone calls the element's own clone and does not share the reference, so the copy holds its own
 * element object; a null element stays null.
 */
package com.tf.show.doc;

import com.tf.show.doc.anim.CTSlideTransition;

import java.io.Serializable;

/**
 * The transition of a slide: the transition element as read (its first child names the effect,
 * with direction and speed in the attributes).
 */
public class SlideTransition implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    public CTSlideTransition element;

    @Override
    public Object clone() {
        SlideTransition copy = new SlideTransition();
        copy.element = element == null ? null : (CTSlideTransition) element.clone();
        return copy;
    }
}
