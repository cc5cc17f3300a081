/*
 * A record container that finds its build-list and timing children by record type and reports
 * whether a given slide, drawing and text index has a text build. hasTextBuild scans the timing
 * container for type-4015 info atoms and requires a type-4012 record right after the match.
 * setTimingRoot stores the root and keeps the paired hash only when both values are non-null.
 */
package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;

public class BinaryTagData extends MContainer {

	public Object buildList;
	public Object timingRoot;
	public Object hashCode;

	public BinaryTagData(MHeader header) {
		super(header);

	}


	/**
	 * BuildListContainer를 구한다.
	 */
	public final MContainer getBuildListContainer() {
		return (MContainer)findChild(2040);
	}


	/**
	 * 이펙트가 적용되어있는 컨테이너를 구한다.
	 */
	public final MContainer getExtTimingContainer() {
		return (MContainer)findChild(4014);
	}

	/**
	 * 텍스트 빌드 여부를 구한다.
	 */
	public final boolean hasTextBuild(int slideId, int drawingId, int textId) {
		final MContainer timingcont = getExtTimingContainer();
		if (timingcont == null) {
			return false;
		}

		final MRecord[] timingChilds = timingcont.getChildren();
		OEExInfoAtom shIdExAtom;
		// The loop is bounded by getChildCount rather than the array length.
		for (int j = 0; j < timingcont.getChildCount(); j++) {
			if (timingChilds[j].getType() == 4015) {
				shIdExAtom = (OEExInfoAtom) timingChilds[j];
				// Example: slideId 3, drawingId 5 and textId 0 match an atom with slideId 3,
				// textIndex 0 and header record instance 5, but the method returns true only if
				// the next child has type 4012. Otherwise the scan continues.
				if (shIdExAtom.slideId == slideId &&
					shIdExAtom.textIndex == textId &&
					shIdExAtom.getHeader().getRecInstance() == drawingId) {
					
					// The matching info atom counts only when a following sibling of type 4012
					// exists.
					if (j + 1 < timingcont.getChildCount() && timingChilds[j + 1].getType() == 4012) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public final void setTimingRoot(Object timingRoot, Object hashCode) {
		this.timingRoot = timingRoot;
		// timingRoot is replaced on every call, even with null, while a null root or a null hash
		// leaves the earlier hashCode in place.
		if (hashCode != null && timingRoot != null) {
			this.hashCode = hashCode;
		}
	}
}
