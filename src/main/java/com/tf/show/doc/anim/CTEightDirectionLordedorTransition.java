/*
 * Wraps a transition element whose direction attribute holds a
 * STTransitionEightDirectionLordedorType value, plus a free-form type string. The direction is
 * exposed both as the enum and as an int, and newInstance rebuilds an element from the name alone
 * via create$.
 */
package com.tf.show.doc.anim;

/**
 * Eight direction transition object.
 */
public class CTEightDirectionLordedorTransition extends DocElement {

    /**
     * Attribute key for the direction; the annotation names the enum class whose values
     * getDirection casts the stored object to.
     */
    @Information("com.tf.show.doc.anim.STTransitionEightDirectionLordedorType")
    private static final String DIRECTION = "attr";

    private static final String TYPE = "type";

    public CTEightDirectionLordedorTransition(String name) {
        super(name);
    }

    /**
     *  Return the value of the direction attribute.
     * @return
     */
    public STTransitionEightDirectionLordedorType getDirection() {
        return (STTransitionEightDirectionLordedorType) getAttributeValue(DIRECTION);
    }

    /**
     * Sets the value of the direction attribute.
     * @param type
     */
    public void setDirection(STTransitionEightDirectionLordedorType type) {
        setAttributeValue(DIRECTION, type);
    }

    /**
     * Returns -1 while no direction is stored, otherwise the enum ordinal, so -1 cannot be
     * mistaken for a real direction.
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
     * The int is mapped by getSTTransitionEightDirectionType, and its result is stored unchanged
     * under the direction key.
     */
    public void setDirectionFromInt(int type) {
        setAttributeValue(DIRECTION, STTransitionEightDirectionLordedorType
                .getSTTransitionEightDirectionType(type));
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

    public static CTEightDirectionLordedorTransition create$(String name) {
        return new CTEightDirectionLordedorTransition(name);
    }

}
