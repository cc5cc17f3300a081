/*
 * Draws and drives a FastScroller thumb for a RenderView while the scroll-mode preference is
 * "cont". computeScroll copies the RenderView's ranges and offset into the scroller, places the
 * thumb, shows it at full opacity and schedules the fader 300 ms later. draw then paints the track
 * and thumb, narrowing the thumb while the fader runs, and once the fade reaches zero it disables
 * the scroller and gives back the standard vertical scrollbar. computeScroll does nothing until
 * init supplies the RenderView, and touch input goes to the FastScroller.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tf.thinkdroid.common.util.ActivityUtils;

public class PdfScrollView extends View {
    RenderView   renderView;

    private Context context;
    public FastScroller scrollBar;
    public PdfScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setFocusableInTouchMode(true);
        scrollBar = new FastScroller(this, this.getContext(), this, ActivityUtils.resolveFlag(this.getContext()));
    }

    public void init(RenderView renderView, boolean isSplitMode) {
        this.renderView = renderView;
        if(!isSplitMode)
            this.setVerticalScrollbarPosition((PdfUiUtils.isRtlLanguage()) ? View.SCROLLBAR_POSITION_LEFT : View.SCROLLBAR_POSITION_RIGHT);
    }
    
    /**
     * Left empty so the view paints nothing of its own; the scroller is painted in draw after
     * super.draw.
     */
    @Override
    protected void onDraw(Canvas canvas) { }
    
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // continuous mode
        if (scrollBar != null && PdfPreferences.getScrollMode(context).equalsIgnoreCase("cont")) {
            // fast scroller draw
            FastScroller scroller = scrollBar;
            if (!scroller.enabled) {
                return;
            }
            int left;
            int width = scroller.hostView.getWidth();
            int y = scroller.thumbY;
            int offset = -1;
            ScrollbarFader fader = scroller.fader;
            // For a host group, trackOffset holds the horizontal scroll range written by
            // computeScroll and serves as the left edge here.
            if(scroller.hostIsGroup) {
                left = scroller.trackOffset;
            }
            else {
                left = 0;
            }
            // While fading, the thumb narrows to thumbW * offset / 255, and below half its alpha
            // is twice offset: thumbW 40 and offset 100 give a 15 px wide thumb at alpha 200. On
            // the right side it keeps its right edge, so it shrinks toward the border.
            if ((!scroller.dragging) && (fader.fading)) {
                offset = fader.currentAlpha();
                if (offset < 0xff / 2) {
                    scroller.thumbDrawable.setAlpha(2 * offset);
                }
                int x;
                int right;
                if(scroller.leftSide) {
                    right = left + scroller.thumbW * offset / 0xff;
                    x = left;
                }
                else {
                    right = left + width;
                    x = right - scroller.thumbW * offset / 0xff;
                }
                scroller.thumbDrawable.setBounds(x, y, right, y + scroller.thumbH);
            }

            // The track is centred on the thumb, at bounds.left plus half thumbW, and inset by
            // half the thumb height at both ends: bounds.left 100, thumbW 40 and a track 10 wide
            // give trackLeft 115.
            if (scroller.trackDrawable != null) {
                Rect bounds = scroller.thumbDrawable.getBounds();
                int thumbCenter = bounds.left;
                int trackTopOffset = (bounds.bottom - bounds.top) / 2;
                int trackWidth = scroller.trackDrawable.getIntrinsicWidth();
                int trackLeft = thumbCenter + scroller.thumbW / 2 - trackWidth / 2;
                if(scroller.hostIsGroup) {
                    scroller.trackDrawable.setBounds(trackLeft, scroller.touchOffset + trackTopOffset, trackLeft + trackWidth, scroller.touchOffset + scroller.hostView.getHeight() - trackTopOffset);
                }
                else {
                    scroller.trackDrawable.setBounds(trackLeft, trackTopOffset, trackLeft + trackWidth, scroller.hostView.getHeight() - trackTopOffset);
                }
                scroller.trackDrawable.draw(canvas);
            }
            scroller.thumbDrawable.draw(canvas);
            // offset stays -1 unless a fade is running, so only a fade that has reached zero hides
            // the scroller.
            if (offset == 0) {
                fader.fading = false;
                scroller.enabled = false;
                scroller.hostView.setVerticalScrollBarEnabled(true);
                scroller.hostView.invalidate();
            }
            else {
                // Otherwise only the strip at the right edge, thumbW wide, is invalidated, so the
                // next frame carries the fade on.
                int left1;
                int right1;
                int top;
                int bottom;
                if (scroller.hostIsGroup) {
                    left1 = (left + width) - scroller.thumbW;
                    top = scroller.touchOffset;
                    right1 = left + width;
                    bottom = scroller.touchOffset + scroller.hostView.getHeight();
                }
                else {
                    left1 = width - scroller.thumbW;
                    top = 0;
                    right1 = width;
                    bottom = scroller.hostView.getHeight();
                }
                scroller.hostView.invalidate(left1, top, right1, bottom);
            }
        }
    }
    
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (renderView != null && renderView.getRenderState() != null && scrollBar != null && PdfPreferences.getScrollMode(context).equalsIgnoreCase("cont")) {
            // fast scroller scroll
            FastScroller scroller = scrollBar;
            int viewVerticalRange = this.getHeight();
            int verticalRange = renderView.computeVerticalScrollRange();
            int horiRange = renderView.computeHorizontalScrollRange();
            int verticalOffset = renderView.computeVerticalScrollOffset();
            // There is no scroller when the content is shorter than this view.
            if ((viewVerticalRange > verticalRange)) {
                return;
            }
            int range = verticalRange - viewVerticalRange;
            // Equal heights give a range of zero; setting it to 1 avoids dividing by zero below.
            if (range == 0) {
                range = 1;
                verticalRange++;
            }
            // Nothing needs updating when the offset and both ranges match the values cached by
            // the previous call.
            if (scroller.touchOffset == verticalOffset && scroller.scrollHeight == verticalRange && scroller.trackOffset == horiRange) {
                return;
            }
            scroller.scrollRange = viewVerticalRange;
            scroller.scrollHeight = verticalRange;
            scroller.trackOffset = horiRange;
            scroller.touchOffset = verticalOffset;
            // Maps the offset onto the free track height: offset 500, view height 1000, thumbH 100
            // and vertical range 2000 give 500 * 900 / 1000 = 450. An offset equal to range puts
            // the thumb's bottom at the view's bottom.
            int thumbTop = verticalOffset * (scroller.scrollRange - scroller.thumbH) / range;
            int left;
            int right;
            if(scroller.hostIsGroup) {
                left = scroller.trackOffset;
                scroller.thumbY = thumbTop + scroller.touchOffset;
            }
            else {
                left = 0;
                scroller.thumbY = thumbTop;
            }
            int thumbWidth = scroller.hostView.getWidth();
            int thumbBottom = scroller.thumbY + scroller.thumbH;
            if(scroller.leftSide) {
                right = left + scroller.thumbW;
            }
            else {
                right = left + thumbWidth;
                left = (left + thumbWidth) - scroller.thumbW;
            }
            scroller.thumbDrawable.setBounds(left, scroller.thumbY, right, thumbBottom);
            // During a multi-touch gesture the fast scroller is hidden and the standard scrollbar
            // is used instead.
            if(scroller.multiTouch) {
                scroller.enabled = false;
                scroller.hostView.setVerticalScrollBarEnabled(true);
                return;
            }
            scroller.hostView.setVerticalScrollBarEnabled(false);
            scroller.visible = true;
            if ((!scroller.enabled) || (scroller.fader.fading)) {
                scroller.enabled = true;
                scroller.thumbDrawable.setAlpha(0xff);
            }
            // Reposting the fader on every change keeps the thumb visible while scrolling goes on.
            // It starts fading 300 ms after the last change, and never while dragging.
            scroller.handler.removeCallbacks(scroller.fader);
            scroller.fader.fading = false;
            if (!scroller.dragging) {
                long timeout = 300L;
                scroller.handler.postDelayed(scroller.fader, timeout);
            }
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // Without a scroller the event is left unconsumed.
        return scrollBar != null ? scrollBar.onTouchEvent(me) : false;
    }
}
