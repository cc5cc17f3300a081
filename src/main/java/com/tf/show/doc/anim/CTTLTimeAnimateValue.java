/*
 * Describes one point of an animation: its time as an AnimPercentage attribute, a formula string
 * attribute, and its value as a CTTLAnimVariant child. CTTLTimeAnimateValueList names this class
 * for its "tav" items.
 */
package com.tf.show.doc.anim;

/**
 * A point of an animation: its time, value and formula (CT_TLTimeAnimateValue).
 */
public class CTTLTimeAnimateValue extends DocElement {

    @Information("com.tf.show.doc.anim.AnimPercentage")
    private static final String TIME = "tm";

    @Information("java.lang.String")
    private static final String FORMULA = "fmla";

    /**
     * Here "val" is a child key, read with getChildNode, while time and formula are attributes.
     */
    @Information("com.tf.show.doc.anim.CTTLAnimVariant")
    private static final String VALUE = "val";

    public CTTLTimeAnimateValue(String name) {
        super(name);
    }

    public AnimPercentage getTime() {
        return (AnimPercentage) getAttributeValue(TIME);
    }

    public void setTime(AnimPercentage value) {
        setAttributeValue(TIME, value);
    }

    /**
     * The formula is stored as plain text; this class neither parses nor evaluates it.
     */
    public String getFormula() {
        return (String) getAttributeValue(FORMULA);
    }

    public void setFormula(String value) {
        setAttributeValue(FORMULA, value);
    }

    public CTTLAnimVariant getValue() {
        return (CTTLAnimVariant) getChildNode(VALUE);
    }

    public void setValue(CTTLAnimVariant value) {
        setChildNode(VALUE, value);
    }

    @Override
    protected DocNode newInstance() {
        return new CTTLTimeAnimateValue(this.name);
    }
}
