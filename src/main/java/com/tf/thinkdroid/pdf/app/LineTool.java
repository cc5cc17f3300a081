/*
 * Lets the user reshape a line annotation whose selection stores one end at x, y and the other at
 * x + width - 1, y + height - 1, so width and height go negative when the line runs left or up.
 * moveHandle moves the start point for handle type 1 and the end point for type 2, passes the
 * result through snapRect and writes it back with setBounds and invalidate. A null handle, or one
 * whose getPageIndex is 2, falls back to the superclass. isInside narrows hits to the line away
 * from its ends, and drawShadow paints a translucent stroke.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.lib.R;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.tf.thinkdroid.pdf.annotation.Annotation2;
import com.tf.thinkdroid.pdf.render.PageRect;

import java.util.ArrayList;
import java.util.Iterator;

final class LineTool extends SelectionTool {
    LineTool(TouchInteractionHandler renderModeController, RenderView renderView, Annotation2 annotation) {
        super(renderModeController, renderView, annotation);
    }

    // Snaps a nearly diagonal line to 45 degrees and a nearly axis-aligned line onto the axis.
    private void snapRect(PageRect rect, int anchorX, int anchorY) {
        // The tolerance is in page units. Dividing by zoomPercent makes it larger when zoomed out.
        // The int cast truncates, so if it comes out as 0 none of the three tests below can pass
        // and the rectangle is left unchanged.
        int tolerance = (int) ((float) view.getRenderState().layout.unitY / view.getRenderState().layout.zoomPercent * 2.0F * 4.1666665F);
        int absWidth = Math.abs(rect.width);
        int absHeight = Math.abs(rect.height);
        // Example with tolerance 5: width -100 and height 94 differ by 6, which is under 10, so
        // both take the average 97 with their signs kept, giving -97 and 97.
        if (Math.abs(absWidth - absHeight) < tolerance * 2) {
            int side = (absWidth + absHeight) / 2;
            rect.width = rect.width < 0 ? -side : side;
            rect.height = rect.height < 0 ? -side : side;
            // An anchor of -1 leaves the start point alone. Otherwise x is recomputed so that x +
            // width - 1 still equals the fixed far end; for example, anchor 199 and width 97 give
            // x = 103.
            if (anchorX != -1)
                rect.x = (anchorX - rect.width + 1);
            if (anchorY != -1)
                rect.y = (anchorY - rect.height + 1);
        } else if (absWidth < tolerance) {
            if (rect.height != 0) {
                rect.width = 0;
                if (anchorX != -1)
                    rect.x = anchorX;
            }
        } else if (absHeight < tolerance) {
            if (rect.width != 0) {
                rect.height = 0;
                if (anchorY != -1)
                    rect.y = anchorY;
            }
        }
    }

    @Override
    protected final ArrayList createHandles() {
        ArrayList handleList = new ArrayList();
        // In the root state three handles are built, numbered (0, 2), (1, 1) and (2, 1), and all
        // of them are given the selection object itself rather than a copy.
        if (isRoot) {
            handleList.add(new SelectionHandle(this.controller, this.view, 0, 2, this.selection, null));
            for (int i = 1; i < 3; i++)
                handleList.add(new SelectionHandle(this.controller, this.view, i, 1, this.selection, null));
        } else {
            PageRect normalized = new PageRect(this.page.normalizeRect(this.selection));
            Bitmap handleBitmap1 = BitmapFactory.decodeResource(this.view.getResources(), R.drawable.tfp_handle_1);
            handleList.add(new SelectionHandle(this.controller, this.view, 1, 1, normalized, handleBitmap1));
            Bitmap handleBitmap2 = BitmapFactory.decodeResource(this.view.getResources(), R.drawable.tfp_handle_2);
            handleList.add(new SelectionHandle(this.controller, this.view, 3, 3, normalized, handleBitmap2));
            handleList.add(new SelectionHandle(this.controller, this.view, 2, 1, normalized, handleBitmap1));
            Bitmap handleBitmap3 = BitmapFactory.decodeResource(this.view.getResources(), R.drawable.tfp_handle_3);
            handleList.add(new SelectionHandle(this.controller, this.view, 6, 2, normalized, handleBitmap3));
        }
        return handleList;
    }

    @Override
    protected final void drawShadow(Canvas canvas) {
        if (this.isRoot) {
            int viewport = this.page.getPageIndex();
            Point start = this.view.pageToScreenPoint(viewport, this.selection.x, this.selection.y);
            Point end;
            end = this.view.pageToScreenPoint(viewport, this.selection.x + this.selection.width, this.selection.y + this.selection.height);
            // Rect's constructor keeps the coordinates as given, so left may exceed right here,
            // and drawLine still runs from the start point to the end point.
            Rect lineRect = new Rect(start.x, start.y, end.x, end.y);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.FILL);
            // The stroke width is multiplied by zoomPercent / unitY, so the shadow gets thicker on
            // screen as the zoom rises, the inverse of the factor used for the snapping tolerance.
            paint.setStrokeWidth(112.5F * ((float) this.view.getRenderState().layout.zoomPercent / this.view.getRenderState().layout.unitY));
            paint.setAlpha(96);
            canvas.drawLine(lineRect.left, lineRect.top, lineRect.right, lineRect.bottom, paint);
        } else {
            super.drawShadow(canvas);
        }
    }

    @Override
    protected final boolean isInside(int x, int y, int margin) {
        // A point passes if it lies in the bounding box widened by margin and, in the root state,
        // it is also within margin of an end point on both axes or on the line itself.
        boolean inside = true;
        if (!super.isInside(x, y, margin)) {
            inside = false;
        } else if (this.isRoot
                && ((Math.abs(this.selection.x - x) >= margin) || (Math.abs(this.selection.y - y) >= margin))
                && ((Math.abs(this.selection.x + this.selection.width - 1 - x) >= margin) || (Math.abs(this.selection.y + this.selection.height - 1 - y) >= margin))) {
            // Away from both end points the line itself has to be hit.
            inside = this.page.containsPoint(x, y, false);
        }
        return inside;
    }

    @Override
    protected final void updateHandles() {
        // Unlike the superclass, the handles receive the selection itself rather than a normalized
        // copy, so a negative width or height reaches them unchanged.
        PageRect rect = this.selection;
        Iterator iterator = this.handles.iterator();
        while (iterator.hasNext())
            ((SelectionHandle) iterator.next()).updatePosition(rect);
    }

    @Override
    protected final void drawSelection(Canvas canvas) {
        int viewport = this.page.getPageIndex();
        Point start = this.view.pageToScreenPoint(viewport, this.selection.x, this.selection.y);
        Point end = this.view.pageToScreenPoint(viewport, this.selection.x + this.selection.width, this.selection.y + this.selection.height);
        drawHandles(canvas, new Rect(start.x, start.y, end.x, end.y), false);
    }

    @Override
    protected final void moveHandle(Point point) {
        // The superclass translates the selection for a kind 2 handle. On both of these paths it
        // then calls the annotation's resize instead of setBounds.
        if (this.activeHandle == null || this.activeHandle.getPageIndex() == 2) {
            super.moveHandle(point);
        } else {
            int handleType = this.activeHandle.getHandleType();
            if (handleType == 1) {
                if (isRoot) {
                    int right = this.selection.x + this.selection.width - 1;
                    int bottom = this.selection.y + this.selection.height - 1;
                    this.selection.x = Math.max(0, Math.min(pageSize.x, point.x));
                    this.selection.y = Math.max(0, Math.min(pageSize.y, point.y));
                    // Width and height turn negative when the start is dragged past the far end.
                    // For example, x 10 and width 91 give right 100, and a drag to x 150 leaves
                    // width 1 + (100 - 150) = -49.
                    this.selection.width = (1 + (right - this.selection.x));
                    this.selection.height = (1 + (bottom - this.selection.y));
                    // The far end is passed as the anchor, so snapping keeps it in place and
                    // adjusts only the dragged start point.
                    snapRect(this.selection, right, bottom);
                } else {
                    if (this.selection.width > 0) {
                        int clampedX = Math.max(0, Math.min(this.pageSize.x, point.x));
                        this.selection.width -= clampedX - this.selection.x;
                        this.selection.x = clampedX;
                    } else {
                        int right = this.selection.x + this.selection.width - 1;
                        this.selection.width = (point.x - right + this.selection.width);
                    }
                    if (this.selection.height > 0) {
                        int clampedY = Math.max(0, Math.min(this.pageSize.y, point.y));
                        this.selection.height += this.selection.y - clampedY;
                        this.selection.y = clampedY;
                    } else {
                        int bottom = this.selection.y + this.selection.height - 1;
                        this.selection.height = (point.y - bottom + this.selection.height);
                    }
                }
            } else if (handleType == 2) {
                if (isRoot) {
                    // Only width and height change, so the start point stays put. With x 10, a
                    // drag to 60 gives width 51, and a drag to 5 gives width -4, which puts the
                    // end at 10 - 4 - 1 = 5.
                    this.selection.width = (Math.min(this.pageSize.x, Math.max(0, point.x)) - this.selection.x + 1);
                    this.selection.height = (Math.min(this.pageSize.y, Math.max(0, point.y)) - this.selection.y + 1);
                    snapRect(this.selection, -1, -1);
                } else {
                    if (this.selection.width >= 0) {
                        int width = this.selection.width;
                        int right = this.selection.x + width - 1;
                        this.selection.width = (width + (point.x - right));
                    } else {
                        int clampedX = Math.max(0, Math.min(this.pageSize.x, point.x));
                        int width = this.selection.width;
                        this.selection.width = (width - (clampedX - this.selection.x));
                        this.selection.x = clampedX;
                    }
                    if (this.selection.height >= 0) {
                        int height = this.selection.height;
                        int bottom = this.selection.y + height - 1;
                        this.selection.height = (height + (point.y - bottom));
                    } else {
                        int clampedY = Math.max(0, Math.min(this.pageSize.y, point.y));
                        int height = this.selection.height;
                        this.selection.height = (height - (clampedY - this.selection.y));
                        this.selection.y = clampedY;
                    }
                }
            }
            // Whole-line moves go through the superclass, which resizes the annotation itself.
            this.page.setBounds(this.selection);
            this.page.invalidate();
        }
        updateHandles();
    }

    @Override
    protected final void ensureMinSize() {
        // This only recopies the annotation's bounds. The superclass version widens any side below
        // minSize, which for a line would shift its end points: a vertical line of width 0 would
        // have x moved back by at least 10 and get a width of at least 20.
        this.selection = new PageRect(this.page.getBounds());
    }

    @Override
    final void resetMode() {
        this.controller.mode = 5;
    }
}
