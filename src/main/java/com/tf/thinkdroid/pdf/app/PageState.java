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
	
	PageState(RenderView paramRenderView, int paramInt1, boolean paramBoolean, int paramInt2, PagePoint paramPagePoint, int paramInt3)
	{
		this.view = paramRenderView;
		this.position = new PagePoint();
		this.pageIndex = paramInt1;
		this.selected = paramBoolean;
		this.offsetX = paramInt2;
		// This replaces the PagePoint created above, so the constructor keeps the caller's
		// instance.
		this.position = paramPagePoint;
		this.offsetY = paramInt3;
	}
}
