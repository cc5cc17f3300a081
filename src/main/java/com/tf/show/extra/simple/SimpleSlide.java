/*
 * Accumulates a slide's text one character at a time and lists transition names in the order they
 * were added.
 */
package com.tf.show.extra.simple;

import java.util.ArrayList;
import java.util.List;

/**
 * The text of one slide, gathered by the text-only readers, with the names of its transition
 * effects.
 */
public final class SimpleSlide extends ShowObject {

    /**
     * Public and not final, so code may append to it or replace it directly; getText returns a new
     * String of whatever it holds at that moment.
     */
    public StringBuffer text = new StringBuffer();

    public final List<String> transitions = new ArrayList<String>(1);

    private String slideInfo;

    public SimpleSlide(int id) {
        this.id = id;
    }

    public final void appendText(char ch) {
        text.append(ch);
    }

    public final void addTransition(String name) {
        transitions.add(name);
    }

    public final void setSlideInfo(String info) {
        this.slideInfo = info;
    }

    public final String getSlideInfo() {
        // Null until setSlideInfo is called.
        return slideInfo;
    }

    public final String getText() {
        return text.toString();
    }
}
