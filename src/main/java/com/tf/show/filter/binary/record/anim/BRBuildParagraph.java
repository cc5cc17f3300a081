/*
 * Container record type with no fields of its own; its constructor hands the record header
 * unchanged to BinaryContainer.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.importer.BinaryContainer;
import com.tf.show.filter.binary.importer.BinaryRecordHeader;

/**
 * How the paragraphs of a shape build (record 11016).
 */
public class BRBuildParagraph extends BinaryContainer {

    public BRBuildParagraph(BinaryRecordHeader header) {
        super(header);
    }
}
