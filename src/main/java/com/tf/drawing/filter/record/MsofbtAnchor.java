/*
 * Stores the body of an anchor record as raw bytes and copies it deeply; subclasses change only
 * the class that a copy is made as.
 */
package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * A record giving the location of a shape or group: its raw bytes, which the host application
 * reads as it understands them (the client anchor), or as a rectangle (child anchor, group).
 */
public class MsofbtAnchor extends MAtom {

    /** the bytes of the record */
    public byte[] m_anchor;

    public MsofbtAnchor(MHeader header) {
        super(header);
    }

    @Override
    public Object clone() {
        // Goes through newCopy so that a subclass clone keeps the subclass type.
        MsofbtAnchor copy = newCopy((MHeader) getHeader().clone());
        // The bytes are copied, so editing the clone never touches this record; a null array stays
        // null.
        copy.m_anchor = m_anchor == null ? null : m_anchor.clone();
        return copy;
    }

    /**
     * @return an empty record of the same class
     */
    protected MsofbtAnchor newCopy(MHeader header) {
        return new MsofbtAnchor(header);
    }
}
