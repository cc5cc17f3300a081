/*
 * Stores a colour change as three attributes: hue "h" as an Integer, and saturation "s" and
 * lightness "l" as AnimPercentage values. It is the "hsl" child of the colour transform, and each
 * getter casts back the value its setter stored.
 */
package com.tf.show.doc.anim;

/**
 * A colour change in hue, saturation and lightness (CT_TLByHslColorTransform).
 */
public class CTTLByHslColorTransform extends DocElement {

    /**
     * The hue is a plain Integer while saturation and lightness are AnimPercentage, so the hue
     * setter takes a different type from the other two.
     */
    @Information("java.lang.Integer")
    private static final String HUE = "h";

    @Information("com.tf.show.doc.anim.AnimPercentage")
    private static final String SATURATION = "s";

    @Information("com.tf.show.doc.anim.AnimPercentage")
    private static final String LIGHTNESS = "l";

    public CTTLByHslColorTransform(String name) {
        super(name);
    }

    public Integer getHue() {
        return (Integer) getAttributeValue(HUE);
    }

    public void setHue(Integer value) {
        setAttributeValue(HUE, value);
    }

    public AnimPercentage getSaturation() {
        return (AnimPercentage) getAttributeValue(SATURATION);
    }

    public void setSaturation(AnimPercentage value) {
        setAttributeValue(SATURATION, value);
    }

    public AnimPercentage getLightness() {
        return (AnimPercentage) getAttributeValue(LIGHTNESS);
    }

    public void setLightness(AnimPercentage value) {
        setAttributeValue(LIGHTNESS, value);
    }

    @Override
    protected DocNode newInstance() {
        return new CTTLByHslColorTransform(this.name);
    }
}
