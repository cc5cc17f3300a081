/*
 * Models an exclusive time container whose own data is only a CTTLCommonTimeNodeData child under
 * "cTn"; anything else it has is inherited from ShowTimeContainerNode.
 */
package com.tf.show.doc.anim;

/**
 * Time nodes of which one runs at a time (CT_TLTimeNodeExclusive).
 */
public class CTTLTimeNodeExclusive extends ShowTimeContainerNode {

    @Information("com.tf.show.doc.anim.CTTLCommonTimeNodeData")
    private static final String TIME_NODE_DATA = "cTn";

    public CTTLTimeNodeExclusive(String name) {
        super(name);
    }

    public CTTLCommonTimeNodeData getTimeNodeData() {
        return (CTTLCommonTimeNodeData) getChildNode(TIME_NODE_DATA);
    }

    public void setTimeNodeData(CTTLCommonTimeNodeData value) {
        setChildNode(TIME_NODE_DATA, value);
    }

    @Override
    protected DocNode newInstance() {
        // Returns a CTTLTimeNodeExclusive carrying this node's name and nothing more.
        return new CTTLTimeNodeExclusive(this.name);
    }
}
