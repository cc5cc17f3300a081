/*
 * Posts itself to the UI thread from its own constructor, so creating one is the whole call. page
 * and pageCount are fixed at that moment.
 */
package com.tf.thinkdroid.show;

/** Hands a page position to the activity's page indicator listener, on the UI thread. */
final class PagePositionNotifier implements Runnable {

  private final ShowActivity activity;
  private final int page;
  private final int pageCount;

  PagePositionNotifier(ShowActivity activity, int page, int pageCount) {
    this.activity = activity;
    this.page = page;
    this.pageCount = pageCount;
    activity.runOnUiThread(this);
  }

  @Override
  public void run() {
    // The listener is read when the task runs, not when it was made, so one set or cleared in
    // between wins; null means nobody is told.
    PageIndicatorListener listener = activity.pageIndicatorListener;
    if (listener != null) {
      listener.onPagePositionChanged(page, pageCount);
    }
  }
}
