/*
 * Stores the direction in the dir attribute of DocElement and reads it back by casting to
 * STTransitionEightDirectionType, the type @Information gives. newInstance makes a new instance
 * that keeps the element name.
 */
package com.tf.show.doc.anim;

/**
 * A transition from a side or corner (CT_EightDirectionTransition).
 */
public class CTEightDirectionTransition extends DocElement {

    @Information("com.tf.show.doc.anim.STTransitionEightDirectionType")
    private static final String DIRECTION = "dir";

    public CTEightDirectionTransition(String name) {
        super(name);
    }

    public STTransitionEightDirectionType getDirection() {
        return (STTransitionEightDirectionType) getAttributeValue(DIRECTION);
    }

    public void setDirection(STTransitionEightDirectionType value) {
        setAttributeValue(DIRECTION, value);
    }

    @Override
    protected DocNode newInstance() {
        return new CTEightDirectionTransition(this.name);
    }
}
