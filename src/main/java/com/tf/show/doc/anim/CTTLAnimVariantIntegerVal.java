/*
 * Wraps one Integer in the attribute "val". It is the element an animation variant holds under
 * "intVal"; the getter reads the value back by cast, and newInstance rebuilds the element from its
 * name.
 */
package com.tf.show.doc.anim;

/**
 * An integer animation value (CT_TLAnimVariantIntegerVal).
 */
public class CTTLAnimVariantIntegerVal extends DocElement {

    @Information("java.lang.Integer")
    private static final String VALUE = "val";

    public CTTLAnimVariantIntegerVal(String name) {
        super(name);
    }

    public Integer getValue() {
        return (Integer) getAttributeValue(VALUE);
    }

    public void setValue(Integer value) {
        setAttributeValue(VALUE, value);
    }

    @Override
    protected DocNode newInstance() {
        return new CTTLAnimVariantIntegerVal(this.name);
    }
}
