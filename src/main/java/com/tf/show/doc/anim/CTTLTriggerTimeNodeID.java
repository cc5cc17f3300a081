/*
 * Holds one Long attribute under "val", the id of the time node a condition refers to;
 * CTTLTimeCondition keeps it as its "tn" child.
 */
package com.tf.show.doc.anim;

/**
 * A time node that triggers a condition, by id (CT_TLTriggerTimeNodeID).
 */
public class CTTLTriggerTimeNodeID extends DocElement {

    @Information("java.lang.Long")
    private static final String VALUE = "val";

    public CTTLTriggerTimeNodeID(String name) {
        super(name);
    }

    public Long getValue() {
        return (Long) getAttributeValue(VALUE);
    }

    public void setValue(Long value) {
        setAttributeValue(VALUE, value);
    }

    @Override
    protected DocNode newInstance() {
        return new CTTLTriggerTimeNodeID(this.name);
    }
}
