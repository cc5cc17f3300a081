/*
 * Turns slide-index state changes into slide changes on the UI thread by posting all the work to
 * the activity's UI handler. The posted task does nothing until the presentation controller and
 * its page info exist. In effect mode it makes sure the target slide is cached before the change.
 * Otherwise it updates the page indicator after the change.
 */
package com.tf.thinkdroid.show;

import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;
import com.tf.thinkdroid.show.view.SlideViewManager;

final class ShowStateDispatcher implements StateChangeListener<Integer> {
    private final ShowActivity activity;

    ShowStateDispatcher(ShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(final StateChangeEvent<Integer> event) {
        // The event is captured, and the activity's state is read only when the runnable runs, not
        // when the event is raised.
        activity.postToUiHandler(new Runnable() {
        	
            @Override
            public void run() {
                final int newState = event.newState;
                
                /**
                 * 로딩이 완료된 후에만 슬라이드 체인지 동작이 실행되도록 함.
                 */
            	if(activity.getPresentationController() == null || activity.getPresentationController().getDocumentHolder().pageInfo == null ) {
            		return;
            	}
                
                
                final boolean showEffectType = activity.getSlideShowState().isEffectMode();
                if (showEffectType) {
                    // re-load slide view 
                    SlideViewManager svm = activity.getSlideViewManager();
                    // The state value is a slide position, which is mapped to the slide ID that
                    // the cache uses.
                    int calculatedSlideIndex = svm.getSlideId(newState);
                    
                    if (!svm.isCached(calculatedSlideIndex)) {
                        // Preloading happens before changeSlide below, so the slide is cached by
                        // the time it is shown.
                        svm.preloadSlide(calculatedSlideIndex, false);
                    }
                }
                
                // Runs in both modes. Only the page indicator update depends on effect mode.
                activity.changeSlide(event.oldState, newState, event.transition, event.horizontalDirection);
                
                if (!showEffectType) {
                    activity.showPageIndicator(newState);    
                }
            }
        });
    }
}
