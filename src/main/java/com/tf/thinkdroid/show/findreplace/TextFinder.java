/*
 * Finds the next or previous occurrence of a string in a presentation's slide text and remembers
 * where it stopped, so repeated calls step through the matches. find picks the nearest slide in
 * the search direction whose text item holds the string. findInSlide and findInShapes then walk
 * that slide's shapes, descending into groups, and findInShape reads table cells or a shape's text
 * box. findInDocument and searchFrom locate the offsets inside one text document. The resume point
 * lives in fields shared by all these methods (shape id, table cell, match offsets, group id),
 * which are cleared as the search leaves the shape, table or slide that set them.
 */
package com.tf.thinkdroid.show.findreplace;

import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeClientTextbox;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.extra.simple.ElementList;
import com.tf.show.extra.simple.TextItem;

import java.util.LinkedList;

public final class TextFinder {

  /**
   * Supplies the per-slide text index (elementList) and the ShowDoc whose slides are searched.
   */
  private SearchableDocument context;
  /**
   * Shape where the search resumes; findInShape skips shapes whose id lies before it in the search
   * direction. -1 starts a forward pass at the beginning, and Long.MAX_VALUE starts a backward
   * pass at the end.
   */
  private long lastShapeId = -1;
  /**
   * Offsets of the last match inside the current shape's text, or -1 when there is none;
   * searchFrom continues past them.
   */
  private int matchStart = -1;
  private int matchEnd = -1;
  /**
   * Table cell that held the last match, so a later call resumes in that cell instead of the
   * table's first one.
   */
  private int cellRow = 0;
  private int cellColumn = 0;
  /** The group whose id the last match reported, its inner shape's id being kept in lastShapeId. */
  private long groupMatchId = Long.MIN_VALUE;

  TextFinder(SearchableDocument context) {
    this.context = context;
  }

/** Searches from slide to the last slide (or back to the first); null if none holds the text. */
  public final TextMatch find(String txt, int slide, long shapeId,
                          FindTextDirection direction, boolean caseSensitive,
                          boolean wholeWord) {
    int slideSize = 0;
    TextMatch match = null;
    // Shapes whose id comes before this one in the search direction are skipped by findInShape.
    // The group id of the last match resumes at the inner shape that held it.
    if (shapeId != groupMatchId) {
      this.lastShapeId = shapeId;
    }
    // Cleared on every call, so a group id only redirects the call made right after that group
    // matched.
    groupMatchId = Long.MIN_VALUE;

    // With an empty list, both scans below end at once (0 forward, -1 backward), which notFound
    // treats as no match.
    if (context.elementList == null) {
      context.elementList = new ElementList();
    }
    // The same index is used here and in document.getSlideAt, so each entry lines up with the
    // slide at that position.
    final LinkedList<TextItem> allElements = context.elementList.elements;
    int nextSlide = 0;
    if (direction == FindTextDirection.ON_NEXT) {
      // Indexes below slide are skipped; the loop stops at the first slide whose text item holds
      // the string, or ends at size. Example: 5 slides, slide 2, text only on slide 4 gives
      // nextSlide 4; with no hit it gives 5.
      for (nextSlide = 0; nextSlide < allElements.size(); nextSlide++) {
        if (nextSlide >= slide) {
          TextItem ti = allElements.get(nextSlide);

          if (ti.containsText(txt, caseSensitive, wholeWord)) {
            break;
          }
        }
      }

    } else {
      // Mirror of the forward scan, skipping indexes above slide and ending at -1 when no slide
      // holds the string.
      for (nextSlide = allElements.size() - 1; nextSlide >= 0; nextSlide--) {
        if (nextSlide <= slide) {
          TextItem ti = allElements.get(nextSlide);

          if (ti.containsText(txt, caseSensitive, wholeWord)) {
            break;
          }
        }
      }
    }

    boolean notFound = nextSlide == allElements.size() || nextSlide == -1;

    if (!notFound) {
      ShowDoc document = context.document;
      int slideId = document.getSlideAt(nextSlide).getSlideId();

      // This can be null even though the slide's text item holds the string, for example when
      // every occurrence lies before the resume point.
      match = findInSlide(txt, slideId, caseSensitive, wholeWord, direction);

      boolean singleSlide = false;
      if (match == null) {
        slideSize = document.getSlideCount();
        // Single slide
        singleSlide = (slideSize == 1);
        // With only one slide, the resume point is moved back to the slide's edge and the same
        // slide is searched again, so the search wraps within it.
        if (singleSlide) {
          if (direction == FindTextDirection.ON_NEXT) {
            lastShapeId = -1;
          } else {
            lastShapeId = Long.MAX_VALUE;
          }

          match = findInSlide(txt, slideId, caseSensitive, wholeWord, direction);

        } else {
          // Otherwise the next slide must be searched from its edge, so the shape, cell and offset
          // state of this slide is cleared.
          if (this.isForward(direction)) {
            lastShapeId = -1;
          } else {
            lastShapeId = Long.MAX_VALUE;
          }
          resetCellPosition();
          resetMatch();
          if (slideSize != 1) {
            if (this.isForward(direction)) {
              // No wrap: past the last (or first) slide find returns null, and
              // FindTextAction.searchFrom wraps once to the other end.
              slide = nextSlide + 1;
            } else {
              slide = nextSlide - 1;
            }
            // The recursion walks slide by slide and ends when the scan finds no later (or
            // earlier) slide holding the string and returns null.
            match = find(txt, slide, lastShapeId, direction, caseSensitive, wholeWord);
          }
        }

      }
    }
    return match;
  }

  private static boolean isForward(FindTextDirection direction) {
    return direction == FindTextDirection.ON_NEXT;
  }

  private TextMatch findInSlide(String txt, int slideId, boolean caseSensitive, boolean wholeWord,
                         FindTextDirection direction) {
    TextMatch match;
    ShowDoc document = context.document;
    Slide slide = document.getSlideAtIndex(slideId);
    // Loads the slide's content when its empty flag is set, before its shapes are read.
    if (slide.empty) {
      slide.load();
    }
    ShapeCollection sc = slide.getChildContainer();
    long startObjectId;
    long endObjectId;
    // Start and end are the ids of the first and last top-level shapes, swapped for a backward
    // search.
    if (this.isForward(direction)) {
      startObjectId = sc.getShape(0).getShapeID();
      endObjectId = sc.getShape(sc.getShapeCount() - 1).getShapeID();
    } else {
      startObjectId = sc.getShape(sc.getShapeCount() - 1).getShapeID();
      endObjectId = sc.getShape(0).getShapeID();
    }

    match = this.findInShapes(txt, slideId, caseSensitive, wholeWord, sc, startObjectId,
		                          endObjectId, direction);
    return match;
  }

  private TextMatch findInShapes(String txt, int slideId, boolean caseSensitive,
                                 boolean wholeWord, ShapeCollection shapeCollection,
                                 long startObjectId, long endObjectId,
                                 FindTextDirection direction) {
    TextMatch match;
    if (this.isForward(direction)) {

      // find forward
      for (int i = (startObjectId > endObjectId ? shapeCollection.getShapeCount() - 1 : 0);
           startObjectId > endObjectId ? i >= 0 : i < shapeCollection.getShapeCount();
           i = (startObjectId > endObjectId ? i - 1 : i + 1)) {

        IShape shape = shapeCollection.getShape(i);

        // Groups are searched through their children, passing the children's own first and last
        // ids; empty groups are skipped.
        if (shape instanceof GroupShape) {
          ShapeCollection shapeRange = ((GroupShape) shape).getChildContainer();

          if (shapeRange.size() != 0) {
	          match = this.findInShapes(txt, slideId, caseSensitive, wholeWord,
    	                                  shapeRange, shapeRange.getShape(0).getShapeID(),
		                                      shapeRange.getShape(shapeRange.size() - 1).getShapeID(), direction);
          } else {
            continue;
          }

        } else {
          match = this.findInShape(txt, slideId, caseSensitive, wholeWord, shape, direction);
        }

        if (match != null) {
          // A match in a group reports the group's id; the next search resumes in the inner shape.
          if (shape instanceof GroupShape) {
            groupMatchId = shape.getShapeID();
          }
          // Overwrites the id that the inner search set, so after nested groups the match carries
          // the id of the shape in the outermost collection.
          match.shapeId = shape.getShapeID();
          return match;
        }
      }

    } else {
      // find backward
      for (int i = shapeCollection.getShapeCount() - 1; i >= 0; i--) {
        IShape shape = shapeCollection.getShape(i);

        if (shape instanceof GroupShape) {
          ShapeCollection shapeRange = ((GroupShape) shape).getChildContainer();

          if (shapeRange.size() != 0) {
            match = this.findInShapes(txt, slideId, caseSensitive, wholeWord,
                                shapeRange, shapeRange.getShape(shapeRange.size() - 1).getShapeID(),
                                shapeRange.getShape(0).getShapeID(), direction);
          } else {
            continue;
          }

        } else {
          match = this.findInShape(txt, slideId, caseSensitive, wholeWord, shape, direction);
        }

        if (match != null) {
          if (shape instanceof GroupShape) {
            groupMatchId = shape.getShapeID();
          }
          match.shapeId = shape.getShapeID();
          return match;
        }
      }
    }
    // Null when no shape in this collection yields a match.
    return null;
  }

  private TextMatch findInShape(String txt, int slideId, boolean caseSensitive, boolean wholeWord,
                         IShape shape, FindTextDirection direction) {
    DefaultStyledDocument document;
    TextMatch match = null;
    // An equal id means the shape that held the last match, which is searched again from after
    // that match.
    if (isForward(direction) ? (lastShapeId <= shape.getShapeID())
                          : (lastShapeId >= shape.getShapeID())) {

      // Offsets kept from another shape mean nothing here, so they are cleared.
      if (lastShapeId != shape.getShapeID()) {
        this.resetMatch();
      }

      lastShapeId = shape.getShapeID();

      if (shape instanceof ShowTableShape) {
        ShowTableShape tableShape = (ShowTableShape) shape;
        TableElementList<TableRow> tableRowList = tableShape.getTableRowList();
	      boolean forward = isForward(direction);

        // A backward search entering a table with no saved cell or offsets starts at its last row
        // and column.
        if (!forward && cellColumn == 0 && cellRow == 0 && matchStart == -1 && matchEnd == -1) {
	        cellColumn = tableShape.getColumnSize().intValue() - 1;
	        cellRow = tableShape.getRowSize().intValue() - 1;
        }
        for (int i = cellRow; forward ? i < tableRowList.size() : i >= 0; i = forward ? i + 1 : i - 1) {
          TableElementList<TableCell> tableCellList = tableRowList.get(i).getTableCellList();

          for (int j = cellColumn; forward ? j < tableCellList.size() : j >= 0; j = forward ? j + 1 : j - 1) {
            TableCell tableCell = tableCellList.get(j);

            // Cells without a text document are skipped.
            document = tableCell.getTextBody().doc;
	          if (document != null) {
		          match = findInDocument(txt, slideId, caseSensitive, wholeWord, tableShape.getShapeID(), document, direction);

                if (match != null) {
	                // Saving the cell lets the next call resume in it, past matchEnd.
	                cellRow = i;
	                cellColumn = j;

                  return match;
                } else {
                  // Clearing the offsets makes the next cell start from its beginning (or its end
                  // when searching backward).
                  this.resetMatch();
                }
              }
          }

          // Only the first row visited starts at the saved column. Example: forward from cell
          // (1,2) in a 3x3 table covers the rest of row 1, then row 2 from column 0.
          cellColumn = isForward(direction) ? 0 : tableShape.getColumnSize().intValue() - 1;
        }

        // The whole table was searched without a match, so the next table starts at its first (or
        // last) cell.
        resetCellPosition();
      } else {
        // Non-table shapes are searched only when they have a client text box, which is read as a
        // ShowClientTextbox.
        ShapeClientTextbox ctbox = shape.getClientTextbox();
        if (ctbox != null) {
          document = ((ShowClientTextbox) ctbox).textDoc;

          match = findInDocument(txt, slideId, caseSensitive, wholeWord, shape.getShapeID(), document, direction);
        }
      }
      // No match in this shape, so the next shape starts from its edge.
      if (match == null) {
        this.resetMatch();
      }
    }

    return match;
  }

  private TextMatch findInDocument(String text, int slide, boolean caseSensitive, boolean wholeWord, 
                         long shapeId, DefaultStyledDocument document, FindTextDirection direction) {
    try {
      String dsText = document.getText(0, document.getLength());
      // matches is a quick test on the whole text; searchFrom then finds the occurrence past the
      // last match, on lowercased copies when the search is not case-sensitive. Its result is
      // stored in matchStart and matchEnd.
      if (matches(text, dsText, caseSensitive, wholeWord)
           && searchFrom(caseSensitive ? text : text.toLowerCase(), caseSensitive ? dsText : dsText.toLowerCase(), caseSensitive, wholeWord,
                           matchStart, matchEnd, direction))
        return new TextMatch(document, slide, shapeId, matchStart, matchEnd);
    } catch (BadLocationException e) {
      e.printStackTrace();
    }
    return null;
  }

  private static boolean matches(String text, String textBody, boolean caseSensitive, boolean wholeWord) {
    boolean textMatch;

    if (caseSensitive) {
      textMatch = textBody.contains(text);
    } else {
      textMatch = textBody.toLowerCase().contains(text.toLowerCase());
    }

    if (textMatch) {
      if (wholeWord) {

        // Words are split on any white space (a paragraph ends with a new line, a line break is a
        // vertical tab), and the comparison ignores case even when caseSensitive is true.
        String[] split = textBody.split("\\s");

        for (String str : split) {
          // Each word is trimmed and compared in lower case. Example: body "Hello world" with text
          // "world" matches on the second word.
          textMatch = str.toLowerCase().trim().equals(text.toLowerCase().trim());

          if (textMatch) {
            return true;
          }
        }

      }

    }
    return textMatch;
  }

  private boolean searchFrom(String text, String textBody, boolean caseSensitive, boolean wholeWord,
                     int start, int end, FindTextDirection direction) {
    while (true) {
      if (isForward(direction)) {
        // A negative end (no previous match) makes indexOf search from the start. Example: text
        // "ab", body "ab ab", last match 0..2 gives indexOf from 2, so the new match is 3..5.
        int txtStart = textBody.indexOf(text, end);
        int txtEnd = txtStart + text.length();
        if (txtStart == -1) {
          this.resetMatch();
          return false;
        }

        // An occurrence that does not lie past the previous range is stepped over by moving the
        // range onto it.
        if ((start >= txtStart) && (end >= txtEnd)) {
          start = txtStart;
          end = txtEnd;
          continue;
        }

        if (!wholeWord) {
          matchStart = txtStart;
          matchEnd = txtEnd;
          return true;
        }

        // In whole-word mode the word around the occurrence must equal the text; otherwise the
        // range moves onto this occurrence and the loop looks further.
        String str = wordAt(textBody, txtStart);
        if (str != null && matches(text, str, caseSensitive, wholeWord)) {
          matchStart = txtStart;
          matchEnd = txtEnd;
          return true;
        }

        start = txtStart;
        end = txtEnd;

      } else {
        // The first backward search in a text starts from its end.
        if (start == -1 && end == -1) {
          start = textBody.length();
          end = textBody.length();
        }

        // The occurrence must end at or before start. Example: body "ab ab", text "ab", start 5
        // gives lastIndexOf from 3, so 3..5; next start 3 gives 0..2; then start 0 gives -1 and
        // stops.
        int txtStart = textBody.lastIndexOf(text, start - text.length());
        int txtEnd = txtStart + text.length();
        if (txtStart < 0) {
          this.resetMatch();
          return false;
        }

        if ((start <= txtStart) && (end <= txtEnd)) {
          start = txtStart;
          end = txtEnd;
          continue;
        }

        if (!wholeWord) {
          matchStart = txtStart;
          matchEnd = txtEnd;
          return true;
        }

        String str = wordAt(textBody, txtStart);
        if (str != null && matches(text, str, caseSensitive, wholeWord)) {
          matchStart = txtStart;
          matchEnd = txtEnd;
          return true;
        }

        start = txtStart;
        end = txtEnd;
      }

    }
  }

  /**
   * Returns the white-space-separated word that holds index i. An index on the space right after a
   * word counts for that word; for "ab cd", i=2 gives "ab".
   */
  private static String wordAt(String str, int i) {
    String[] split = str.split("\\s");
    int offset = 0;

    for (String word : split) {
      int end = offset + word.length();
      if (i >= offset && i <= end) {
        return word;
      }
      // The split matches single characters, so a run of white space yields empty words, which
      // keeps offset in step with the text.
      offset = end + 1;
    }
    // Reached when i lies past the last word.
    return null;
  }

  private void resetCellPosition() {
    this.cellColumn = 0;
    this.cellRow = 0;
  }

  /**
   * -1 marks no previous match, which searchFrom reads as the start of the text going forward and
   * the end going backward.
   */
  private	void resetMatch() {
    this.matchStart = -1;
    this.matchEnd = -1;
  }
}
