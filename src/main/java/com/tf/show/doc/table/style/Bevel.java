/*
 * Models a bevel as three named attributes on TableElement: width and height as Long under "w" and
 * "h", and a preset type under "prst". Each key constant carries an @ElementInfo naming a type,
 * and each getter casts the stored value back or returns null when nothing is stored.
 */
package com.tf.show.doc.table.style;

import com.tf.show.doc.table.ElementInfo;
import com.tf.show.doc.table.TableElement;
import com.tf.show.doc.table.type.STBevelPresetType;

public class Bevel extends TableElement {

	public Bevel(String localName) {
		super(localName);
	}
	
	@ElementInfo("com.tf.show.doc.table.style.ST_PositiveCoordinate")
	private static final String Width = "w";
	
	public void setWidth(Long width) {
		setAttribute(Width, width);
	}
	
	public Long getWidth() {
		Object width = getAttribute(Width);
		if (width != null) {
			return (Long) width;
		}
		return null;
	}
	
	@ElementInfo("com.tf.show.doc.table.style.ST_PositiveCoordinate")
	private static final String Height = "h";
	
	public void setHeight(Long height) {
		setAttribute(Height, height);
	}
	
	public Long getHeight() {
		Object height = getAttribute(Height);
		if (height != null) {
			return (Long) height;
		}
		return null;
	}
	
	@ElementInfo("com.tf.show.doc.table.style.STBevelPresetType")
	private static final String PresetBelvel = "prst";
	
	public void setPresetBelvel(STBevelPresetType p) {
		setAttribute(PresetBelvel, p);
	}
	
	public STBevelPresetType getPresetBelvel() {
		Object presetBelvel = getAttribute(PresetBelvel);
		if (presetBelvel != null) {
			return (STBevelPresetType) presetBelvel;
		}
		return null;
	}

}
