/*
 * Keeps slides in insertion order in a private list; getSlide checks bounds, so an index outside 0
 * to count - 1 yields null rather than an exception.
 */
package com.tf.show.extra.simple;

import java.util.ArrayList;
import java.util.List;

/**
 * A presentation as the text-only readers see it: its slides in order.
 */
public final class SimpleShowDoc {

    private final List<SimpleSlide> slides = new ArrayList<SimpleSlide>();

    public final void addSlide(SimpleSlide slide) {
        slides.add(slide);
    }

    /** The slide at the index, or null. */
    public final SimpleSlide getSlide(int index) {
        return index >= 0 && index < slides.size() ? slides.get(index) : null;
    }

    public final int getSlideCount() {
        return slides.size();
    }
}
