/*
 * Opens a note-editing screen for one slide and writes the edited text back to it. createIntent
 * picks the slide (in flow mode the first visible slide of the flow view, otherwise the current
 * slide) and puts a localized title and the slide's notes title into a VIEW intent for
 * ShowNoteActivity. ShowAction.performAction then starts that intent. When the screen returns
 * RESULT_OK, onResultAccepted picks the slide by the same rule, stores the returned "note" extra
 * as its notes text and notifies the document holder.
 */
package com.tf.thinkdroid.show.action;

import android.content.Intent;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowNoteActivity;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;
import com.tf.thinkdroid.show.doc.DocPageInfo;
import com.tf.thinkdroid.show.doc.DocumentHolder;

public final class EditSlideNoteAction extends ShowAction {
    public EditSlideNoteAction(ShowActivity activity, int id) {
        super(activity, id);
    }

    @Override
    public final Intent createIntent() {
        Intent intent = null;
        ShowActivity activity = this.getShowActivity();
        Slide slide = null;
        // The same selection is repeated in onResultAccepted, so the returned text goes to
        // whichever slide is picked when the result arrives.
        if(activity.getFlowController().flowMode) {
            FlowSlideView flowView = (FlowSlideView)activity.findViewById(R.id.show_ui_flow);
            int firstVisible = flowView.firstVisible;
            slide = activity.getPresentationController().getDocumentHolder().pageInfo.getSlide(firstVisible);
        } else {
            slide = activity.getCurrentSlide();
        }

        if(slide != null) {
            CharSequence title = activity.getText(R.string.show_label_slide_note);
            String note = slide.getNotesTitle();
            // A slide without notes gives an empty string, so the note screen always gets a
            // non-null "note" extra.
            if(note == null) {
                note = "";
            }

            DocPageInfo pageInfo = activity.getPresentationController().getDocumentHolder().pageInfo;
            intent = new Intent();
            intent.setClass(activity.getApplicationContext(), ShowNoteActivity.class);
            intent.setAction("android.intent.action.VIEW");
            intent.putExtra("title", title);
            intent.putExtra("note", (CharSequence) note);
        }

        // Null when no slide is found; ShowAction.performAction then calls onDefaultAction, which
        // returns false, so nothing is started.
        return intent;
    }

    @Override
    protected final boolean onResultAccepted(ActionData data) {
        ShowActivity activity = this.getShowActivity();
        Slide slide = null;
        if(activity.getFlowController().flowMode) {
            FlowSlideView flowView = (FlowSlideView)activity.findViewById(R.id.show_ui_flow);
            slide = activity.getPresentationController().getDocumentHolder().pageInfo.getSlide(flowView.firstVisible);
        } else {
            slide = activity.getCurrentSlide();
        }
        if(slide != null) {
            Intent resultIntent = this.getExtraIntent(data);
            String note = resultIntent.getCharSequenceExtra("note").toString();
            DocumentHolder holder = activity.getPresentationController().getDocumentHolder();
            if(holder.pageInfo != null) {
                Object eventSource = this == null?holder:this;
                slide.setNotesText(note);
                // Event 5 carries the slide's index in the document, so listeners can refresh just
                // that slide.
                holder.notifyEvent(eventSource, 5, holder.pageInfo.showDoc.indexOfSlide(slide), slide);
            }
        }

        // Returning false stops ShowAction.doIt from sending its own event 6 for the current
        // slide, because the change was already announced above.
        return false;
    }
}
