/*
 * Wraps a transition element whose direction attribute holds a
 * STTransitionCornerDirectionLordedorType value, next to a free-form type string. Callers may use
 * the enum or its int form, and newInstance makes a new element built from the name only.
 */
package com.tf.show.doc.anim;

/**
 * Corner direction transition object.
 */
public class CTCornerDirectionLordedorTransition extends DocElement {

    /**
     * Attribute key for the direction; the annotation names the enum class that getDirection casts
     * to, so storing another type there makes getDirection throw.
     */
    @Information("com.tf.show.doc.anim.STTransitionCornerDirectionLordedorType")
    private static final String DIRECTION = "attr";

    private static final String TYPE = "type";

    public CTCornerDirectionLordedorTransition(String name) {
        super(name);
    }

    /**
     *  Return the value of the direction attribute.
     * @return
     */
    public STTransitionCornerDirectionLordedorType getDirection() {
        return (STTransitionCornerDirectionLordedorType) getAttributeValue(DIRECTION);
    }

    /**
     * Sets the value of the direction attribute.
     * @param type
     */
    public void setDirection(STTransitionCornerDirectionLordedorType type) {
        setAttributeValue(DIRECTION, type);
    }

    /**
     * Yields -1 for an unset direction and the ordinal otherwise; ordinals start at 0, so -1 marks
     * the unset case.
     */
    public int getDirectionToInt() {
        if(getDirection() == null) {
            return -1;
        } 
        else {
            return getDirection().ordinal();
        }
    }

    /**
     * Converts the int through getSTTransitionCornerDirectionType and stores its result as the
     * direction.
     */
    public void setDirectionFromInt(int type) {
        setAttributeValue(DIRECTION, STTransitionCornerDirectionLordedorType
                .getSTTransitionCornerDirectionType(type));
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

    public static CTCornerDirectionLordedorTransition create$(String name) {
        return new CTCornerDirectionLordedorTransition(name);
    }

}
