/*
 * Wraps a transition element whose direction attribute holds a
 * STTransitionClockDirectionLordedorType value, alongside a free-form type string. The direction
 * can be read or written either as the enum or as an int, and copies are built from the name only
 * through create$.
 */
package com.tf.show.doc.anim;

/**
 * Clock direction transition object.
 */
public class CTClockDirectionLordedorTransition extends DocElement {

    /**
     * Attribute key for the direction; the annotation names the enum class that getDirection casts
     * the stored value to.
     */
    @Information("com.tf.show.doc.anim.STTransitionClockDirectionLordedorType")
    private static final String DIRECTION = "attr";

    private static final String TYPE = "type";

    public CTClockDirectionLordedorTransition(String name) {
        super(name);
    }

    /**
     * Return the value of the direction attribute.
     * 
     * @return
     */
    public STTransitionClockDirectionLordedorType getDirection() {
        return (STTransitionClockDirectionLordedorType) getAttributeValue(DIRECTION);
    }

    /**
     * Sets the value of the direction attribute.
     * 
     * @param type
     */
    public void setDirection(STTransitionClockDirectionLordedorType type) {
        setAttributeValue(DIRECTION, type);
    }

    /**
     * Returns -1 when no direction is set, otherwise the enum ordinal, so -1 never collides with a
     * real value.
     */
    public int getDirectionToInt() {
        if (getDirection() == null) {
            return -1;
        } else {
            return getDirection().ordinal();
        }
    }

    /**
     * The int goes through the enum's static lookup, and whatever that returns is stored under the
     * direction key.
     */
    public void setDirectionFromInt(int type) {
        setAttributeValue(DIRECTION, STTransitionClockDirectionLordedorType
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

    public static CTClockDirectionLordedorTransition create$(String name) {
        return new CTClockDirectionLordedorTransition(name);
    }

}
