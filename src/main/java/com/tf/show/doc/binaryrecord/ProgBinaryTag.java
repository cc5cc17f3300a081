/*
 * Wraps a tag container and finds its data child by record type.
 */
package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;

/**
 * A programmable binary tag (record type 5002): a tag name (CString) and its data
 * (BinaryTagData, record type 5003).
 */
public class ProgBinaryTag extends MContainer {

    public ProgBinaryTag(MHeader header) {
        super(header);
    }

    public final BinaryTagData getBinaryTagData() {
        // A missing 5003 child and a child of another class both give null, so a caller needs only
        // a null check.
        MRecord record = findChild(5003);
        return record instanceof BinaryTagData ? (BinaryTagData) record : null;
    }
}
