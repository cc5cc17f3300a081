/*
 * A view info atom holding current and previous scaling, a view size, an origin and three integer
 * settings. Its clone deep-copies the four nested atoms and copies the integers.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

public class ViewInfoAtom extends MAtom {

	public GScalingAtom CurScale;
	public GScalingAtom PrevScale;
	public PointAtom ViewSize;
	public PointAtom Origin;
	public int varScale;
	public int draftMode;
	public int padding;
	
	public ViewInfoAtom(MHeader h) {
		super(h);
		// Every instance, including clones, has its length set to 52 after the superclass takes
		// the header.
		setLength(52L);
	}
	
	@Override
	public Object clone() {
		ViewInfoAtom res = new ViewInfoAtom((MHeader) this.getHeader().clone());
		// All four nested atoms must be non-null, since each is cloned without a check.
		res.CurScale = (GScalingAtom) this.CurScale.clone();
		res.PrevScale = (GScalingAtom) this.PrevScale.clone();
		res.ViewSize = (PointAtom) this.ViewSize.clone();
		res.Origin = (PointAtom) this.Origin.clone();
		res.varScale = this.varScale;
		res.draftMode = this.draftMode;
		res.padding = this.padding;
		return res;
	}
}
