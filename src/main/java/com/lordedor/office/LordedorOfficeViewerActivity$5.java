package com.lordedor.office;

import android.view.MotionEvent;

/**
 * Toggles full screen on a single tap, unless the tap only stopped a fling.
 */
class LordedorOfficeViewerActivity$5 implements LordedorOfficeEngineView$OnSingleTapListener {
   final LordedorOfficeViewerActivity this$0;

   LordedorOfficeViewerActivity$5(LordedorOfficeViewerActivity activity) {
      this.this$0 = activity;
   }

   public boolean onSingleTab(MotionEvent event) {
      // A tap that stops a running fling is consumed without changing full screen.
      if(this.this$0.mLordedorOfficeView.isFlingStopped()) {
         return true;
      } else {
         // While the find panel or the expanded search view is open, taps leave full screen alone.
         if(!this.this$0.isFindPanelVisible() && this.this$0.mSearchMenuItem != null
               && !this.this$0.mSearchMenuItem.isActionViewExpanded()) {
            this.this$0.fullScreener.toggle();
         }

         return true;
      }
   }
}
