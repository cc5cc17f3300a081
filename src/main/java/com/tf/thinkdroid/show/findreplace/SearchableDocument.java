/*
 * Pairs a document with its list of text elements, which TextFinder walks slide by slide.
 */
package com.tf.thinkdroid.show.findreplace;

import com.tf.show.doc.ShowDoc;
import com.tf.show.extra.simple.ElementList;

/** What TextFinder searches: the document's text items (by slide) and the document itself. */
public final class SearchableDocument {

  /**
   * Not final: the element list can be swapped while the document stays the same.
   */
  public ElementList elementList;

  public final ShowDoc document;

  public SearchableDocument(ElementList elementList, ShowDoc document) {
    this.elementList = elementList;
    this.document = document;
  }
}
