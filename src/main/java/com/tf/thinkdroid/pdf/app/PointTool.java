/*
 * Touch tool that records one page point, the anchor, on the first touch-down, in coordinates of
 * the page being shown. addAnnotation then asks RenderView.createAnnotation for annotation type 1
 * with the given text. onTouch consumes events only while stateFlags has bit 2 set. That is 3
 * after the down that sets the anchor, and 4 after a down once an anchor exists or after a cancel.
 */
package com.tf.thinkdroid.pdf.app;

import android.graphics.Point;
import android.view.MotionEvent;

public final class PointTool extends PageInteraction {
	private ToolListener listener;	Point anchor;		PointTool(RenderView renderView, Point anchor, ToolListener listener)
	{
		super(renderView);
		this.anchor = anchor;
		this.listener = null;
	}
	
	@Override
	public final boolean isActive(){
		// Reports active only until an anchor exists, whether passed in or taken from the first
		// down.
		return this.anchor == null;
	}
	
	@Override
	public final boolean onTouch(MotionEvent event){
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.anchor == null) {
				this.anchor = this.renderView.eventToPagePoint(this.renderView.getRenderState().pageNumber, event);
				this.stateFlags = 3;
			} else {
				this.stateFlags = 4;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			ToolListener localListener = this.listener;
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			this.stateFlags = 4;
		}
		return (this.stateFlags & 2) != 0;
	}
	
	/** Adds a sticky note with the given text at the anchor (createAnnotation reads the anchor). */
	final void addAnnotation(String text){
		RenderView.createAnnotation(this.renderView, 1, text, null, 0);
	}
	
	@Override
	public final int getMode(){
		return 1;
	}
}
