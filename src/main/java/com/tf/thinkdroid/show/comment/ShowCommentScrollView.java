/*
 * A ScrollView that measures as usual and then clamps only its measured height to heightLimit,
 * leaving the width untouched. maxContentHeight is only held here and plays no part in measuring.
 */
package com.tf.thinkdroid.show.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroller around the comment's content text (show_comment_content_scroller). Its height can be
 * capped: while a comment is edited the cap is maxContentHeight, otherwise -1 (no cap).
 */
public class ShowCommentScrollView extends ScrollView {
  /** Height of the content at its largest (measured by ShowCommentUiManager). */
  int maxContentHeight = -1;

  /** Height cap in pixels, -1 for none. */
  private int heightLimit = -1;

  public ShowCommentScrollView(Context context) {
    super(context);
  }

  public ShowCommentScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ShowCommentScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public final void setHeightLimit(int limit) {
    // The view is laid out again only on a real change, so repeated calls with the same limit cost
    // nothing.
    if (heightLimit != limit) {
      heightLimit = limit;
      requestLayout();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // The cap can only shrink the view. With limit 200, content 300 px tall measures 200. With
    // limit 400 it stays 300. A negative limit never applies.
    if (heightLimit >= 0 && getMeasuredHeight() > heightLimit) {
      setMeasuredDimension(getMeasuredWidth(), heightLimit);
    }
  }
}
