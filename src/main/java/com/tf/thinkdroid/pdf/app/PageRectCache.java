/*
 * Builds, on each get call, an Entry holding one PageRect that spans the page from the origin to
 * its width and height, read from the view's current layout; nothing is kept between calls, so a
 * layout change shows on the next call.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.render.PageRect;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.util.Vector;

/**
 * The touchable rectangles of each page in page units (for now the page box), asked for when a
 * touch must be matched to the page under it.
 */
final class PageRectCache {
    static final class Entry {
        /**
         * A Vector so callers can walk several rectangles, though get always adds exactly one.
         */
        final Vector<PageRect> rects = new Vector<PageRect>();
    }

    private final RenderView view;

    PageRectCache(RenderView view) {
        this.view = view;
    }

    /** The rectangles of the page, measured from the current layout. */
    Entry get(int page) {
        Entry entry = new Entry();
        XYRect size = view.viewState.layout.getPageSize(page, false);
        entry.rects.addElement(new PageRect(0, 0, size.width, size.height));
        return entry;
    }
}
