/*
 * Arrow image that dims and disables itself when its direction cannot scroll further, judged from
 * the last scroll offset stored by ScrollContainer.
 */
package com.tf.thinkdroid.common.widget.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

final class ScrollButton extends ImageView {
	private final ContentWrapper wrapper;
	private boolean up = true;
	int scrollPosition = 0;
	private Drawable drawable;

	public ScrollButton(ContentWrapper wrapper, Context context, Boolean up, Drawable drawable) {
		super(context);
		this.wrapper = wrapper;

		// A null direction leaves a disabled button with no image, and up keeps its default of
		// true.
		if (up == null) {
			setEnabled(false);
			return;
		}

		this.up = up;
		this.drawable = drawable;
		setImageDrawable(drawable);
		if (up) {
			setPadding(0, 6, 0, 0);
		} else {
			setPadding(0, 0, 0, 6);
		}
		updateState(0);
	}

	public final void updateScrollPosition(int newPosition) {
		scrollPosition = newPosition;
		updateState(scrollPosition);
	}

	final void updateState(int newPosition) {
		if (up) {
			if (newPosition <= 0) {
				setAlpha(80);
				this.setEnabled(false);
			} else {
				setColorFilter(null);
				setAlpha(255);
				this.setEnabled(true);
			}

		} else {
			// The content is at the bottom once offset plus viewport reaches the content height:
			// offset 100, viewport 200 and content 300 give 300 >= 300, so the button is disabled.
			if (newPosition + wrapper.scrollView.getHeight() >= wrapper.contentView.getHeight()) {
				setAlpha(80);
				this.setEnabled(false);
			} else {
				setColorFilter(null);
				setAlpha(255);
				this.setEnabled(true);
			}
		}
		this.invalidate();
	}
}
