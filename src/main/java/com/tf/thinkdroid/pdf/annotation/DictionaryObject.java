/*
 * Holds a PDF dictionary as a map from key names, stored without their leading slash, to PdfObject
 * values, and writes it back out in PDF syntax. The constructor copies each entry of a parsed
 * PDFDict and converts its value through PdfObject.create. get, put and remove all pass the key
 * through NameObject, so "/Length" and "Length" reach the same entry.
 */
package com.tf.thinkdroid.pdf.annotation;

import com.tf.thinkdroid.pdf.pdf.PDFDict;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

final public class DictionaryObject extends PdfContainer{

    /**
     * Keys are NameObject.value5 strings, so no key starts with a slash. HashMap iteration order,
     * not insertion order, decides the order of entries in write and toString.
     */
    Map<String, PdfObject> entries = new HashMap<String, PdfObject>();

    DictionaryObject(Object obj) {
        super(obj);

        if (obj instanceof PDFDict) {
            PDFDict dict = (PDFDict)obj;

            Set<String> keys = dict.keySet();
            for (String key : keys)
                add(new NameObject(key), PdfObject.create(dict.get(key)));
        }
    }

    final PdfObject get(String key) {
        NameObject keyName = new NameObject(key);
        return entries.get(keyName.value5);
    }

    @Override
    final void add(NameObject keyName, PdfObject value) {
        entries.put(keyName.value5, value);
    }

    /**
     * Writes each key as an escaped name, then a space, then the value's own encoding. For
     * example, two entries give "<</A 1/B 2 >>", since each name's leading slash already separates
     * it from the value before it.
     */
    @Override
    final public void write(DataOutput os, PdfStringWriter enc) throws IOException {
        os.writeBytes("<<");
        for (String key: entries.keySet()) {
            new NameObject(key).write(os, enc);
            os.writeBytes(" ");
            entries.get(key).write(os, enc);
        }
        os.writeBytes(" >>");
    }

    final public void put(String key, PdfObject value) {
        NameObject keyName = new NameObject(key);
        entries.put(keyName.value5, value);
    }

    final public void remove(String key) {
        NameObject keyName = new NameObject(key);
        entries.remove(keyName.value5);
    }

    @Override
    final public Iterator<PdfObject> iterator() {
        return entries.values().iterator();
    }

    /**
     * Shows keys without their slash and values by their own toString, so a Type entry holding a
     * name prints as {Type:/Annot}.
     */
    @Override
    final public String toString() {
        StringBuffer buf = new StringBuffer("{");
        SeparatorJoiner joiner = new SeparatorJoiner(", ");
        for (String key : entries.keySet()) {
            buf.append(joiner);
            buf.append(key).append(":");
            buf.append(entries.get(key).toString());
        }
        buf.append("}");
        return buf.toString();
    }
}
