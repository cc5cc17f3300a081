/*
 * Holds one animation value as a child element of one of five kinds, each under its own element
 * name: "boolVal", "intVal", "fltVal", "strVal" and "clrVal". The typed getters look the child up
 * by that name and cast it. The first four are wrapper elements that each carry the value in a
 * "val" attribute, while the colour comes back as a CustomElement.
 */
package com.tf.show.doc.anim;

/**
 * An animation value: a boolean, integer, float, string or colour (CT_TLAnimVariant); the colour element carries the colour as its custom object.
 */
public class CTTLAnimVariant extends DocElement {

    @Information("com.tf.show.doc.anim.CTTLAnimVariantBooleanVal")
    private static final String BOOLEAN_VALUE = "boolVal";

    @Information("com.tf.show.doc.anim.CTTLAnimVariantIntegerVal")
    private static final String INTEGER_VALUE = "intVal";

    @Information("com.tf.show.doc.anim.CTTLAnimVariantFloatVal")
    private static final String FLOAT_VALUE = "fltVal";

    @Information("com.tf.show.doc.anim.CTTLAnimVariantStringVal")
    private static final String STRING_VALUE = "strVal";

    /**
     * The colour has no variant wrapper class of its own; its child is read and written as a
     * CustomElement.
     */
    @Information("com.tf.show.doc.anim.CustomElement")
    private static final String COLOR_VALUE = "clrVal";

    public CTTLAnimVariant(String name) {
        super(name);
    }

    /**
     * Each getter casts whatever child is stored under its name, so a child of another class
     * placed there makes the cast throw ClassCastException.
     */
    public CTTLAnimVariantBooleanVal getBooleanValue() {
        return (CTTLAnimVariantBooleanVal) getChildNode(BOOLEAN_VALUE);
    }

    public void setBooleanValue(CTTLAnimVariantBooleanVal value) {
        setChildNode(BOOLEAN_VALUE, value);
    }

    public CTTLAnimVariantIntegerVal getIntegerValue() {
        return (CTTLAnimVariantIntegerVal) getChildNode(INTEGER_VALUE);
    }

    public void setIntegerValue(CTTLAnimVariantIntegerVal value) {
        setChildNode(INTEGER_VALUE, value);
    }

    public CTTLAnimVariantFloatVal getFloatValue() {
        return (CTTLAnimVariantFloatVal) getChildNode(FLOAT_VALUE);
    }

    public void setFloatValue(CTTLAnimVariantFloatVal value) {
        setChildNode(FLOAT_VALUE, value);
    }

    public CTTLAnimVariantStringVal getStringValue() {
        return (CTTLAnimVariantStringVal) getChildNode(STRING_VALUE);
    }

    public void setStringValue(CTTLAnimVariantStringVal value) {
        setChildNode(STRING_VALUE, value);
    }

    public CustomElement getColorValue() {
        return (CustomElement) getChildNode(COLOR_VALUE);
    }

    public void setColorValue(CustomElement value) {
        setChildNode(COLOR_VALUE, value);
    }

    @Override
    protected DocNode newInstance() {
        return new CTTLAnimVariant(this.name);
    }
}
