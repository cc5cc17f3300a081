/*
 * Gathers the data every behavior shares: eight attributes (how values add and accumulate, the
 * transform type, the from, to and by strings, a runtime context and an override) and three child
 * nodes (time node data, a target element and an attribute name list). Attributes go through
 * getAttributeValue and setAttributeValue, children through getChildNode and setChildNode, each
 * keyed by one of the string constants below. From, to and by are kept as plain strings, so
 * turning them into numbers or colors happens outside this class.
 */
package com.tf.show.doc.anim;

/**
 * What all behaviors have: timing, target, animated attributes and how values combine (CT_TLCommonBehaviorData).
 */
public class CTTLCommonBehaviorData extends DocElement {

    @Information("com.tf.show.doc.anim.STTLBehaviorAdditiveType")
    private static final String ADDITIVE = "additive";

    @Information("com.tf.show.doc.anim.STTLBehaviorAccumulateType")
    private static final String ACCUMULATE = "accumulate";

    @Information("com.tf.show.doc.anim.STTLBehaviorTransformType")
    private static final String TRANSFORM_TYPE = "xfrmType";

    /**
     * From, to and by are raw text: this class does no parsing or range check, so a value such as
     * "50%" is stored exactly as passed.
     */
    @Information("java.lang.String")
    private static final String FROM = "from";

    @Information("java.lang.String")
    private static final String TO = "to";

    @Information("java.lang.String")
    private static final String BY = "by";

    @Information("java.lang.String")
    private static final String RUNTIME_CONTEXT = "rctx";

    @Information("com.tf.show.doc.anim.STTLBehaviorOverrideType")
    private static final String OVERRIDE = "override";

    /**
     * The three keys from here down are child keys, written with setChildNode and read with
     * getChildNode; the attribute keys above never go through those calls here.
     */
    @Information("com.tf.show.doc.anim.CTTLCommonTimeNodeData")
    private static final String TIME_NODE_DATA = "cTn";

    @Information("com.tf.show.doc.anim.CTTLTimeTargetElement")
    private static final String TARGET_ELEMENT = "tgtEl";

    @Information("com.tf.show.doc.anim.CTTLBehaviorAttributeNameList")
    private static final String ATTRIBUTE_NAME_LIST = "attrNameLst";

    public CTTLCommonBehaviorData(String name) {
        super(name);
    }

    public STTLBehaviorAdditiveType getAdditive() {
        return (STTLBehaviorAdditiveType) getAttributeValue(ADDITIVE);
    }

    public void setAdditive(STTLBehaviorAdditiveType value) {
        setAttributeValue(ADDITIVE, value);
    }

    public STTLBehaviorAccumulateType getAccumulate() {
        return (STTLBehaviorAccumulateType) getAttributeValue(ACCUMULATE);
    }

    public void setAccumulate(STTLBehaviorAccumulateType value) {
        setAttributeValue(ACCUMULATE, value);
    }

    public STTLBehaviorTransformType getTransformType() {
        return (STTLBehaviorTransformType) getAttributeValue(TRANSFORM_TYPE);
    }

    public void setTransformType(STTLBehaviorTransformType value) {
        setAttributeValue(TRANSFORM_TYPE, value);
    }

    public String getFrom() {
        // The cast is checked only at run time; if an object of another type sits under "from", it
        // throws ClassCastException.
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

    public String getBy() {
        return (String) getAttributeValue(BY);
    }

    public void setBy(String value) {
        setAttributeValue(BY, value);
    }

    public String getRuntimeContext() {
        return (String) getAttributeValue(RUNTIME_CONTEXT);
    }

    public void setRuntimeContext(String value) {
        setAttributeValue(RUNTIME_CONTEXT, value);
    }

    public STTLBehaviorOverrideType getOverride() {
        return (STTLBehaviorOverrideType) getAttributeValue(OVERRIDE);
    }

    public void setOverride(STTLBehaviorOverrideType value) {
        setAttributeValue(OVERRIDE, value);
    }

    public CTTLCommonTimeNodeData getTimeNodeData() {
        // The node comes back as stored; the cast throws ClassCastException if a node of another
        // class was put under "cTn".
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

    public CTTLBehaviorAttributeNameList getAttributeNameList() {
        return (CTTLBehaviorAttributeNameList) getChildNode(ATTRIBUTE_NAME_LIST);
    }

    public void setAttributeNameList(CTTLBehaviorAttributeNameList value) {
        setChildNode(ATTRIBUTE_NAME_LIST, value);
    }

    @Override
    protected DocNode newInstance() {
        // Only the name reaches the new object; the constructor sets nothing else, so this method
        // does not carry attributes or children over.
        return new CTTLCommonBehaviorData(this.name);
    }
}
