package com.tf.thinkdroid.show.action;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowZoomController;
import com.tf.thinkdroid.show.common.R;
import com.tf.thinkdroid.show.common.view.FlowViewScroller;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;

public final class ZoomMenuAction extends ShowAction {

	private ListView zoomList;
	private ArrayAdapter<String> zoomAdapter;
	Dialog dialog;
	
	/**
	 * zoomLabels and zoomPercents are parallel: label i shows percent i, and a list position
	 * indexes both.
	 */
	private String[] zoomLabels = new String[5];
	int[] zoomPercents = new int[] { 100, 150, 200, 300, 400 };

	public ZoomMenuAction(ShowActivity activity, int id) {
		super(activity, id);
		
		// A single builder is cleared and reused for each label.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < zoomLabels.length; i++) {
			sb.delete(0, sb.length());
			
			// In RTL layouts the sign comes first, so 150 becomes "%150" instead of "150%".
			if (activity.isRtl) {
				sb.append("%").append(zoomPercents[i]);
			} else {
				sb.append(zoomPercents[i]).append("%");
			}
			
			zoomLabels[i] = sb.toString();
		}
	}

	@Override
	protected boolean onDefaultAction(ActionData actionData) {
		final ShowActivity activity = getShowActivity();
		// The adapter and the dialog are created again on every invocation.
		zoomAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, zoomLabels);
		
		dialog = new Dialog(activity);
		dialog.setContentView(R.layout.show_layout_zoom_menu);
		dialog.setTitle(activity.getResources().getString(R.string.zoom));
		
		zoomList = (ListView)dialog.findViewById(R.id.zoom_menu_list);
		zoomList.setAdapter(zoomAdapter);
		zoomList.setSelector(R.drawable.actionbar_item_bg);

		// show dialog
		zoomList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			// the base scale and the new scale are passed to the zoom toast
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int selectedRatio= zoomPercents[position];
				float baseScale;
				float newScale;
				
				if (activity.isPortrait() && activity.getFlowController().flowSupported) {
					// flow layout only at portrait orientation
					FlowViewScroller flowScroller = activity.getFlowScroller();
					FlowSlideView flowView = activity.getFlowSlideView();
					baseScale = flowView.getInitialScale();
					float ratio = selectedRatio;
					// In the flow view the target is relative to the initial scale: choosing 200
					// with an initial scale of 0.5 gives 1.0.
					newScale = ratio * baseScale / 100f;
					// This is a factor relative to the current zoom. If the view is at 150% of its
					// initial scale and 200 is chosen, the factor is 200/150 ≈ 1.33.
					float currentScale = ratio / Math.round(flowView.getScale() / baseScale * 100f);
					
					// Position 0 (100%) fits the view instead of zooming by a factor.
					if (position == 0) {
						flowScroller.fitZoom();
					} else {
						// Zoom relative to the current ratio
						flowScroller.zoomToScale(currentScale, flowView.getWidth() / 2, flowView.getHeight() / 2);
					}
					
					flowView.requestRedraw();
				} else {
					ShowZoomController zoomController = activity.getSlideViewController();
					// Here the base is the current zoom, so choices compound: a zoom of 1.2 with
					// 150 selected gives 1.8.
					baseScale = zoomController.getZoom();
					newScale = selectedRatio * baseScale / 100f;
					
					if (position == 0) {
						// fit to screen
						activity.getSlideShowState().stop();
						zoomController.updateLayout(true);	
					} else {
						// set new zoom ratio
						zoomController.setZoom(newScale);
						zoomController.autoFit = true;
					}
				}
				
				// The toast gets newScale even after a fit, computed as 100 percent of the base.
				activity.showZoomToast(newScale, baseScale);
				dialog.dismiss();
			}
		});
		dialog.show();
		
		return false;
	}
}
