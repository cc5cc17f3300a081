/*
 * Wraps one String in the attribute "val". It is the element an animation variant holds under
 * "strVal"; the getter reads the value back by cast, and newInstance rebuilds the element from its
 * name.
 */
package com.tf.show.doc.anim;

/**
 * A string animation value (CT_TLAnimVariantStringVal).
 */
public class CTTLAnimVariantStringVal extends DocElement {

    @Information("java.lang.String")
    private static final String VALUE = "val";

    public CTTLAnimVariantStringVal(String name) {
        super(name);
    }

    public String getValue() {
        return (String) getAttributeValue(VALUE);
    }

    public void setValue(String value) {
        setAttributeValue(VALUE, value);
    }

    @Override
    protected DocNode newInstance() {
        return new CTTLAnimVariantStringVal(this.name);
    }
}
