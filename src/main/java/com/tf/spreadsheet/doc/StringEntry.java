/*
 * One shared-string table entry: text, optional font runs and a style value. Two entries are equal
 * when text, style and runs all match, and toString lists each run's start and font index.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.text.TextRun;
import com.tf.spreadsheet.doc.util.ArrayElement;

public class StringEntry
extends ArrayElement {
    public String text;
    public TextRun[] runs;
    public short style;

    public StringEntry(String text) {
        this.text = text;
    }

    public StringEntry(String text, TextRun[] runs) {
        this(text);
        this.runs = runs;
    }

    /**
     * Used only by clone. The copy shares the same runs array rather than a duplicate.
     */
    private StringEntry(String text, short style, TextRun[] runs) {
        this(text, runs);
        this.style = style;
    }

    /**
     * Run arrays must have the same length and equal elements. Null against non-null, or arrays of
     * different lengths, are unequal, while two null arrays are equal.
     */
    @Override
    public boolean equals(Object object) {
        boolean runsEqual;
        StringEntry stringEntry = (StringEntry)object;
        boolean textEqual = this.text == null && stringEntry.text == null || this.text != null && this.text.equals(stringEntry.text);
        boolean styleEqual = this.style == stringEntry.style;
        TextRun[] ownRuns = this.runs;
        TextRun[] otherRuns = stringEntry.runs;
        if (ownRuns != null && otherRuns != null && ownRuns.length == otherRuns.length) {
            runsEqual = true;
            int n = 0;
            while (n < ownRuns.length) {
                if (!ownRuns[n].equals(otherRuns[n])) {
                    runsEqual = false;
                }
                ++n;
            }
        } else {
            runsEqual = ownRuns == null && otherRuns == null;
        }
        if (textEqual && styleEqual && runsEqual) {
            return true;
        }
        return false;
    }

    @Override
    public final Object clone() {
        return new StringEntry(this.text, this.style, this.runs);
    }

    /**
     * For example, text "abc" with one run at start 0 and font 5 gives "abc >> [0, 5]  ".
     */
    @Override
    public String toString() {
        String string = this.text + " >> ";
        if (this.runs != null) {
            int n = 0;
            while (n < this.runs.length) {
                string = string + "[" + (int)this.runs[n].start + ", " + (int)this.runs[n].fontIndex + "]  ";
                ++n;
            }
        }
        return string;
    }
}
