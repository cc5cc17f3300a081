package com.tf.show.filter;

import com.seltatec.io.BinarySource;
import com.tf.show.extra.simple.SimpleShowDoc;

/**
 * Reads the text of a presentation, slide by slide, without building the full model.
 */
public interface ShowFilter {

    /** The slides' text, or null when the source cannot be read. */
    SimpleShowDoc filter(BinarySource source);
}
