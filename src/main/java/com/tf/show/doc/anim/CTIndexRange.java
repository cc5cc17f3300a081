/*
 * Stores the two bounds of an index range as Long attributes "st" and "end" in the inherited
 * attribute store, and reads each back by cast.
 */
package com.tf.show.doc.anim;

/**
 * A range of indices, e.g. of paragraphs or characters (CT_IndexRange).
 */
public class CTIndexRange extends DocElement {

    @Information("java.lang.Long")
    private static final String START = "st";

    @Information("java.lang.Long")
    private static final String END = "end";

    public CTIndexRange(String name) {
        super(name);
    }

    public Long getStart() {
        return (Long) getAttributeValue(START);
    }

    public void setStart(Long value) {
        // Each bound is set on its own, and nothing here checks that start does not exceed end.
        setAttributeValue(START, value);
    }

    public Long getEnd() {
        return (Long) getAttributeValue(END);
    }

    public void setEnd(Long value) {
        setAttributeValue(END, value);
    }

    @Override
    protected DocNode newInstance() {
        return new CTIndexRange(this.name);
    }
}
