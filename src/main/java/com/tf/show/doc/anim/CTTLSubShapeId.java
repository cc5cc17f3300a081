/*
 * Holds a single Long shape id under "spid"; CTTLShapeTargetElement keeps it as its sub-shape
 * child, and CTTLTimeTargetElement as its ink target.
 */
package com.tf.show.doc.anim;

/**
 * A sub-shape (ink) target (CT_TLSubShapeId).
 */
public class CTTLSubShapeId extends DocElement {

    @Information("java.lang.Long")
    private static final String SHAPE_ID = "spid";

    public CTTLSubShapeId(String name) {
        super(name);
    }

    public Long getShapeID() {
        return (Long) getAttributeValue(SHAPE_ID);
    }

    public void setShapeID(Long value) {
        setAttributeValue(SHAPE_ID, value);
    }

    @Override
    protected DocNode newInstance() {
        return new CTTLSubShapeId(this.name);
    }
}
