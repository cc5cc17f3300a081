/*
 * Represents a PDF name by storing it without its leading slash. The slash is added back when the
 * name is written, with PdfTextUtil.escapeName applied to the rest.
 */
package com.tf.thinkdroid.pdf.annotation;

import java.io.DataOutput;
import java.io.IOException;

final public class NameObject extends StringObject {

    final public String getSlashName() {
        return "/" + value5;
    }

    /**
     * The source must give a non-empty string, because its first character is read. Only one
     * leading slash is removed.
     */
    NameObject(Object name) {
        super(name);
        if (value5.charAt(0) == '/')
            value5 = value5.substring(1);
    }

    @Override
    final public void write(DataOutput os, PdfStringWriter enc) throws IOException {
        os.writeBytes("/"+PdfTextUtil.escapeName(value5));
    }

    final boolean matches(String name) {
        if (name == null)
            return false;

        // Accepts the name with or without its slash, so matches("/Type") and matches("Type") give
        // the same result. A null name gives false, and an empty one cannot be checked because its
        // first character is read.
        if (name.charAt(0) == '/')
            name = name.substring(1);

        return value5.equals(name);
    }

    @Override
    final public int hashCode() {
        return value5.hashCode();
    }

    @Override
    final public String toString() {
        return getSlashName();
    }
}
