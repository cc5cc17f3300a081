/*
 * Wraps a single Boolean attribute, "thruBlk", that says whether the transition passes through
 * black. The accessors only move that value in and out of the inherited attribute store, and
 * newInstance rebuilds the element from its name.
 */
package com.tf.show.doc.anim;

/**
 * A transition that may go through black (CT_OptionalBlackTransition).
 */
public class CTOptionalBlackTransition extends DocElement {

    @Information("java.lang.Boolean")
    private static final String THROUGH_BLACK = "thruBlk";

    public CTOptionalBlackTransition(String name) {
        super(name);
    }

    public Boolean getThroughBlack() {
        return (Boolean) getAttributeValue(THROUGH_BLACK);
    }

    public void setThroughBlack(Boolean value) {
        setAttributeValue(THROUGH_BLACK, value);
    }

    @Override
    protected DocNode newInstance() {
        return new CTOptionalBlackTransition(this.name);
    }
}
