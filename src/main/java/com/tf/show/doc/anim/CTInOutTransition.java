/*
 * Keeps one typed attribute, the in/out direction of a transition, under the key "dir" in the
 * inherited attribute store. The getter casts back to the enum type the setter accepts, and
 * newInstance builds a new element from the name alone.
 */
package com.tf.show.doc.anim;

/**
 * A transition moving in or out (CT_InOutTransition).
 */
public class CTInOutTransition extends DocElement {

    @Information("com.tf.show.doc.anim.STTransitionInOutDirectionType")
    private static final String DIRECTION = "dir";

    public CTInOutTransition(String name) {
        super(name);
    }

    public STTransitionInOutDirectionType getDirection() {
        return (STTransitionInOutDirectionType) getAttributeValue(DIRECTION);
    }

    public void setDirection(STTransitionInOutDirectionType value) {
        setAttributeValue(DIRECTION, value);
    }

    @Override
    protected DocNode newInstance() {
        return new CTInOutTransition(this.name);
    }
}
