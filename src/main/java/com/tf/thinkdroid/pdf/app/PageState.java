/*
 * Mutable holder for one page's index, selected flag, x and y offsets and PagePoint position, tied
 * to a RenderView.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.render.PagePoint;

final class PageState
{
	public int offsetX;
	public int offsetY;
	public int pageIndex;
	public PagePoint position;
	public boolean selected;
	final RenderView view;
	
	PageState(RenderView view, int pageIndex, boolean selected, int offsetX, PagePoint position, int offsetY)
	{
		this.view = view;
		// This fresh PagePoint is replaced two lines below by the passed position, so the field
		// holds the caller's object itself.
		this.position = new PagePoint();
		this.pageIndex = pageIndex;
		this.selected = selected;
		this.offsetX = offsetX;
		this.position = position;
		this.offsetY = offsetY;
	}
}
