/*
 * Represents one entry of a document outline: its decoded title, its destination action and,
 * loaded on demand, its children. loadSiblings walks a /Next chain of referenced dictionaries into
 * items. Each item keeps its raw /First and /Last so that ensureChildren can repeat the walk one
 * level down.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.Vector;

@SuppressWarnings("unchecked")
public final class OutlineItem {
    public String title;
    public LinkAction destination;
    public Vector<OutlineItem> children;

    public Object first;
    private Object last, next;
    private boolean hasChildren;
    private ObjectResolver resolver;

    private OutlineItem(PDFDict dict, ObjectResolver resolver) throws SyntaxException {
        this.resolver = resolver;
        title = null;
        destination = null;
        children = null;

        Object o = dict.resolve("/Title");
        if (o instanceof PdfString) {
            String str = ((PdfString) o).value;
            StringBuffer sb = new StringBuffer();

            // Each pair of bytes after the two-byte mark forms one char, high byte first, so bytes
            // 0x00 0x41 give 'A'. An odd trailing byte is dropped by the integer division.
            if (str.startsWith("þÿ")) {
                // UTF-16BE text after the byte order mark
                int nchar = (str.length() - 2) / 2;
                for (int i = 0; i < nchar; i++) {
                    char ch = (char) (((0xFF & str.charAt(2 + 2 * i)) << 8) | (0xFF & str.charAt(2 + 2 * i + 1)));
                    sb.append(ch);
                }
            } else {
                // PDFDocEncoding
                int l = str.length();
                for (int i = 0; i < l; i++) {
                    // Masking to 0xff keeps the table index within 0 to 255.
                    int upper = (char) (str.charAt(i) & 0xff);
                    sb.append((char) PDFDocEncoding.table[upper]);
                }
            }
            title = sb.toString();
        } else {
            title = "";
        }

        // now let's get hold of the destination..
        Object dest = dict.resolve("/Dest");
        if (dest != null) {
            destination = LinkAction.createGoToAction(dest);
        } else {
            dest = dict.resolve("/A");
            if (dest != null) {
                destination = LinkAction.parseAction(dest, null);
            }
        }

        first = dict.get("/First");
        last = dict.get("/Last");
        next = dict.get("/Next");

        hasChildren = false;
        // Only a positive /Count marks the item as having children.
        Object ochild = dict.resolve("/Count");
        if (ochild instanceof Integer) {
            if (((Integer)ochild).intValue() > 0)
                hasChildren = true;
        }
    }

    // TODO: don't send ref'ed objects to this.. send PdfRef or 'null' for
    // valid/invalid
    static Vector<OutlineItem> loadSiblings(Object a, Object b, ObjectResolver resolver) {
        Vector<OutlineItem> items = new Vector<OutlineItem>();
        // Holds the references already visited, so a /Next chain that loops back stops instead of
        // running forever.
        Vector<PdfRef> seen = new Vector<PdfRef>();
        Object o = a;
        // The walk ends at the first value that is not a reference, a reference already seen, one
        // that does not resolve to a dictionary, one matching b, or an item that fails to parse
        // (which is logged). Items read before the stop are returned.
        for (;;) {
            if (o instanceof PdfRef) {
                if (containsRef(seen, (PdfRef) o))
                    break;
                seen.add((PdfRef) o);
                Object tmp = resolver.resolve((PdfRef) o);
                if (tmp instanceof PDFDict) {
                    try {
                        OutlineItem item = new OutlineItem((PDFDict) tmp, resolver);
                        items.add(item);

                        // stop once the last sibling has been read
                        if (((PdfRef) o).matches((PdfRef) b))
                            break;

                        o = item.next;
                    } catch (SyntaxException e) {
                        PdfLog.log(-1, e.getMessage());
                        break;
                    }
                    continue;
                }
            }
            break;
        }
        return items;
    }

    private static boolean containsRef(Vector<PdfRef> refs, PdfRef r) {
        for (int i = 0; i < refs.size(); i++) {
            if (refs.get(i).matches(r))
                return true;
        }
        return false;
    }

    /**
     * Children are loaded on the first call only and reused afterwards; the list is empty rather
     * than null when /First is absent.
     */
    public void ensureChildren() {
        if (children == null) {
            children = loadSiblings(first, last, resolver);
        }
    }
}
