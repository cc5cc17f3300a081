/*
 * A callback that receives the selection tracker in use before a change and the one in use after
 * it.
 */
package com.tf.thinkdroid.show.widget;

import com.tf.thinkdroid.common.widget.track.SelectionDrawable;

public interface SlideTrackListener {
	
    public void onTrackChanged(SelectionDrawable<?> oldTracker, SelectionDrawable<?> newTracker); 
}
