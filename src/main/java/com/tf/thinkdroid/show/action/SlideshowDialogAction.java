/*
 * Asks the user where the slide show should start, then starts it. The first radio button in the
 * group means the first slide; any other choice means the current slide. In flow mode, the current
 * slide is replaced by a visible one when it has scrolled out of view. The presenter-mode switch
 * is reset to unchecked and is enabled only while the laser is enabled. OK and Cancel share one
 * listener that branches on the button pressed.
 */
package com.tf.thinkdroid.show.action;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;

public final class SlideshowDialogAction extends ShowAction {
	public SlideshowDialogAction(ShowActivity activity, int id) {
		super(activity, id);
	}

	@Override
	protected boolean onDefaultAction(ActionData actionData) {
		final ShowActivity activity = getShowActivity();
		
		// A document with no slides gets no dialog and the action returns false.
		if (activity.getPresentationController().getDocumentHolder().pageInfo.showDoc.getSlideCount() == 0) {
			return false;
		}
		CharSequence title = activity.getResources().getText(R.string.show_slideshow_dialog_title);
		
		// Set layout
	    LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogLayout = layoutInflater.inflate(R.layout.show_layout_slideshow_dialog, 
				(ViewGroup)activity.findViewById(R.id.show_ui_slide_slideshow_dialog_radiobutton_group));
	    
		// View to begin from first slide
		RadioButton frombeginningRadioButton = (RadioButton) dialogLayout.findViewById(R.id.show_ui_slide_slideshow_dialog_frombeginning_radiobutton);
		frombeginningRadioButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clicking either option moves focus to the clicked button.
				v.requestFocus();
			}
		});
		
		// View to begin from current slide
		RadioButton fromCurrentRadioButton = (RadioButton)dialogLayout.findViewById(R.id.show_ui_slide_slideshow_dialog_fromcurrent_radiobutton);
		fromCurrentRadioButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.requestFocus();
			}
		});
		
		// Presenter mode switch
		Switch switchPresenterMode = (Switch)dialogLayout.findViewById(R.id.show_ui_slide_slideshow_dialog_presenter_mode_switch);
		// The switch is optional in the layout, so it is guarded against null.
		if(switchPresenterMode != null){
			switchPresenterMode.setChecked(false);
				if(activity.isLaserEnabled() ) {
					switchPresenterMode.setEnabled(true);
				} else {
					switchPresenterMode.setEnabled(false);
				}
		}
		
		// Set Alert Dialog
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(dialogLayout);
		builder.setTitle(title);
		
		// Starts the slideshow on OK, dismisses the dialog on cancel
		DialogInterface.OnClickListener startShowListener = new DialogInterface.OnClickListener() {
	           		public void onClick(DialogInterface dialog, int which) {
		           		if(which == AlertDialog.BUTTON_POSITIVE) {
		           			AlertDialog dialogForListener = ((AlertDialog) dialog);
			           		RadioGroup radioGroup = (RadioGroup)dialogForListener.findViewById(R.id.show_ui_slide_slideshow_dialog_radiobutton_group);
			           		// index is the checked button's position among the group's children. 0
			           		// means from the beginning; any other value, including -1 when nothing
			           		// is checked, takes the current-slide path.
			           		int index = radioGroup.indexOfChild(dialogForListener.findViewById(radioGroup.getCheckedRadioButtonId()));
			           		
			           		// Set current slide
			           		if (index == 0) { // start play from first slide.
		           				// Starting from the beginning always selects slide 0.
		           				activity.getPresentationController().setCurrentSlideWithEvents(0, false, false, true, false);
			           		} else { // start play from current slide
			           			// Outside flow mode the current slide is left unchanged before the
			           			// show starts.
			           			if(activity.getFlowController().flowMode) {
			           				FlowSlideView flowSlideView = (FlowSlideView) activity.findViewById(R.id.show_ui_flow);
					           		
			           				// the current slide while it is in view, else the one in view
			           				int currIdx = activity.getPresentationController().slideIndex;
			           				// If slideIndex is 12 while slides 3 to 8 are visible, the
			           				// view's current visible index is used instead. A slideIndex
			           				// of 5 would be kept.
			           				if (currIdx < flowSlideView.firstVisible || currIdx > flowSlideView.lastVisible) currIdx = flowSlideView.currentVisibleIndex();
			           				activity.getPresentationController().setCurrentSlideWithEvents(currIdx, false, false, true, false);
			           			}
			           		}
			           		
		           			// Start Slide Show
		           			activity.startSlideShow();
	   	           		}
	           			else if (which == AlertDialog.BUTTON_NEGATIVE) {
		           			// Cancel only dismisses the dialog, so no slide is changed and no show
		           			// starts.
		           			dialog.dismiss();
	           			}
	           		}
		         };
		builder.setPositiveButton(activity.getResources().getText(R.string.show_label_ok), startShowListener);
		builder.setNegativeButton(activity.getResources().getText(R.string.show_label_cancel), startShowListener);
	    
		// Show dialog
		builder.show();
		
		// Returns false after the dialog is shown.
		return false;
	}
}
