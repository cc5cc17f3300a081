/*
 * Wraps a wheel transition whose only data is the "spokes" attribute, stored as a Long in the
 * inherited attribute store and read back with a cast.
 */
package com.tf.show.doc.anim;

/**
 * A wheel transition with its number of spokes (CT_WheelTransition).
 */
public class CTWheelTransition extends DocElement {

    @Information("java.lang.Long")
    private static final String SPOKES = "spokes";

    public CTWheelTransition(String name) {
        super(name);
    }

    public Long getSpokes() {
        // Null comes back as null; a value of another type fails the cast.
        return (Long) getAttributeValue(SPOKES);
    }

    public void setSpokes(Long value) {
        setAttributeValue(SPOKES, value);
    }

    @Override
    protected DocNode newInstance() {
        return new CTWheelTransition(this.name);
    }
}
