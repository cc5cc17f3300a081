/*
 * As a Runnable, it calls AnnotTools.access$2900 with true on the tools it was given. It keeps no
 * other state.
 */
package com.tf.thinkdroid.pdf.app;

/** Run shortly after the toolbar is shown: from then on it may be shown again. */
final class AnnotTools$EnableShowRunnable implements Runnable {
   final AnnotTools tools;

   AnnotTools$EnableShowRunnable(AnnotTools tools) {
      this.tools = tools;
   }

   @Override
   public final void run() {
      AnnotTools.access$2900(this.tools, true);
   }
}
