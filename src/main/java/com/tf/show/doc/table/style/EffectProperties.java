/*
 * Wraps an effect list, storing a DrawingMLEGEffectProperties under the "effectLst" attribute of
 * TableElement; getEffectContainer casts it back or returns null when none is stored.
 */
package com.tf.show.doc.table.style;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGEffectProperties;
import com.tf.show.doc.table.ElementInfo;
import com.tf.show.doc.table.TableElement;

public class EffectProperties extends TableElement {

	public EffectProperties(String localName) {
		super(localName);
	}
	
	@ElementInfo("com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGEffectProperties")
	private static final String EffectLst = "effectLst";
	
	public void setEffectContainer(DrawingMLEGEffectProperties effectList) {
		setAttribute(EffectLst, effectList);
	}
	
	public DrawingMLEGEffectProperties getEffectContainer() {
		Object effectList = getAttribute(EffectLst);
		if (effectList != null) {
			return (DrawingMLEGEffectProperties) effectList;
		}
		return null;
	}

	@ElementInfo("com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGEffectProperties")
	private static final String EffectDag = "effectDag";
}
