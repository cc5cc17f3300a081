/*
 * Immutable record of one search hit, apart from shapeId, locating it by slide, shape and
 * character offsets.
 */
package com.tf.thinkdroid.show.findreplace;

import com.tf.show.doc.text.DefaultStyledDocument;

/** A found text: the text document it is in, its slide and shape, and its offsets there. */
public final class TextMatch {

  public final DefaultStyledDocument document;
  public final int slideId;
  /**
   * The only mutable field, so a match can be pointed at another shape after it is made.
   */
  public long shapeId;
  /**
   * The offsets are into document, the styled text of that one shape, not into the whole slide.
   */
  public final int startOffset;
  public final int endOffset;

  public TextMatch(DefaultStyledDocument document, int slideId, long shapeId, int startOffset, int endOffset) {
    this.document = document;
    this.slideId = slideId;
    this.shapeId = shapeId;
    this.startOffset = startOffset;
    this.endOffset = endOffset;
  }
}
