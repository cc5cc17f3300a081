/*
 * A click handler bound to one render view: it reveals that view's toolbar and then asks the view
 * to zoom in.
 */
package com.tf.thinkdroid.pdf.app;

import android.view.View;

final class RenderView$ZoomInListener implements View.OnClickListener {
   final RenderView view;

   RenderView$ZoomInListener(RenderView view) {
      this.view = view;
   }

   @Override
   public final void onClick(View clicked) {
      // The toolbar is shown before zooming.
      this.view.toolBar.show(true);
      this.view.zoomIn();
   }
}
