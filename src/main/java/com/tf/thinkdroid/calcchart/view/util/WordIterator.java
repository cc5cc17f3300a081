/*
 * Splits a TextLine into segments that alternate between runs of narrow characters (as
 * TextLayouter.isNarrow defines them) and runs of other characters. TextLayouter sets line,
 * runCount, inSegment and the position fields directly before calling hasNext and nextWord. Each
 * nextWord returns the segment that ends at the next change of character kind, or the rest of the
 * line at the end.
 */
package com.tf.thinkdroid.calcchart.view.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class WordIterator implements Iterator<TextLine> {



    int runIndex;

    int charIndex;

    /**
     * prevRun and prevChar mark where the current non-narrow segment began, and segRunStart and
     * segCharStart mark where the current narrow segment began.
     */
    int prevRun;
    int prevChar;

    int segRunStart;
    int segCharStart;

    TextLine line;

    /**
     * True while the scan is inside narrow characters.
     */
    boolean inSegment;

    int runCount;




    @Override
    public final TextLine next() {
        return this.nextWord();
    }



    @Override
    public final boolean hasNext() {
        return this.runIndex < this.runCount;
    }



    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }



    /**
     * The scan starts from the saved position, and a change of character kind ends a segment: that
     * position is saved and the characters from the segment's start up to it are returned. For
     * example, "ab" followed by a wide character with inSegment true returns "ab" first, then the
     * wide character from the tail.
     */
    public final TextLine nextWord() {
        final TextLine src = this.line;
        TextLine word = TextLine.obtain(src.paint, src.zoom);

        int runIndex = this.runIndex;
        int charIndex = this.charIndex;

        int length = 0;
        for (; runIndex < runCount; runIndex++) {
            TextRun r = src.getRun(runIndex);
            String text = r.text;

            length = text.length();
            for (; charIndex < length; charIndex++) {
                char ch = text.charAt(charIndex);

                if (TextLayouter.isNarrow(ch)) {
                    if (!inSegment) {
                        inSegment = true;

                        this.runIndex = runIndex;
                        this.charIndex = charIndex;
                        segRunStart = runIndex;
                        segCharStart = charIndex;

                        appendRange(word, prevRun, runIndex, prevChar, charIndex);
                        return word;
                    }
                } else if (inSegment) {
                    inSegment = false;

                    this.runIndex = runIndex;
                    this.charIndex = charIndex;
                    prevRun = runIndex;
                    prevChar = charIndex;

                    appendRange(word, segRunStart, runIndex, segCharStart, charIndex);
                    return word;
                }
            }

            charIndex = 0;
        }

        // The text from the last change to the end of the line is returned and the iterator is
        // exhausted.
        if (this.runIndex < runCount) {
	        appendRange(word, this.runIndex, runIndex - 1, this.charIndex, length);
	        this.runIndex = runCount;

			this.charIndex = 0;

		    return word;
	    }

		throw new NoSuchElementException();
    }



    /**
     * Same shape as TextLayouter's addWord: a single run is sliced, and otherwise it takes a
     * suffix, the whole runs between, and a prefix of the last run, which is skipped when toChar
     * is 0.
     */
    private void appendRange(TextLine word, int fromRun, int toRun, int fromChar, int toChar) {
        if (fromRun == toRun) {
            word.addRun(line.getRun(fromRun).slice(fromChar, toChar));
        } else {
            word.addRun(line.getRun(fromRun).suffix(fromChar));

            for (int i = fromRun + 1; i < toRun;) {
                word.addRun(line.getRun(i++));
            }

            if (toChar > 0) {
                word.addRun(line.getRun(toRun).slice(0, toChar));
            }
        }
    }
}
