package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.text.TextRun;
import com.tf.spreadsheet.doc.util.ArrayElement;

public class StringEntry
extends ArrayElement {
    public String text;
    public TextRun[] runs;
    public short style;

    public StringEntry(String string) {
        this.text = string;
    }

    public StringEntry(String string, TextRun[] arrtextRun) {
        this(string);
        this.runs = arrtextRun;
    }

    private StringEntry(String string, short s, TextRun[] arrtextRun) {
        this(string, arrtextRun);
        this.style = s;
    }

    @Override
    public boolean equals(Object object) {
        boolean bl2;
        StringEntry stringEntry = (StringEntry)object;
        // Equal when text, style and runs all match; two null run arrays count as equal, and one
        // null does not.
        boolean bl3 = this.text == null && stringEntry.text == null || this.text != null && this.text.equals(stringEntry.text);
        boolean bl = this.style == stringEntry.style;
        TextRun[] arrtextRun = this.runs;
        TextRun[] arrtextRun2 = stringEntry.runs;
        if (arrtextRun != null && arrtextRun2 != null && arrtextRun.length == arrtextRun2.length) {
            bl2 = true;
            int n = 0;
            while (n < arrtextRun.length) {
                if (!arrtextRun[n].equals(arrtextRun2[n])) {
                    bl2 = false;
                }
                ++n;
            }
        } else {
            bl2 = arrtextRun == null && arrtextRun2 == null;
        }
        if (bl3 && bl && bl2) {
            return true;
        }
        return false;
    }

    @Override
    public final Object clone() {
        // The clone shares the runs array with the original.
        return new StringEntry(this.text, this.style, this.runs);
    }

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
