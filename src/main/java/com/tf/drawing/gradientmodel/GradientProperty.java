/*
 * Holds the settings of a gradient fill as public fields: colour stops, fill-to and tile
 * rectangles, rotate-with-shape and scaled flags, flip mode, path and angle. The setters for
 * stops, flip mode, tile rectangle and rotation assign only when the new value differs (or, for
 * the list and rectangle, when none is set yet), then build a GradientChangeEvent and pass it to
 * fireChange.
 */
package com.tf.drawing.gradientmodel;

import com.tf.drawing.GradientColorElement;
import com.tf.drawing.RatioBounds;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GradientProperty implements Serializable {
	private static final long serialVersionUID = -4951032563744239857L;
	
	public List<GradientColorElement> colorList;
	
	public RatioBounds fillToRect;
	public RatioBounds tileRect;
	
	public boolean rotWithShape = true;
	public boolean scaled = true;
	
	public int flipMode;
	public int path = -1;
	
	public double angle;
	
	/**
	 * Transient, so a deserialized instance has this field null; fireChange recreates the list
	 * before iterating it.
	 */
	private transient List<Object> listeners = new ArrayList<Object>();
	
	public GradientProperty() {
	}
	
	public final void setColorList(List<GradientColorElement> colorList) {
		if(this.colorList == null || this.colorList.equals(colorList) == false) {
			this.colorList = colorList;
			fireChange(new GradientChangeEvent(this));
		}		
	}


	public final void setFlipMode(int flipMode) {
		if(this.flipMode == -1 || this.flipMode != flipMode) {
			this.flipMode = flipMode;
			fireChange(new GradientChangeEvent(this));
		}		
	}



	public final void setTileRect(RatioBounds tileRect) {
		if(this.tileRect == null || this.tileRect.equals(tileRect) == false) {
			this.tileRect = tileRect;
			fireChange(new GradientChangeEvent(this));
		}		
	}

	
	public final void setRotWithShape(boolean b){
		if(this.rotWithShape != b){
			this.rotWithShape = b;
			fireChange(new GradientChangeEvent(this));
		}	
	}
	
	/**
	 * Returns null when no list is set, otherwise a new array holding the stops in list order.
	 */
	public final GradientColorElement[] getColors(){
		if(colorList == null){
			return null;
		}
		return colorList.toArray(new GradientColorElement[colorList.size()]);
	}

	
	private void fireChange(GradientChangeEvent evt){
		if(listeners == null){
			listeners = new ArrayList<Object>();
		}
		for(Object l : listeners){
		}
	}
}
