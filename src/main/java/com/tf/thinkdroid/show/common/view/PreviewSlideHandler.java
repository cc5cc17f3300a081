/*
 * Handles messages for a preview slide view. Message code 1 makes the enclosing zoom scroll view
 * stop intercepting touch events, so the preview keeps getting the touch sequence. Every other
 * code is ignored.
 */
package com.tf.thinkdroid.show.common.view;

import android.os.Handler;
import android.os.Message;

final class PreviewSlideHandler implements Handler.Callback {
	
	// @formatter:off
	/** The preview slide view. */
	final PreviewSlideView view;
	
	// @formatter:on
	
    //---------------------------------------------------------------------

	/**
	 * Creates a new instance.
	 */
    private PreviewSlideHandler(PreviewSlideView view) {
    	this.view = view;
    }

	/**
	 * Creates a new instance.
	 */
    PreviewSlideHandler(PreviewSlideView view, byte unused) {
    	// The byte argument is ignored. This constructor only forwards to the private one.
    	this(view);
    }
    
    //---------------------------------------------------------------------
    //
    // Handler.Callback
    //
    //---------------------------------------------------------------------
    
    /**
     * {@inheritDoc}
     */
    public final boolean handleMessage(Message msg) {
    	switch (msg.what) {
		case 1:
			ZoomScrollView parent = view.getZoomScrollParent();
			parent.requestDisallowInterceptTouchEvent(true);
			break;
		default:
			break;
		}
    	// Returning true marks every message as handled, so the Handler does not also run its own
    	// handleMessage.
    	return true;
    }
}
