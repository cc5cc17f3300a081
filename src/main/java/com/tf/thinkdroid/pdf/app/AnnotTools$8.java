package com.tf.thinkdroid.pdf.app;

/** Run shortly after the toolbar is shown: from then on it may be shown again. */
final class AnnotTools$8 implements Runnable {
   final AnnotTools tools;

   AnnotTools$8(AnnotTools tools) {
      this.tools = tools;
   }

   @Override
   public final void run() {
      AnnotTools.access$2900(this.tools, true);
   }
}
