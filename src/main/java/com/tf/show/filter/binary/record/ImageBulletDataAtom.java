/*
 * Unlike most records here, this class has only the header constructor, so every instance starts
 * from a supplied header. _blip stays null until a picture is attached.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.record.MsofbtBlip;

/**
 * A picture bullet (record type 2041): the blip types for Windows and Mac and the picture.
 */
public class ImageBulletDataAtom extends MAtom {

    public int winType;
    public int macType;
    public MsofbtBlip _blip;

    public ImageBulletDataAtom(MHeader header) {
        super(header);
    }
}
