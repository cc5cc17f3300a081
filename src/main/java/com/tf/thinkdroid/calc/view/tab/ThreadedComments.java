package com.tf.thinkdroid.calc.view.tab;

import android.content.res.Resources;

public final class ThreadedComments {

  public static final String[] threadedPrefixes = new String[] {
      "[Threaded comment]",
      "[\u5c0d\u8a71\u4e32\u8a3b\u89e3]",
      "[\u30b9\u30ec\u30c3\u30c9\u5316\u3055\u308c\u305f\u30b3\u30e1\u30f3\u30c8]",
      "[\u7ebf\u7a0b\u6279\u6ce8]" };

  public static final String[] commentLabels = new String[] {
      "Comment:\n    ",
      "\u8a3b\u89e3:\n    ",
      "\u30b3\u30e1\u30f3\u30c8:\n    ",
      "\u6ce8\u91ca:\n    " };

  public static boolean isThreadedComment(final String text) {
    //check the string starts from any of threaded comment prefixes
    boolean isFound = false;
    // Matching is case-sensitive and only at the very start of text.
    for (String prefix : threadedPrefixes) {
      if (text.startsWith(prefix)) {
        isFound = true;
        break;
      }
    }
    return isFound;
  }

  /**
   * The result can index commentLabels, which has the same length; a result of 4 means no prefix
   * matched and is out of range for both arrays.
   */
  public static int indexOfThreadedComment(String text) {
    // index of the matching prefix, or the prefix count if none matches
    int count = 0;
    for (String prefix : threadedPrefixes) {
      if (text.startsWith(prefix)) {
        break;
      }
      count++;
    }
    return count;
  }

  public static int getWidthInPixels(final Resources res, final int dp) {
    final float scale = res.getDisplayMetrics().density;
    // fixed width of 120dp; the dp argument is not used
    return (int)((120 * scale) + 0.5f);
  }
}
