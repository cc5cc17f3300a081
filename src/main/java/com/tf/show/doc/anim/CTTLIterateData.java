/*
 * Describes iteration with an STIterateType and a backwards flag as attributes, and the interval
 * as a child node: an absolute time under "tmAbs" or a percentage under "tmPct". The two have
 * separate keys and setters, and nothing in this class clears one when the other is set, so
 * keeping just one of them set is the caller's task.
 */
package com.tf.show.doc.anim;

/**
 * How an effect iterates over a text (CT_TLIterateData).
 */
public class CTTLIterateData extends DocElement {

    /**
     * The key "type" is read by getIterateType and written by setIterateType.
     */
    @Information("com.tf.show.doc.anim.STIterateType")
    private static final String TYPE = "type";

    @Information("java.lang.Boolean")
    private static final String BACKWARDS = "backwards";

    @Information("com.tf.show.doc.anim.CTTLIterateIntervalTime")
    private static final String TIME_ABSOLUTE = "tmAbs";

    @Information("com.tf.show.doc.anim.CTTLIterateIntervalPercentage")
    private static final String TIME_PERCENTAGE = "tmPct";

    public CTTLIterateData(String name) {
        super(name);
    }

    public STIterateType getIterateType() {
        return (STIterateType) getAttributeValue(TYPE);
    }

    public void setIterateType(STIterateType value) {
        setAttributeValue(TYPE, value);
    }

    public Boolean getBackwards() {
        return (Boolean) getAttributeValue(BACKWARDS);
    }

    public void setBackwards(Boolean value) {
        setAttributeValue(BACKWARDS, value);
    }

    public CTTLIterateIntervalTime getTimeAbsolute() {
        return (CTTLIterateIntervalTime) getChildNode(TIME_ABSOLUTE);
    }

    public void setTimeAbsolute(CTTLIterateIntervalTime value) {
        setChildNode(TIME_ABSOLUTE, value);
    }

    public CTTLIterateIntervalPercentage getTimePercentage() {
        return (CTTLIterateIntervalPercentage) getChildNode(TIME_PERCENTAGE);
    }

    public void setTimePercentage(CTTLIterateIntervalPercentage value) {
        setChildNode(TIME_PERCENTAGE, value);
    }

    @Override
    protected DocNode newInstance() {
        return new CTTLIterateData(this.name);
    }
}
