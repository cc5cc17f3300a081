/*
 * Mutable event record with public fields. Each constructor fills only the fields of its own kind
 * and leaves the others at null or 0. No constructor sets count, so it stays 0 unless the sender
 * assigns it.
 */
package com.tf.show.filter.event;

import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;

import java.util.EventObject;

/**
 * Progress of a reader: type 5 is a slide event (slide and its index), type 9 the end of
 * loading, other types document events; an event made from a Throwable carries the error.
 * count is the slide count at the time of the event.
 */
public class FilterEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public int type;
    public ShowDoc doc;
    public Slide slide;
    public int index;
    public int count;
    public Throwable error;

    public FilterEvent(int type, ShowDoc doc) {
        // EventObject throws on a null source, so the FilterEvent class object is passed as the
        // source when doc is null; the same applies to slide and error below.
        super(doc == null ? FilterEvent.class : doc);
        this.type = type;
        this.doc = doc;
    }

    public FilterEvent(int type, Slide slide, int index) {
        super(slide == null ? FilterEvent.class : slide);
        this.type = type;
        this.slide = slide;
        this.index = index;
    }

    public FilterEvent(Throwable error) {
        super(error == null ? FilterEvent.class : error);
        // Error events get type -1. isError tests the error field, not the type, so a null
        // Throwable gives an event that is not an error.
        this.type = -1;
        this.error = error;
    }

    public final boolean isError() {
        return error != null;
    }
}
