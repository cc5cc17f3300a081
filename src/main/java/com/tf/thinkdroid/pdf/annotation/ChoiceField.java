/*
 * Adapts choice fields (type 3 in FormField.create) to values and options that come as arrays. A
 * /V or /DV array becomes a list FieldValue, and /Opt entries given as two-element arrays give
 * their display text.
 */
package com.tf.thinkdroid.pdf.annotation;

import com.tf.thinkdroid.pdf.pdf.PdfArray;
import com.tf.thinkdroid.pdf.pdf.PdfRef;
import com.tf.thinkdroid.pdf.pdf.PdfString;

final class ChoiceField extends FormField {
    /**
     * An array becomes a list with one slot per item; entries are kept as read, and items that are
     * neither String nor PdfString stay null. For example, [(A) (C)] gives {"A","C"}. Any other
     * value goes to the base parsing, which yields text or a name.
     */
    @Override
    final FieldValue parseValue(Object obj) {
        if (obj instanceof PdfArray) {
            PdfArray arr = (PdfArray) obj;
            String[] list = new String[arr.items.size()];
            for (int i = 0; i < list.length; i++) {
                Object o = arr.get(i);
                if (o instanceof String) {
                    String s = (String) arr.get(i);
                    list[i] = s;
                } else if (o instanceof PdfString) {
                    String s = ((PdfString) o).value;
                    list[i] = s;
                }
            }
            return new FieldValue(this, list);
        } else {
            return super.parseValue(obj);
        }
    }

    /**
     * Plain strings are taken as they are. For a pair array the item at index 1 is the display
     * text, while FormField.readExportValues takes index 0 from the same pair. A missing or empty
     * array gives null.
     */
    @Override
    final String[] readOptions(PdfArray opt) {
        String[] opts = null;
        if (opt != null && opt.items.size() != 0) {
            opts = new String[opt.items.size()];
            for (int i = 0; i < opt.items.size(); i++) {
                Object o = opt.get(i);
                if (o instanceof PdfString) {
                    opts[i] = ((PdfString) o).value;
                } else if (o instanceof PdfArray) {
                    opts[i] = ((PdfString) ((PdfArray) o).get(1)).value;
                }
            }
        }
        return opts;
    }

    @Override
    public final boolean isCombo() {
        return getFieldType() == 3 && hasFlag(131072);
    }
    
    ChoiceField(PdfRef objectRef, int fieldType, FormField parent) {
        super(objectRef, fieldType, parent);
    }
}
