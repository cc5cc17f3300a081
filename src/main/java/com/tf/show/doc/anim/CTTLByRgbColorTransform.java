/*
 * Stores a colour change as three AnimPercentage attributes: red "r", green "g" and blue "b". It
 * is the "rgb" child of the colour transform and mirrors the HSL transform, in which only the hue
 * is a plain Integer.
 */
package com.tf.show.doc.anim;

/**
 * A colour change in red, green and blue (CT_TLByRgbColorTransform).
 */
public class CTTLByRgbColorTransform extends DocElement {

    /**
     * All three channels share one type, so any of the three setters accepts a value meant for
     * another channel; only the key decides the channel.
     */
    @Information("com.tf.show.doc.anim.AnimPercentage")
    private static final String RED = "r";

    @Information("com.tf.show.doc.anim.AnimPercentage")
    private static final String GREEN = "g";

    @Information("com.tf.show.doc.anim.AnimPercentage")
    private static final String BLUE = "b";

    public CTTLByRgbColorTransform(String name) {
        super(name);
    }

    public AnimPercentage getRed() {
        return (AnimPercentage) getAttributeValue(RED);
    }

    public void setRed(AnimPercentage value) {
        setAttributeValue(RED, value);
    }

    public AnimPercentage getGreen() {
        return (AnimPercentage) getAttributeValue(GREEN);
    }

    public void setGreen(AnimPercentage value) {
        setAttributeValue(GREEN, value);
    }

    public AnimPercentage getBlue() {
        return (AnimPercentage) getAttributeValue(BLUE);
    }

    public void setBlue(AnimPercentage value) {
        setAttributeValue(BLUE, value);
    }

    @Override
    protected DocNode newInstance() {
        return new CTTLByRgbColorTransform(this.name);
    }
}
