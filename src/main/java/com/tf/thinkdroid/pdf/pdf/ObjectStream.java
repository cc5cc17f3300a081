/*
 * The constructor does all the work. It fetches the stream through the resolver, reads its whole
 * decoded content into memory, parses the object-number and offset pairs from the bytes before
 * /First, and then parses each object from its own slice of the data. A malformed stream or header
 * leaves count at 0 even if some arrays have already been sized, so callers go by count rather
 * than array lengths.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * An object stream (PDF 1.7, 7.5.7): /N objects, their numbers and offsets first, the objects
 * from /First on. All of them are parsed when the stream is first used.
 */
final class ObjectStream {
    int count;
    int[] objectNumbers = new int[0];
    Object[] objects = new Object[0];

    ObjectStream(ObjectResolver xref, int objStreamNum) {
        // The object stream itself is looked up with generation 0.
        Object obj = xref.getObject(new PdfRef(objStreamNum, 0));
        if (!(obj instanceof PdfStream)) {
            PdfLog.log(-1, "Object stream " + objStreamNum + " is not a stream");
            return;
        }
        PdfStream str = (PdfStream) obj;
        PDFDict dict = str.getDict();
        Object nObj = dict.resolve("/N");
        Object firstObj = dict.resolve("/First");
        // /N and /First must resolve to Integer exactly; any other Number type is treated as
        // invalid.
        if (!(nObj instanceof Integer) || !(firstObj instanceof Integer)) {
            PdfLog.log(-1, "Invalid object stream");
            return;
        }
        int n = (Integer) nObj;
        int first = (Integer) firstObj;
        if (n < 0 || first < 0) {
            PdfLog.log(-1, "Invalid object stream");
            return;
        }
        // the whole decoded stream, then a lexer over it
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        str.reset();
        int c;
        while ((c = str.readChar()) != -1) {
            bytes.write(c);
        }
        str.close();
        byte[] data = bytes.toByteArray();
        int[] offsets = new int[n];
        objectNumbers = new int[n];
        // The header parser sees only the bytes before /First, clipped to the data length, so it
        // cannot run into the objects; it is given no resolver.
        ContentParser header = new ContentParser(null,
                new Ascii85Util(null, new ByteArrayStream(data, 0, Math.min(first, data.length), null)), false);
        for (int i = 0; i < n; i++) {
            Object num = header.readObject();
            Object off = header.readObject();
            if (!(num instanceof Integer) || !(off instanceof Integer)) {
                PdfLog.log(-1, "Invalid object stream");
                header.close();
                return;
            }
            objectNumbers[i] = (Integer) num;
            offsets[i] = (Integer) off;
        }
        header.close();
        objects = new Object[n];
        for (int i = 0; i < n; i++) {
            int start = first + offsets[i];
            // Each object spans from its offset to the next object's offset, and the last one runs
            // to the end of the data. With /First 20 and offsets 0 and 15, object 0 reads bytes
            // 20-34 and object 1 starts at 35.
            int end = i + 1 < n ? first + offsets[i + 1] : data.length;
            // A bad or out-of-order offset skips only that object, leaving its slot null, and the
            // other objects are still parsed.
            if (start < 0 || start > data.length || end < start) {
                continue;
            }
            ContentParser parser = new ContentParser(xref,
                    new Ascii85Util(xref, new ByteArrayStream(data, start, Math.min(end, data.length) - start, null)),
                    false);
            objects[i] = parser.readObject();
            parser.close();
        }
        // count is set only after every object has been attempted, so any earlier return leaves it
        // 0.
        count = n;
    }
}
