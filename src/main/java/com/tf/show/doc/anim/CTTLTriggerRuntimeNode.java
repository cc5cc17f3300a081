/*
 * Holds one STTLTriggerRuntimeNode attribute under "val"; CTTLTimeCondition keeps it as its "rtn"
 * child.
 */
package com.tf.show.doc.anim;

/**
 * A runtime node that triggers a condition (CT_TLTriggerRuntimeNode).
 */
public class CTTLTriggerRuntimeNode extends DocElement {

    @Information("com.tf.show.doc.anim.STTLTriggerRuntimeNode")
    private static final String VALUE = "val";

    public CTTLTriggerRuntimeNode(String name) {
        super(name);
    }

    public STTLTriggerRuntimeNode getValue() {
        return (STTLTriggerRuntimeNode) getAttributeValue(VALUE);
    }

    public void setValue(STTLTriggerRuntimeNode value) {
        setAttributeValue(VALUE, value);
    }

    @Override
    protected DocNode newInstance() {
        // Only the name is handed to the new node; the value attribute is not set by the
        // constructor.
        return new CTTLTriggerRuntimeNode(this.name);
    }
}
