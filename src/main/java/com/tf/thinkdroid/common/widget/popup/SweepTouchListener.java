/*
 * Records where a touch starts and where it moves, and hands only the press itself to the
 * SweepableView.
 */
package com.tf.thinkdroid.common.widget.popup;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public final class SweepTouchListener implements View.OnTouchListener {
	final SweepableView view;
	
	protected float downX;
	protected float moveX;
	protected float downY;
	protected float moveY;

	private boolean touching;

    public SweepTouchListener(SweepableView view) {
		this.view = view;
		downX = 0;
		moveX = 0;
		downY = 0;
		moveY = 0;
		touching = false;
	}
	
    @Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
			Log.w("touch", downX + " " + downY);
			touching = true;
			// The view's own result decides whether this press is consumed.
			return view.onTouchEvent(event);
		}
		
		// Without a preceding press the event is consumed; during a touch, up ends tracking, move
		// stores the latest point, and both return false.
		if (touching) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				touching = false;
				return false;
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				moveX = event.getX();
				moveY = event.getY();			
			}
		} else {
			return true;
		}
		
		return false;
	}
}
