/*
 * Wraps one Float in the attribute "val". It is the element an animation variant holds under
 * "fltVal"; the getter reads the value back by cast, and newInstance rebuilds the element from its
 * name.
 */
package com.tf.show.doc.anim;

/**
 * A float animation value (CT_TLAnimVariantFloatVal).
 */
public class CTTLAnimVariantFloatVal extends DocElement {

    @Information("java.lang.Float")
    private static final String VALUE = "val";

    public CTTLAnimVariantFloatVal(String name) {
        super(name);
    }

    public Float getValue() {
        return (Float) getAttributeValue(VALUE);
    }

    public void setValue(Float value) {
        setAttributeValue(VALUE, value);
    }

    @Override
    protected DocNode newInstance() {
        return new CTTLAnimVariantFloatVal(this.name);
    }
}
