/*
 * Wraps one source TextLine, which is a list of styled TextRuns, into output lines no wider than a
 * given width, as an Iterator over TextLine. setLine or reset supplies the source and width, then
 * hasNext and nextLine are called in turn, with the read position (a run index plus a character
 * offset) kept between calls. nextLine takes space-delimited words into wordLine and parks their
 * trailing spaces in spaceLine. It appends a word to currentLine while the running width fits.
 * When a word is too wide, WordIterator splits it into segments of narrow and other characters,
 * and a segment that still overflows is cut at a character measured with the run's Paint. takeLine
 * hands out the finished line and replaces it with a pooled TextLine.
 */
package com.tf.thinkdroid.calcchart.view.util;

import android.graphics.Paint;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Text wrapping layouter.
 */
public final class TextLayouter implements Iterator<TextLine> {



    private float zoom;
    /**
     * Index of the source run where unread text starts; together with charOffset it is the read
     * position that persists between nextLine calls.
     */
    private int lineIndex;
    /**
     * Width already placed on the output line being built; takeLine resets it to 0.
     */
    private float currentWidth;
    /**
     * Number of runs in the source line, not a count of output lines; hasNext compares lineIndex
     * against it.
     */
    private int lineCount;
    private float maxWidth;
    private TextLine line;
    /**
     * Accumulates the output line; takeLine returns this object and swaps in a fresh one.
     */
    private TextLine currentLine = new TextLine(null, 1);
    private TextLine wordLine = new TextLine(null, 1);
    private WordIterator wordIter = new WordIterator();

    /**
     * Holds the spaces that followed the most recent word; they are appended to the output only
     * after that word has been placed.
     */
    private TextLine spaceLine = new TextLine(null, 1);

    private int charOffset;

    /**
     * Scratch pair reused for a break point: index 0 is the run and index 1 is the character
     * within a segment.
     */
    private int[] breakPos = new int[2];

    @Override
    public final TextLine next() {
        return nextLine();
    }



    /**
     * Does nothing, so the source line is never altered through the iterator.
     */
    @Override
    public final void remove() {
    }



    /**
     * Rewinds the position and rebuilds the buffers with this paint at zoom 1, but leaves the
     * source line, width and lineCount as they were.
     */
    public final void setPaint(Paint paint) {
        lineIndex = 0;
        charOffset = 0;
        this.resetBuffers(paint, 1);
    }




    /**
     * Allocates new buffers with the source line's paint and zoom, whereas reset clears and reuses
     * the existing ones.
     */
    public final void setLine(TextLine line_, final float maxWidth_) {
        lineIndex = 0;
        charOffset = 0;
        this.setup(line_, maxWidth_);
        this.resetBuffers(line_.paint, zoom);
    }



    private void setup(TextLine line_, final float maxWidth_) {
        maxWidth = maxWidth_;
        line = line_;
        lineCount = line.runs.size();
        // The zoom is copied from the source so that buffers and pooled output lines are measured
        // at the source's scale.
        zoom = line.zoom;
    }



    private void resetBuffers(Paint baseFont, float zoomFactor) {
        currentLine = new TextLine(baseFont, zoomFactor);
        wordLine = new TextLine(baseFont, zoomFactor);

        spaceLine = new TextLine(baseFont, zoomFactor);
    }



    /**
     * Reuses the existing buffers by clearing them and rezooming them, so their paints are kept
     * from the last setLine or setPaint.
     */
    public final void reset(TextLine line, final float maxWidth) {
        this.setup(line, maxWidth);

        currentLine.clear();
        wordLine.clear();

        spaceLine.clear();

        currentLine.setZoom(zoom);
        wordLine.setZoom(zoom);

        spaceLine.setZoom(zoom);

        charOffset = 0;
        lineIndex = 0;
    }



    @Override
    public final boolean hasNext() {
        // Runs out once the position reaches the run count, which happens after the final word
        // moves lineIndex to lineCount.
        return lineIndex < lineCount;
    }



    /**
     * Adds the word from (lineIndex, charOffset) up to the first space, at whitespaceStart in run
     * whitespaceRunIndex, to target; the word may span several runs.
     */
    private void addWord(TextLine src, TextLine target, int whitespaceRunIndex, int whitespaceStart) {
        TextRun firstRun = src.getRun(lineIndex);
        if (lineIndex == whitespaceRunIndex) {
            target.addRun(firstRun.slice(charOffset, whitespaceStart));
        } else {
            target.addRun(firstRun.suffix(charOffset));
            for (int j = lineIndex + 1; j < whitespaceRunIndex; j++) {
                target.addRun(src.getRun(j));
            }
            // A whitespaceStart of 0 means the spaces open that run, so no prefix of it belongs to
            // the word; for example, runs "ab" and " cd" give the word "ab" only.
            if (whitespaceStart > 0) {
                target.addRun(src.getRun(whitespaceRunIndex).slice(0, whitespaceStart));
            }
        }
    }

    public final TextLine nextLine() {
        /* reuse the previous instances. */
        final TextLine resultLine = currentLine;
        final int lineCount = this.lineCount;

        TextLine remains = null;

        while (lineIndex < lineCount) {
            // The position at the start of this word is kept so that a break found inside the word
            // can be turned back into a source position.
            final int lineIndexBackup = lineIndex;
            final int charOffsetBackup = charOffset;

            // build up a word line
            final TextLine src = line;
            TextLine target = remains = wordLine;
            remains.clear();

            int runIndex = 0;
            int charIndex = 0;

            // A value of -1 means no space has been seen yet in the current word.
            int whitespaceStart = -1;

            runIndex = lineIndex;
            charIndex = charOffset;

            int whitespaceRunIndex = lineIndex;

            // Characters before the first space form the word, and spaces are counted per run and
            // copied to spaceLine. The first non-space after the spaces ends the scan and becomes
            // the new position; for example, "ab  cd" read from 0 gives the word "ab", two spaces,
            // and a position of 4.
            foundWhitespace: {
                for (; runIndex < lineCount; runIndex++) {
                    TextRun run = src.getRun(runIndex);

                    final String content = run.text;
                    final int contentLen = content.length();
                    int spaceLen = 0;
                    for (; charIndex < contentLen; charIndex++) {
                        if (content.charAt(charIndex) == ' ') {
                            spaceLen++;
                            if (!(whitespaceStart != -1)) {
                                whitespaceStart = charIndex;
                                whitespaceRunIndex = runIndex;
                            }
                        } else {
                            if (!(whitespaceStart != -1)) {
                                // still inside the word
                                continue;
                            } else {
                                // Spaces that lie in this run before the next word are copied
                                // here; spaces in earlier runs were already copied at the end of
                                // their own run.
                                if (spaceLen > 0) {
                                    appendSpaces(run, spaceLen);
                                }
                            }
                            // found non-white space: the word ends at the first whitespace
                            addWord(src, target, whitespaceRunIndex, whitespaceStart);
                            lineIndex = runIndex;
                            charOffset = charIndex;
                            break foundWhitespace;
                        }
                    }

                    // found white space at the tail of this run
                    if (spaceLen > 0) {
                        appendSpaces(run, spaceLen);
                    }

                    // next run
                    charIndex = 0;
                }

                // no further word follows, take all the remaining text
                if (lineIndex < lineCount) {
                    TextRun finalRun = src.getRun(lineIndex);

                    if (whitespaceStart != -1) {
                        // The trailing spaces are already in spaceLine, so the word stops where
                        // they begin.
                        addWord(src, target, whitespaceRunIndex, whitespaceStart);
                    } else {
                        // extract characters remaining
                        if (finalRun.length() > 0) {
                            target.addRun(finalRun.suffix(charOffset));
                        }

                        // append all following runs
                        for (int j = lineIndex + 1; j < lineCount; j++) {
                            target.addRun(src.getRun(j));
                        }
                    }

                    // Moving the position to the end makes hasNext false after this word.
                    lineIndex = lineCount;
                    charOffset = 0;
                } else {
                    remains = null;
                }
            }

            // now, 'wordLine' is filled up with the next word

            final float wordWidth = remains.width;
            currentWidth += wordWidth;

            // A whole word that fits is appended; otherwise it is split into segments below.
            if (currentWidth <= maxWidth) {
                resultLine.addLine(remains);
            } else {
                // The word's width is taken back out and WordIterator is reset over the word;
                // isNarrow counts only characters 0x00 to 0x7F as narrow.
                currentWidth -= wordWidth;

                final WordIterator _wordIter = wordIter;
                _wordIter.line = remains;
                _wordIter.runCount = remains.runs.size();
                _wordIter.inSegment = true;
                // inSegment starts from the word's first character so that the first nextWord call
                // does not return an empty leading segment.
                for (int i = 0, size = _wordIter.line.runs.size(); i < size; ++i) {
                    TextRun r = _wordIter.line.getRun(i);
                    if (r.length() > 0) {
                        _wordIter.inSegment = isNarrow(r.charAt(0));
                        break;
                    }
                }
                _wordIter.runIndex = 0;
                _wordIter.charIndex = 0;
                _wordIter.segRunStart = 0;
                _wordIter.segCharStart = 0;
                _wordIter.prevRun = 0;
                _wordIter.prevChar = 0;

                // extract each word from a line
                words: while (_wordIter.hasNext()) {
                    int offsetRun = _wordIter.runIndex;
                    int offsetChar = _wordIter.charIndex;

                    TextLine l = _wordIter.nextWord();
                    float l_wid = l.width;
                    currentWidth += l_wid;

                    if (currentWidth <= maxWidth) {
                        resultLine.addLine(l);
                    } else {
                        currentWidth -= l_wid;

                        // The segment is cut character by character when the line is still empty
                        // (moving it down would not help) or when it starts with a wide character;
                        // a narrow segment on a non-empty line moves whole to the next line.
                        boolean start_with_narrow = currentWidth == 0;

                        if (start_with_narrow || !(isNarrow(l.getRun(0).charAt(0)))) {
                            float rest = maxWidth - currentWidth;

                            // calculate breaking point
                            int[] breaks = breakPos;
                            if (breaks == null || breaks.length < 2) {
                                breaks = new int[2];
                            }

                            final int runCount = l.runs.size();
                            int runPos = 0;

                            distributeWithRemain: {
                                int lastCharIndex;
                                float acc;

                                // measure the first character of the first non-empty run
                                while (true) {
                                    if (runPos >= runCount) {
                                        breaks[0] = 0;
                                        breaks[1] = 0;
                                        break distributeWithRemain;
                                    }

                                    final TextRun run = l.getRun(runPos);
                                    if (run.length() <= 0) {
                                        runPos++;
                                        continue;
                                    }

                                    final String contents = run.text;
                                    final char chars = contents.charAt(0);
                                    final Paint basePaint = run.paint;
                                    float wid;
                                    if (isSurrogate(chars)) {
                                        // a surrogate pair is measured as one character
                                        lastCharIndex = 2;
                                        wid = basePaint.measureText(contents.substring(0, 2));
                                        if (wid > rest) {
                                            breaks[0] = runPos;
                                            breaks[1] = start_with_narrow ? 2 : 0;
                                            break distributeWithRemain;
                                        }
                                    } else {
                                        wid = basePaint.measureText(String.valueOf(chars));
                                        if (wid > rest) {
                                            breaks[0] = runPos;
                                            breaks[1] = start_with_narrow ? 1 : 0;
                                            break distributeWithRemain;
                                        }
                                        lastCharIndex = 1;
                                    }
                                    acc = wid;
                                    break;
                                }

                                // calculate each character's length and check it would exceed a target area
                                measure: for (; runPos < runCount; runPos++, lastCharIndex = 0) {
                                    final TextRun run2_ = l.getRun(runPos);
                                    final String text = run2_.text;

                                    final Paint basePaint = run2_.paint;

                                    final int runLen = text.length();
                                    for (; lastCharIndex < runLen; lastCharIndex++) {
                                        final char ch = text.charAt(lastCharIndex);
                                        float wid = basePaint.measureText(String.valueOf(ch));
                                        if (isSurrogate(ch)) {
                                            wid += basePaint.measureText(text.substring(lastCharIndex, lastCharIndex + 2));
                                            lastCharIndex++;
                                        }
                                        acc += wid;
                                        if (acc > rest) {
                                            // The index steps back to the high surrogate so the
                                            // pair is not split and moves to the next line
                                            // together.
                                            if (isSurrogate(ch)) {
                                                lastCharIndex--;
                                            }
                                            break measure;
                                        }
                                    }
                                }

                                breaks[0] = runPos;
                                breaks[1] = lastCharIndex;
                            }

                            // Runs before the break run are placed whole, then the break run's
                            // prefix up to brkChar is placed, and currentWidth is updated for each
                            // piece.
                            final int brkRun = breaks[0];
                            for (int i = 0; i < brkRun; i++) {
                                final TextRun run = l.getRun(i);
                                currentWidth += run.width;
                                resultLine.addRun(run);
                            }

                            final int brkChar = breaks[1];
                            if (brkChar > 0) {
                                final TextRun run = l.getRun(brkRun);
                                if (run.length() > 0) {
                                    final TextRun subRun = run.slice(0, brkChar);
                                    currentWidth += subRun.width;
                                    resultLine.addRun(subRun);
                                }
                            }

                            // A break at the end of the last run means the whole segment was
                            // placed, so the next segment is tried.
                            if (brkRun == l.runs.size() - 1) {
                                if (brkChar == l.getRun(l.runs.size() - 1).length()) continue words;
                            }

                            // The break is turned from segment-relative into word-relative: inside
                            // the segment's first run it adds to the segment's start character,
                            // and otherwise it advances runs and replaces the character.
                            if (brkRun == 0) {
                                offsetChar += brkChar;
                            } else {
                                offsetRun += brkRun;
                                offsetChar = brkChar;
                            }
                        }

                        /*
                         * Continue the next line right after the break point.
                         */
                        if (offsetRun == 0) {
                            lineIndex = lineIndexBackup;
                            charOffset = charOffsetBackup + offsetChar;
                        } else {
                            lineIndex = lineIndexBackup + offsetRun;
                            charOffset = offsetChar;
                        }
                        return takeLine();
                    }
                }
            }

            // append the next joined element
            currentWidth += spaceLine.width;
            resultLine.addLine(spaceLine);

            // check the remainder
            if (currentWidth > maxWidth) {
                return takeLine();
            }

            // Cleared so that the next word collects only its own trailing spaces.
            spaceLine.clear();
        }

        // When the source is used up, the accumulated line is returned if it has runs; otherwise
        // the word buffer is returned.
        if (lineIndex == lineCount) {
            if (resultLine.runs.size() > 0) {
                return takeLine();
            } else {
                return remains;
            }
        }

        throw new NoSuchElementException();
    }



    /**
     * The caller gets the finished line, and currentLine becomes a pooled line with the same paint
     * and zoom; clearing the spaces and the width starts the next line from zero.
     */
    private TextLine takeLine() {
        final TextLine tmp = currentLine;
        currentLine = TextLine.obtain(tmp.paint, zoom);
        spaceLine.clear();
        currentWidth = 0;
        return tmp;
    }



    /**
     * Builds a run of len spaces with the given run's paint, font and zoom, so the space width
     * matches the surrounding text.
     */
    private void appendSpaces(TextRun run, int len) {
        if (len <= 0) {
            return;
        }
        final TextLine lch = spaceLine;
	    final char[] sequenceString = new char[len];
	    final int len_m1 = len - 1;
	    for (int i = len_m1; i >= 0; --i) {
		    sequenceString[i] = ' ';
	    }
	    String content = new String(sequenceString);
	    lch.addRun(TextRun.obtain(run.paint, content, run.cellFont, run.zoom));
    }



    /**
     * The mask clears only bits 0 to 6, so the result is true for 0x0000 to 0x007F; for example,
     * 'A' (0x41) is narrow and 0x3042 is not.
     */
    static boolean isNarrow(char ch) {
        return (ch & '\uFF80') == 0;
    }



    /**
     * True for 0xD800 through 0xDFFE, which covers high and low surrogates.
     */
    private static boolean isSurrogate(char ch) {
        return ch >= 0xD800 && ch < 0xDFFF;
    }
}
