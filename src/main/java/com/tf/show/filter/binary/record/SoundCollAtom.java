/*
 * Carries a single int for the sound collection. A new instance without a header gets type 2021 in
 * the third header slot and zeros in the others.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * The atom of the sound collection. (record type 2021)
 */
public class SoundCollAtom extends MAtom {

    /** The seed of the ids of the sounds in the collection. */
    public int refID;

    public SoundCollAtom() {
        super(new MHeader(0, 0, 2021, 0));
    }

    public SoundCollAtom(MHeader header) {
        super(header);
    }
}
