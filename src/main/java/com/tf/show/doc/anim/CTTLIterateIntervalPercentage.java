/*
 * Holds the interval between iterations as one AnimPercentage attribute under "val";
 * CTTLIterateData keeps it as its "tmPct" child.
 */
package com.tf.show.doc.anim;

/**
 * The time between iterations as a share of the duration (CT_TLIterateIntervalPercentage).
 */
public class CTTLIterateIntervalPercentage extends DocElement {

    @Information("com.tf.show.doc.anim.AnimPercentage")
    private static final String VALUE = "val";

    public CTTLIterateIntervalPercentage(String name) {
        super(name);
    }

    public AnimPercentage getValue() {
        return (AnimPercentage) getAttributeValue(VALUE);
    }

    public void setValue(AnimPercentage value) {
        setAttributeValue(VALUE, value);
    }

    @Override
    protected DocNode newInstance() {
        // Creates a node with the same name only; the value attribute is not passed on.
        return new CTTLIterateIntervalPercentage(this.name);
    }
}
