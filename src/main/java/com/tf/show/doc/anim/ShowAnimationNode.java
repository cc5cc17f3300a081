package com.tf.show.doc.anim;

/**
 * Animation
 */
public abstract class ShowAnimationNode extends ShowTimeNode {

	public ShowAnimationNode(String nodeName) {
		super(nodeName);
	}
	

	/**
	 * Gets the common behavior data child node.
	 * 
	 * @return the behavior data, or null if absent.
	 */
	protected CTTLCommonBehaviorData getBehaviorData() {
		// Null when the "cBhvr" child is absent; a child of another type throws
		// ClassCastException.
		return (CTTLCommonBehaviorData) getChildNode("cBhvr");
	}
	
	/**
	 * Time data lives under the behavior data, so a node without "cBhvr" returns null here.
	 */
	@Override
	public CTTLCommonTimeNodeData getTimeNodeData() {
		CTTLCommonBehaviorData BehaviorData = getBehaviorData();
		if (BehaviorData != null) {
			return BehaviorData.getTimeNodeData();
		}
		return null;
	}
	

	/**
	 * @see CTTLCommonBehaviorData#getAccumulate()
	 */
	public STTLBehaviorAccumulateType getAccumulate() {
		CTTLCommonBehaviorData BehaviorData = getBehaviorData();
		if (BehaviorData != null) {
			return BehaviorData.getAccumulate();
		}
		return null;
	}

	/**
	 * @see CTTLCommonBehaviorData#getAdditive()
	 */
	public STTLBehaviorAdditiveType getAdditive() {
		CTTLCommonBehaviorData BehaviorData = getBehaviorData();
		if (BehaviorData != null) {
			return BehaviorData.getAdditive();
		}
		return null;
	}


	/**
	 * get By attribute value.
	 * @return by value.
	 */
	public Object getBy() {
		CTTLCommonBehaviorData BehaviorData = getBehaviorData();
		if (BehaviorData != null) {
			return BehaviorData.getBy();
		}
		return null;
	}

	/**
	 * get From attribute value.
	 * @return from value.
	 */
	public Object getFrom() {
		CTTLCommonBehaviorData BehaviorData = getBehaviorData();
		if (BehaviorData != null) {
			return BehaviorData.getFrom();
		}
		return null;
	}

	/**
	 * get To attribute value.
	 * @return to value.
	 */
	public Object getTo() {
		CTTLCommonBehaviorData BehaviorData = getBehaviorData();
		if (BehaviorData != null) {
			return BehaviorData.getTo();
		}
		return null;
	}

	/**
	 * @see CTTLCommonBehaviorData#getOverride()
	 */
	public STTLBehaviorOverrideType getOverride() {
		CTTLCommonBehaviorData BehaviorData = getBehaviorData();
		if (BehaviorData != null) {
			return BehaviorData.getOverride();
		}
		return null;
	}

	/**
	 * get Target Attribute Specifier
	 * @return target attribute specifier
	 */
	public String getTargetAttributeSpecifier() {
		// Only the first attribute name counts; an empty but present name list throws on get(0).
		CTTLCommonBehaviorData BehaviorData = getBehaviorData();
		if (BehaviorData != null) {
			CTTLBehaviorAttributeNameList nameList = BehaviorData.getAttributeNameList();
			if (nameList != null) {
				return nameList.get(0).getContent();
			}
		}
		return null;
	}

	/**
	 * get Target Element Specifier
	 * @return target element specifier
	 */
	public CTTLTimeTargetElement getTargetElementSpecifier() {
		CTTLCommonBehaviorData BehaviorData = getBehaviorData();
		if (BehaviorData != null) {
			return BehaviorData.getTargetElement();
		}
		return null;
	}


}
