/*
 * Read-only helper that reports the laid-out height of the selected table. It combines the slide
 * state controller's current slide and selection with the layouts stored in GraphicsCache.
 */
package com.tf.thinkdroid.show.table;

import com.tf.drawing.IShape;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.thinkdroid.show.SlideStateController;
import com.tf.thinkdroid.show.doc.DocPageInfo;
import com.tf.thinkdroid.show.graphics.TableLayout;

/**
 * The table selected on the current slide, as editing the text of its cells sees it.
 */
public final class TableController {

    private final SlideStateController controller;

    public TableController(SlideStateController controller) {
        this.controller = controller;
    }

    /**
     * The height in pixels (zoom 1) of the selected table of the current slide as it is laid out
     * now (GraphicsCache), or -1 when no table is selected or it is not laid out.
     */
    public int getSelectedTableHeight() {
        DocPageInfo pageInfo = controller.getDocumentHolder().pageInfo;
        // A missing page info or an out-of-range slide index gives null, and so -1.
        Slide slide = pageInfo == null ? null : pageInfo.getSlide(controller.slideIndex);
        if (slide == null) {
            return -1;
        }
        // Selected shapes are tried in selection order; the first table that has a cached layout
        // gives the answer.
        for (int i = 0; i < controller.selectedShapeIds.size(); i++) {
            long id = controller.selectedShapeIds.get(i);
            IShape shape = slide.findShapeById(id);
            if (shape instanceof ShowTableShape) {
                // The cache is keyed by shape id; a table not laid out yet has no entry and is
                // skipped.
                TableLayout layout = GraphicsCache.get(id);
                if (layout != null && layout.bounds != null) {
                    return layout.bounds.getBounds(shape).height;
                }
            }
        }
        return -1;
    }
}
