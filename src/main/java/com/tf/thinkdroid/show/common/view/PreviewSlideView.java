/*
 * Lays the thumbnails out in one row or column from the slide count and the strip's cross size
 * alone. Measuring, drawing, hit testing and positioning all recompute the same rectangles through
 * thumbSize and thumbRect. Drawing skips thumbnails outside the canvas clip and records the range
 * it drew. A touch up on a thumbnail sets the current slide through the presentation controller,
 * and onStateChanged only redraws.
 */
package com.tf.thinkdroid.show.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.tf.thinkdroid.show.SlideStateController;
import com.tf.thinkdroid.show.doc.DocPageInfo;
import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;

/**
 * The slide list: a strip of slide thumbnails (vertical in the drawer, horizontal in the slide
 * show), each with its number; the current slide is framed, and a tap makes a slide current. The
 * thumbnails come from the slide view manager's bitmap cache (by slide id), drawn there on first
 * need; a slide that can't be drawn is shown as an empty frame. The scale is the zoom of the surrounding ZoomScrollView.
 */
public class PreviewSlideView extends ZoomableView implements StateChangeListener<Integer>, View.OnLongClickListener {

    /** 1 horizontal strip, otherwise (2) vertical. */
    public int orientation = 2;
    /** Width over height of a slide. */
    public float aspectRatio = 4f / 3f;
    /** The slides on the screen (indices), as the bitmap storage asks. */
    public int firstVisibleSlide = 0;
    /**
     * Together with firstVisibleSlide 0, this marks an empty range until a draw meets a thumbnail.
     */
    public int lastVisibleSlide = -1;

    private SparseArray<Bitmap> bitmapCache;
    private boolean slidesEditable;
    private boolean supportArranging;
    private boolean useInFullScreen;
    private boolean phase;
    /**
     * Used both to fill placeholders and to stroke frames; drawContent switches its style back to
     * STROKE after each fill.
     */
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Posts to the main looper; a touch down sends it message 1.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new PreviewSlideHandler(this, (byte) 0));
    /**
     * Reused for every thumbnail. thumbRect returns dst itself, so each call overwrites the
     * rectangle returned by the previous one.
     */
    private final Rect src = new Rect();
    private final RectF dst = new RectF();

    public PreviewSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        // 14 px per density unit: at density 2 the numbers are 28 px tall.
        textPaint.setTextSize(14f * getResources().getDisplayMetrics().density);
        textPaint.setColor(Color.GRAY);
    }

    private int gap() {
        // 8 dp rounded: at density 1.5 the gap is 12 px.
        return Math.round(8 * getResources().getDisplayMetrics().density);
    }

    private int slideCount() {
        // Without a controller or page info the count is 0, so an unloaded document measures and
        // draws as an empty strip.
        SlideStateController c = activity.getPresentationController();
        DocPageInfo info = (c == null) ? null : c.getDocumentHolder().pageInfo;
        return (info == null) ? 0 : info.getSlideCount();
    }

    /** Size of one thumbnail along the strip and across it, in pixels. */
    private float[] thumbSize(int crossSize) {
        // The cross size minus a gap on each side, kept at least 1. A vertical strip 200 wide at
        // density 1 gives thumbnails 184 wide and 184 / (4/3) = 138 tall.
        float cross = Math.max(1, crossSize - 2 * gap());
        if (orientation == 1) {
            float h = cross;
            return new float[] {h * aspectRatio, h};
        }
        return new float[] {cross, cross / aspectRatio};
    }

    @Override
    protected void measureContent(int widthMeasureSpec, int heightMeasureSpec, float zoom) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int count = slideCount();
        if (orientation == 1) {
            // With 10 slides and height 120 at density 1, the cross size is 104 and each thumbnail
            // is 138.67 wide. The width is then 10 × 146.67 + 8 = 1474.67, which rounds to 1475.
            float[] t = thumbSize(h);
            setMeasuredDimension(Math.round(count * (t[0] + gap()) + gap()), h);
        } else {
            float[] t = thumbSize(w);
            setMeasuredDimension(w, Math.round(count * (t[1] + gap()) + gap()));
        }
    }

    private RectF thumbRect(int index, float[] t) {
        // Thumbnail i starts at gap + i × (size + gap): with a height of 138 and a gap of 8, index
        // 2 starts at 8 + 2 × 146 = 300.
        float along = gap() + index * ((orientation == 1 ? t[0] : t[1]) + gap());
        if (orientation == 1) {
            dst.set(along, gap(), along + t[0], gap() + t[1]);
        } else {
            dst.set(gap(), along, gap() + t[0], along + t[1]);
        }
        return dst;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        int count = slideCount();
        if (count == 0) {
            return;
        }
        DocPageInfo info = activity.getPresentationController().getDocumentHolder().pageInfo;
        int current = activity.getPresentationController().slideIndex;
        float[] t = thumbSize(orientation == 1 ? getHeight() : getWidth());
        Rect clip = canvas.getClipBounds();
        int first = -1;
        int last = -1;
        for (int i = 0; i < count; i++) {
            RectF r = thumbRect(i, t);
            // Thumbnails wholly outside the clip are skipped, so only the part scrolled into view
            // costs bitmap lookups.
            if (!RectF.intersects(r, new RectF(clip))) {
                continue;
            }
            if (first < 0) {
                first = i;
            }
            last = i;
            // drawn on first need into the shared cache (SlideViewManager.getBitmap)
            Bitmap bitmap = activity.getSlideViewManager().getBitmap(info.getSlideIdAt(i));
            // A missing or recycled bitmap is drawn as a white box, so the slide's place and frame
            // still show.
            if (bitmap != null && !bitmap.isRecycled()) {
                src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                canvas.drawBitmap(bitmap, src, r, null);
            } else {
                framePaint.setStyle(Paint.Style.FILL);
                framePaint.setColor(Color.WHITE);
                canvas.drawRect(r, framePaint);
                // Back to STROKE so the frame below outlines the box instead of filling it.
                framePaint.setStyle(Paint.Style.STROKE);
            }
            boolean selected = i == current;
            framePaint.setColor(selected ? Color.rgb(0x41, 0xbd, 0xdc) : Color.LTGRAY);
            // The current slide gets a 3 dp frame; the others get a 1 px light grey frame.
            framePaint.setStrokeWidth(selected ? 3 * getResources().getDisplayMetrics().density : 1);
            canvas.drawRect(r, framePaint);
            // The 1-based number sits on a baseline 4 px up from the thumbnail's bottom left
            // corner.
            canvas.drawText(String.valueOf(i + 1), r.left + 4, r.bottom - 4, textPaint);
        }
        // The range is updated only when something was drawn; a draw that meets no thumbnail keeps
        // the old one.
        if (first >= 0) {
            firstVisibleSlide = first;
            lastVisibleSlide = last;
        }
    }

    /** The slide at the view point, or -1. */
    private int slideAt(float x, float y) {
        // A linear search over all thumbnails. A point in a gap or past the last one gives -1.
        int count = slideCount();
        float[] t = thumbSize(orientation == 1 ? getHeight() : getWidth());
        for (int i = 0; i < count; i++) {
            if (thumbRect(i, t).contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taking the down makes the matching up arrive here; moves and other events go to the base
        // class.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            handler.sendEmptyMessage(1);
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int index = slideAt(event.getX(), event.getY());
            // A tap on a gap leaves the current slide unchanged.
            if (index >= 0) {
                activity.getPresentationController().setCurrentSlide(index);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onStateChanged(StateChangeEvent<Integer> event) {
        invalidate();
    }

    @Override
    public boolean onLongClick(View v) {
        // Slides are arranged by dragging only where arranging is supported (editing).
        return supportArranging && slidesEditable;
    }

    public void setBitmapCache(SparseArray<Bitmap> cache) {
        this.bitmapCache = cache;
        invalidate();
    }

    public void setOrientation(int orientation) {
        // The view is laid out again only when the axis actually changes.
        if (this.orientation != orientation) {
            this.orientation = orientation;
            requestLayout();
        }
    }

    public void setSlidesEditable(boolean editable) {
        this.slidesEditable = editable;
    }

    public void setSupportArranging(boolean support) {
        this.supportArranging = support;
    }

    public void setUseInFullScreen(boolean full) {
        this.useInFullScreen = full;
    }

    /** Marks the list as showing search results (true) or plain slides. */
    public void setPhase(boolean phase) {
        this.phase = phase;
        invalidate();
    }

    /** Scrolls the list so that the current slide is on the screen. */
    @Override
    public void setPositioning() {
        ZoomScrollView parent = getZoomScrollParent();
        int index = activity.getPresentationController().slideIndex;
        // Nothing happens without a zoom scroll parent or with no current slide (-1).
        if (parent == null || index < 0) {
            return;
        }
        float[] t = thumbSize(orientation == 1 ? getHeight() : getWidth());
        // The current thumbnail's leading edge is placed at the start, one gap after it. Index 2
        // in the vertical example starts at 300, so the parent scrolls to y 292; the other axis
        // keeps its offset.
        RectF r = thumbRect(index, t);
        if (orientation == 1) {
            parent.scrollTo(Math.round(r.left - gap()), parent.getScrollY());
        } else {
            parent.scrollTo(parent.getScrollX(), Math.round(r.top - gap()));
        }
    }

    public void refreshLayout() {
        // requestLayout picks up a new slide count or size, and invalidate redraws the thumbnails.
        requestLayout();
        invalidate();
    }

    /** Ends a drag of a slide being arranged (none is kept while arranging is off). */
    public void removeDragView() {
        // Only redraws; there is no drag state to drop here.
        invalidate();
    }
}
