package com.tf.thinkdroid.show.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.tf.common.imageutil.CancelInfo;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.Direction;
import com.tf.show.doc.text.MutableAttributeSet;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextElement;
import com.tf.thinkdroid.common.text.TFTextView;
import com.tf.thinkdroid.print.PrintUtils;
import com.tf.thinkdroid.show.ShowUtils;

import com.tf.awt.geom.Rectangle2D;
import java.util.Stack;

/**
 * 
 *  This 'view' is used to draw caret and provide methods
 *  defined in TextView.
 */

public class RootView extends TFTextView implements SelectionListener {

	/**
	 * Layout model for the document; setup() creates it once and later calls only rebind it to the
	 * new default root element.
	 */
	protected DefaultStyledDocument document;
	/**
	 * Thread that ran setup(); requestLayoutSafely() and invalidateSafely() compare against it to
	 * decide whether to call directly or post.
	 */
	protected Thread layoutThread = null;
	protected CancelInfo cancelInfo;
	protected DocumentView documentView = null;

	protected float zoomFactor = 1.0f;
	protected MutableAttributeSet inputAttributes = AttributeSetCache.obtain();

	/**
	 * Holds the view extent used for the layout, in twips.
	 */
	protected float viewHeight;

	String pendingText = null;
	/** The language of the keyboard last used to type into the view (an input method subtype locale). */
	String inputLocale = null;

	protected float offsetX = 0;
	protected float offsetY = 0;

	private Rectangle2D.Float visibleBounds = new Rectangle2D.Float();
	private TextRenderer renderer = new TextRenderer();
	private Rect clipRect = new Rect();

	boolean composing = false;
	/**
	 * holds the range which could be scrollable. Not actual visual bounds.
	 */
	protected Rectangle2D.Float textBounds = new Rectangle2D.Float();
	/**
	 * holds the currently draw-able shape.
	 */
	protected Rectangle2D.Float shapeViewBounds = new Rectangle2D.Float();

	protected Selection selection;
	protected boolean rightHandler = true;

	public RootView(Context context) {

		super(context);
	}

	/**
	 * Must run on the thread that will later lay out and draw, because that thread is recorded as
	 * layoutThread. The width and height are in pixels and are stored as twips.
	 */
	public final void setup(DefaultStyledDocument document, float width,
			float height, float zoomFactor) {

		layoutThread = Thread.currentThread();
		if (document.getShapeObject().getTextFormat().isVertical()) {
			viewHeight = ShowUtils.pixelsToTwips(height);
		} else {
			viewHeight = ShowUtils.pixelsToTwips(width);
		}
		this.zoomFactor = zoomFactor;
		this.document = document;
		if (documentView == null) {
			documentView = new DocumentView(this.document, this);
		} else {
			// Reuses the existing layout tree and only swaps in the new root element, so the same
			// DocumentView persists across repeated setup() calls.
			documentView.setRootElement(null, this.document.getDefaultRootElement());
		}

		// Both factories share one DocumentTextSource, so spannable and editable buffers read from
		// the same document.
		DocumentTextSource dts = new DocumentTextSource(this, document);
		setSpannableFactory(SpannableFactoryProvider.createFactory(dts));
		setEditableFactory(EditableFactoryProvider.createFactory(dts));
		setLongClickable(false);
		// The base view stays disabled and not long-clickable; SelectableRootView re-enables it
		// after calling this method.
		setEnabled(false);
	}

	/**
	 * Return a content document.
	 * 
	 * @return a content document
	 */
	public final DefaultStyledDocument getDocument() {

		return document;
	}

	public void setComposing(boolean composing) {

		this.composing = composing;
	}

	/**
	 * Calls layout request safely. Any context can call this method.
	 * 
	 */
	public final void requestLayoutSafely() {

		// If setup() has not run, layoutThread is null, so the layout is always posted rather than
		// requested directly.
		if (layoutThread == Thread.currentThread()) {
			requestLayout();
		} else {
			post(new Runnable() {
				public void run() {

					requestLayout();
				}
			});
		}
	}

	/**
	 * Calls invalidate safely. Any context can call this method.
	 * 
	 */
	public final void invalidateSafely() {

		if (layoutThread == Thread.currentThread()) {
			invalidate();
		} else {
			postInvalidate();
		}
	}

	/**
	 * Calculates and updates current text bounds
	 */
	public void updateTextBounds() {

		// The wrap extent must be applied before rows are read, otherwise the lines reflect the
		// old extent.
		documentView.setHeight(viewHeight);

		float top = 0;
		float left = 0;
		float width = 0;
		float height = 0;
		float scale = zoomFactor;

		for (int r = 0; r < documentView.getChildCount(); r++) {
			LayoutNode row = documentView.getChild(r);

			for (int l = 0; l < row.getChildCount(); l++) {
				TextLine line = (TextLine) row.getChild(l);
				float newLeft = line.getRunX(0,
						ShowUtils.twipsToPixels(line.left)) * scale;

				// Seeds top and left from the very first line so that the minimum is not taken
				// against the initial zero.
				if (r == 0 && l == 0) {
					top = (ShowUtils.twipsToPixels(line.top * scale));
					left = newLeft;
				}

				left = Math.min(newLeft, left);
				// The width is taken before scaling and scaled once below. For example, a
				// 1440-twip indent at zoom 2 gives twipsToPixels(1440) * 2.
				width = Math.max(ShowUtils.twipsToPixels(line.rightIndent),
						width);
				height += ShowUtils.twipsToPixels(line.getHeight());
			}
		}

		float textWidth = width * scale;
		float textHeight = height * scale;

		// The offsets are added only here, so textBounds is in view coordinates while the line
		// data stays document-relative.
		textBounds.x = offsetX + left;
		textBounds.y = offsetY + top;
		textBounds.width = textWidth;
		textBounds.height = textHeight;
	}

	/**
	 * Draws a text.
	 */
	@Override
	public void onDraw(Canvas c) {

		super.onDraw(c);

		if (documentView != null) {
			// Only the canvas clip is handed to paint, so the document view can skip rows outside
			// it.
			c.getClipBounds(clipRect);
			visibleBounds.x = clipRect.left;
			visibleBounds.y = clipRect.top;
			visibleBounds.width = clipRect.right - clipRect.left;
			visibleBounds.height = clipRect.bottom - clipRect.top;

			TextRenderer r = this.renderer;
			r.canvas = c;
			r.fontsLoaded = PrintUtils.areFontsLoaded(r.canvas);
			r.antiAlias = true;
			// The cancel info is passed to the renderer, which lets a pending image load be
			// cancelled during paint.
			r.image = cancelInfo;

			documentView.paint(r, visibleBounds, offsetX, offsetY);
		}
	}

	/**
	 * The caret is computed at origin (0,0) and then shifted by offsetX and offsetY, so the result
	 * is in view coordinates. Returns null when there is no layout or no caret rectangle.
	 */
	public final Rectangle2D.Float getRectAt(int pos, Direction bias, int state) {

		Rectangle2D.Float rect = null;
		if (documentView != null) {
			rect = documentView
					.measureSpan(0/* offsetX */, 0/* offsetY */, pos, bias, state);
			if (rect != null)
				rect.setRect(rect.x + offsetX, rect.y + offsetY, rect.width,
						rect.height);
		}
		return rect;
	}

	/**
	 * Hitting test, finding a most approximate text range at (x, y) point
	 * 
	 * @param x
	 *            a x coordinate of the point
	 * @param y
	 *            a y coordinate of the point
	 * @return most approximate text range at given (x, y) point
	 */
	public final TextRange hitTest(float x, float y) {

		return hitTest(x, y, false);
	}

	/**
	 * Hitting test, finding a most approximate text range at (x, y) point
	 * 
	 * @param x
	 *            a x coordinate of the point
	 * @param y
	 *            a y coordinate of the point
	 * @param forceVertical
	 *            - if true, a vertical position is the closest current text
	 *            index.
	 * @return most approximate text range at given (x, y) point
	 */
	public final TextRange hitTest(float x, float y, boolean forceVertical) {

		// This is the inverse of getRectAt: the offset is removed and pixels are converted to
		// twips before hit testing at origin (0,0).
		x = ShowUtils.pixelsToTwips(x - offsetX);
		y = ShowUtils.pixelsToTwips(y - offsetY);

		if (documentView != null) {
			return documentView.layoutRange(0/* offsetX */, 0/* offsetY */, x, y,
					forceVertical);
		}
		return null;
	}

	/**
	 * Locate a current position
	 */
	public final TextRange findRange(int pos, TextRange start, TextRange end) {

		if (documentView != null) {
			return documentView.layoutAt(pos, start, end);
		}
		return null;
	}

	/**
	 * Gets a zoom factor.
	 * 
	 * @return a factor(1.0f means 100%)
	 */
	public final float getZoomFactor() {

		return zoomFactor;
	}

	/**
	 * Sets a new zoom factor
	 * 
	 * @param zoomFactor
	 *            new zoom factor
	 */
	public void setZoomFactor(float zoomFactor) {

		// Exact float comparison; an equal value skips the relayout.
		if (this.zoomFactor != zoomFactor) {
			this.zoomFactor = zoomFactor;
			requestLayoutSafely();
		}
	}

	/**
	 * Checks whether a selection model has been created.
	 * 
	 * @return true if a selection model exists
	 */
	@Override
	public final boolean hasSelection() {

		return selection != null;
	}

	/**
	 * Gets a selection model.
	 * 
	 * @return a selection model
	 */
	public final Selection getSelection() {

		if (selection == null) {
			selection = new Selection();
			selection.addListener(this);
		}

		return selection;
	}

	public void scrollToRange(TextRange range) {

	}

	/**
	 * SelectionListener Implementations
	 */
	@Override
	public void onSelectionChanged(Selection selection) {

		rebuildRanges();
		invalidateSafely();
	}

	/**
	 * Returns a content width of the view.
	 * 
	 * @return a content width
	 */
	public final float getContentWidth() {

		return ShowUtils.twipsToPixels(documentView.getWidth());
	}

	/**
	 * Returns a content height of the view.
	 * 
	 * @return a content height
	 */
	public final float getContentHeight() {

		return ShowUtils.twipsToPixels(documentView.getHeight());
	}

	/**
	 * Returns leftmost boundary of a content.
	 * 
	 * @return a content left
	 */
	public final float getContentLeft() {

		return ShowUtils.twipsToPixels(documentView.left);
	}

	public final float getContentTop() {

		return ShowUtils.twipsToPixels(documentView.top);
	}

	/*
	 * While the selection is active, rebuilds the input attributes from the
	 * element at the caret and then deactivates the selection.
	 */
	public final void updateInputAttributes() {

		if (getSelection().isActive()) {
			SimpleAttributeSet newAttributes = getSelection().getAttributes();
			// same attributes, return
			if (newAttributes != null
					&& inputAttributes.equals(newAttributes))
				return;
			inputAttributes.setAttributes(inputAttributes);
			TextElement textElement = CaretUtils.getCaretElement(this);
			// Removes the caret element's own attributes, leaving only overrides that differ from
			// the surrounding text.
			inputAttributes.removeAttributes(textElement.getAttributes());
			// The numeric keys are document attribute ids and are stripped from the input
			// attributes.
			inputAttributes.removeAttribute(22);
			inputAttributes.removeAttribute(23);
			inputAttributes.removeAttribute(19);
			inputAttributes.removeAttribute(18);
			getSelection().setActive(false);
		}
	}

	/**
	 * Has the side effect of rebuilding and deactivating the selection via
	 * updateInputAttributes().
	 */
	public final MutableAttributeSet getInputAttributes() {

		updateInputAttributes();
		return inputAttributes;
	}

	public void setInputAttributes(MutableAttributeSet input) {

		inputAttributes = input;
	}

	public void setCancelInfo(CancelInfo cancelInfo) {

		this.cancelInfo = cancelInfo;
	}

	/**
	 * Should be called when a caret position is changed, "previous ranges are
	 * decomposed to many different ranges by the actual spans of the text"
	 */
	public final void rebuildRanges() {

		TextRange pendingSelection = selection.getCurrent();
		Stack<TextRange> rangeList = new Stack<TextRange>();
		TextRange range;
		int start = pendingSelection.getStart();
		int end = pendingSelection.getEnd();
		// The state belongs to whichever end, mark or dot, is the lower offset. For a backward
		// selection the dot supplies the start state.
		int startState = pendingSelection.mark == start ? pendingSelection.markState
				: pendingSelection.dotState;
		int endState = pendingSelection.dot == end ? pendingSelection.dotState
				: pendingSelection.markState;
		int rowIndex = 0;
		int lineIndex = 0;
		int rangeIndex = 0;

		for (rowIndex = 0; rowIndex < documentView.getChildCount(); rowIndex++) {
			LayoutNode row = documentView.getChild(rowIndex);
			for (lineIndex = 0; lineIndex < row.getChildCount(); lineIndex++) {
				TextLine l = (TextLine) row.getChild(lineIndex);

				for (rangeIndex = 0; rangeIndex < l.runs.size(); rangeIndex++) {
					LineSpan r = l.getRun(rangeIndex);
					int st = row.getStartOffset() + r.startOffset;
					int ed = row.getStartOffset() + r.endOffset;

					// A single run strictly spans the selection, so the whole selection becomes
					// one range.
					if (st <= start && ed > end) {
						range = new TextRange(start, Direction.FORWARD, end,
								Direction.BACKWARD, startState, endState);
						rangeList.add(range);

					} else if (st >= start && ed <= end) {
						if (st == start && ed == end) { // an element in the
														// range
							range = new TextRange(st, Direction.FORWARD, ed,
									Direction.BACKWARD, startState, endState);
							rangeList.add(range);

							// an element contains start
						} else if (st == start) {
							// Start state 2 adds a second, zero-length range at the run start with
							// states 1,1 in addition to the run range.
							if (startState == 2) { // then divide by 2 ranges
								range = new TextRange(st, Direction.FORWARD, ed,
										Direction.BACKWARD, 0, 2);
								rangeList.add(range);

								range = new TextRange(st, Direction.FORWARD, st,
										Direction.BACKWARD, 1, 1);
								rangeList.add(range);

							} else if (startState == 1) {
								range = new TextRange(st, Direction.FORWARD, ed,
										Direction.BACKWARD, 1, 2);
								rangeList.add(range);

							} else {
								range = new TextRange(st, Direction.FORWARD, ed,
										Direction.BACKWARD, 0, 2);
								rangeList.add(range);

							}

							// an element contains end
						} else if (ed == end) {
							if (endState == 2) {
								range = new TextRange(st, Direction.FORWARD, ed,
										Direction.BACKWARD, 1, 2);
								rangeList.add(range);

							} else if (endState == 1) { // then divide by 2 ranges
								range = new TextRange(st, Direction.FORWARD, ed,
										Direction.BACKWARD, 0, 2);
								rangeList.add(range);

								range = new TextRange(ed, Direction.FORWARD, ed,
										Direction.BACKWARD, 1, 1);
								rangeList.add(range);
							} else {
								range = new TextRange(st, Direction.FORWARD, ed,
										Direction.BACKWARD, 0, 2);
								rangeList.add(range);
							}

							// an element is contained in a range
						} else {
							range = new TextRange(st, Direction.FORWARD, ed,
									Direction.BACKWARD, 0, 2);
							rangeList.add(range);
						}
					} else if (ed > start && st < start) {
						range = new TextRange(start, Direction.FORWARD, ed,
								Direction.BACKWARD, 0, 2);
						rangeList.add(range);
					} else if (st < end && ed > end) {
						range = new TextRange(st, Direction.FORWARD, end,
								Direction.BACKWARD, 0, 0);
						rangeList.add(range);
					}
				}
			}
		}
		selection.setRanges(rangeList);
	}

	/**
	 * Recomputes only the wrap extent from the pixel size; it does not request a layout.
	 */
	public void setSize(float width, float height) {

		if (document.getShapeObject().getTextFormat().isVertical()) {
			viewHeight = ShowUtils.pixelsToTwips(height);
		} else {
			viewHeight = ShowUtils.pixelsToTwips(width);
		}
	}

	/**
	 * Recycles all row objects used for a layout.
	 */
	public final void recycleRows() {

		DocumentView root = documentView;
		root.prepareRecycle();
		for (int rowIndex = 0; rowIndex < root.getChildCount(); rowIndex++) {
			TextBlock b = (TextBlock) root.getChild(rowIndex);
			b.recycleLines();
			DocumentView.recycleRow(b);
		}
	}

	public void setShapeViewBounds(Rectangle2D.Float shapeViewBounds) {

		this.shapeViewBounds = shapeViewBounds;
	}

	/**
	 * Gets a content width of the view(document).
	 * 
	 * @return a content width
	 */
	public final float getTextWidth() {

		float textWidth = 0f;

		if (textBounds != null) {
			textWidth = textBounds.width;
		}

		return textWidth;
	}

	/**
	 * Gets a content height of the view(document).
	 * 
	 * @return a content height
	 */
	public final float getTextHeight() {

		float textHeight = 0f;

		if (textBounds != null) {
			textHeight = textBounds.height;
		}

		return textHeight;
	}

	/**
	 * The height is taken in twips and stored in scaled pixels, replacing only the height computed
	 * by updateTextBounds().
	 */
	public void setTextViewBoundsHeight(float height) {

		float scale = zoomFactor;
		textBounds.height = ShowUtils.twipsToPixels(height) * scale;
	}

	public final boolean isRightHandler() {

		return rightHandler;
	}

	public void setRightHandler(boolean rightHandler) {

		this.rightHandler = rightHandler;
	}

	@Override
	public boolean onCheckIsTextEditor() {

		return false;
	}

	/**
	 * The layout tree below this view changed (a node was added or removed): the view is drawn
	 * again.
	 */
	public final void reset() {
		invalidateSafely();
	}

	/** Whether the view is set up with a document and its layout (it is not after a release). */
	public final boolean isValid() {
		return document != null && documentView != null;
	}

	/**
	 * Releases allocated resource.
	 */
	public void release() {

	}
}
