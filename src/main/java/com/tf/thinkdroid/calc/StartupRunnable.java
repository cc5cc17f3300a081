/*
 * Builds the document view and then reports the load. A NullPointerException from either step is
 * turned into a LoadResult by the application listener and handled as a load outcome.
 */
package com.tf.thinkdroid.calc;

import com.tf.common.framework.documentloader.LoadResult;

final class StartupRunnable implements Runnable {
  private final CalcViewerActivity activity;

  StartupRunnable(CalcViewerActivity activity) {
    this.activity = activity;
  }

  public final void run() {
    try {
      activity.initDocumentView();
      activity.onDocumentLoaded();
    } catch (NullPointerException e) {
      e.printStackTrace();
      LoadResult result = activity.applicationListener.createResult(e);
      activity.handleLoadResult(result);
    }
  }
}
