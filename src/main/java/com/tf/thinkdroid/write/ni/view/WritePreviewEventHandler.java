/*
 * Turns horizontal gestures and D-pad keys into changes of the preview's first page. It answers
 * the document's layout, page, filter, drawing and modification callbacks by asking the preview to
 * redraw. Every page move goes through pageBy, which clamps to the document's page range. A
 * confirmed single tap sends the engine to the preview's first page. Touch, key-up, scale and
 * double-tap callbacks report the event as unhandled.
 */
package com.tf.thinkdroid.write.ni.view;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteEventHandler;
import com.tf.thinkdroid.write.ni.WriteInterface;

/**
 * Input while the page preview shows: a horizontal scroll or fling pages through the preview, a tap
 * goes to the page tapped. The document's events only redraw the preview.
 */
public class WritePreviewEventHandler implements WriteEventHandler {

	private final WriteInterface writeInterface;
	private final WriteDocument document;
	private final WritePreviewView previewView;
	/**
	 * Horizontal drag distance since the last page step or touch down. It is positive when the
	 * finger moves left, because GestureDetector reports distanceX as the previous x minus the
	 * current x.
	 */
	private float scrolled;

	public WritePreviewEventHandler(WriteInterface writeInterface, WriteDocument document, WritePreviewView previewView) {
		this.writeInterface = writeInterface;
		this.document = document;
		this.previewView = previewView;
	}

	/**
	 * Clamps the new first page into 0..total-1. With 10 pages at page 9, a step of +1 stays at 9,
	 * and at page 0 a step of -1 stays at 0. With a count of 0, min gives -1 and max lifts it to
	 * 0.
	 */
	private void pageBy(int delta) {
		int total = writeInterface.getTotalPageCount(document.getDocId());
		int page = Math.max(0, Math.min(total - 1, previewView.getFirstPage() + delta));
		previewView.setFirstPage(page);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Raw touches are not consumed here; the preview acts only through the gesture callbacks
		// below.
		return false;
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onMouseEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent ev) {
		// Right and left D-pad keys step one page and consume the key; other keys pass on.
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			pageBy(1);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			pageBy(-1);
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent ev) {
		return false;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent ev) {
		return false;
	}

	@Override
	public boolean isIdle() {
		return true;
	}

	@Override
	public void stopScroll() {
		scrolled = 0;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Each new touch starts a fresh drag count.
		scrolled = 0;
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		scrolled += distanceX;
		// The threshold is a third of the view's width, at least 1 pixel. For a width of 900 it is
		// 300: drags of 120, 100 and 90 total 310, so the preview steps one page forward. The
		// 10-pixel excess is dropped with the reset.
		int w = Math.max(1, previewView.getWidth() / 3);
		if (Math.abs(scrolled) >= w) {
			pageBy(scrolled > 0 ? 1 : -1);
			scrolled = 0;
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A leftward fling (negative velocityX) steps forward one page, and any other fling steps
		// back one. The fling's speed never changes the step.
		pageBy(velocityX < 0 ? 1 : -1);
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// Opens the page shown first in the preview wherever the tap landed, since the event's
		// position is not read.
		writeInterface.changePage(document.getDocId(), previewView.getFirstPage());
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		return false;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return false;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	@Override
	public void onActionModeChanged(int oldMode, int newMode) {
	}

	@Override
	public void onPaused() {
	}

	@Override
	public void onResumed() {
		// postInvalidate, here and in the callbacks below, only schedules a redraw and may be
		// called from any thread.
		previewView.postInvalidate();
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onFilterStarted(int filterType, int filterState) {
	}

	@Override
	public void onFiltering(int filterType, int filterState) {
	}

	@Override
	public void onFilterEnded(int filterType) {
		previewView.postInvalidate();
	}

	@Override
	public void onLayoutStarted(int layoutType) {
	}

	@Override
	public void onLayouting(int page, boolean isContinuous) {
		previewView.postInvalidate();
	}

	@Override
	public void onLayoutEnded(int documentPageCount, int layoutType) {
		previewView.postInvalidate();
	}

	@Override
	public void onPageChanged(int page) {
		previewView.postInvalidate();
	}

	@Override
	public void onPositionSelected() {
	}

	@Override
	public void onDocumentModified() {
		previewView.postInvalidate();
	}

	@Override
	public void onDrawingCached() {
		previewView.postInvalidate();
	}

	@Override
	public void onFindStarted(int count) {
	}

	@Override
	public void onFindFinished(int count, int current) {
	}

	@Override
	public void onReplaceStarted() {
	}

	@Override
	public void onReplaceFinished(int count, int type) {
	}

	@Override
	public void onShapeInserted(int shapeType, int eventType) {
	}

	@Override
	public void onShapeChanged(int shapeType, int eventType) {
	}

	@Override
	public void onShapeGrouped(int groupedCount, int eventType) {
	}

	@Override
	public void onShapeUngrouped(int ungroupedCount, int eventType) {
	}

	@Override
	public void onShapeSelected(int selectedShapeType, int touchMode) {
	}

	@Override
	public void onChartInserted(int chartType, int eventType) {
	}

	@Override
	public void onChartCloned(int chartType, int eventType) {
	}

	@Override
	public void onUndoRedo(boolean isUndo, int count) {
	}

	@Override
	public void onPasted() {
	}

	@Override
	public void onHyperlinkRemoved() {
	}
}
