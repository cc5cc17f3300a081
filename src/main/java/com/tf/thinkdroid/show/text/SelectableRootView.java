/*
 * Adds touch-driven selection to the text view: it draws selection handles, routes touches to a
 * selection gesture handler, and keeps the caret or selected table visible after the text is
 * resized. setup must run first, since it sets the activity, the callback and the horizontal
 * offset that onDraw, onLayout and scrollToRange depend on. onDraw paints the text through the
 * parent class, then draws one handle drawable. That handle sits under the caret when nothing is
 * selected, or at the start or end of the selection, as chosen by rightHandler. onLayout compares
 * the current text height with the previous layout's height to detect a resize. After release, the
 * released flag stops all drawing.
 */
package com.tf.thinkdroid.show.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.thinkdroid.common.text.TFTextView;
import com.tf.thinkdroid.common.util.SoftKeyboardUtils;
import com.tf.thinkdroid.common.util.TextSelectionResources;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.common.R;
import com.tf.thinkdroid.show.common.view.DefaultShowScroller;

import com.tf.awt.Rectangle;
import com.tf.awt.geom.Rectangle2D;

public class SelectableRootView extends RootView {

    protected ShowActivity activity = null;
    protected GestureDetector gestureDetector;
    protected ViewCallback viewCallback;

    protected SelectionTouchHandler touchHandler;
    /**
     * The textBounds height seen at the previous onLayout; 0 means no layout has run yet, so the
     * first layout is never treated as a resize.
     */
    private float lastTextHeight = 0;
    /**
     * Set by release; once true, onDraw returns before painting anything.
     */
    protected boolean released = false;
    /**
     * baseLeft and baseTop are latched from the document view's left and top the first time
     * updateTextBounds sees a nonzero value; while a value is still 0 it is retried on each call.
     */
    protected float baseLeft = 0f;
    protected float baseTop = 0f;

    public SelectableRootView(Context context) {

        super(context);
    }

    /**
     * getContext must be a ShowActivity, or the cast below throws ClassCastException.
     */
    public final void setup(DefaultStyledDocument document, float width, float height, float zoomFactor, ViewCallback callback) {

        super.setup(document, width, height, zoomFactor);
        activity = (ShowActivity) getContext();

        viewCallback = callback;

        // Shifts the text right by the left handle's width so that handle has room left of the
        // first character; getRectAt adds offsetX and hitTest subtracts it, so handles and touches
        // stay aligned with the text.
        offsetX = TextSelectionResources.getSelectHandleLeftWidth();
        setEnabled(true);
        setClickable(true);
    }

    /**
     * Reused by onLayout on each resize instead of allocating a new Rect.
     */
    private Rect tempRect = new Rect();

    /**
     * Calculates and updates current text bounds
     */
    @Override
    public final void updateTextBounds() {

        // Any existing layout tree is replaced by a fresh DocumentView, so super.updateTextBounds
        // measures the rows of the new one.
        if (documentView != null) {
            documentView = null;
            documentView = new DocumentView(document, this);
        }

        super.updateTextBounds();

        if (baseTop == 0) {
            baseTop = documentView.top;
        }

        if (baseLeft == 0) {
            baseLeft = documentView.left;
        }
    }

    /**
     * SelectableRootView no mater the set type of the parameter, always set editable buffer.
     */
    @Override
    public void setText(CharSequence text, TFTextView.BufferType type) {

        // Whatever type the caller asks for, the buffer is always editable.
        super.setText(text, TFTextView.BufferType.EDITABLE);
    }

    @Override
    public void onDraw(Canvas c) {

        if (released) {
            return;
        }
        super.onDraw(c);

        TextRange range = getSelection().getCurrent();

        Rectangle2D.Float rect = null;

        // range is null until a current range has been set on the selection.
        if (range != null) {
            if (!range.hasSelection()) { // no selected text, only a caret.
                rect = getRectAt(range.dot, range.dotBias, range.dotState);
                if (rect != null) {
                    float x = rect.x;
                    float y = rect.y;
                    float height = rect.height;
                    c.save();
                    // Centers the caret handle under the caret and puts its top at the caret's
                    // bottom; for example, caret x=100 and height 30 with a 40-pixel handle draws
                    // it from (80, y+30).
                    c.translate(x - TextSelectionResources.getSelectHandleWidth() / 2.0f, y + height);
                    TextSelectionResources.getSelectHandleDrawable().draw(c);
                    c.restore();
                }
            } else {
                // Composing is switched off once a real selection exists while extractState is
                // set.
                if (composing && extractState != null)
                    setComposing(false);

                if (!rightHandler) {
                    // The left handle goes on the smaller of mark and dot, using that end's bias
                    // and state; with mark=5 and dot=12 it uses position 5 with markBias and
                    // markState.
                    int pos = Math.min(range.mark, range.dot);
                    rect = getRectAt(pos, (pos == range.mark ? range.markBias : range.dotBias), pos == range.mark ? range.markState : range.dotState);
                    if (rect != null) {
                        float x = rect.x;
                        float y = rect.y;
                        float height = rect.height;
                        c.save();
                        c.translate(x - TextSelectionResources.getSelectHandleLeftWidth() + TextSelectionResources.getHandleSize(), y + height);
                        TextSelectionResources.getSelectHandleLeftDrawable().draw(c);
                        c.restore();
                    }
                } else {
                    int pos = Math.max(range.mark, range.dot);
                    rect = getRectAt(pos, (pos == range.mark ? range.markBias : range.dotBias), pos == range.mark ? range.markState : range.dotState);
                    if (rect != null) {
                        float x = rect.x;
                        float y = rect.y;
                        float height = rect.height;
                        c.save();
                        // The right handle is pulled left by the handle size so its tip meets the
                        // selection end.
                        c.translate(x - TextSelectionResources.getHandleSize(), y + height);
                        TextSelectionResources.getSelectHandleRightDrawable().draw(c);
                        c.restore();
                    }
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);

        ShapeCollection range = null;
        IShape shape = document.getShapeObject();

        boolean isVerticalText = shape.getTextFormat().isVertical();
        float textHeight = textBounds.height;
        // For vertical text outside a table, every layout after the first counts as a resize;
        // otherwise only a changed height does, e.g. 200 to 240 is a resize, and 0 to 240 is not.
        boolean isResized = (!(shape instanceof ShowTableShape) && isVerticalText) ? (lastTextHeight != 0) : (lastTextHeight != 0 && lastTextHeight != textHeight);

        if (isResized) {
            // adjust the position of current selection to visible region.
            Selection selt = getSelection();
            if (selt != null) {
                TextRange curSelection = selt.getCurrent();
                if (curSelection != null && !curSelection.hasSelection()) {
                    Rectangle2D.Float rect = getRectAt(curSelection.dot, curSelection.dotBias, curSelection.dotState);
                    if (rect != null) {
                        // The rectangle is extended 20 pixels below the caret so the scroll leaves
                        // room under it, and it scrolls immediately.
                        tempRect.set((int) rect.x, (int) rect.y, (int) (rect.x + rect.width), (int) (rect.y + rect.height + 20));
                        requestRectangleOnScreen(tempRect, true);
                    }
                }
            }

            // adjust the position of current selected table.
            range = activity.getCurrentShapeRange();
            // For each table shape in the activity's current shape range, the slide view is
            // adjusted to the selected table's height.
            for (int i = 0; i < range.getShapeCount(); i++) {
                IShape _shape = range.getShape(i);
                if (_shape instanceof ShowTableShape) {
                    int selectedTableHeight = activity.getPresentationController().getTableController().getSelectedTableHeight();
                    activity.getSlideViewManager().adjustForTableHeight(selectedTableHeight);
                }
            }
        }

        // Stored after the resize check so the next layout compares against this height.
        lastTextHeight = textHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent action) {

        // The base class always sees the event first, even when the gesture detector then consumes
        // it.
        super.onTouchEvent(action);

        // Created lazily on the first touch, and created again after release sets both fields to
        // null.
        if (gestureDetector == null) {
            touchHandler = new SelectionTouchHandler(this);
            gestureDetector = new GestureDetector(getContext(), touchHandler);
        }

        // An event consumed by the gesture detector skips the move and up handling below.
        if (gestureDetector.onTouchEvent(action)) {
            return true;
        }

        if (action.getAction() == MotionEvent.ACTION_MOVE) {
            return touchHandler.handleTouchMove(action);
        } else if (action.getAction() == MotionEvent.ACTION_UP) {
            boolean isSelectionCansel = true;
            if (touchHandler != null) {
                isSelectionCansel = touchHandler.handleTouchUp(action);
            }

            if (activity != null) {
                ShowActivity.onSearchFinished();
            }

            if (onCheckIsTextEditor() && isEnabled() && isFocused()) {
                TextRange selection = getSelection().getCurrent();
                if (selection != null && !selection.hasSelection()) {
                    SoftKeyboardUtils.showSoftInputSafely((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE), this, 0, null);
                }
            }

            return isSelectionCansel;
        }

        // Other actions, such as down, are claimed only inside the shape's drawable area or the
        // scrollable text range, so touches elsewhere reach the parent.
        float x = action.getX();
        float y = action.getY();
        return shapeViewBounds.contains((double) x, (double) y) || textBounds.contains((double) x, (double) y);
    }

    @Override
    public final void onSelectionChanged(Selection selection) {

        // While the touch handler is in a nonzero touch mode, only the ranges and the drawing are
        // refreshed; otherwise the input attributes are also rebuilt from the caret.
        if (touchHandler != null && touchHandler.getTouchMode() != 0) {
            rebuildRanges();
            invalidateSafely();
        } else {
            super.onSelectionChanged(selection);
            updateInputAttributes();
        }
    }

    /**
     * Drops the text selection: the current range shrinks to its caret (the dot end) and no other
     * range is kept.
     */
    public final void clearSelection() {
        // getSelection creates the selection on demand and registers this view as its listener.
        Selection selection = getSelection();
        TextRange current = selection.getCurrent();
        if (current != null) {
            // setRanges reads current to choose the sort order, so it must run while current is
            // still set; setCurrent then notifies this view, which rebuilds the ranges for the
            // collapsed caret.
            selection.setRanges(new java.util.Stack<TextRange>());
            selection.setCurrent(new TextRange(current.dot, current.dotBias, current.dot, current.dotBias,
                    current.dotState, current.dotState));
        }
    }

    /**
     * Releases allocated resource.
     */
    @Override
    public final void release() {

        // Set before the base release so a draw arriving during teardown already returns early.
        released = true;

        super.release();

        gestureDetector = null;
        touchHandler = null;
    }

    public final DefaultShowScroller getScroller() {

        // The result is null when the activity has no view with this id; scrollToRange checks for
        // that.
        DefaultShowScroller ds = (DefaultShowScroller) activity.findViewById(R.id.show_ui_screen_scroller);

        return ds;
    }

    @Override
    public final void scrollToRange(final TextRange textRange) {

        final boolean textSelected = false;

        // scroll to new range
        activity.runOnUiThread(new Runnable() {

            public final void run() {

                if (textRange == null) {
                    return;
                }
                DefaultShowScroller scroller = getScroller();
                if (scroller == null) {
                    return;
                }

                TextRange range = textRange;
                Rectangle rect1 = null;
                Rectangle rect2 = null;

                // The target is the union of the mark and dot rectangles; if either cannot be
                // measured, no scroll happens.
                Rectangle2D.Float markRect = getRectAt(range.mark, range.markBias, range.markState);
                if (markRect != null) {
                    rect1 = markRect.getBounds();
                }
                if (rect1 != null) {
                    Rect rect = new Rect(rect1.x, rect1.y, rect1.x + rect1.width, rect1.y + rect1.height);
                    Rectangle2D.Float dotRect = getRectAt(range.dot, range.dotBias, range.dotState);
                    if (dotRect != null) {
                        rect2 = dotRect.getBounds();
                    }
                    if (rect2 != null) {
                        rect.union(rect2.x, rect2.y, rect2.x + rect2.width, rect2.y + rect2.height);

                        // this rect is scroller's inner region.
                        Rect rectReal = new Rect(scroller.getScrollX() + 50, scroller.getScrollY() + 50, scroller.getScrollX() + scroller.getWidth() //
                                        - scroller.getPaddingRight() - scroller.getVerticalScrollbarWidth() - 100,
                                scroller.getScrollY() + scroller.getHeight() - scroller.getPaddingBottom() - 100);

                        int left = Math.round(SelectableRootView.this.activity.getResources().getDimension(R.dimen.show_edit_text_visibility_adjustment));

                        if (textSelected) {
                            left = scroller.getWidth() / 2;
                        }

                        // When the selection starts beyond either side of that area, it is pushed
                        // further that way by the dimension resource, so the scroll overshoots and
                        // leaves margin beside the text.
                        if (rect.left >= rectReal.right) {
                            rect.left += left;
                            rect.right += left;
                        } else if (rect.left <= rectReal.left) {
                            rect.left -= left;
                            rect.right -= left;
                        }

                        requestRectangleOnScreen(rect, true);
                    }
                }
            }
        });
    }

    public void setModifiedFlag(byte type) {

    }
}
