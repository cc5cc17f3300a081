/*
 * Adds only the persist id to MContainer; _nId starts at 0, so whatever reads a container under an
 * id must set it explicitly.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;

/**
 * A slide-like container (slide, main master, notes) read through the persist directory;
 * _nId is the persist id it was read under.
 */
public class PContainer extends MContainer {

    public int _nId;

    public PContainer(MHeader header) {
        super(header);
    }
}
