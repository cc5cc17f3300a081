/*
 * Wraps a transition element whose direction attribute holds a STTransitionNoneLordedorType value,
 * together with a free-form type string. The direction is available as the enum or as an int, and
 * newInstance creates an element from the name only.
 */
package com.tf.show.doc.anim;

/**
 * Transition object without direction.
 */
public class CTNoneLordedorTransition extends DocElement {

    /**
     * Attribute key for the direction; getDirection casts whatever is stored here to the enum
     * class named in the annotation.
     */
    @Information("com.tf.show.doc.anim.STTransitionNoneLordedorType")
    private static final String DIRECTION = "attr";

    private static final String TYPE = "type";

    public CTNoneLordedorTransition(String name) {
        super(name);
    }

    /**
     *  Return the value of the direction attribute.
     * @return
     */
    public STTransitionNoneLordedorType getDirection() {
        return (STTransitionNoneLordedorType) getAttributeValue(DIRECTION);
    }

    /**
     * Sets the value of the direction attribute.
     * @param type
     */
    public void setDirection(STTransitionNoneLordedorType type) {
        setAttributeValue(DIRECTION, type);
    }

    /**
     * Returns -1 if no direction is set, otherwise the ordinal, which is 0 or more.
     */
    public int getDirectionToInt() {
        if (getDirection() == null) {
            return -1;
        } else {
            return getDirection().ordinal();
        }
    }

    /**
     * The int passes through the enum's getSTTransitionSideDirectionType lookup, and its result is
     * stored as the direction.
     */
    public void setDirectionFromInt(int type) {
        setAttributeValue(DIRECTION, STTransitionNoneLordedorType
                .getSTTransitionSideDirectionType(type));
    }

    public void setType(String type) {
        setAttributeValue(TYPE, type);
    }

    /**
     * @see DocNode#newInstance()
     */
    @Override
    protected DocNode newInstance() {
        return create$(this.name);
    }

    public static CTNoneLordedorTransition create$(String name) {
        return new CTNoneLordedorTransition(name);
    }

}
