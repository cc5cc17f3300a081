/*
 * Describes a split transition with two enum attributes: the orientation, an STDirection stored
 * under "orient", and the in/out direction stored under "dir".
 */
package com.tf.show.doc.anim;

/**
 * A split transition (CT_SplitTransition).
 */
public class CTSplitTransition extends DocElement {

    /**
     * The orientation transition stores STDirection under "dir", but this class keeps it under
     * "orient" and uses "dir" for the in/out type.
     */
    @Information("com.tf.show.doc.anim.STDirection")
    private static final String ORIENTATION = "orient";

    @Information("com.tf.show.doc.anim.STTransitionInOutDirectionType")
    private static final String DIRECTION = "dir";

    public CTSplitTransition(String name) {
        super(name);
    }

    public STDirection getOrientation() {
        return (STDirection) getAttributeValue(ORIENTATION);
    }

    public void setOrientation(STDirection value) {
        setAttributeValue(ORIENTATION, value);
    }

    public STTransitionInOutDirectionType getDirection() {
        return (STTransitionInOutDirectionType) getAttributeValue(DIRECTION);
    }

    public void setDirection(STTransitionInOutDirectionType value) {
        setAttributeValue(DIRECTION, value);
    }

    @Override
    protected DocNode newInstance() {
        return new CTSplitTransition(this.name);
    }
}
