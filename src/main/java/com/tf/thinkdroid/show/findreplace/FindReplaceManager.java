/*
 * Holds a TextFinder built over the searchable document and moves the text editor onto a match it
 * found.
 */
package com.tf.thinkdroid.show.findreplace;

import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.Direction;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowTextEditController;
import com.tf.thinkdroid.show.text.TextRange;

public final class FindReplaceManager {

  public TextFinder finder;

  private FindReplaceOptions source;

  public FindReplaceManager(SearchableDocument context, FindReplaceOptions s) {

    finder = new TextFinder(context);
    source = s;
  }

  /**
   * Stops any running text edit first. Then, only when both match and doc are given, it opens doc
   * for editing and selects the match's start and end offsets; with either one null it just ends
   * editing. Any exception is printed and swallowed.
   */
  public final void selectMatch(ShowActivity app, TextMatch match, DefaultStyledDocument doc) {

    try {

      ShowTextEditController tec = app.getSlideShowState();
      if (tec.isTextEditing()) {
        tec.stopEditing();
      }

      if (match != null && doc != null) {
        tec.beginTextEdit(doc, null, null);
        tec.getTextEditor().getEditorView().getSelection().setCurrent(new TextRange(match.startOffset, Direction.FORWARD,
                                                              match.endOffset, Direction.BACKWARD, 0, 0));
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
