/*
 * Turns pinch gestures into zoom changes on a RenderView. onScaleBegin suspends full-screen
 * handling and switches to the page nearest the focus. It also stores the focus as a page point in
 * downPoint, sets the zoom range and starting zoom, sets gestureState to 1 and hides the toolbar.
 * Each onScale passes the scale factor since the previous event to RenderView.scaleZoom and shows
 * the zoom toast. onScaleEnd stamps lastSaveTime, resets gestureState to 0 and re-lays out the
 * pages.
 */
package com.tf.thinkdroid.pdf.app;

import android.annotation.TargetApi;
import android.view.ScaleGestureDetector;

import com.tf.thinkdroid.pdf.render.PagePoint;

@TargetApi(8)
final class ZoomGestureListener
extends ScaleGestureDetector.SimpleOnScaleGestureListener
{
	final RenderView view;
	
	private ZoomGestureListener(RenderView view)
	{
		this.view = view;
	}
	
	ZoomGestureListener(RenderView view, byte unused)
	{
		this(view);
	}
	
	@Override
	@TargetApi(8)
	public final boolean onScale(ScaleGestureDetector detector)
	{
		float f = detector.getScaleFactor();
		RenderView.scaleZoom(this.view, f);
		this.view.showZoomToast();
		return true;
	}
	
	@Override
	@TargetApi(8)
	public final boolean onScaleBegin(ScaleGestureDetector detector){
		((RenderScreen)this.view.context).fullScreener.setSuspended(true);
		PagePoint focus = new PagePoint((int)detector.getFocusX(), (int)detector.getFocusY());
		int i = this.view.viewState.layout.getPageNearest(focus);
		if (i != this.view.viewState.pageNumber) {
			// The page switch happens before downPoint is computed, so the focus is mapped into
			// the page that now holds it.
			this.view.gotoPage(i, null, false, true);
		}
		this.view.downPoint = this.view.getPagePoint(this.view.viewState.pageNumber, focus.x, focus.y);
		if (this.view.viewState.dirty)
		{
			// The pinch runs from the read-mode zoom between the smallest and the largest level.
			this.view.minZoom = this.view.viewState.zoomLevels[0];
			this.view.maxZoom = this.view.viewState.zoomLevels[(this.view.viewState.zoomLevels.length - 1)];
			this.view.currentZoom = this.view.viewState.defaultZoomIndex;
		}
		else
		{
			if (this.view.isFixedLayoutMode()) {
				// The floor is the smaller of the first level after the leading 0 and the fit
				// zoom, so pinching can always reach the fit size. Fixed-layout mode uses the
				// current page's fit percent; other modes use the layout's fit-page percent.
				this.view.minZoom = Math.min(this.view.viewState.zoomLevelsWithFit[1], this.view.viewState.layout.getPageFitPercent(this.view.viewState.pageNumber));
			} else {
				this.view.minZoom = Math.min(this.view.viewState.zoomLevelsWithFit[1], this.view.viewState.layout.getFitPagePercent());
			}
			this.view.maxZoom = this.view.viewState.zoomLevelsWithFit[(this.view.viewState.zoomLevelsWithFit.length - 1)];
			this.view.currentZoom = this.view.getZoomForMode();
		}
		this.view.gestureState = 1;
		if (this.view.toolBar != null) {
			this.view.toolBar.show(false);
		}
		return true;
	}
	
	@Override
	public final void onScaleEnd(ScaleGestureDetector detector){
		this.view.lastSaveTime = System.currentTimeMillis();
		this.view.gestureState = 0;
		// The layout is rebuilt only here, once the pinch ends, rather than on each scale step.
		this.view.viewState.layout.resetLayout(true);
		this.view.invalidate();
	}
}
