/*
 * Callback for the sticky note text entry. Submitting creates the note through
 * RenderView.createAnnotation, labelled with the localized sticky note string.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.lib.R;

final class RenderView$StickyNoteListener implements NoteListener {
   final RenderView view;

   RenderView$StickyNoteListener(RenderView view) {
      this.view = view;
   }

   @Override
   public final void onSubmit(String text) {
      // Type 1 creates a sticky note with the submitted text, drawn in colour -256.
      RenderView.createAnnotation(this.view, 1, this.view.resources.getString(R.string.tfp_misc_sticky_note), text, -256);
   }
}
