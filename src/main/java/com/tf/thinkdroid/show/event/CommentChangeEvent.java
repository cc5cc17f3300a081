/*
 * Immutable event object describing a comment edit on a slide, with the changed comment and the
 * comment selected afterwards.
 */
package com.tf.thinkdroid.show.event;

import com.tf.show.doc.ShowComment;

import java.util.EventObject;

/**
 * A change to a comment of a slide, carried by a DocumentChangeEvent of type 11. The low 16 bits of
 * type tell the kind of change, the high bits how it is shown (0: scroll to the comment, 65536:
 * from the comment list); comment is the comment changed and selected the one selected after it.
 */
public class CommentChangeEvent extends EventObject {

  private static final long serialVersionUID = 1L;

  /**
   * Decode with type & 0xFFFF for the kind and type & ~0xFFFF for how it is shown; for example
   * 65536 + k is kind k coming from the comment list.
   */
  public final int type;
  public final ShowComment comment;
  /**
   * May differ from comment, for instance when an edit moves the selection to another comment.
   */
  public final ShowComment selected;

  public CommentChangeEvent(Object source, int type, ShowComment comment, ShowComment selected) {
    super(source);
    this.type = type;
    this.comment = comment;
    this.selected = selected;
  }
}
