/*
 * Starts or toggles a media shape's playback when its video view or play button is tapped, by
 * passing the shape to ExternalMediaController.enqueueLoad on ACTION_UP.
 */
package com.tf.thinkdroid.show.animation;

import android.view.MotionEvent;
import android.view.View;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.show.ShowActivity;

final class MediaShapeTouchListener implements View.OnTouchListener {
	final ExternalMediaController owner;

    private ShowActivity activity;
    
	private IShape shape;

    public MediaShapeTouchListener(ExternalMediaController controller, ShowActivity activity, IShape shape) {
		owner = controller;

		this.activity = activity;

		this.shape = shape;
    }

	@Override
	public final boolean onTouch(View v, MotionEvent event) {

		final int animationStepId = activity.getSlideShowAnimator().getAnimator().getCurrentStep();

		// At animation step 0, touches are swallowed without loading.
		if (animationStepId == 0) {
			return true;
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			owner.enqueueLoad(shape);
		}

		// Returning true for every event keeps the following ACTION_UP coming to this listener.
		return true;
	}
}
