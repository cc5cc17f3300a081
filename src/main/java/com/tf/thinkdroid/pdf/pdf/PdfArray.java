/*
 * Holds a PDF array's elements as parsed, with indirect references left unresolved until they are
 * read. get resolves them through the shared resolver, while getRaw returns them as stored.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.Enumeration;
import java.util.Vector;

final public class PdfArray {
    private ObjectResolver resolver;
    public Vector<Object> items;

    public PdfArray(ObjectResolver resolver) {
        this.resolver = resolver;
        items = new Vector<Object>(4);
    }

    public final int size() {
        return items.size();
    }

    // 0-based index; references are resolved
    public final Object get(int index) {
        if (index >= 0 && index < items.size()) {
            final Object tmp = items.elementAt(index);
            return (tmp instanceof PdfRef) ? resolver.resolve((PdfRef) tmp) : tmp;
        }
        return null;
    }

    final public void add(final Object obj) {
        items.addElement(obj);
    }

    public Object getRaw(final int index) {
        return (index >= 0 && index < items.size()) ? items.elementAt(index) : null;
    }

    @Override
    public final String toString() {
        StringBuffer output = new StringBuffer();
        output.append('[');
        Enumeration<Object> enum1 = items.elements();

        /**
         * is this the first obj - set flag
         */
        boolean isFirst = true;

        // A space separates elements except before one whose text starts with '/' or '<', so items
        // 1, /Name, 2 print as [1/Name 2].
        while (enum1.hasMoreElements()) {
            String currString = enum1.nextElement().toString();
            // skip space before pdf dict and name or object (via ref) or
            // item is first, add space otherwise
            if (!(isFirst || currString.startsWith("/") || currString.startsWith("<"))) {
                output.append(' ');
            }
            output.append(currString);
            isFirst = false;
        }
        output.append(']');
        return output.toString();
    }
}
