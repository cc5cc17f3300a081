/*
 * Models a sequence container with three attributes (a concurrent flag and the previous and next
 * action types) and three child nodes: the common time node data plus two CTTLTimeConditionList
 * nodes for the previous and next conditions. The two lists share a class but not a key,
 * "prevCondLst" versus "nextCondLst", so each getter reads only what its own setter wrote.
 * Attributes and children go through separate base-class calls keyed by the constants below.
 */
package com.tf.show.doc.anim;

/**
 * Time nodes that run one after another (CT_TLTimeNodeSequence).
 */
public class CTTLTimeNodeSequence extends ShowTimeContainerNode {

    /**
     * Concurrent is a boxed Boolean, so the setter accepts null as well as true or false.
     */
    @Information("java.lang.Boolean")
    private static final String CONCURRENT = "concurrent";

    @Information("com.tf.show.doc.anim.STTLPreviousActionType")
    private static final String PREVIOUS_ACTION = "prevAc";

    @Information("com.tf.show.doc.anim.STTLNextActionType")
    private static final String NEXT_ACTION = "nextAc";

    @Information("com.tf.show.doc.anim.CTTLCommonTimeNodeData")
    private static final String TIME_NODE_DATA = "cTn";

    @Information("com.tf.show.doc.anim.CTTLTimeConditionList")
    private static final String PREVIOUS_CONDITION_LIST = "prevCondLst";

    @Information("com.tf.show.doc.anim.CTTLTimeConditionList")
    private static final String NEXT_CONDITION_LIST = "nextCondLst";

    public CTTLTimeNodeSequence(String name) {
        super(name);
    }

    public Boolean getConcurrent() {
        return (Boolean) getAttributeValue(CONCURRENT);
    }

    public void setConcurrent(Boolean value) {
        setAttributeValue(CONCURRENT, value);
    }

    public STTLPreviousActionType getPreviousAction() {
        return (STTLPreviousActionType) getAttributeValue(PREVIOUS_ACTION);
    }

    public void setPreviousAction(STTLPreviousActionType value) {
        setAttributeValue(PREVIOUS_ACTION, value);
    }

    public STTLNextActionType getNextAction() {
        return (STTLNextActionType) getAttributeValue(NEXT_ACTION);
    }

    public void setNextAction(STTLNextActionType value) {
        setAttributeValue(NEXT_ACTION, value);
    }

    public CTTLCommonTimeNodeData getTimeNodeData() {
        return (CTTLCommonTimeNodeData) getChildNode(TIME_NODE_DATA);
    }

    public void setTimeNodeData(CTTLCommonTimeNodeData value) {
        setChildNode(TIME_NODE_DATA, value);
    }

    /**
     * Both condition getters return the same class, so passing the previous list to
     * setNextConditionList files it under the next key; nothing in the type tells the two apart.
     */
    public CTTLTimeConditionList getPreviousConditionList() {
        return (CTTLTimeConditionList) getChildNode(PREVIOUS_CONDITION_LIST);
    }

    public void setPreviousConditionList(CTTLTimeConditionList value) {
        setChildNode(PREVIOUS_CONDITION_LIST, value);
    }

    public CTTLTimeConditionList getNextConditionList() {
        return (CTTLTimeConditionList) getChildNode(NEXT_CONDITION_LIST);
    }

    public void setNextConditionList(CTTLTimeConditionList value) {
        setChildNode(NEXT_CONDITION_LIST, value);
    }

    @Override
    protected DocNode newInstance() {
        return new CTTLTimeNodeSequence(this.name);
    }
}
