/*
 * ScrollView that caps its measured height and keeps the wrapper's scroll buttons in step with its
 * offset. Each scroll change stores the new offset in every button. Each draw re-evaluates both
 * buttons, builds them through ContentWrapper.setScrollView on the first draw when none exist, and
 * shows or hides them as a pair.
 */
package com.tf.thinkdroid.common.widget.popup;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ScrollView;

final class ScrollContainer extends ScrollView {
	private final ContentWrapper wrapper;
	int maxHeight;

	public ScrollContainer(ContentWrapper wrapper, Context context) {
		super(context);
		this.wrapper = wrapper;
	}

	public boolean enabled = false;

	@Override
	protected final void onSizeChanged(int w, int h, int wo, int ho) {
		super.onSizeChanged(w, h, wo, ho);
	}

	@Override
	public final void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
		super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
		for (int i = 0; i < wrapper.scrollButtons.size(); i++) {
			((ScrollButton) wrapper.scrollButtons.get(i)).updateScrollPosition(scrollY);
		}
	}

	@Override
	protected final void dispatchDraw(Canvas canvas) {
		boolean upEnable = false;
		boolean downEnable = false;

		// The buttons are re-evaluated on every draw because the content height can change without
		// any scroll.
		for (int i = 0; i < wrapper.scrollButtons.size(); i++) {
			ScrollButton scrollButton = (ScrollButton) wrapper.scrollButtons.get(i);
			scrollButton.updateScrollPosition(scrollButton.scrollPosition);
			if (i == 0) {
				upEnable = scrollButton.isEnabled();
			} else {
				downEnable = scrollButton.isEnabled();
			}
		}
		// Both buttons are shown if either direction can scroll; INVISIBLE keeps their space
		// reserved, so the layout does not jump when they appear.
		if (upEnable || downEnable) {
			if (wrapper.scrollButtons.size() == 0) {
				wrapper.setScrollView();
			}
			View upButton = wrapper.scrollButtons.get(0);
			View downButton = wrapper.scrollButtons.get(1);
			if (upButton.getVisibility() != View.VISIBLE || downButton.getVisibility() != View.VISIBLE) {
				upButton.setVisibility(View.VISIBLE);
				downButton.setVisibility(View.VISIBLE);
			}
		} else {
			// On the first draw no buttons exist, so the loop leaves both flags false and this
			// branch builds them before hiding them.
			if (wrapper.scrollButtons.size() == 0) {
				wrapper.setScrollView();
			}
			View upButton = wrapper.scrollButtons.get(0);
			View downButton = wrapper.scrollButtons.get(1);
			if (upButton.getVisibility() != View.INVISIBLE || downButton.getVisibility() != View.INVISIBLE) {
				upButton.setVisibility(View.INVISIBLE);
				downButton.setVisibility(View.INVISIBLE);
			}
		}
		super.dispatchDraw(canvas);
	}

	@Override
	protected final void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		for (int i = 0; i < wrapper.scrollButtons.size(); i++) {
			ScrollButton scrollButton = (ScrollButton) wrapper.scrollButtons.get(i);
			// Only the enabled state is refreshed from the stored offset; the offset itself is
			// left unchanged.
			scrollButton.updateState(scrollButton.scrollPosition);
		}
	}

	@Override
	protected final void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);

		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		// Example: a natural height of 500 with maxHeight 300 is measured as 300.
		if (height > maxHeight) {
			height = maxHeight;
		}

		setMeasuredDimension(width, height);
		
		// An explicit size set on the wrapper overrides the measured one
		if (wrapper.width != null && wrapper.height != null) {
			setMeasuredDimension(wrapper.width, wrapper.height);
		}
	}
}
