/*
 * Walks the document's slides in order on its own thread and loads each one still marked empty. It
 * checks isFinishing before every slide, so a closing activity stops the walk early. When the walk
 * ends without the activity finishing, it builds the find index from the loaded slides. A document
 * with no page info yet does nothing.
 */
package com.tf.thinkdroid.show;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.doc.DocPageInfo;

/**
 * Run on a low-priority thread once the document is loaded: reads the slides that are still
 * empty (read on demand otherwise), first to last, so that moving through them later finds them
 * ready, then builds the find index. It stops when the activity finishes.
 */
final class DeferredLoadTask implements Runnable {
    private final ShowActivity activity;

    DeferredLoadTask(ShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DocPageInfo pageInfo = activity.getPresentationController().getDocumentHolder().pageInfo;
        if (pageInfo == null) {
            return;
        }
        // getSlideCount is asked on every round, so the bound follows the count if it changes
        // during the walk.
        for (int i = 0; i < pageInfo.getSlideCount() && !activity.isFinishing(); i++) {
            Slide slide = pageInfo.getSlide(i);
            // Null slides and slides already loaded are skipped.
            if (slide != null && slide.empty) {
                slide.load();
            }
        }
        // the text of every slide is read now: the find index (initFindReplace) is built from it
        if (!activity.isFinishing()) {
            activity.initFindReplace();
        }
    }
}
