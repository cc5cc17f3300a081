/*
 * Turns flings and single taps on the slide show view into navigation, and consumes every gesture
 * it receives. Both handlers do nothing while the notepad's tool state is anything but 4.
 */
package com.lordedor.show.animation;

import android.content.res.Configuration;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.tf.thinkdroid.show.notepad.NotepadController;
import com.tf.thinkdroid.show.widget.SlideShowControls;

final class SlideShowGestureListener extends GestureDetector.SimpleOnGestureListener {
	final SlideShowView view;

	SlideShowGestureListener(SlideShowView view) {
		this.view = view;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		NotepadController notepad = this.view.activity.getSlideShowAnimator().getNotepad();
		if(notepad != null && notepad.getToolState() != 4) {
			return true;
		} else {
			// Only flings that are more horizontal than vertical navigate. Vertical ones are still
			// consumed.
			int orientation = this.view.activity.getResources().getConfiguration().orientation;
			float absX = Math.abs(velocityX);
			float absY = Math.abs(velocityY);
			if(absX > absY) {
				if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
					this.view.onFling(velocityX);
				} else if (absX / absY >= 1.0F) {
					this.view.onFling(velocityX);
				} else {
					this.view.onFling(velocityY);
				}
			}

			return true;
		}
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		// Taps are ignored unless the slide show state is active.
		if(this.view.activity.getSlideShowState().isActive()) {
			NotepadController notepad = this.view.activity.getSlideShowAnimator().getNotepad();
			if(notepad != null && notepad.getToolState() != 4) {
				return true;
			}

			try {
				SlideShowControls controls = this.view.activity.getSlideShowControls();
				// GONE controls are hidden, so a tap navigates. When the
				// controls are showing, the tap only hides them and reveals the menu button.
				if(controls.getVisibility() == View.GONE) {
					// In dual view, a tap on the left half advances and a tap on the right half
					// calls navigate(true). Example: width 1000 and x 400 advances.
					if(this.view.hasDualView()) {
						if(e.getX() <= this.view.getWidth() / 2.0F) {
							this.view.advance();
						} else {
							this.view.navigate(true);
						}
					} else {
						// In single view, taps navigate only when there is no notepad or its
						// toolbar is gone.
						View toolbarView = notepad == null ? null : notepad.getToolbarView();
						if(notepad == null || (toolbarView != null && toolbarView.getVisibility() == View.GONE)) {
							this.view.navigate(false);
						}
					}
				} else {
					controls.setVisibility(View.GONE);
					this.view.activity.setMenuButtonVisibility(View.VISIBLE);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return true;
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		return true;
	}
}
