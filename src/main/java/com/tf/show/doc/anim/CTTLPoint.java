/*
 * Holds a point as two AnimPercentage attributes, x and y, with no child nodes.
 */
package com.tf.show.doc.anim;

/**
 * A point in percentages, e.g. a scale or an offset (CT_TLPoint).
 */
public class CTTLPoint extends DocElement {

    @Information("com.tf.show.doc.anim.AnimPercentage")
    private static final String X = "x";

    @Information("com.tf.show.doc.anim.AnimPercentage")
    private static final String Y = "y";

    public CTTLPoint(String name) {
        super(name);
    }

    /**
     * Each coordinate has its own key, so x and y are set by separate calls; the class has no
     * setter that takes both.
     */
    public AnimPercentage getX() {
        return (AnimPercentage) getAttributeValue(X);
    }

    public void setX(AnimPercentage value) {
        setAttributeValue(X, value);
    }

    public AnimPercentage getY() {
        return (AnimPercentage) getAttributeValue(Y);
    }

    public void setY(AnimPercentage value) {
        setAttributeValue(Y, value);
    }

    @Override
    protected DocNode newInstance() {
        return new CTTLPoint(this.name);
    }
}
