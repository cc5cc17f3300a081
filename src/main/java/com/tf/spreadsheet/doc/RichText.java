/*
 * Text and formatting for a text box shape: the string, its font runs, style, colour, spacing and
 * wrap flag, and the layout values read from the file. clone gives a field-by-field copy, and
 * equals compares the text and runs, then the plain formatting fields.
 */
package com.tf.spreadsheet.doc;

import com.tf.base.TFLog;
import com.tf.drawing.ShapeClientTextbox;
import com.tf.spreadsheet.doc.text.TextRun;

public final class RichText
implements ShapeClientTextbox,
Cloneable {
    public String text = "";
    public TextRun[] runs;
    public short style = 0;
    public int color = 8388608;
    public int spacing = 0;
    public boolean wrap = true;
    /** Text box layout read from the xls TXO record: rotation code, alignment codes, locked text. */
    public short rotation;
    public int horizontalAlign;
    public int verticalAlign;
    public boolean lockText;

    public RichText() {
    }

    public RichText(String string, TextRun[] arrtextRun) {
        this.text = string;
        this.runs = arrtextRun;
    }

    /**
     * super.clone copies every field, including rotation, alignment and lockText. The runs array
     * is shared with the copy, not duplicated.
     */
    @Override
    public final Object clone() {
        RichText richText = null;
        try {
            richText = (RichText)super.clone();
            richText.text = this.text == null ? null : new String(this.text);
            richText.runs = this.runs;
            richText.style = this.style;
            richText.color = this.color;
            richText.spacing = this.spacing;
            richText.wrap = this.wrap;
        }
        catch (CloneNotSupportedException cloneNotSupportedException) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, cloneNotSupportedException.getMessage(), cloneNotSupportedException);
        }
        return richText;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object instanceof RichText) {
            RichText richText = (RichText)object;
            // Two null texts count as equal, as do two equal strings. Null against non-null, or
            // two different strings, returns false.
            if ((richText.text != null || this.text != null) && (richText.text == null || !richText.text.equals(this.text))) {
                return false;
            }
            // When both run arrays are null, the result is true here, and the formatting fields
            // below are not compared.
            if (richText.runs == null && this.runs == null) {
                return true;
            }
            if (richText.runs == null || this.runs == null || richText.runs.length != this.runs.length) {
                return false;
            }
            for (int i = 0; i < this.runs.length; ++i) {
                if (richText.runs[i].equals(this.runs[i])) continue;
                return false;
            }
            // rotation, the alignments and lockText are not part of equality.
            if (richText.wrap == this.wrap && richText.color == this.color && richText.spacing == this.spacing && richText.style == this.style) {
                return true;
            }
        }
        return false;
    }
}
