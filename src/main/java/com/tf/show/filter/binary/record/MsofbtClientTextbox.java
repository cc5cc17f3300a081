/*
 * Adds nothing to MContainer beyond its type, so its child records live in whatever the inherited
 * container provides.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;

/**
 * The client text box of a shape (record type 0xf00d): holds the text header, text and style
 * records of the shape's text.
 */
public class MsofbtClientTextbox extends MContainer {

    public MsofbtClientTextbox(MHeader header) {
        super(header);
    }
}
