/*
 * Computes the rectangle of a comment button from its anchor, the zoom and the measured text plus
 * padding, drawing its text metrics from one lazily created Paint shared by every call.
 */
package com.tf.thinkdroid.show.comment;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.show.doc.ShowComment;
import com.tf.thinkdroid.show.ShowUtils;

import com.tf.awt.Point;

public final class CommentBounds {
  private static Paint paint;

  public static RectF computeBounds(ShowComment comment, RectF destBounds, float zoom) {
    Point anchor = comment.anchor;
    // A comment without an anchor is placed at the origin.
    if (anchor == null) {
      anchor = new Point();
    }

    String text = comment.getButtonText();

    Paint paint = getPaint();
    Rect bounds = new Rect();
    paint.getTextBounds(text, 0, text.length(), bounds);
    float textWidth = paint.measureText(text);

    float padding = CommentResources.getPadding();
    float x = ShowUtils.snapToPixel((float)(anchor.x * (double) zoom));
    float y = ShowUtils.snapToPixel((float)(anchor.y * (double) zoom));
    // The right and bottom edges are the zoomed anchor plus the text size plus two paddings; for
    // example, anchor x 10 at zoom 2 gives x 20, and text width 30 with padding 4 gives a right
    // edge of 58.
    float width = textWidth + x + padding * 2;
    float height = bounds.height() + y + padding * 2;

    RectF r = destBounds;
    // A null destBounds allocates a new rectangle; otherwise the caller's rectangle is overwritten
    // and returned.
    if (r == null) {
      r = new RectF();
    }
    r.set(x, y, width, height);

    return r;
  }

  static Paint getPaint() {
    if (paint == null) {
      paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setTextSize(CommentResources.getTextSize());
    }
    return paint;
  }
}
