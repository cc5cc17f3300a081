/*
 * Holds the interval between iterations as one AnimTime attribute; CTTLIterateData keeps it as its
 * "tmAbs" child.
 */
package com.tf.show.doc.anim;

/**
 * The time between iterations (CT_TLIterateIntervalTime).
 */
public class CTTLIterateIntervalTime extends DocElement {

    /**
     * The field is named TIME, but the key is "val", the same key the percentage form uses.
     */
    @Information("com.tf.show.doc.anim.AnimTime")
    private static final String TIME = "val";

    public CTTLIterateIntervalTime(String name) {
        super(name);
    }

    public AnimTime getTime() {
        return (AnimTime) getAttributeValue(TIME);
    }

    public void setTime(AnimTime value) {
        setAttributeValue(TIME, value);
    }

    @Override
    protected DocNode newInstance() {
        return new CTTLIterateIntervalTime(this.name);
    }
}
