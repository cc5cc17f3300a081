/*
 * Holds a text label and fits it into a width. setText stores the raw text, and longestLine finds
 * the widest newline-separated line in the label's font. truncateLines cuts the text to four
 * lines. wrapText and wrapSegment break text first by words and then by characters, ending with an
 * ellipsis when the lines run out. Both write into a StringBuilder owned by the caller and carry a
 * running line number through each call, so the caller passes the starting line and reads back the
 * line reached. getBounds3 returns the wrapped bounds only while wrapped is set.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.awt.Rectangle;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.view.TextLabelPainter;
import com.tf.cvchart.view.abs.ChartRenderer;

public final class WrappedTextView extends TextLabelController {
  public String rawText;
  public String text;
  public Rectangle bounds;
  public boolean wrapped;
  public int maxLines;
  public int lineCount;
  public AxisLabelController axisLabel;
  /** The series and point the label belongs to (-1 for none). */
  public int seriesIndex = -1;
  public int pointIndex = -1;
  /** The label's point is drawn with a shadow, so the label gets its legend key (axisLabel). */
  public boolean shadowed;

  public WrappedTextView(ChartDocument document, ViewNode parent) {
    super(document, parent);
    this.renderer = new TextLabelPainter(this);
  }

  @Override
  public final String computeAbsoluteOrigin() {
    // Returns the current text, which truncateLines may have shortened, rather than computing a
    // layout.
    return this.text;
  }

  public final String longestLine() {
    ChartRenderer<?> chartRenderer = this.getView().getCanvas();

    // The font index comes from the label's SeriesFormat, so data must be one.
    short fontIndex = SeriesFormat.resolveIndex((SeriesFormat) this.data);

    String[] strings = this.text.split("\n");

    // On a tie, the first of the widest lines is kept. Empty text gives an empty string, because
    // its single empty line has width 0, which never exceeds the starting maximum.
    String string = "";
    int maxWidth = 0;
    for (int i = 0; i < strings.length; i++) {
      int width = chartRenderer.getTextWidth(fontIndex, strings[i]);
      if (maxWidth < width) {
        string = strings[i];
        maxWidth = width;
      }
    }

    return string;
  }

  public final void setText(String string) {
    this.rawText = string;
    // Both fields start equal. truncateLines may later replace text while rawText keeps the input.
    this.text = this.rawText;
  }

  public final byte getAlignment() {
    // Keeps only the low four bits of lineStyle, so the result lies between 0 and 15.
    return (byte) (((SeriesFormat) this.data).shapeProps.lineStyle & 15);
  }

  @Override
  public final Rectangle getBounds3() {
    // bounds must have been set whenever wrapped is true.
    if (this.wrapped) {
      return this.bounds;
    } else {
      return this.getBounds();
    }
  }

  // keeps at most four lines, marking the cut with an ellipsis
  public int truncateLines(String[] strings, int reqMaxLineNum) {
    int count;

    // For example, six lines a to f leave text as "a\nb\nc\nd..." and return 4. With four lines or
    // fewer, text is left unchanged and the line count is returned. The array passed in is changed
    // in place.
    if (strings.length > 4) {
      strings[3] = strings[3] + "...";
      StringBuilder sb = new StringBuilder();
      for (int line = 0; line < 4; line++) {
        sb.append(strings[line]);
        if (line < 3) {
          sb.append("\n");
        }
      }
      this.text = sb.toString();
      count = 4;
    } else {
      count = strings.length;
    }

    return count;
  }

  // wraps the text word by word into sb within maxWidth, ending with an ellipsis once maxLines is reached;
  // returns the line number reached
  public int wrapText(ChartRenderer<?> chartRenderer, int fontIndex, double maxWidth, int maxLines, String text, int reqLineNum, StringBuilder sb) {
    // The widths of the ellipsis and of one space are measured once in the label font and used in
    // every fit test below.
    int ellipsesStringWidth = chartRenderer.getTextWidth(fontIndex, "...");
    int spaceStringWidth = chartRenderer.getTextWidth(fontIndex, " ");

    boolean isExceededMaxLines = false;

    // Counts the newlines found by indexOf to decide whether the text has at least maxLines
    // logical breaks.
    int j = 0;
    for (int k = 0; k < text.length(); k++) {
      k = text.indexOf("\n", k);
      if (k <= 0) {
        break;
      }
      j++;
    }

    String[] stringLines;
    // With that many breaks, only maxLines pieces are kept, and the last is cut at its first
    // newline. isExceededMaxLines then makes the final kept line end with an ellipsis. For
    // example, maxLines 2 and "a\nb\nc" split into "a" and "b\nc", and the second piece is cut to
    // "b".
    if (j >= maxLines) {
      isExceededMaxLines = true;
      stringLines = text.split("\n", maxLines);
      int i = stringLines.length - 1;
      stringLines[i] = stringLines[i].substring(0, stringLines[i].indexOf("\n"));
    } else {
      stringLines = text.split("\n"); // logical lines
    }

    // Words are split on single spaces for each logical line, and each word's width is measured
    // only when the loop reaches it.
    String[][] words = new String[stringLines.length][];
    int[][] wordWidths = new int[stringLines.length][];

    for (int currentLine = 0; currentLine < stringLines.length; currentLine++) {
      words[currentLine] = stringLines[currentLine].split(" ");
      wordWidths[currentLine] = new int[words[currentLine].length];
      // isLineNumChanged holds the index of the word that opened the current visual line, so no
      // space is written before that word. curLineRemaining is the width already used on the line,
      // where each placed word counts its own width plus one space.
      int isLineNumChanged = 0;

      int wordNum = 0;
      int wordWidth;
      int curLineRemaining = 0;
      wordLoop:
      for (wordNum = 0; wordNum < words[currentLine].length; wordNum++) {
        wordWidths[currentLine][wordNum] = chartRenderer.getTextWidth(fontIndex, words[currentLine][wordNum]);
        wordWidth = wordWidths[currentLine][wordNum];

        // A word wider than the whole line cannot be saved by moving it to a new line. On the last
        // allowed line it becomes an ellipsis; on earlier lines it is broken into characters by
        // wrapSegment.
        if (wordWidth > maxWidth) { // word > width
          if (reqLineNum >= maxLines) { // this line is last line
            if (maxWidth >= curLineRemaining + ellipsesStringWidth) { // ellipsis still fits on the line
              sb.append("...");
              break;
            } else {
              // drop trailing characters until the ellipsis fits
              int cursorPosition = sb.lastIndexOf("\n") + 1;
              // Trimming stops at the start of the current visual line. If no length fits, the
              // loop ends with one character left on that line and no ellipsis.
              while (sb.length() - 1 > cursorPosition) {
                sb.deleteCharAt(sb.length() - 1);
                if (maxWidth >= chartRenderer.getTextWidth(fontIndex, sb.substring(cursorPosition, sb.length() - 1))
                        + ellipsesStringWidth) {
                  sb.append("...");
                  break wordLoop;
                }
              }
              break;
            }
          } else {// this line is not last line
            // A long word that is not the first on its line starts a new visual line before it is
            // broken up.
            if (wordNum > 0) {
              sb.append("\n");
              reqLineNum++;
            }

            // hasMore tells wrapSegment to end with an ellipsis if it runs out of lines while more
            // words or logical lines remain. Lines already dropped by the split have the same
            // effect.
            boolean hasMore = currentLine < stringLines.length - 1 || wordNum < words[currentLine].length - 1;
            reqLineNum = wrapSegment(chartRenderer, fontIndex, maxWidth, maxLines, words[currentLine][wordNum], reqLineNum, sb, (hasMore | isExceededMaxLines));

            if (reqLineNum >= maxLines) {
              break;
            }
          }
        } else { //word <= width
          if (maxWidth >= curLineRemaining + wordWidths[currentLine][wordNum]) { // word fits on the current line
            // When lines were dropped and this is the final word on the last allowed line, the
            // ellipsis marks the loss. It goes right after the word if both fit. Otherwise a word
            // standing alone on its line is broken into characters with an ellipsis, and a later
            // word is replaced by the ellipsis.
            if (isExceededMaxLines && wordNum == words[currentLine].length - 1 && reqLineNum >= maxLines) { // this word is last word in last line
              if (maxWidth >= curLineRemaining + wordWidths[currentLine][wordNum] + ellipsesStringWidth) { // word + ... fits
                curLineRemaining += wordWidths[currentLine][wordNum] + spaceStringWidth;
                if (wordNum != isLineNumChanged) {
                  sb.append(" ");
                }
                sb.append(words[currentLine][wordNum]);
                sb.append("...");
              } else {
                if (wordNum == isLineNumChanged) {
                  reqLineNum = wrapSegment(chartRenderer, fontIndex, maxWidth, maxLines, words[currentLine][wordNum], reqLineNum, sb, true);
                  if (reqLineNum >= maxLines) {
                    break;
                  }
                } else {
                  sb.append("...");
                }
              }
            } else { // append the word to the current line
              // With a space width of 5, a word of width 30 leaves the used width at 35. A second
              // word of width 30 then needs 65, so with maxWidth 50 it moves to a new line.
              curLineRemaining += wordWidths[currentLine][wordNum] + spaceStringWidth;
              if (wordNum != isLineNumChanged) {
                sb.append(" ");
              }

              sb.append(words[currentLine][wordNum]);
            }
          } else {
            // The word overflows the line. On the last allowed line the text ends here with an
            // ellipsis, trimmed the same way as above; on earlier lines the word starts a new
            // visual line.
            if (reqLineNum >= maxLines) {
              if (maxWidth >= curLineRemaining + ellipsesStringWidth) { // ellipsis still fits on the line
                sb.append("...");
                break;
              }

              // drop trailing characters until the ellipsis fits
              int cursorPosition = sb.lastIndexOf("\n") + 1;
              while (sb.length() - 1 > cursorPosition) {
                sb.deleteCharAt(sb.length() - 1);
                if (maxWidth >= chartRenderer.getTextWidth(fontIndex, sb.substring(cursorPosition, sb.length() - 1))
                        + ellipsesStringWidth) {
                  sb.append("...");
                  break wordLoop;
                }
              }

              break;
            }

            reqLineNum++;
            sb.append("\n");

            // Applies the same last-word ellipsis rule as above, right after moving to the new
            // line.
            if (isExceededMaxLines && wordNum == words[currentLine].length - 1 && reqLineNum == maxLines) { //this word is last word and in last line
              if (maxWidth >= wordWidths[currentLine][wordNum] + ellipsesStringWidth) { // a word + ... <= width
                sb.append(words[currentLine][wordNum]);
                sb.append("...");
              } else {
                reqLineNum = wrapSegment(chartRenderer, fontIndex, maxWidth, maxLines, words[currentLine][wordNum], reqLineNum, sb, true);
                if (reqLineNum >= maxLines) {
                  break;
                }
              }
            } else {
              sb.append(words[currentLine][wordNum]);
            }

            // The new line's used width starts with this word plus a space, and its index is
            // remembered so it gets no leading space.
            curLineRemaining = wordWidths[currentLine][wordNum] + spaceStringWidth;
            isLineNumChanged = wordNum;
          }
        }
      }

      // Each logical break adds a visual line. Once maxLines is reached the method returns early,
      // so no trailing newline is written.
      if (currentLine < stringLines.length - 1) {
        if (reqLineNum >= maxLines) {
          return reqLineNum;
        }

        reqLineNum++;
        sb.append("\n");
      }
    }
    return reqLineNum;
  }

  public static int wrapSegment(ChartRenderer<?> chartRenderer, int fontIndex, double maxWidth, int maxLines, String segment, int reqLineNum,
                                StringBuilder stringBuilder, boolean hasRemainingSegment) {
    // Breaks one segment character by character. Each character's width comes from drawChars and
    // is added to the line width, and a character that would overflow starts a new line until the
    // line limit is reached.
    int ellipsesStringWidth = chartRenderer.measureString(fontIndex, "...");
    char[] chars = new char[segment.length()];
    segment.getChars(0, segment.length(), chars, 0);

    // initialLineStartNum marks where this segment's output begins in the builder.
    // currentLineStartNum is the position that text is cut back to before an ellipsis, and it only
    // moves on the last line.
    int initialLineStartNum = stringBuilder.length();
    int currentLineStartNum = initialLineStartNum;

    int currentLineWidth = 0;
    int lastLinStartCharNum = 0;

    for (int j = 0; j < chars.length; j++) {
      int charWidth = chartRenderer.drawChars(fontIndex, chars, j, 1);

      currentLineWidth += charWidth;
      // The segment's first character never causes a break, even when it is wider than maxWidth.
      if ((currentLineWidth > maxWidth) && (j != 0)) { // if new line needed
        // Out of lines: an ellipsis ends the text only when the current line holds at least two
        // characters of this segment. The text is cut back to the recorded position first, if one
        // was recorded inside this segment.
        if (reqLineNum >= maxLines) {
          if (lastLinStartCharNum < j - 1) {
            if (currentLineStartNum > initialLineStartNum) { // cut back to where the ellipsis still fits
              stringBuilder.delete(currentLineStartNum, stringBuilder.length());
            }
            stringBuilder.append("...");
          }
          break;
        } else {
          // insert char to next line
          stringBuilder.append("\n");
          stringBuilder.append(chars[j]);
          reqLineNum++;

          // If the limit is reached on the segment's last character and more text follows, an
          // ellipsis is added when it fits after that single character.
          if (reqLineNum >= maxLines && j == chars.length - 1 && hasRemainingSegment && charWidth + ellipsesStringWidth <= maxWidth) {
            stringBuilder.append("...");
          }

          lastLinStartCharNum = j;
          // The overflowing character opens the new line, and the width restarts from it. For
          // example, with maxWidth 20 and characters of width 8, each line holds two characters.
          currentLineWidth = charWidth;
        }
      } else { // in same line
        // The position is recorded before this character is appended, so cutting back to it
        // removes this character and everything after it.
        if (reqLineNum == maxLines && currentLineWidth + ellipsesStringWidth > maxWidth) {
          // remember where the ellipsis would have to start
          currentLineStartNum = stringBuilder.length();
        }

        // Tries three options in order: the character plus the ellipsis, the ellipsis in place of
        // the character, or a cut back to the recorded position followed by the ellipsis. If none
        // applies, the character is dropped with no ellipsis.
        if (reqLineNum == maxLines && hasRemainingSegment && j == chars.length - 1) {
          // current line is max line num and this character is last of segment and more segment remains
          if (currentLineWidth + ellipsesStringWidth <= maxWidth) {
            stringBuilder.append(chars[j]);
            stringBuilder.append("...");
          } else if (currentLineWidth - charWidth + ellipsesStringWidth <= maxWidth) {
            stringBuilder.append("...");
          } else if (lastLinStartCharNum < j - 1) {
            if (currentLineStartNum > initialLineStartNum) { // cut back to where the ellipsis still fits
              stringBuilder.delete(currentLineStartNum, stringBuilder.length());
            }
            stringBuilder.append("...");
          }
        } else {
          stringBuilder.append(chars[j]);
        }
      }
    }

    return reqLineNum;
  }
}
