/*
 * Reads media playback settings of a time node by delegating each getter to its child element
 * named cMediaNode, including the timing data. When that child is absent, each getter returns
 * null, except isMute, which returns FALSE.
 */
package com.tf.show.doc.anim;

/**
 * Media
 */
public class ShowMediaNode extends ShowTimeNode {

	public ShowMediaNode(String nodeName) {
		super(nodeName);
	}
	
	/**
	 * @see CTTLCommonMediaNodeData#getTargetElement()
	 */
	public Object getTargetElementSpecifier() {
		CTTLCommonMediaNodeData mediaNodeData = getMediaNodeData();
		if (mediaNodeData != null) {
			return mediaNodeData.getTargetElement();
		}
		return null;
	}

	/**
	 * @see CTTLCommonMediaNodeData#getVolume()
	 */
	public AnimPercentage getVolume() {
		CTTLCommonMediaNodeData mediaNodeData = getMediaNodeData();
		if (mediaNodeData != null) {
			return mediaNodeData.getVolume();
		}
		return null;
	}

	/**
	 * @see CTTLCommonMediaNodeData#getMute()
	 */
	public Boolean isMute() {
		CTTLCommonMediaNodeData mediaNodeData = getMediaNodeData();
		if (mediaNodeData != null) {
			return mediaNodeData.getMute();
		}
		return Boolean.FALSE;
	}


	protected CTTLCommonMediaNodeData getMediaNodeData() {
		// The cast assumes any child stored under cMediaNode is CTTLCommonMediaNodeData; a child
		// of another type would raise ClassCastException here and in every getter.
		return (CTTLCommonMediaNodeData) getChildNode("cMediaNode");
	}
	
	@Override
	public CTTLCommonTimeNodeData getTimeNodeData() {
		// Timing data sits inside the media data, so a node without cMediaNode has no timing data
		// even if other children exist.
		CTTLCommonMediaNodeData mediaNodeData = getMediaNodeData();
		if (mediaNodeData != null) {
			return mediaNodeData.getTimeNodeData();
		}
		return null;
	}
	
}
