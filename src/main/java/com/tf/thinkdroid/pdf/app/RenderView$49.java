/*
 * Moves speech reading forward on a view. While speaking, it speaks the next chunk on the current
 * page, steps to the next page, or cancels after the last page. When not speaking, it steps and
 * scrolls to the next page.
 */
package com.tf.thinkdroid.pdf.app;

final class RenderView$49 implements Runnable {
   final RenderView view;

   RenderView$49(RenderView view) {
      this.view = view;
   }

   @Override
   public final void run() {
      if(this.view.viewState.speaking) {
         // A non-null result means ttsPage still has text to read, so the view scrolls one
         // screenful and speaks that text.
         if(this.view.viewState.ttsReader.next(this.view.viewState.ttsPage) != null) {
            this.view.scrollScreenful(true, false);
            String text = RenderView.getSpeechText(this.view, true);
            RenderView.speakText(this.view, text);
         } else if(this.view.viewState.currentPage < this.view.getNumPages()) {
            this.view.scrollScreenful(true, false);
            RenderView.speakStep(this.view, 3);
         } else {
            this.view.cancelTTS();
         }
      } else if(this.view.viewState.currentPage < this.view.getNumPages()) {
         RenderView.speakStep(this.view, 3);
         this.view.scrollPageIntoView(this.view.viewState.currentPage + 1, true);
      } else {
         this.view.cancelTTS();
      }

   }
}
