/*
 * Holds what audio and video nodes share: volume, mute, a slide count and whether the media shows
 * when stopped, kept as attributes, plus time node data and a target element kept as child nodes.
 * CTTLMediaNodeAudio and CTTLMediaNodeVideo in this package each keep one of these under the key
 * "cMediaNode".
 */
package com.tf.show.doc.anim;

/**
 * What media nodes have: timing, target, volume (CT_TLCommonMediaNodeData).
 */
public class CTTLCommonMediaNodeData extends DocElement {

    /**
     * Volume is an AnimPercentage, not a plain number; this class passes it through with no range
     * check.
     */
    @Information("com.tf.show.doc.anim.AnimPercentage")
    private static final String VOLUME = "vol";

    @Information("java.lang.Boolean")
    private static final String MUTE = "mute";

    /**
     * The slide count is a boxed Long, so the setter also accepts null where a long field could
     * not.
     */
    @Information("java.lang.Long")
    private static final String NUMBER_OF_SLIDES = "numSld";

    @Information("java.lang.Boolean")
    private static final String SHOW_WHEN_STOPPED = "showWhenStopped";

    @Information("com.tf.show.doc.anim.CTTLCommonTimeNodeData")
    private static final String TIME_NODE_DATA = "cTn";

    @Information("com.tf.show.doc.anim.CTTLTimeTargetElement")
    private static final String TARGET_ELEMENT = "tgtEl";

    public CTTLCommonMediaNodeData(String name) {
        super(name);
    }

    public AnimPercentage getVolume() {
        return (AnimPercentage) getAttributeValue(VOLUME);
    }

    public void setVolume(AnimPercentage value) {
        setAttributeValue(VOLUME, value);
    }

    public Boolean getMute() {
        return (Boolean) getAttributeValue(MUTE);
    }

    public void setMute(Boolean value) {
        setAttributeValue(MUTE, value);
    }

    public Long getNumberOfSlides() {
        return (Long) getAttributeValue(NUMBER_OF_SLIDES);
    }

    public void setNumberOfSlides(Long value) {
        setAttributeValue(NUMBER_OF_SLIDES, value);
    }

    public Boolean getShowWhenStopped() {
        return (Boolean) getAttributeValue(SHOW_WHEN_STOPPED);
    }

    public void setShowWhenStopped(Boolean value) {
        setAttributeValue(SHOW_WHEN_STOPPED, value);
    }

    public CTTLCommonTimeNodeData getTimeNodeData() {
        return (CTTLCommonTimeNodeData) getChildNode(TIME_NODE_DATA);
    }

    public void setTimeNodeData(CTTLCommonTimeNodeData value) {
        setChildNode(TIME_NODE_DATA, value);
    }

    public CTTLTimeTargetElement getTargetElement() {
        return (CTTLTimeTargetElement) getChildNode(TARGET_ELEMENT);
    }

    public void setTargetElement(CTTLTimeTargetElement value) {
        setChildNode(TARGET_ELEMENT, value);
    }

    @Override
    protected DocNode newInstance() {
        // Creates a new node carrying only the name; attributes and children are not set by the
        // constructor.
        return new CTTLCommonMediaNodeData(this.name);
    }
}
