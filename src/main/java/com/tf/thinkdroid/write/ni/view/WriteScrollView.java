/*
 * Draws a scroll thumb over the document view and lets the user drag it. updateThumb asks the
 * WriteInterface for the current ScrollInfo and computes the thumb rectangle. onDraw paints the
 * thumb only while it is shown or being dragged. requestFadeIn sets the shown flag, and the
 * delayed fadeOut runnable clears it. A drag starts only on a touch-down inside the visible thumb;
 * each move is mapped to a scroll position passed to moveTo, and listeners hear the start, every
 * move and the end.
 */
package com.tf.thinkdroid.write.ni.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tf.ni.Position;
import com.tf.ni.ScrollInfo;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The scroll bar laid over the write view: it shows where the view stands in the laid-out document
 * (from the engine's ScrollInfo), fades in while scrolling and out after, and its thumb can be
 * dragged to move through the document (fast scroll); the FastScrollListeners are told of that.
 * Touches off the thumb pass through to the view beneath.
 */
public class WriteScrollView extends View {

	/** Told when the user drags the scroll bar's thumb. */
	public interface FastScrollListener {

		void onFastScrollStarted();

		void onFastScroll();

		void onFastScrollEnded();
	}

	private static final int THUMB_MIN_HEIGHT_DP = 32;
	private static final int THUMB_WIDTH_DP = 6;

	private WriteInterface writeInterface;
	private AbstractWriteActivity document;
	private final List<FastScrollListener> listeners = new ArrayList<FastScrollListener>();
	private final ScrollInfo scrollInfo = new ScrollInfo();
	private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF thumb = new RectF();
	private final float density;

	private boolean shown;
	private boolean dragging;
	/**
	 * Distance from the thumb's top to the finger at touch-down, so the thumb keeps its grip point
	 * instead of jumping its top to the finger.
	 */
	private float dragOffset;

	/**
	 * Does nothing during a drag; ACTION_UP posts it again once the drag ends.
	 */
	private final Runnable fadeOut = new Runnable() {
		@Override
		public void run() {
			if (!dragging) {
				shown = false;
				invalidate();
			}
		}
	};

	public WriteScrollView(Context context) {
		this(context, null);
	}

	public WriteScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		thumbPaint.setColor(0x80606060);
	}

	public void setWriteInterface(WriteInterface writeInterface) {
		this.writeInterface = writeInterface;
	}

	public void setDocument(AbstractWriteActivity document) {
		this.document = document;
	}

	public void addFastScrollListener(FastScrollListener listener) {
		// Null and duplicate listeners are ignored, so a listener is called once per event.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void requestFadeIn() {
		// Cancelling first means a pending fade cannot hide the bar right after it is shown again.
		removeCallbacks(fadeOut);
		shown = true;
		invalidate();
	}

	public void requestFadeOut(int delay) {
		removeCallbacks(fadeOut);
		postDelayed(fadeOut, delay);
	}

	/** A fling of velocity (vx, vy) started: shows the bar while the view moves. */
	public void requestFastScroller(float vx, float vy) {
		// Only flings with a vertical part show the bar; a purely horizontal fling leaves it
		// alone.
		if (vy != 0) {
			requestFadeIn();
			requestFadeOut(1000);
		}
	}

	public void destory() {
		removeCallbacks(fadeOut);
		listeners.clear();
		writeInterface = null;
		document = null;
	}

	private boolean updateThumb() {
		if (writeInterface == null || document == null || document.getDocId() < 0) {
			return false;
		}
		if (!writeInterface.getScrollInfo(document.getDocType(), document.getDocId(), scrollInfo)) {
			return false;
		}
		float total = scrollInfo.totalHeight;
		float view = scrollInfo.viewHeight;
		int height = getHeight();
		// No thumb when the whole document fits in the view or the sizes are not yet known.
		if (total <= view || total <= 0 || height <= 0) {
			return false;
		}
		// Example: a 1000 px view showing 500 of 2000 units gets a 250 px thumb, but never shorter
		// than 32 dp.
		float thumbHeight = Math.max(THUMB_MIN_HEIGHT_DP * density, height * view / total);
		// Continuing: scroll y 750 of the 1500 scrollable units puts the top at 750 × 0.5 = 375
		// px.
		float top = (height - thumbHeight) * (scrollInfo.y / (total - view));
		float right = getWidth();
		// The rectangle is twice the drawn width, giving a wider touch target; onDraw paints only
		// its right half.
		thumb.set(right - THUMB_WIDTH_DP * density * 2, top, right, top + thumbHeight);
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if ((shown || dragging) && updateThumb()) {
			canvas.drawRect(thumb.left + THUMB_WIDTH_DP * density, thumb.top, thumb.right, thumb.bottom, thumbPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// updateThumb refreshes scrollInfo here, and the moves below reuse it for x and the
			// scroll range.
			if (shown && updateThumb() && thumb.contains(event.getX(), event.getY())) {
				dragging = true;
				dragOffset = event.getY() - thumb.top;
				removeCallbacks(fadeOut);
				for (FastScrollListener l : listeners) {
					l.onFastScrollStarted();
				}
				return true;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				float height = getHeight() - thumb.height();
				// The finger's thumb-top position over the free track, clamped to 0..1. For
				// example, a 750 px track and a thumb top at 375 give 0.5.
				float ratio = height > 0 ? Math.max(0, Math.min(1, (event.getY() - dragOffset) / height)) : 0;
				Position pos = new Position(scrollInfo.x, ratio * (scrollInfo.totalHeight - scrollInfo.viewHeight));
				writeInterface.moveTo(document, pos);
				for (FastScrollListener l : listeners) {
					l.onFastScroll();
				}
				invalidate();
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				for (FastScrollListener l : listeners) {
					l.onFastScrollEnded();
				}
				requestFadeOut(1000);
				return true;
			}
			return false;
		default:
			// While dragging, other actions are consumed so they do not reach the view beneath.
			return dragging;
		}
	}
}
