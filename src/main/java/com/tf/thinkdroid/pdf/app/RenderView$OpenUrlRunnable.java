/*
 * Opens a link target by starting an ACTION_VIEW intent from the view's context, so the system
 * picks the app that handles the URL.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.Intent;
import android.net.Uri;

final class RenderView$OpenUrlRunnable implements Runnable {
   final RenderView view;
   final String url;

   RenderView$OpenUrlRunnable(RenderView view, String url) {
      this.view = view;
      this.url = url;
   }

   @Override
   public final void run() {
      // Any failure, such as no activity handling the URL, is swallowed and the link does nothing.
      try {
         // The URL is parsed as given, and no scheme or other part is added.
         Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(this.url));
         this.view.context.startActivity(intent);
      } catch (Exception e) {
         ;
      }

   }
}
