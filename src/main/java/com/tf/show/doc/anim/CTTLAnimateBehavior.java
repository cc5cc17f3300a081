/*
 * Describes a general animation of a property. The by, from and to values, the calculation mode
 * and the value type are attributes, while the shared behavior data "cBhvr" and the list of timed
 * values "tavLst" are child elements. Each getter reads the attribute store or the child nodes by
 * key and casts to the declared type. The class extends ShowAnimationNode rather than DocElement
 * like the value elements.
 */
package com.tf.show.doc.anim;

/**
 * Animates an attribute between values (CT_TLAnimateBehavior).
 */
public class CTTLAnimateBehavior extends ShowAnimationNode {

    /**
     * By, from and to are kept as raw strings and are not parsed here, so their contents reach
     * callers unchanged. The rotation behavior uses the same names as Integer attributes.
     */
    @Information("java.lang.String")
    private static final String BY = "by";

    @Information("java.lang.String")
    private static final String FROM = "from";

    @Information("java.lang.String")
    private static final String TO = "to";

    /**
     * The key "calcmode" is all lower case while "valueType" is mixed case. Getter and setter
     * share each constant, so both sides always use the same spelling.
     */
    @Information("com.tf.show.doc.anim.STTLAnimateBehaviorCalcMode")
    private static final String CALCULATION_MODE = "calcmode";

    @Information("com.tf.show.doc.anim.STTLAnimateBehaviorValueType")
    private static final String VALUE_TYPE = "valueType";

    @Information("com.tf.show.doc.anim.CTTLCommonBehaviorData")
    private static final String BEHAVIOR_DATA = "cBhvr";

    /**
     * The timed value list is a child element, unlike by, from and to, so it is reached through
     * getChildNode and cast to its own list type.
     */
    @Information("com.tf.show.doc.anim.CTTLTimeAnimateValueList")
    private static final String TIME_ANIMATE_VALUE_LIST = "tavLst";

    public CTTLAnimateBehavior(String name) {
        super(name);
    }

    public String getBy() {
        return (String) getAttributeValue(BY);
    }

    public void setBy(String value) {
        setAttributeValue(BY, value);
    }

    public String getFrom() {
        return (String) getAttributeValue(FROM);
    }

    public void setFrom(String value) {
        setAttributeValue(FROM, value);
    }

    public String getTo() {
        return (String) getAttributeValue(TO);
    }

    public void setTo(String value) {
        setAttributeValue(TO, value);
    }

    public STTLAnimateBehaviorCalcMode getCalculationMode() {
        return (STTLAnimateBehaviorCalcMode) getAttributeValue(CALCULATION_MODE);
    }

    public void setCalculationMode(STTLAnimateBehaviorCalcMode value) {
        setAttributeValue(CALCULATION_MODE, value);
    }

    public STTLAnimateBehaviorValueType getValueType() {
        return (STTLAnimateBehaviorValueType) getAttributeValue(VALUE_TYPE);
    }

    public void setValueType(STTLAnimateBehaviorValueType value) {
        setAttributeValue(VALUE_TYPE, value);
    }

    public CTTLCommonBehaviorData getBehaviorData() {
        return (CTTLCommonBehaviorData) getChildNode(BEHAVIOR_DATA);
    }

    public void setBehaviorData(CTTLCommonBehaviorData value) {
        setChildNode(BEHAVIOR_DATA, value);
    }

    public CTTLTimeAnimateValueList getTimeAnimateValueList() {
        return (CTTLTimeAnimateValueList) getChildNode(TIME_ANIMATE_VALUE_LIST);
    }

    public void setTimeAnimateValueList(CTTLTimeAnimateValueList value) {
        setChildNode(TIME_ANIMATE_VALUE_LIST, value);
    }

    @Override
    protected DocNode newInstance() {
        return new CTTLAnimateBehavior(this.name);
    }
}
