/*
 * ImageView that shows a SelectionDrawable and passes its touches to the same object.
 */
package com.tf.thinkdroid.common.widget.track;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Display tracker drawn on top
 */
public class TrackerView extends ImageView {

    /**
     * Current tracker instance
     */
    public SelectionDrawable<?> tracker;

    public TrackerView(Context context) {
        super(context);
    }

    public TrackerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrackerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTracker(SelectionDrawable<?> tracker) {
        this.tracker = tracker;
        // The tracker is both the image and the touch listener, so drawing and input go to one
        // object.
        setImageDrawable(tracker);
        setOnTouchListener(tracker);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The tracker is null until setTracker runs; after that, every layout pass calls the
        // tracker's refresh.
        if (tracker != null) {
            tracker.refresh();
        }
    }

}
