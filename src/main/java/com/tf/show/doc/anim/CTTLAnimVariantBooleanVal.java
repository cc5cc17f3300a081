/*
 * Wraps one Boolean in the attribute "val". It is the element an animation variant holds under
 * "boolVal"; the getter reads the value back by cast, and newInstance rebuilds the element from
 * its name.
 */
package com.tf.show.doc.anim;

/**
 * A boolean animation value (CT_TLAnimVariantBooleanVal).
 */
public class CTTLAnimVariantBooleanVal extends DocElement {

    @Information("java.lang.Boolean")
    private static final String VALUE = "val";

    public CTTLAnimVariantBooleanVal(String name) {
        super(name);
    }

    public Boolean getValue() {
        return (Boolean) getAttributeValue(VALUE);
    }

    public void setValue(Boolean value) {
        setAttributeValue(VALUE, value);
    }

    @Override
    protected DocNode newInstance() {
        return new CTTLAnimVariantBooleanVal(this.name);
    }
}
