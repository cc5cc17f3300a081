/*
 * Holds one integer attribute, the style matrix column index stored under "idx", whose getter
 * returns null until it is set.
 */
package com.tf.show.doc.table.style;

import com.tf.show.doc.table.ElementInfo;
import com.tf.show.doc.table.TableElement;

public class StyleMatrixReference extends TableElement {

	public StyleMatrixReference(String localName) {
		super(localName);
	}
	
	@ElementInfo("com.tf.show.doc.table.style.ST_StyleMatrixColumnIndex")
	private static final String StyleMatrixColumnIndex = "idx";
	
	public void setStyleMatrixColumnIndex(Integer index) {
		setAttribute(StyleMatrixColumnIndex, index);
	}
	
	public Integer getStyleMatrixColumnIndex() {
		Object index = getAttribute(StyleMatrixColumnIndex);
		if (index != null) {
			return (Integer) index;
		}
		return null;
	}
}
