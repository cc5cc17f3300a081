/*
 * Holds a transition's orientation as an STDirection attribute keyed "dir". The split transition
 * stores the same enum type under "orient", so the key, not the type, decides where the value is
 * written.
 */
package com.tf.show.doc.anim;

/**
 * A transition with an orientation (CT_OrientationTransition).
 */
public class CTOrientationTransition extends DocElement {

    @Information("com.tf.show.doc.anim.STDirection")
    private static final String DIRECTION = "dir";

    public CTOrientationTransition(String name) {
        super(name);
    }

    public STDirection getDirection() {
        return (STDirection) getAttributeValue(DIRECTION);
    }

    public void setDirection(STDirection value) {
        setAttributeValue(DIRECTION, value);
    }

    @Override
    protected DocNode newInstance() {
        return new CTOrientationTransition(this.name);
    }
}
