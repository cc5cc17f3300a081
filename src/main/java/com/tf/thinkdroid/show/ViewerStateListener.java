package com.tf.thinkdroid.show;

import com.tf.drawing.ShapeCollection;
import com.tf.thinkdroid.common.widget.track.SelectionDrawable;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;
import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;
import com.tf.thinkdroid.show.widget.SlideView;

import java.util.ArrayList;

/**
 * The listener which listens to state change events of a ShowViewerActivity.
 */
final class ViewerStateListener implements StateChangeListener<ArrayList<Long>> {
    /** An activity which uses this listener. */
    final ShowViewerActivity viewerActivity;

    /**
     * Constructor.
     * 
     * @param   activity  an activity which uses this listener.
     */
    ViewerStateListener(ShowViewerActivity activity) {
        viewerActivity = activity;
    }

    /**
     * Selects the first shape of the current shape range in the flow view and the slide view.
     * 
     * @param  	event  an event object.
     */
    @Override
    public final void onStateChanged(StateChangeEvent<ArrayList<Long>> event) {
        // The flow view is updated synchronously only while it is shown. pauseRedraw is called
        // after invalidate to hold further redraws.
        if (viewerActivity.getFlowController().flowMode) {
            final FlowSlideView flowView = (FlowSlideView)viewerActivity.findViewById(R.id.show_ui_flow);
            if (flowView != null) {
            	ShapeCollection range = viewerActivity.getCurrentShapeRange();
            	if ( range.getShapeCount() > 0 ){
					flowView.shapeTracker.setSelectedShape(range.getShape(0));
            	}else{
            		flowView.shapeTracker.setSelectedShape(null);
            	}
                flowView.invalidate();
                flowView.pauseRedraw();
            }
        }
        
        // Posted so the slide view is read after pending UI work has run. Exceptions are caught so
        // a failed selection does not crash the UI thread.
        viewerActivity.postToUiHandler(new Runnable() {
            @Override
            public final void run() {
            	try {
            		SlideView slideView = viewerActivity.getCurrentSlideView();
                    if (slideView != null){
                    	ShapeCollection shapes = viewerActivity.getCurrentShapeRange();
                    	// Only tracker 0 is synced with the first shape of the range.
                    	SelectionDrawable track = slideView.getTracker(0);
	                    if (track != null) {							
							if ( shapes.getShapeCount() > 0 ){
								track.setSelectedShape(shapes.getShape(0));
							}else{
								track.setSelectedShape(null);
							}
	                    }
	                    
						// Close the action mode when no shape is left, unless presenting.
						if (shapes.getShapeCount() == 0 && viewerActivity.getSlideShowState().presenting == false) {
							viewerActivity.closeActionMode();
						}
	                    if(shapes.getShapeCount() > 0){
	                    	slideView.setSelectedTracker(0);
	                    }
                    }
            	}catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
