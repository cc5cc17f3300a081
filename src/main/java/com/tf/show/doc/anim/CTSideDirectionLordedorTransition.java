/*
 * Wraps a transition element whose direction attribute holds a
 * STTransitionSideDirectionLordedorType value, alongside a free-form type string. The direction is
 * read and written as the enum or as an int, and newInstance builds a new element from the name
 * alone.
 */
package com.tf.show.doc.anim;

/**
 * Side direction transition object.
 */
public class CTSideDirectionLordedorTransition extends DocElement {

    /**
     * Attribute key for the direction; the annotation names the enum class that getDirection casts
     * to when reading it.
     */
    @Information("com.tf.show.doc.anim.STTransitionSideDirectionLordedorType")
    private static final String DIRECTION = "attr";

    private static final String TYPE = "type";

    public CTSideDirectionLordedorTransition(String name) {
        super(name);
    }

    /**
     * Return the value of the direction attribute.
     * 
     * @return
     */
    public STTransitionSideDirectionLordedorType getDirection() {
        return (STTransitionSideDirectionLordedorType) getAttributeValue(DIRECTION);
    }

    /**
     * Sets the value of the direction attribute.
     * 
     * @param type
     */
    public void setDirection(STTransitionSideDirectionLordedorType type) {
        setAttributeValue(DIRECTION, type);
    }

    /**
     * Returns -1 when nothing is stored for the direction, otherwise its ordinal, so -1 stays
     * apart from every real value.
     */
    public int getDirectionToInt() {
        if (getDirection() == null) {
            return -1;
        } else {
            return getDirection().ordinal();
        }
    }

    /**
     * The int is converted by getSTTransitionSideDirectionType, and that result is stored under
     * the direction key.
     */
    public void setDirectionFromInt(int type) {
        setAttributeValue(DIRECTION, STTransitionSideDirectionLordedorType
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

    public static CTSideDirectionLordedorTransition create$(String name) {
        return new CTSideDirectionLordedorTransition(name);
    }

}
