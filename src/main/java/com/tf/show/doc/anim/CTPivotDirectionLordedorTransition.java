/*
 * Wraps a transition element whose direction attribute holds a
 * STTransitionPivotDirectionLordedorType value, plus a free-form type string. The direction can be
 * handled as the enum or as an int, and copies made through newInstance carry only the name.
 */
package com.tf.show.doc.anim;

/**
 * Pivot direction transition object.
 */
public class CTPivotDirectionLordedorTransition extends DocElement {

    /**
     * Attribute key for the direction; the annotation names the enum class that getDirection casts
     * the stored value to.
     */
    @Information("com.tf.show.doc.anim.STTransitionPivotDirectionLordedorType")
    private static final String DIRECTION = "attr";

    private static final String TYPE = "type";

    public CTPivotDirectionLordedorTransition(String name) {
        super(name);
    }

    /**
     * Return the value of the direction attribute.
     * 
     * @return
     */
    public STTransitionPivotDirectionLordedorType getDirection() {
        return (STTransitionPivotDirectionLordedorType) getAttributeValue(DIRECTION);
    }

    /**
     * Sets the value of the direction attribute.
     * 
     * @param type
     */
    public void setDirection(STTransitionPivotDirectionLordedorType type) {
        setAttributeValue(DIRECTION, type);
    }

    /**
     * Gives -1 when the direction is unset and the enum ordinal otherwise, so -1 never matches a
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
     * Maps the int through the enum's getSTTransitionSideDirectionType lookup and stores whatever
     * it returns.
     */
    public void setDirectionFromInt(int type) {
        setAttributeValue(DIRECTION, STTransitionPivotDirectionLordedorType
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

    public static CTPivotDirectionLordedorTransition create$(String name) {
        return new CTPivotDirectionLordedorTransition(name);
    }

}
