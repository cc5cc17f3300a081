/*
 * Holds a field value in one of three forms: plain text, a structured NameObject, or a list of
 * strings. Each form is filled by its own constructor and tested with its has-method.
 * FormField.parseValue and ChoiceField.parseValue create it; writeValue renders it as PDF syntax
 * for FormField.writeEntries, and the apply methods read the same three forms.
 */
package com.tf.thinkdroid.pdf.annotation;

import java.io.DataOutput;
import java.io.IOException;

public final class FieldValue {
    String text;
    String[] values;
    NameObject structuredValue;
    /**
     * Set false by every constructor; nothing here sets it true.
     */
    public boolean modified;
    final FormField owner;

    protected FieldValue(FormField owner, NameObject value) {
        this.owner = owner;
        structuredValue = value;
        modified = false;
    }

    /**
     * A null text leaves all three forms empty, so writeValue then writes nothing.
     */
    protected FieldValue(FormField owner, String text) {
        this.owner = owner;
        if (text != null) {
            this.text = new String(text);
        }
        modified = false;
    }

    /**
     * The items are copied into a new array, so later changes to the caller's array are not seen.
     * A null array throws NullPointerException.
     */
    protected FieldValue(FormField owner, String[] texts) {
        this.owner = owner;
        values = new String[texts.length];
        System.arraycopy(texts, 0, values, 0, texts.length);
        modified = false;
    }

    /**
     * Writes one form, checked in the order text, structured name, list. Text goes through the
     * writer when one is given, otherwise through PdfTextUtil.encodeTextString. A list encodes
     * each item and hands them to SeparatorJoiner with "[" and "]" as the outer arguments and a
     * space as the delimiter; an empty list writes "[]" directly.
     */
    public final void writeValue(DataOutput out, PdfStringWriter writer) throws IOException {
        if (hasText()) {
            if (writer != null) {
                writer.writeString(text, out);
            } else {
                out.writeBytes(PdfTextUtil.encodeTextString(text, null, false));
            }
        } else if (hasStructuredValue()) {
            structuredValue.write(out, null);
        } else if (hasValues()) {
            if (values.length > 0) {
                String[] vals = new String[values.length];
                int length = 0;
                for (String s : values) {
                    vals[length] = PdfTextUtil.encodeTextString(s, null, false);
                    length++;
                }
                final String tag = "[";
                final String delim = " ";
                final String separator = tag;
                final String endSeparator = "]";
                final String[] texts = vals;
                out.writeBytes(SeparatorJoiner.join(separator, endSeparator, texts, delim));
            } else {
                out.writeBytes("[]");
            }
        }
    }

    public final boolean hasText() {
        return text != null;
    }

    public final boolean hasValues() {
        return values != null;
    }

    public final boolean hasStructuredValue() {
        return structuredValue != null;
    }
}
