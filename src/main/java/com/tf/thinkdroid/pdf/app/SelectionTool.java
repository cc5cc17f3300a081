/*
 * Edits an annotation's bounds through touch handles and draws its selection. The constructor
 * copies the annotation's bounds into the working selection, reads the page size and builds the
 * handles. beginDrag picks the nearest handle with findHandle, which also records lastTouch. Each
 * onTouchMove then clamps the point onto the page and calls moveHandle, which resizes or
 * translates the selection, repositions the handles and passes the result to the annotation's
 * resize. endDrag and cancelDrag clear the active handle, and subclasses override the handle set,
 * hit test, drawing and moveHandle for other shapes.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.lib.R;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.view.MotionEvent;

import com.tf.thinkdroid.pdf.annotation.Annotation2;
import com.tf.thinkdroid.pdf.render.PageRect;

import java.util.ArrayList;
import java.util.Iterator;

class SelectionTool {
    SelectionTool(TouchInteractionHandler renderModeController, RenderView renderView, Annotation2 annotation) {
        this.controller = renderModeController;
        this.page = annotation;
        this.view = renderView;
        // isRoot must be set before createHandles, which branches on it. Because createHandles is
        // overridable and runs here, a subclass override runs before that subclass's own fields
        // are assigned.
        this.isRoot = true;
        this.selection = new PageRect(annotation.getBounds());
        this.pageSize = renderModeController.getPageSize();
        this.handles = createHandles();
        this.activeHandle = null;
    }

    private int minSize() {
        // Example: a border padding of 15 gives 30, and any padding of 10 or less gives 20.
        return Math.max(20, 2 * this.page.getBorderPadding());
    }

    protected SelectionHandle findHandle(int x, int y) {
        // The search radius becomes twice the largest page width any handle reports for the
        // current selection.
        int handleSize = 0;
        for (SelectionHandle handle : (ArrayList<SelectionHandle>) handles) {
            int handleRadius = handle.computePageWidth(selection, false);
            if (handleSize < handleRadius)
                handleSize = handleRadius;
        }
        int searchRadius = 2 * handleSize;
        // lastTouch is set only when the point is inside the margin-widened box, so a touch
        // elsewhere keeps the previous value.
        if (isInside(x, y, searchRadius)) {
            SelectionHandle bestHandle = null;
            lastTouch = new Point(x, y);
            for (SelectionHandle handle : (ArrayList<SelectionHandle>) handles) {
                // The first handle of type 0 is taken as the fallback without a distance check.
                if (bestHandle == null && handle.getHandleType() == 0) {
                    bestHandle = handle;
                    continue;
                }
                // Each accepted handle shrinks the radius to its own distance, so a later handle
                // wins only if it is at least as close; on equal distance the later one is kept.
                int distance = handle.distanceTo(x, y);
                if (searchRadius < distance)
                    continue;
                searchRadius = distance;
                bestHandle = handle;
            }
            return bestHandle;
        }
        return null;
    }

    protected ArrayList createHandles() {
        ArrayList arrayList = new ArrayList();
        if (this.isRoot) {
            // The root state builds one handle numbered (0, 2) and eight numbered 1 to 8 paired
            // with 1, all sharing the selection object itself.
            arrayList.add(new SelectionHandle(this.controller, this.view, 0, 2, this.selection, null));
            for (int i = 1; i < 9; i++) {
                arrayList.add(new SelectionHandle(this.controller, this.view, i, 1, this.selection, null));
            }
        } else {
            // Other states share one normalized copy of the selection, and one decoded bitmap is
            // reused for two handles.
            PageRect normalized = new PageRect(this.page.normalizeRect(this.selection));
            arrayList.add(new SelectionHandle(this.controller, this.view, 0, 0, normalized, null));
            Bitmap handleBitmap = BitmapFactory.decodeResource(this.view.getResources(), R.drawable.tfp_handle_1);
            arrayList.add(new SelectionHandle(this.controller, this.view, 1, 1, normalized, handleBitmap));
            Bitmap handleBitmap2 = BitmapFactory.decodeResource(this.view.getResources(), R.drawable.tfp_handle_2);
            arrayList.add(new SelectionHandle(this.controller, this.view, 3, 3, normalized, handleBitmap2));
            arrayList.add(new SelectionHandle(this.controller, this.view, 2, 1, normalized, handleBitmap));
            Bitmap handleBitmap3 = BitmapFactory.decodeResource(this.view.getResources(), R.drawable.tfp_handle_3);
            arrayList.add(new SelectionHandle(this.controller, this.view, 6, 2, normalized, handleBitmap3));
        }
        return arrayList;
    }

    protected void onConfigurationChanged(Configuration configuration) {
    }

    /** The tool was handed the annotation (its host made it the current one). */
    protected void onAttached() {
    }

    /** The host let go of the tool; a gesture still running is ended by the host. */
    protected void onDetached() {
    }

    /** The height at the bottom of the view the tool keeps clear (e.g. for a keyboard); none here. */
    protected int getExtraPadding() {
        return 0;
    }

    /** Whether the tool holds the view (no scrolling or switching away) until it is done. */
    public boolean isLocked() {
        return false;
    }

    protected void drawShadow(Canvas canvas) {
        if (this.isRoot) {
            PageRect shrunkRect = new PageRect(this.selection);
            // The last covered column is x + width - 1, so one is taken off each size before the
            // rectangle is converted to screen space.
            shrunkRect.width = -1 + shrunkRect.width;
            shrunkRect.height = -1 + shrunkRect.height;
            Rect screenRect = this.view.getScreenRect(this.page.getPageIndex(), shrunkRect);
            if (this.page.getBorderWidth() > 0)
                screenRect.inset(1, 1);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.FILL);
            paint.setAlpha(96);
            canvas.drawRect(screenRect, paint);
        } else {
            NinePatchDrawable frame = (NinePatchDrawable) this.view.getResources().getDrawable(R.drawable.tfp_selection_frame);
            Rect screenRect = this.view.getScreenRect(this.page.getPageIndex(), this.selection);
            // Outside the root state, a nine-patch frame is drawn 4 pixels beyond the selection on
            // every side.
            screenRect.inset(-4, -4);
            frame.setBounds(screenRect);
            frame.draw(canvas);
        }
    }

    protected final void drawHandles(Canvas canvas, Rect screenRect, boolean rectangular) {
        Iterator iterator = this.handles.iterator();
        while (iterator.hasNext())
            ((SelectionHandle) iterator.next()).draw(canvas, screenRect, rectangular);
    }

    protected void clampRect(PageRect rect) {
        if (rect.x < 0)
            rect.x = 0;
        if (rect.y < 0)
            rect.y = 0;
        // Example: with page width 600, x 580 and width 50, 630 exceeds 600, so x becomes 551 and
        // the last column, 551 + 49, is 600. The left edge is fixed first, so a rectangle wider
        // than the page ends with a negative x.
        if (rect.x + rect.width > this.pageSize.x)
            rect.x = (1 + (this.pageSize.x - rect.width));
        if (rect.y + rect.height > this.pageSize.y)
            rect.y = (1 + (this.pageSize.y - rect.height));
    }

    protected boolean isInside(int x, int y, int margin) {
        // Tests inclusive bounds widened by margin and handles negative sizes. For example, x 100
        // and width -20 cover columns 81 to 100, so with margin 5 any x from 76 to 105 passes.
        return ((this.selection.width >= 0) ? ((x >= this.selection.x - margin) && (x <= -1 + (margin + (this.selection.x + this.selection.width)))) : ((x >= 1 + (this.selection.x + this.selection.width) - margin) && (x <= margin + this.selection.x))) && ((this.selection.height >= 0) ? ((y >= this.selection.y - margin) && (y <= -1 + (margin + (this.selection.y + this.selection.height)))) : ((y >= 1 + (this.selection.y + this.selection.height) - margin) && (y <= margin + this.selection.y)));
    }

    protected void onDragStart() {
    }

    protected boolean cancelDrag() {
        boolean wasActive = false;
        if (this.activeHandle != null)
            wasActive = true;
        this.activeHandle = null;
        return wasActive;
    }

    protected boolean endDrag(Point point) {
        boolean isActive = activeHandle != null;
        activeHandle = null;
        return isActive;
    }

    protected void onDragEnd() {
    }

    protected boolean beginDrag(Point point, MotionEvent event) {
        // The event is not used. A non-null handle from findHandle also means lastTouch was just
        // set, which moveHandle needs for its deltas.
        this.activeHandle = findHandle(point.x, point.y);
        return this.activeHandle != null;
    }

    protected void moveHandle(Point point) {
        if (activeHandle != null)
            // Kind 1 handles resize the selection, kind 2 handles move it.
            if (activeHandle.getPageIndex() == 1) {
                switch (activeHandle.getHandleType()) {
                    case 0: {
                        // Moves the whole box by the pointer's movement since lastTouch, then
                        // clampRect pulls it back onto the page.
                        int dx = point.x - lastTouch.x;
                        int dy = point.y - lastTouch.y;
                        selection.x += dx;
                        selection.y += dy;
                        clampRect(selection);
                        break;
                    }
                    case 1: {
                        // The right and bottom edges stay fixed while x is held between 0 and
                        // right - minSize. For example, right 199, minSize 20 and a drag to 190
                        // give x 179 and width 21.
                        int right = selection.x + selection.width - 1;
                        int bottom = selection.y + selection.height - 1;
                        selection.x = Math.max(0, Math.min(right - minSize(), point.x));
                        selection.y = Math.max(0, Math.min(bottom - minSize(), point.y));
                        selection.width = 1 + (right - selection.x);
                        selection.height = 1 + (bottom - selection.y);
                        break;
                    }
                    case 2: {
                        // The far edge is held between x + minSize and the page size, and x and y
                        // stay put.
                        selection.width = 1 + (Math.min(pageSize.x, Math.max(minSize() + selection.x, point.x)) - selection.x);
                        selection.height = 1 + (Math.min(pageSize.y, Math.max(minSize() + selection.y, point.y)) - selection.y);
                        break;
                    }
                    case 3: {
                        // The right edge follows the pointer while the top moves with the bottom
                        // fixed. Cases 4 to 8 apply the same two rules to the other corner and to
                        // the single edges.
                        int bottom = selection.y + selection.height - 1;
                        selection.width = 1 + (Math.min(pageSize.x, Math.max(minSize() + selection.x, point.x)) - selection.x);
                        selection.y = Math.max(0, Math.min(bottom - minSize(), point.y));
                        selection.height = 1 + (bottom - selection.y);
                        break;
                    }
                    case 4: {
                        int right = selection.x + selection.width - 1;
                        selection.x = Math.max(0, Math.min(right - minSize(), point.x));
                        selection.height = 1 + ((Math.min(pageSize.y, Math.max(minSize() + selection.y, point.y)) - selection.y));
                        selection.width = 1 + (right - selection.x);
                        break;
                    }
                    case 5: {
                        int bottom = selection.y + selection.height - 1;
                        selection.y = Math.max(0, Math.min(bottom - minSize(), point.y));
                        selection.height = 1 + (bottom - selection.y);
                        break;
                    }
                    case 6: {
                        selection.height = 1 + (Math.min(pageSize.y, Math.max(minSize() + selection.y, point.y)) - selection.y);
                        break;
                    }
                    case 7: {
                        int right = selection.x + selection.width - 1;
                        selection.x = Math.max(0, Math.min(right - minSize(), point.x));
                        selection.width = 1 + (right - selection.x);
                        break;
                    }
                    case 8: {
                        selection.width = (1 + (Math.min(pageSize.x, Math.max(minSize() + selection.x, point.x)) - selection.x));
                        break;
                    }
                }
            } else if (activeHandle.getPageIndex() == 2) {
                int dx = point.x - lastTouch.x;
                int dy = point.y - lastTouch.y;
                selection.x += dx;
                selection.y += dy;
                clampRect(selection);
            }
        // After any change the handles are repositioned, lastTouch advances to this point and the
        // annotation receives the bounds through resize. All three steps also run when no handle
        // is active.
        updateHandles();
        lastTouch = new Point(point.x, point.y);
        this.page.resize(this.selection);
    }

    protected boolean onTouchMove(Point point, MotionEvent event) {
        // The caller's point is clamped in place onto the page before the move, and the result
        // reports whether a handle is active.
        if (point.x < 0)
            point.x = 0;
        if (point.y < 0)
            point.y = 0;
        if (point.x > this.pageSize.x)
            point.x = this.pageSize.x;
        if (point.y > this.pageSize.y)
            point.y = this.pageSize.y;
        moveHandle(point);
        return (this.activeHandle != null);
    }

    protected void ensureMinSize() {
        selection = new PageRect(page.getBounds());
        if (selection.width < minSize()) {
            // Growth is split around the centre, with the odd unit going right: width 15 and
            // minSize 20 give diff 5, so x moves back 2 and width becomes 20. x and y are not
            // clamped, so they can go negative.
            int diff = minSize() - selection.width;
            selection.x -= diff / 2;
            selection.width += diff;
        }
        if (selection.height < minSize()) {
            int diff = minSize() - selection.height;
            selection.y -= diff / 2;
            selection.height += diff;
        }
    }

    protected void updateHandles() {
        // Handles are positioned from a normalized copy of the selection, not from the selection
        // itself.
        PageRect normalized = new PageRect(this.page.normalizeRect(this.selection));
        for (SelectionHandle selectionHandle : (ArrayList<SelectionHandle>) handles)
            selectionHandle.updatePosition(normalized);
    }

    protected void drawSelection(Canvas canvas) {
        PageRect shrunkRect = new PageRect(this.selection);
        shrunkRect.width = -1 + shrunkRect.width;
        shrunkRect.height = -1 + shrunkRect.height;
        Rect screenRect = this.view.getScreenRect(this.page.getPageIndex(), shrunkRect);
        // The handles are drawn with rectangular set to true, whereas the line tool passes false.
        this.drawHandles(canvas, screenRect, true);
    }

    protected final boolean isActive() {
        return (this.activeHandle != null);
    }

    public boolean isMovable() {
        return false;
    }

    protected int getMode() {
        return 0;
    }

    void resetMode() {
        this.controller.mode = 0;
    }

    protected TouchInteractionHandler controller;
    protected Annotation2 page;
    protected boolean isRoot;
    protected Point pageSize;
    /**
     * The working rectangle in page units: x and y are one corner, and width and height count
     * columns and rows inclusively and may be negative. The handles and the annotation are updated
     * from it.
     */
    protected PageRect selection;
    protected RenderView view;
    protected ArrayList handles;

    /**
     * This is non-null from a successful beginDrag until endDrag or cancelDrag.
     */
    protected SelectionHandle activeHandle;
    /**
     * Holds where the pointer was at the last findHandle hit or moveHandle call; translation
     * deltas are measured from it.
     */
    protected Point lastTouch;
}
