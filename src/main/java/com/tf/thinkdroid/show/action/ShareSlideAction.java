/*
 * Shares slides, with extra handling for the flow view. The default action saves a copy of the
 * flow selection passed in the action data, then shows the export options. If exactly one slide is
 * selected in the flow view, that slide is shared as an image through SlideImageAction instead.
 * getExportSizes returns the selected slide IDs as an array, falling back to the saved copy when
 * the live selection is empty.
 */
package com.tf.thinkdroid.show.action;

import android.os.Build;

import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.pdf.export.TfPdfWriter;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;

import java.util.ArrayList;

public final class ShareSlideAction extends ShareAction {

	// backup for selected ids before showing export options
	private ArrayList<Integer> selectedSlides = new ArrayList<Integer>();
	
	/**
	 * The constructor.
	 * @param activity
	 * @param actionID
	 */
	public ShareSlideAction(ShowActivity activity, int actionID) {
		super(activity, actionID);
	}

	/**
	 * @see com.tf.thinkdroid.show.action.ShowAction#onDefaultAction(ActionData)
	 */
	@Override
	protected boolean onDefaultAction(ActionData actionData) {
		// update selected slides for flow view
		selectedSlides.clear();
		ShowActivity showActivity = getShowActivity();
		if (showActivity.getFlowController().flowSupported) {
			
			// The IDs are copied into this action's own list, so later changes to the passed list
			// do not touch the backup.
			Object object = actionData.get("FLOW_VIEW_SELECT_LIST");
			if (object != null && object instanceof ArrayList<?>) {
				ArrayList<Integer> list = (ArrayList<Integer>) object;
				for (int i = 0; i < list.size(); i++) {
					selectedSlides.add(list.get(i));
				}
			}
		}
		
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
			TfPdfWriter.isLoadedPdfLib();
		}
		
		showExportOptions();	
		// Returns false after the options are shown.
		return false;
	}
	

	/**
	 * In flow view with exactly one selected slide, shares that slide as an image instead.
	 */
	@Override
	protected void showExportOptions() {
		ShowActivity showActivity = getShowActivity();
		if (showActivity.getFlowController().flowSupported) {
			FlowSlideView flowSlideView = (FlowSlideView)showActivity.findViewById(R.id.show_ui_flow);
			// Exactly one selected slide skips the export options and shares that slide as an
			// image.
			if(flowSlideView.selectedIds.size() == 1){
				new SlideImageAction(getShowActivity(), R.id.show_action_share_slide).action(new ActionData());
				return ;
			}
		}
		super.showExportOptions();
	}
	

	/**
	 * @see com.tf.thinkdroid.show.action.ShareAction#getExportSizes()
	 */
	@Override
	protected Integer[] getExportSizes() {
		ShowActivity showActivity = getShowActivity();
		if (showActivity.getFlowController().flowSupported) {
			FlowSlideView flowSlideView = (FlowSlideView)showActivity.findViewById(R.id.show_ui_flow);
			ArrayList<Integer> list = flowSlideView.selectedIds;

			// An empty live selection falls back to the backup. If the view shows no selection but
			// the backup holds [2, 5], those two IDs are exported.
			if(list.size()==0){
				list = selectedSlides;
			}
			
			Integer[] selectedList = new Integer[list.size()];
			for (int i = 0; i < list.size(); i++) {
				selectedList[i] = list.get(i);
			}
			return selectedList;
		}
		
		// Outside the flow view no list is returned.
		return null;
	}
}
