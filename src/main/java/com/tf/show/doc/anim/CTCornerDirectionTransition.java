/*
 * Keeps its one option, the dir attribute, in DocElement's attribute store, and @Information names
 * the type of that attribute. getDirection casts the stored value back to
 * STTransitionCornerDirectionType. newInstance returns a new instance under the same element name.
 */
package com.tf.show.doc.anim;

/**
 * A transition from a corner (CT_CornerDirectionTransition).
 */
public class CTCornerDirectionTransition extends DocElement {

    @Information("com.tf.show.doc.anim.STTransitionCornerDirectionType")
    private static final String DIRECTION = "dir";

    public CTCornerDirectionTransition(String name) {
        super(name);
    }

    public STTransitionCornerDirectionType getDirection() {
        return (STTransitionCornerDirectionType) getAttributeValue(DIRECTION);
    }

    public void setDirection(STTransitionCornerDirectionType value) {
        setAttributeValue(DIRECTION, value);
    }

    @Override
    protected DocNode newInstance() {
        return new CTCornerDirectionTransition(this.name);
    }
}
