/*
 * Keeps an InplaceEditText in step with a FreeTextAnnotation, draws a caret on the rendered page,
 * and scrolls the view so the caret stays clear of the area covered at the bottom. Every change
 * typed into the field is copied into the annotation, which is then laid out again. The cursor
 * stores position p as 2p-1 so it can be fed back with (cursor+1)>>1. InplaceTextTool moves state
 * from DETACHED to FOCUSED or UNFOCUSED, and detachEditor returns it to DETACHED. scrollTarget
 * keeps the last covered height, and a positive value drives the scrolling.
 */
package com.tf.thinkdroid.pdf.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.tf.thinkdroid.common.util.SoftKeyboardUtils;
import com.tf.thinkdroid.pdf.blocker.Segment;
import com.tf.thinkdroid.pdf.annotation.FreeTextAnnotation;
import com.tf.thinkdroid.pdf.render.PagePoint;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.util.Vector;

final class InplaceTextEditor {

    final InplaceTextTool owner;
    FreeTextAnnotation document;
    InplaceEditText editText;
    Handler handler;
    /**
     * Brightness of the annotation background, from about 0 to 255. Below 130 the caret is drawn
     * light gray, otherwise black.
     */
    int shadeLevel;
    boolean userScrolled;
    /**
     * Covered bottom height last passed to scrollToCursor. A value of 0 or less makes that method
     * drop to UNFOCUSED.
     */
    int scrollTarget;

    /**
     * Caret in doubled units: position p is 2p-1, position 0 is 0, and -1 means the caret has not
     * been placed yet.
     */
    int cursor;
    /**
     * dirty marks a text change and keyNavigated marks an arrow-key move since the last
     * invalidateCursor. Either one forces the caret to be shown, and visible holds the blink
     * phase.
     */
    boolean dirty;
    private boolean visible;
    boolean keyNavigated;

    int state;
    private Runnable scrollRunnable;

    InplaceTextEditor(InplaceTextTool tool, FreeTextAnnotation annot) {
        this.owner = tool;
        this.handler = new Handler();
        this.document = annot;
        this.editText = new InplaceEditText(owner, owner.view.getContext(), document.text, this);
        owner.view.getContext().getApplicationContext().getResources();
        InputFilter filter = new EmoticonInputFilter(owner.view.getContext());
        this.editText.setFilters(new InputFilter[] {filter});
        editText.addTextChangedListener(new TextWatcher() {
            // Last character typed, or 0 after a deletion. It is used to spot the first letter of
            // a new word.
            private char lastChar;
            private final InplaceTextEditor editor = InplaceTextEditor.this;

            private boolean pendingAutoScroll = false;

            @Override
            public final void afterTextChanged(Editable text) {
                editor.editText.setSelection(editor.cursor + 1 >> 1);
                // A pending auto-scroll checks again after 500 ms and scrolls only if the covered
                // height has grown past scrollTarget. It then sets userScrolled, which blocks
                // further auto-scrolls until scrollToCursor with no covered height clears it.
                if (editor.scrollTarget > 0 && !editor.userScrolled && pendingAutoScroll) {
                    editor.editText.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            int height = getObscuredHeight();
                            if (height > editor.scrollTarget) {
                                editor.userScrolled = true;
                                editor.scrollToCursor(height);
                            }
                        }
                    }, 500);
                }
            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                String addedText = s.subSequence(start, start + count).toString();
                FreeTextAnnotation annot = editor.document;
                StringBuffer newText = new StringBuffer(annot.text);
                // Applies the same edit to the annotation text, replacing the before characters at
                // start with the count new ones.
                newText.replace(start, start + before, addedText);
                annot.setText(newText.toString());
                annot.calloutEnabled = true;
                annot.relayout();
                annot.calloutEnabled = false;
                annot.updateChildren(true);
                // The caret goes after the inserted text. Typing one character at start 4 gives
                // (4+1)*2-1 = 9, which is position 5. Deleting from the very start gives -1, which
                // is clamped to 0.
                editor.cursor = (start + addedText.length()) * 2 - 1;
                if (editor.cursor == -1) {
                    editor.cursor = 0;
                }
                editor.dirty = true;
                editor.owner.ensureMinSize();
                editor.ensureCursorVisible(false);
                editor.owner.view.invalidate();
                char lastInputKey = 0;
                if (count > 0) {
                    lastInputKey = s.charAt(start);
                }
                // Auto-scroll is armed only for a single typed non-space character right after a
                // space. It also requires that the user has not scrolled and that a bottom area is
                // covered.
                pendingAutoScroll = !editor.userScrolled && editor.scrollTarget > 0 && before == 0 && count == 1 && lastInputKey != ' ';
                pendingAutoScroll &= lastChar == ' ';
                lastChar = lastInputKey;
            }
        });
        // -1 lets InplaceTextTool put the caret at the character nearest the annotation's far
        // bottom-right corner the first time it focuses.
        cursor = -1;
        state = DETACHED;
    }

    final boolean isActive() {
        return state != DETACHED;
    }

    /**
     * Adds the field to the render view's parent, then raises the render view so it stays above
     * the field in drawing order.
     */
    final void attachEditor() {
        ((ViewGroup) owner.view.getParent()).addView(editText);
        owner.view.bringToFront();
    }

    final void focusEditor() {
        editText.requestFocus();
        editText.setSelection(cursor + 1 >> 1);
    }

    /**
     * Resets the caret, shows the action bar (the view's context must be a RenderScreen) and
     * cancels any pending postScroll. If a session was active, it hides the soft keyboard, calls
     * scrollToCursor(0), which sets UNFOCUSED, and removes the field. state is set to DETACHED
     * last, so that value wins.
     */
    final void detachEditor() {
        cursor = 0;
        visible = false;
        RenderScreen activity = (RenderScreen) owner.view.getContext();
        activity.getActionBar().show();
        handler.removeCallbacks(scrollRunnable);
        scrollRunnable = null;
        if (state != DETACHED) {
            InputMethodManager manager = (InputMethodManager) owner.view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
            scrollToCursor(0);
            owner.view.bringToFront();
            ((ViewGroup) owner.view.getParent()).removeView(editText);
        }
        state = DETACHED;
    }

    void showKeyboard() {
        // Focus comes first so the field holds input focus when the forced soft-keyboard request
        // goes out through SoftKeyboardUtils.
        focusEditor();
        InputMethodManager manager = (InputMethodManager) owner.view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            SoftKeyboardUtils.showSoftInputSafely(manager, editText, InputMethodManager.SHOW_FORCED, new InputMethodListener());
        }
    }

    final void scrollToCursor(int scrollTarget) {
        this.scrollTarget = scrollTarget;
        int page = document.getPageIndex();
        int threshold = this.scrollTarget;
        // With a covered bottom, the caret is scrolled into view only if the page is taller than
        // the visible height or zoom is locked. In that case it is top-aligned when the whole page
        // fits the view height. If that branch is skipped, or ensureCursorVisible had nothing to
        // move, the whole page is scrolled into view instead.
        if (threshold > 0) {
            XYRect rect = owner.view.getRenderState().layout.getPageRect(page, false);
            boolean success = owner.view.getVisibleHeight() < rect.height || owner.view.getRenderState().layout.isZoomLocked();
            if (success) {
                success = owner.view.getHeight() > rect.height;
                success = ensureCursorVisible(success);
            }
            if (!success) {
                owner.view.scrollPageIntoView(page, true);
            }
        } else {
            // No covered height ends focus and realigns the annotation's page if it is the current
            // one. If the layout is not ready yet, it only issues a zero scroll.
            state = UNFOCUSED;
            userScrolled = false;
            if (page == owner.view.getRenderState().layout.getPageAt((PagePoint) null)) {
                if (owner.view.getRenderState().layout.isReady()) {
                    owner.view.scrollPageIntoView(page, true);
                } else {
                    owner.view.scrollDelta(0, 0, 0);
                }
            }
        }
    }

    /**
     * Compares the caret, in page coordinates, with the page area under the view. It finds the
     * shift, including a 10-unit margin, that brings the caret inside; for example, caret x 40
     * with a visible left edge of 100 gives dx = -70. The bottom limit is the page point of
     * bottomInset - topInset. Returns true only when it asked for a scroll.
     */
    final boolean ensureCursorVisible(boolean topAligned) {
        XYRect temp = document.getCaretRect(cursor);
        int right = temp.x + temp.width - 1;
        int bottom = temp.y + temp.height - 1;
        int page = document.getPageIndex();
        Rect rect = owner.view.getPageRect(page, new XYRect(0, 0, owner.view.getWidth(), owner.view.getVisibleHeight()));
        int dx = 0;
        if (temp.x < rect.left) {
            dx = temp.x - 10 - rect.left;
        } else if (right > rect.right) {
            dx = right + 10 - rect.right;
        }
        int dy = 0;
        if (temp.y < rect.top) {
            dy = temp.y - 10 - rect.top;
        } else {
            Point point = owner.view.getPagePoint(page, 0, owner.view.getBottomInset() - owner.view.getTopInset());
            if (bottom > point.y) {
                dy = bottom + 10 - point.y;
            }
        }
        // Top alignment limits an upward shift to offset.y, the page y of screen y 5.
        if (topAligned) {
            Point offset = owner.view.getPagePoint(page, 0, 5);
            if (dy < -offset.y) {
                dy = -offset.y;
            }
        }
        boolean result = false;
        if (dx != 0 || dy != 0) {
            rect.offset(dx, dy);
            Vector<XYRect> rects = new Vector<XYRect>();
            rects.addElement(new XYRect(rect.left, rect.top, rect.width(), rect.height()));
            Segment segment = new Segment(rects, 3);
            owner.view.ensureVisible(segment, false);
            result = true;
        }
        return result;
    }

    /**
     * Reuses one runnable and reposts it, so calls within the delay collapse into a single check.
     * The check scrolls again only if the covered height differs from scrollTarget.
     */
    @TargetApi(11)
    final void postScroll(int delay) {
        owner.view.getContext();
        if (scrollRunnable == null) {
            scrollRunnable = new Runnable() {
                @Override
                public final void run() {
                    int height = getObscuredHeight();
                    if (height != scrollTarget) {
                        scrollToCursor(height);
                    }
                }
            };
        }
        this.handler.removeCallbacks(scrollRunnable);
        this.handler.postDelayed(scrollRunnable, delay);
    }

    /**
     * Blinks the caret: each call flips visible unless dirty or keyNavigated forces it on. The
     * redraw is skipped only for a text edit without key navigation while the caret was already
     * visible. While the caret is shown and the bottom is covered, a posted check scrolls again if
     * bottomInset has changed.
     */
    final void invalidateCursor() {
        boolean suppress = !keyNavigated && (visible || !dirty) && dirty;
        visible = !visible | dirty | keyNavigated;
        if (!suppress) {
            owner.view.invalidate();
            if (visible && scrollTarget > 0) {
                boolean needToScroll = owner.view.getBottomInset() >= owner.view.getHeight();
                if (needToScroll) {
                    owner.view.post(new Runnable() {
                        @Override
                        public final void run() {
                            int newInset = owner.view.getBottomInset();
                            if (scrollTarget != newInset) {
                                scrollToCursor(newInset);
                            }
                        }
                    });
                }
            }
        }
        dirty = false;
        keyNavigated = false;
    }

    final void drawCursor(Canvas view) {
        if (state == DETACHED || !visible) {
            return;
        }
        Paint paint = new Paint();
        if (shadeLevel < 130) {
            paint.setColor(Color.LTGRAY);
        } else {
            paint.setColor(Color.BLACK);
        }
        paint.setStyle(Paint.Style.STROKE);
        // Stroke width grows with zoom and is capped at 3: 100% gives 1.8, and 220% or more gives
        // 3.
        float strokeWidth = Math.min(3, 0.8f + (float) owner.view.getRenderState().layout.zoomPercent / 100);
        paint.setStrokeWidth(strokeWidth);
        int page = document.getPageIndex();
        XYRect temp = document.getCaretRect(cursor);
        int lineHeight = document.getLineCount();
        // The line starts a tenth of getLineCount() above the caret rect and spans getLineCount(),
        // clipped to owner.selection. For example, caret y 200 and a value of 20 give 198 to 218,
        // which becomes 198 to 209 if the selection ends at 209.
        int innerExtension = lineHeight / 10;
        int y = temp.y - innerExtension;
        int y2 = y + lineHeight;
        int y3 = owner.selection.y + owner.selection.height - 1;
        y2 = y2 < y3 ? y2 : y3;
        y3 = owner.selection.y;
        y = y < y3 ? y3 : y;
        Point point = owner.view.pageToScreenPoint(page, temp.x, y);
        Point point2 = owner.view.pageToScreenPoint(page, temp.x, y2);
        // The cast binds before the division, so a stroke of 1.8 gives 1/2 = 0, which is raised to
        // 1.
        int cx = (int) strokeWidth / 2;
        if (cx < 1) {
            cx = 1;
        }
        view.drawLine(point.x + cx, point.y, point2.x + cx, point2.y, paint);
    }

    // Height of the part of the view that lies below its visible bottom edge.
    private int getObscuredHeight() {
        int bottom = owner.view.getBottomInset();
        int height = owner.view.getHeight() + owner.view.getTopInset();
        if (height == bottom) {
            return 0;
        }
        // For example, a view height of 800, top inset 0 and bottom inset 500 give 800 - 1 - 500 =
        // 299.
        height--;
        return height - bottom;
    }

    /**
     * Values of state: DETACHED means no field is attached, while FOCUSED and UNFOCUSED both count
     * as active in isActive.
     */
    static final int DETACHED = 0;

    static final int FOCUSED = 1;

    static final int UNFOCUSED = 2;

    /**
     * Result receiver with no handler, passed along with the show-keyboard request; it adds no
     * behavior of its own.
     */
    private final class InputMethodListener extends ResultReceiver {

        InputMethodListener() {
            super(null);
        }
    }

}
