package com.tf.thinkdroid.pdf.app;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.tf.thinkdroid.pdf.annotation.Annotation2;
import com.tf.thinkdroid.pdf.render.XYRect;

/**
 * The controller of a selected annotation (mode 4): it frames the annotation on the page, and a
 * drag that starts on the annotation moves it.
 */
public final class TouchInteractionHandler extends PageInteraction {
    final Annotation2 annotation;
    /** 4 while an annotation is selected; the in-place text tool sets it too. */
    int mode;
    /** Whether the annotation was just created (it is then placed by the next drag). */
    final boolean newAnnot;
    private Point lastPoint;
    private Point downPoint;
    private boolean dragging;

    TouchInteractionHandler(RenderView renderView, Annotation2 annotation, boolean newAnnot) {
        super(renderView);
        this.annotation = annotation;
        this.newAnnot = newAnnot;
        this.mode = 4;
    }

    @Override
    public final boolean isBlocking() {
        return dragging;
    }

    @Override
    public final boolean isScrollable() {
        return !dragging;
    }

    @Override
    public final int getMode() {
        return mode;
    }

    @Override
    public final boolean onTouch(MotionEvent event) {
        int page = annotation.getPageIndex();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            Point p = renderView.eventToPagePoint(page, event);
            if (annotation.contains(p.x, p.y, false)) {
                lastPoint = p;
                downPoint = new Point((int) event.getX(), (int) event.getY());
                dragging = false;
                stateFlags = 3;
                return true;
            }
            lastPoint = null;
            stateFlags = 4;
            return false;
        }
        case MotionEvent.ACTION_MOVE: {
            if (lastPoint == null)
                return false;
            if (!dragging && !isBeyondSlop(downPoint.x, downPoint.y, event.getX(), event.getY()))
                return true;
            dragging = true;
            Point p = renderView.eventToPagePoint(page, event);
            XYRect b = annotation.getBounds();
            annotation.resize(new XYRect(b.x + p.x - lastPoint.x, b.y + p.y - lastPoint.y, b.width, b.height));
            lastPoint = p;
            renderView.getRenderState().document.annotationManager.updateAnnotation(annotation);
            renderView.postInvalidate();
            return true;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL: {
            boolean consumed = lastPoint != null;
            lastPoint = null;
            dragging = false;
            return consumed;
        }
        }
        return false;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Rect r = renderView.getScreenRect(annotation.getPageIndex(), annotation.getBounds());
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0F);
        paint.setColor(0xFF3F7FD0);
        canvas.drawRect(r, paint);
    }
}
