/*
 * Describes one start or end condition: a trigger event and a delay as attributes and, as child
 * nodes, what the condition refers to: a target element, a time node id under "tn" or a runtime
 * node under "rtn". Each child has its own key and setter, and no setter clears the others, so
 * keeping just the needed one is left to the caller. CTTLTimeConditionList names this class for
 * its "cond" items.
 */
package com.tf.show.doc.anim;

/**
 * When a time node starts or ends: an event, a delay and what it applies to (CT_TLTimeCondition).
 */
public class CTTLTimeCondition extends DocElement {

    @Information("com.tf.show.doc.anim.STTLTriggerEvent")
    private static final String TRIGGER_EVENT = "evt";

    /**
     * The delay is an AnimTime kept as given; this class does no arithmetic with it.
     */
    @Information("com.tf.show.doc.anim.AnimTime")
    private static final String TRIGGER_DELAY = "delay";

    @Information("com.tf.show.doc.anim.CTTLTimeTargetElement")
    private static final String TARGET_ELEMENT = "tgtEl";

    @Information("com.tf.show.doc.anim.CTTLTriggerTimeNodeID")
    private static final String TIME_NODE = "tn";

    @Information("com.tf.show.doc.anim.CTTLTriggerRuntimeNode")
    private static final String RUNTIME_NODE = "rtn";

    public CTTLTimeCondition(String name) {
        super(name);
    }

    public STTLTriggerEvent getTriggerEvent() {
        return (STTLTriggerEvent) getAttributeValue(TRIGGER_EVENT);
    }

    public void setTriggerEvent(STTLTriggerEvent value) {
        setAttributeValue(TRIGGER_EVENT, value);
    }

    public AnimTime getTriggerDelay() {
        return (AnimTime) getAttributeValue(TRIGGER_DELAY);
    }

    public void setTriggerDelay(AnimTime value) {
        setAttributeValue(TRIGGER_DELAY, value);
    }

    public CTTLTimeTargetElement getTargetElement() {
        return (CTTLTimeTargetElement) getChildNode(TARGET_ELEMENT);
    }

    public void setTargetElement(CTTLTimeTargetElement value) {
        setChildNode(TARGET_ELEMENT, value);
    }

    public CTTLTriggerTimeNodeID getTimeNode() {
        return (CTTLTriggerTimeNodeID) getChildNode(TIME_NODE);
    }

    public void setTimeNode(CTTLTriggerTimeNodeID value) {
        setChildNode(TIME_NODE, value);
    }

    /**
     * The getter is named for a runtime trigger node while the key is "rtn"; the matching setter
     * writes the same key.
     */
    public CTTLTriggerRuntimeNode getRuntimeTriggerNode() {
        return (CTTLTriggerRuntimeNode) getChildNode(RUNTIME_NODE);
    }

    public void setRuntimeTriggerNode(CTTLTriggerRuntimeNode value) {
        setChildNode(RUNTIME_NODE, value);
    }

    @Override
    protected DocNode newInstance() {
        return new CTTLTimeCondition(this.name);
    }
}
