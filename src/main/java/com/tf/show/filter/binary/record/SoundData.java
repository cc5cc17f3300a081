/*
 * Refers to the sound bytes through a PartialRoBinary. soundBinary stays null until set, and the
 * no-argument form stamps type 2023 into a new header.
 */
package com.tf.show.filter.binary.record;

import com.seltatec.io.PartialRoBinary;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * The bytes of an embedded sound, as a slice of the document binary. (record type 2023)
 */
public class SoundData extends MAtom {

    public PartialRoBinary soundBinary;

    public SoundData() {
        super(new MHeader(0, 0, 2023, 0));
    }

    public SoundData(MHeader header) {
        super(header);
    }
}
