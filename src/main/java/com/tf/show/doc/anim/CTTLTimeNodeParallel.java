/*
 * Models a parallel time container whose own data is only a CTTLCommonTimeNodeData child under
 * "cTn"; anything else it has is inherited from ShowTimeContainerNode.
 */
package com.tf.show.doc.anim;

/**
 * Time nodes that run together (CT_TLTimeNodeParallel).
 */
public class CTTLTimeNodeParallel extends ShowTimeContainerNode {

    @Information("com.tf.show.doc.anim.CTTLCommonTimeNodeData")
    private static final String TIME_NODE_DATA = "cTn";

    public CTTLTimeNodeParallel(String name) {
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
        return new CTTLTimeNodeParallel(this.name);
    }
}
