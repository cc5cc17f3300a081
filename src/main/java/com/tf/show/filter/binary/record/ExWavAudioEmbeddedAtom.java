/*
 * Two ints hold the sound id and its length, both 0 until set; a new instance without a header
 * gets a type 4115 header.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * An embedded wave sound reference. (record type 4115)
 */
public class ExWavAudioEmbeddedAtom extends MAtom {

    public int soundID;
    public int soundLength;

    public ExWavAudioEmbeddedAtom() {
        super(new MHeader(0, 0, 4115, 0));
    }

    public ExWavAudioEmbeddedAtom(MHeader header) {
        super(header);
    }
}
