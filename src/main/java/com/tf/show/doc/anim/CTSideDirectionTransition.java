/*
 * Keeps the side a transition comes from as an STTransitionSideDirectionType under "dir". The
 * other transition elements also use "dir" but each stores a different enum type there, so the
 * getter's cast relies on this class's setter having written the value.
 */
package com.tf.show.doc.anim;

/**
 * A transition from a side (CT_SideDirectionTransition).
 */
public class CTSideDirectionTransition extends DocElement {

    @Information("com.tf.show.doc.anim.STTransitionSideDirectionType")
    private static final String DIRECTION = "dir";

    public CTSideDirectionTransition(String name) {
        super(name);
    }

    public STTransitionSideDirectionType getDirection() {
        return (STTransitionSideDirectionType) getAttributeValue(DIRECTION);
    }

    public void setDirection(STTransitionSideDirectionType value) {
        setAttributeValue(DIRECTION, value);
    }

    @Override
    protected DocNode newInstance() {
        return new CTSideDirectionTransition(this.name);
    }
}
