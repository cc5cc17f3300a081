/*
 * Holds a colour change as a child of one of two kinds: an RGB transform under "rgb" or an HSL
 * transform under "hsl". Each is read by name and cast. The colour behavior keeps this element as
 * its "by" child.
 */
package com.tf.show.doc.anim;

/**
 * A colour change given as RGB or HSL (CT_TLByAnimateColorTransform).
 */
public class CTTLByAnimateColorTransform extends DocElement {

    @Information("com.tf.show.doc.anim.CTTLByRgbColorTransform")
    private static final String RGB = "rgb";

    @Information("com.tf.show.doc.anim.CTTLByHslColorTransform")
    private static final String HSL = "hsl";

    public CTTLByAnimateColorTransform(String name) {
        super(name);
    }

    public CTTLByRgbColorTransform getRGB() {
        return (CTTLByRgbColorTransform) getChildNode(RGB);
    }

    public void setRGB(CTTLByRgbColorTransform value) {
        setChildNode(RGB, value);
    }

    public CTTLByHslColorTransform getHSL() {
        return (CTTLByHslColorTransform) getChildNode(HSL);
    }

    public void setHSL(CTTLByHslColorTransform value) {
        setChildNode(HSL, value);
    }

    @Override
    protected DocNode newInstance() {
        return new CTTLByAnimateColorTransform(this.name);
    }
}
