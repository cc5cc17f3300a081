package com.tf.show.doc.anim;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * TimeContainerNode.
 */
public abstract class ShowTimeContainerNode extends ShowTimeNode {

	public ShowTimeContainerNode(String nodeName) {
		super(nodeName);
	}
	
	/**
	 * Gets the child time nodes of this container.
	 * @return time node list. if there have no time node, empty list.
	 */
	public List<ShowTimeNode> getChildTimeNodeList() {
		// Assumes time node data is present; without it this throws NullPointerException.
		CTTimeNodeList ctTimeNodeList = getTimeNodeData().getChildTimeNodeList();
		List<ShowTimeNode> children = null;
		if (ctTimeNodeList != null) {
			children = new ArrayList<ShowTimeNode>(ctTimeNodeList.size());
			for (int i=0; i<ctTimeNodeList.size(); i++) {
				children.add((ShowTimeNode) ctTimeNodeList.get(i));
			}
		}
		// Callers always get a list; with no child list it is the immutable empty one.
		return (children == null) ? Collections.<ShowTimeNode> emptyList() : children;
	}
}
