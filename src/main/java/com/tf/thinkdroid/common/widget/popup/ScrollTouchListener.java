/*
 * Scrolls the wrapper's container one step up or down each time a scroll button is pressed.
 */
package com.tf.thinkdroid.common.widget.popup;

import android.view.MotionEvent;
import android.view.View;

import com.tf.thinkdroid.common.util.DeviceUtils;

final class ScrollTouchListener implements View.OnTouchListener {
	private final ContentWrapper wrapper;
	private boolean up;

	public ScrollTouchListener(ContentWrapper wrapper, Boolean up) {
		this.wrapper = wrapper;
		this.up = up;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent e) {
		int scrollDestination;
		int startPosition = wrapper.scrollView.getScrollY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (up) {
				// Each press moves by DeviceUtils.dpToPx(context, 20); if that is 40 and scrollY
				// is 100, the target is 60.
				scrollDestination = startPosition - DeviceUtils.dpToPx(wrapper.context, 20);
				wrapper.scrollView.smoothScrollTo(wrapper.scrollView.getScrollX(), scrollDestination);
			} else {
				scrollDestination = startPosition + DeviceUtils.dpToPx(wrapper.context, 20);
				wrapper.scrollView.smoothScrollTo(wrapper.scrollView.getScrollX(), scrollDestination);
			}
			break;
		}
		// Every event is consumed, so only the press triggers a step.
		return true;
	}
}
