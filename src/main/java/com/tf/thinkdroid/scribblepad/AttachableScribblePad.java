/*
 * A view that records pen strokes as Paths and redraws all of them over whatever lies beneath it.
 * attach adds it to a container at full size, and detach removes it and drops the strokes. While
 * it is attached and shown, onTouchEvent grows the current Path and onDraw paints every stored
 * Path with one shared Paint. Changing the colour or width therefore restyles every stroke, old
 * ones included.
 */
package com.tf.thinkdroid.scribblepad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The direct-draw panel laid over a slide (id show_ui_directdraw_panel): once attached to a
 * container it takes the pen's strokes and draws them over what lies under it. The slide show's
 * gesture listener asks {@link #isActive()} to leave hover events to it while it draws, and asks it
 * to lay itself out again after a zoom change.
 */
public class AttachableScribblePad extends View {

	/**
	 * Every stroke since the last clear, oldest first, so later strokes paint over earlier ones.
	 * currentStroke is the last of them while the pen is down and null otherwise.
	 */
	private final List<Path> strokes = new ArrayList<Path>();
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path currentStroke;

	public AttachableScribblePad(Context context) {
		this(context, null);
	}

	public AttachableScribblePad(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setColor(Color.RED);
		// The width scales with screen density: at density 2 the stroke is 8 pixels wide.
		strokePaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
	}

	/** Puts the pad over the given container's content, filling it, and shows it. */
	public void attach(ViewGroup container) {
		// Attaching again to the same container only makes the pad visible and keeps its strokes.
		// A different container first detaches the pad, which clears them.
		if (getParent() != container) {
			detach();
			container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		setVisibility(VISIBLE);
	}

	/** Takes the pad off its container; its strokes are dropped. */
	public void detach() {
		if (getParent() instanceof ViewGroup)
			((ViewGroup) getParent()).removeView(this);
		clear();
	}

	/** True while the pad is attached and shown, that is while it takes the pen. */
	public boolean isActive() {
		return getParent() != null && isShown();
	}

	public void setStrokeColor(int color) {
		strokePaint.setColor(color);
	}

	public void setStrokeWidth(float width) {
		strokePaint.setStrokeWidth(width);
	}

	public void clear() {
		strokes.clear();
		currentStroke = null;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An inactive pad refuses the event, so it goes on to the views underneath.
		if (!isActive())
			return false;
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			currentStroke = new Path();
			currentStroke.moveTo(x, y);
			strokes.add(currentStroke);
			break;
		case MotionEvent.ACTION_MOVE:
			// A MOVE that arrives with no stroke begun, as after UP, is ignored.
			if (currentStroke != null) {
				// Historical samples batched into one MOVE are added first, so a fast stroke keeps
				// its shape instead of jumping to the last point.
				for (int i = 0; i < event.getHistorySize(); i++)
					currentStroke.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
				currentStroke.lineTo(x, y);
			}
			break;
		case MotionEvent.ACTION_UP:
		// UP and CANCEL both close the stroke and keep it in the list, so a cancelled stroke stays
		// drawn.
		case MotionEvent.ACTION_CANCEL:
			if (currentStroke != null)
				currentStroke.lineTo(x, y);
			currentStroke = null;
			break;
		default:
			// Any other action, such as a second pointer going down, is refused without a redraw.
			return false;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Path stroke : strokes)
			canvas.drawPath(stroke, strokePaint);
	}
}
