package com.lordedor.office;

import android.view.View;

/**
 * Re-applies full screen after any layout pass, since a layout change can bring back system bars.
 */
class LordedorOfficeViewerActivity$2 implements View.OnLayoutChangeListener {
   final LordedorOfficeViewerActivity this$0;

   LordedorOfficeViewerActivity$2(LordedorOfficeViewerActivity activity) {
      this.this$0 = activity;
   }

   public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
      // fullScreener may not exist yet when the first layout arrives, hence the null check.
      if(this.this$0.fullScreener != null && this.this$0.fullScreener.isFullScreen) {
         this.this$0.fullScreener.applyFullScreen();
      }

   }
}
