/*
 * Holds one command behavior node: a command type and a command string kept as attributes, and a
 * common behavior data child kept as a child node. Each getter reads back, by the same key
 * constant, what its setter stored, so renaming a key changes both sides of the pair.
 */
package com.tf.show.doc.anim;

/**
 * Sends a command, e.g. play a media (CT_TLCommandBehavior).
 */
public class CTTLCommandBehavior extends ShowAnimationNode {

    /**
     * The key "type" names an attribute, not a child; its annotation records the class name of the
     * value kept under it.
     */
    @Information("com.tf.show.doc.anim.STTLCommandType")
    private static final String COMMAND_TYPE = "type";

    @Information("java.lang.String")
    private static final String COMMAND = "cmd";

    @Information("com.tf.show.doc.anim.CTTLCommonBehaviorData")
    private static final String BEHAVIOR_DATA = "cBhvr";

    public CTTLCommandBehavior(String name) {
        super(name);
    }

    public STTLCommandType getCommandType() {
        return (STTLCommandType) getAttributeValue(COMMAND_TYPE);
    }

    public void setCommandType(STTLCommandType value) {
        setAttributeValue(COMMAND_TYPE, value);
    }

    public String getCommand() {
        return (String) getAttributeValue(COMMAND);
    }

    public void setCommand(String value) {
        setAttributeValue(COMMAND, value);
    }

    public CTTLCommonBehaviorData getBehaviorData() {
        return (CTTLCommonBehaviorData) getChildNode(BEHAVIOR_DATA);
    }

    public void setBehaviorData(CTTLCommonBehaviorData value) {
        setChildNode(BEHAVIOR_DATA, value);
    }

    @Override
    protected DocNode newInstance() {
        // Only the name reaches the new object, since the constructor does nothing but pass it on.
        return new CTTLCommandBehavior(this.name);
    }
}
