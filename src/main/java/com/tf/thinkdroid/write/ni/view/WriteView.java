/*
 * Shows the document's pages and forwards input to the event handler. setWriteInterface must come
 * before setDocument, because setDocument builds the find renderer, caret and caret view from the
 * interface it holds at that moment. Each draw renders the content through the renderer chosen by
 * the content draw mode. It then overlays find highlights, selection, caret handles and shape
 * selection. All renderers share one WriteBitmapInfo.
 */
package com.tf.thinkdroid.write.ni.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.tf.thinkdroid.write.ni.Caret;
import com.tf.thinkdroid.write.ni.WriteBitmapInfo;
import com.tf.thinkdroid.write.ni.WriteEventHandler;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.SelectionHandler;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.tf.thinkdroid.write.ni.widget.ViewerShapeSelectionHandler;

/**
 * The view of the document's pages. The engine draws the document at its position and zoom into
 * the bitmaps of a WriteBitmapInfo through the renderers; the content draw mode picks the renderer:
 * 1 draws in place, 2 (fling) and 4 (scroll) move the last bitmap and fill in, 3 (pinch zoom) scales
 * it. Touch, key and mouse input go to the WriteEventHandler.
 */
public class WriteView extends View implements IWriteView {

	private WriteInterface writeInterface;
	private AbstractWriteActivity document;
	private WriteEventHandler eventHandler;

	private final WriteBitmapInfo bitmapInfo = new WriteBitmapInfo();
	private final WriteDefaultRenderer defaultRenderer = new WriteDefaultRenderer(bitmapInfo);
	private final WriteFlingRenderer flingRenderer = new WriteFlingRenderer(bitmapInfo);
	private final WriteAnimationRenderer animationRenderer = new WriteAnimationRenderer(bitmapInfo);
	private WriteFindRenderer findRenderer;

	private int contentDrawMode = 1;
	private boolean drawFindArea;
	private boolean caretHandlerVisible;
	private boolean usedShapeSelection;

	private Caret caret;
	private WriteCaretView caretView;
	private SelectionHandler selectionHandler;
	private ViewerShapeSelectionHandler shapeSelectionHandler;

	public WriteView(Context context) {
		this(context, null);
	}

	public WriteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The animation renderer is not registered here; it only receives the bitmap info through
		// its constructor.
		bitmapInfo.setDefaultRenderer(defaultRenderer);
		bitmapInfo.setFlingRenderer(flingRenderer);
	}

	public void setWriteInterface(WriteInterface writeInterface) {
		this.writeInterface = writeInterface;
		defaultRenderer.setWriteInterface(writeInterface);
		flingRenderer.setWriteInterface(writeInterface);
		animationRenderer.setWriteInterface(writeInterface);
	}

	public WriteInterface getWriteInterface() {
		return writeInterface;
	}

	public void setDocument(AbstractWriteActivity document) {
		this.document = document;
		defaultRenderer.setDocument(document);
		flingRenderer.setDocument(document);
		animationRenderer.setDocument(document);
		// These take the interface held now, so a later setWriteInterface does not reach the find
		// renderer, caret or caret view.
		findRenderer = new WriteFindRenderer(document, writeInterface, this);
		caret = new Caret(writeInterface, document, this, Caret.DEFAULT_BLINK_TIME);
		selectionHandler = document.createSelectionHandler();
		shapeSelectionHandler = document.createViewerShapeSelectionHandler();
		// The caret view exists only when the document asks for one; otherwise getCaretView
		// returns null.
		if (document.useCaretView()) {
			caretView = new WriteCaretView(getContext());
			caretView.setWriteInterface(writeInterface);
			caretView.setCaret(caret);
		}
	}

	@Override
	public void setWriteEventHandler(WriteEventHandler handler) {
		this.eventHandler = handler;
	}

	public Caret getCaret() {
		return caret;
	}

	public WriteCaretView getCaretView() {
		return caretView;
	}

	public SelectionHandler getSelectionHandler() {
		return selectionHandler;
	}

	public ViewerShapeSelectionHandler getShapeSelectionHandler() {
		return shapeSelectionHandler;
	}

	public void setUsedShapeSelection(boolean used) {
		usedShapeSelection = used;
	}

	public int getContentDrawMode() {
		return contentDrawMode;
	}

	public void setContentDrawMode(int mode) {
		// A position is remembered only on entering a mode, so repeated calls during one gesture
		// keep the starting point. Modes 2 and 4 count as one family: going 1 to 4 remembers, then
		// 4 to 2 does not.
		if (mode == 3 && contentDrawMode != 3) {
			animationRenderer.rememberCurrentPosition();
			animationRenderer.setScreenBounds();
		} else if ((mode == 2 || mode == 4) && contentDrawMode != 2 && contentDrawMode != 4) {
			flingRenderer.rememberCurrentPosition();
		}
		contentDrawMode = mode;
	}

	public boolean isCaretHandlerVisible() {
		return caretHandlerVisible;
	}

	public void setCaretHandlerVisible(boolean visible) {
		caretHandlerVisible = visible;
		invalidate();
	}

	public void setDrawFindArea(boolean draw) {
		drawFindArea = draw;
		invalidate();
	}

	/** No free drawing (ink) in the viewer. */
	public boolean isFreedrawMode() {
		return false;
	}

	/** Marks the region (in view pixels) that the engine must draw again. */
	public void setInvalidRect(int left, int top, int right, int bottom) {
		// Both renderers get the region, so it is redrawn whichever of them the current mode uses.
		// postInvalidate also allows the call from a thread other than the UI thread.
		defaultRenderer.setInvalidRect(left, top, right, bottom);
		flingRenderer.setInvalidRect(left, top, right, bottom);
		postInvalidate();
	}

	public void onZoomChanged() {
		// Only the default renderer's region is reset, which makes its next draw cover the whole
		// view.
		defaultRenderer.resetInvalidRect();
		postInvalidate();
	}

	public void stopScroll() {
		if (eventHandler != null) {
			eventHandler.stopScroll();
		}
	}

	/**
	 * Stops the caret, drops the event handler so later input falls through to View's own
	 * handling, and clears the shared bitmaps.
	 */
	public void destory() {
		if (caret != null) {
			caret.stop();
		}
		eventHandler = null;
		bitmapInfo.clear();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A true result means bitmaps were made for the new size; they hold nothing yet, so the
		// whole view is marked for drawing.
		if (bitmapInfo.confirmBitmap(w, h)) {
			defaultRenderer.resetInvalidRect();
		}
		// The engine learns the size only while a document is open; a negative id means none.
		if (writeInterface != null && document != null && document.getDocId() >= 0) {
			writeInterface.onSizeChanged(document.getDocType(), document.getDocId(), w, h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until the interface, the document and a non-negative document id are
		// all present.
		if (writeInterface == null || document == null || document.getDocId() < 0) {
			return;
		}
		int w = getWidth();
		int h = getHeight();
		if (bitmapInfo.confirmBitmap(w, h)) {
			// new bitmaps: all of them is drawn
			defaultRenderer.resetInvalidRect();
		}
		// The renderers need both the bitmap set and an active bitmap; without either the frame
		// stays empty.
		if (bitmapInfo.getBitmaps() == null || bitmapInfo.getActiveBitmap() == null) {
			return;
		}
		// Modes 2 (fling) and 4 (scroll) share the fling renderer, and 3 uses the zoom animation
		// renderer. Mode 1 and any unknown value fall to the default renderer.
		switch (contentDrawMode) {
		case 2:
		case 4:
			flingRenderer.draw(canvas, w, h);
			break;
		case 3:
			animationRenderer.draw(canvas, w, h);
			break;
		default:
			defaultRenderer.draw(canvas, w, h);
			break;
		}
		// The overlays follow the content in this order, each drawn over the earlier ones: find
		// area, selection, caret handles, shape selection.
		if (drawFindArea && findRenderer != null) {
			findRenderer.draw(canvas);
		}
		// The selection is drawn only while the engine reports one for this document.
		if (selectionHandler != null && writeInterface.hasSelection(document.getDocId())) {
			selectionHandler.draw(canvas);
		}
		if (caret != null && caretHandlerVisible) {
			caret.drawHandler(canvas);
		}
		if (usedShapeSelection && shapeSelectionHandler != null) {
			shapeSelectionHandler.onDraw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Each input method offers the event to the handler first. It falls back to View's
		// handling when there is no handler or the handler declines.
		if (eventHandler != null && eventHandler.onTouchEvent(event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		if (eventHandler != null && eventHandler.onGenericMotionEvent(event)) {
			return true;
		}
		return super.onGenericMotionEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (eventHandler != null && eventHandler.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (eventHandler != null && eventHandler.onKeyUp(keyCode, event)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (eventHandler != null && eventHandler.onKeyPreIme(keyCode, event)) {
			return true;
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
