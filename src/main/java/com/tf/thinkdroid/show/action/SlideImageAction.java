/*
 * Gives ImageShareAction a bitmap of one slide: the current slide, or in flow mode the single
 * selected slide.
 */
package com.tf.thinkdroid.show.action;

import android.graphics.Bitmap;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.common.R;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;
import com.tf.thinkdroid.show.view.SlideBitmaps;
import com.tf.thinkdroid.show.view.SlideViewManager;

import java.util.ArrayList;

/**
 * 슬라이드 내보내는 액션 
 * 
 */
public final class SlideImageAction extends ImageShareAction {

//===============================================================
// Method

	public SlideImageAction(ShowActivity activity, int actionItemId) {
		super(activity, actionItemId);
	}
	
	@Override
	protected final Bitmap createBitmap(ShowActivity activity) {
		
    	SlideViewManager slideViewManager = activity.getSlideViewManager();
		
		int index = activity.getPresentationController().slideIndex;
		
		// In flow mode, an entry of selectedIds replaces the index only when exactly one slide is
		// selected; with none or several, the controller's slideIndex stays.
		if (getShowActivity().getFlowController().flowMode) {
			FlowSlideView flow = (FlowSlideView) getShowActivity().findViewById(R.id.show_ui_flow);

			ArrayList<Integer> selectedIds = flow.selectedIds;
			
			if (selectedIds.size() == 1) {	
				index = selectedIds.get(0);
			}
		}
		
		// A bitmap the SlideViewManager already holds for the slide's id is reused through
		// Bitmap.createBitmap. Otherwise the slide is rendered anew at 493 by 385 in ARGB_8888.
		Bitmap oldBitmap = slideViewManager.getBitmap(activity.getPresentationController().getDocumentHolder().pageInfo.getSlideIdAt(index));
		Bitmap bitmap = null;
    	
    	if (oldBitmap != null) {
    		bitmap = Bitmap.createBitmap(oldBitmap);
    	} else {
    		Slide slide = activity.getPresentationController().getDocumentHolder().pageInfo.getSlide(index);
    		bitmap = SlideBitmaps.createSlideBitmap(activity.createSlideRenderer(), slide, 493, 385, Bitmap.Config.ARGB_8888);
    	}
		
		return bitmap;
	}
}
