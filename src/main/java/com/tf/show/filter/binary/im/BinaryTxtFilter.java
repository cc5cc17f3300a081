/*
 * Builds an empty item list and lets SlideTextExtractor fill it from the persist directory stored
 * on the session; the result is always a list, never null.
 */
package com.tf.show.filter.binary.im;

import com.tf.show.extra.simple.ElementList;
import com.tf.show.filter.ExtraFilter;
import com.tf.show.filter.binary.importer.PersistDirectory;
import com.tf.show.filter.binary.importer.SlideTextExtractor;
import com.seltatec.io.DocumentSession;

/**
 * The text filter of binary (.ppt) documents: the slides' texts, read through the persist
 * directory that the reader left on the session.
 */
public class BinaryTxtFilter implements ExtraFilter {
    @Override
    public ElementList filter(DocumentSession session) {
        ElementList list = new ElementList();
        // The directory must already be stored under this key; a value of another type stored
        // there makes the cast throw ClassCastException.
        SlideTextExtractor.extractText((PersistDirectory) session.getAttribute("com.tf.show.persist.directory"), list);
        return list;
    }
}
