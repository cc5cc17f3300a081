/*
 * Prepares an entry tree for writing: collectEntries numbers every entry in depth-first order, and
 * linkSiblings uses those numbers to link each storage's children. collectEntries must run first,
 * since linkSiblings reads each record's index.
 */
package com.tf.fastole2;

import java.util.Arrays;
import java.util.List;

/**
 * Collects entry trees into a list and links the directory siblings.
 */
public final class TreeBuilder {
	TreeBuilder() {
		super();
	}

	void collectEntries(List<OleEntry> list, OleEntry current) {
		DirectoryRecord record = current.getRecord();
		// The list position becomes the entry's directory id; the root gets 0 when the list starts
		// empty.
		record.index = list.size();
		list.add(current);
		if (current instanceof OleStorage) {
			OleStorage storage = (OleStorage) current;
			String[] names = storage.getEntryNames();
			for (String name : names) {
				collectEntries(list, (OleEntry) storage.getEntry(name));
			}
		}
	}

	/**
	 * Sorts the children of the storage and links them through the sibling
	 * fields (childId, leftSiblingId, rightSiblingId); the middle child
	 * becomes the child of the storage.
	 */
	static void linkSiblings(OleStorage storage) {
		DirectoryRecord record0 = storage.getRecord();

		List<DirectoryRecord> vec = record0.children;
		int size = vec.size();
		// With no children, childId is left as it was.
		if (size > 0) {
			DirectoryRecord[] children = (DirectoryRecord[]) vec.toArray(new DirectoryRecord[0]);
			Arrays.sort(children, new DirectoryEntryComparator());
			
			// E.g. five sorted children c0..c4: breakpoint 2, so c2 is the child, its left chain
			// runs c1 then c0 and its right chain c3 then c4. One child gets no siblings; two
			// children make c1 the child with c0 on its left.
			int breakpoint = children.length / 2;
			DirectoryRecord record = children[breakpoint]; 
			record0.childId = record.index;
	
			children[0].leftSiblingId = StructuredStorageUtils.NOSTREAM;
			children[0].rightSiblingId = StructuredStorageUtils.NOSTREAM;
	
			/* Set the left sibling. */
			for (int i = 1; i < breakpoint; ++i) {
				children[i].leftSiblingId = children[i - 1].index;
				children[i].rightSiblingId = StructuredStorageUtils.NOSTREAM;				
			}
			if (breakpoint != 0) {
				children[breakpoint].leftSiblingId = children[breakpoint - 1].index;
			}
	
			/* Sets the right sibling. */
			if (breakpoint != children.length-1) {
				children[breakpoint].rightSiblingId = children[breakpoint+1].index;
				for (int i = breakpoint+1; i < children.length-1; ++i) {
					children[i].leftSiblingId = StructuredStorageUtils.NOSTREAM;
					children[i].rightSiblingId = children[i+1].index;
				}
				children[children.length-1].leftSiblingId = StructuredStorageUtils.NOSTREAM;
				children[children.length-1].rightSiblingId = StructuredStorageUtils.NOSTREAM;
			} else {
				children[breakpoint].rightSiblingId = StructuredStorageUtils.NOSTREAM;
			}
		}
	}
}
