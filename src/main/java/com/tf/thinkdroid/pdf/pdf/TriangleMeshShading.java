/*
 * Builds a triangle list from a type 4 or type 5 mesh shading stream and answers position and
 * colour queries per triangle corner. create first runs the inherited load on the dictionary,
 * which must succeed before the colour space can be asked for its component count, and then hands
 * the stream to a MeshReader. The reader decodes the packed flags, coordinates and colour values
 * into float arrays of x, y and the colour values. For type 4, the loop turns flag-driven vertex
 * sequences into triangles. For type 5, it joins each pair of adjacent rows into a strip of
 * triangles. Colours are resolved only when getColor is called, through the shading functions when
 * there are any.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.Vector;

/**
 * Free-form (type 4) and lattice-form (type 5) triangle mesh shadings (PDF 1.7, 8.7.4.5.5-6): the
 * triangles read from the shading stream, corner k of triangle i being vertices[k].elementAt(i)
 * as {x, y, colour components (or the function parameter t)}.
 */
final class TriangleMeshShading extends Shading {
    /**
     * Three parallel lists, one per corner; add appends to all three together, so they always hold
     * the same number of triangles. One vertex array can sit in several triangles when edges are
     * shared.
     */
    @SuppressWarnings("unchecked")
    Vector<float[]>[] vertices = new Vector[] { new Vector<float[]>(), new Vector<float[]>(), new Vector<float[]>() };
    /**
     * Set from the reader; null when the dictionary has no /Function, in which case the vertex
     * values are the colour components themselves.
     */
    PDFFunction[] functions;
    int functionCount;

    TriangleMeshShading(int type) {
        super(type);
    }

    /**
     * Returns null when load fails, when the reader cannot be made, or when /VerticesPerRow is
     * bad. A stream that ends early still gives a mesh holding the triangles completed so far.
     */
    static TriangleMeshShading create(int type, PDFDict dict, PdfStream stream) {
        TriangleMeshShading mesh = new TriangleMeshShading(type);
        if (!mesh.load(dict)) {
            return null;
        }
        // Only type 4 data carries a flag before each vertex, so only then is /BitsPerFlag read
        // and checked.
        MeshReader reader = MeshReader.create(dict, stream, mesh.colorSpace.getNumComponents(), type == 4);
        if (reader == null) {
            return null;
        }
        mesh.functions = reader.functions;
        mesh.functionCount = reader.functionCount;
        if (type == 4) {
            float[] a = null, b = null, c = null;
            while (true) {
                // The flag is read before its vertex; at the end of the data readBits gives -1,
                // which ends the loop.
                int flag = reader.readFlag();
                float[] v = reader.readVertex();
                if (flag < 0 || v == null) {
                    break;
                }
                // The first vertex always starts a full triangle, whatever its flag, since there
                // is no earlier triangle to share an edge with.
                if (flag == 0 || c == null) {
                    // a new triangle: this vertex and the next two
                    reader.readFlag();
                    float[] v1 = reader.readVertex();
                    reader.readFlag();
                    float[] v2 = reader.readVertex();
                    if (v1 == null || v2 == null) {
                        break;
                    }
                    a = v;
                    b = v1;
                    c = v2;
                }
                else if (flag == 1) {
                    a = b;
                    b = c;
                    c = v;
                }
                else {
                    b = c;
                    c = v;
                }
                mesh.add(a, b, c);
            }
        }
        else {
            // Type 5 has no flags: vertices come in rows of /VerticesPerRow, and a missing or
            // non-numeric value counts as 0.
            Object perRow = dict.resolve("/VerticesPerRow");
            int columns = perRow instanceof Number ? ((Number) perRow).intValue() : 0;
            // At least two columns are needed to form any triangle between two rows.
            if (columns < 2) {
                PdfLog.log(-1, "Bad VerticesPerRow in shading dictionary");
                return null;
            }
            float[][] previous = null;
            while (true) {
                float[][] row = new float[columns][];
                // A row cut short by the end of the data is dropped; the mesh keeps only the
                // triangles from complete rows.
                for (int i = 0; i < columns; i++) {
                    row[i] = reader.readVertex();
                    if (row[i] == null) {
                        return mesh;
                    }
                }
                if (previous != null) {
                    // Each cell between two rows becomes two triangles. With 3 columns, one row
                    // pair gives 2 cells and so 4 triangles: (p0, p1, r0), (p1, r1, r0), (p1, p2,
                    // r1), (p2, r2, r1).
                    for (int i = 0; i + 1 < columns; i++) {
                        mesh.add(previous[i], previous[i + 1], row[i]);
                        mesh.add(previous[i + 1], row[i + 1], row[i]);
                    }
                }
                previous = row;
            }
        }
        return mesh;
    }

    private void add(float[] a, float[] b, float[] c) {
        vertices[0].addElement(a);
        vertices[1].addElement(b);
        vertices[2].addElement(c);
    }

    /**
     * corner is 0 to 2 and triangle must be below the number of triangles added; index 0 of a
     * vertex is x and index 1 is y.
     */
    final float getX(int triangle, int corner) {
        return vertices[corner].elementAt(triangle)[0];
    }

    final float getY(int triangle, int corner) {
        return vertices[corner].elementAt(triangle)[1];
    }

    /**
     * The colour values start at index 2, after x and y; they are converted on every call rather
     * than cached.
     */
    final FixedColor getColor(int triangle, int corner) {
        return MeshReader.toColor(vertices[corner].elementAt(triangle), 2, colorSpace.getNumComponents(), functions,
            functionCount);
    }

    @Override
    public final Object clone() {
        // The copy shares this mesh's vertex lists and function array rather than copying them, so
        // a change to one mesh's triangles shows in the other.
        TriangleMeshShading copy = new TriangleMeshShading(type);
        copyTo(copy);
        copy.vertices = vertices;
        copy.functions = functions;
        copy.functionCount = functionCount;
        return copy;
    }

    /**
     * Reads the packed values of a mesh shading stream: flags, coordinates and colour components
     * of the widths /BitsPerFlag, /BitsPerCoordinate and /BitsPerComponent, mapped through /Decode.
     */
    static final class MeshReader {
        private final PdfStream stream;
        /**
         * Bit widths from the dictionary; flagBits stays 0 for type 5, where readFlag is never
         * called.
         */
        private final int coordBits, componentBits, flagBits;
        /**
         * Pairs of min and max: x at 0-1, y at 2-3, then one pair per colour value from index 4.
         */
        private final double[] decode;
        /** The values a vertex carries after x and y: 1 (t) with a function, else the components. */
        final int colorValues;
        PDFFunction[] functions;
        int functionCount;
        /**
         * buffer holds the current stream byte, and bitsLeft is how many of its low bits are still
         * unread, counting from the most significant end.
         */
        private int buffer, bitsLeft;
        private boolean eof;

        private MeshReader(PdfStream stream, int coordBits, int componentBits, int flagBits, double[] decode,
                int colorValues) {
            this.stream = stream;
            this.coordBits = coordBits;
            this.componentBits = componentBits;
            this.flagBits = flagBits;
            this.decode = decode;
            this.colorValues = colorValues;
        }

        /**
         * Reads the functions and bit widths, checks them, and copies /Decode into doubles. Any
         * failure returns null, so callers never get a half-set-up reader.
         */
        static MeshReader create(PDFDict dict, PdfStream stream, int components, boolean hasFlags) {
            if (stream == null) {
                PdfLog.log(-1, "Mesh shading is not a stream");
                return null;
            }
            int coordBits = intValue(dict.resolve("/BitsPerCoordinate"));
            int componentBits = intValue(dict.resolve("/BitsPerComponent"));
            int flagBits = hasFlags ? intValue(dict.resolve("/BitsPerFlag")) : 0;
            PDFFunction[] functions = null;
            int functionCount = 0;
            Object value = dict.resolve("/Function");
            // With an array of functions, each one gives one colour component from t; a single
            // entry that fails to parse rejects the whole shading.
            if (value instanceof PdfArray) {
                PdfArray array = (PdfArray) value;
                functionCount = array.size();
                functions = new PDFFunction[functionCount];
                for (int i = 0; i < functionCount; i++) {
                    if ((functions[i] = PDFFunction.create(array.get(i))) == null) {
                        return null;
                    }
                }
            }
            else if (value != null) {
                functions = new PDFFunction[] { PDFFunction.create(value) };
                if (functions[0] == null) {
                    return null;
                }
                functionCount = 1;
            }
            // With functions, each vertex carries only the parameter t; without them, it carries
            // one value per colour-space component. For example, DeviceRGB without a function
            // needs a /Decode of 4 + 2 * 3 = 10 numbers, and with a function it needs 6.
            int colorValues = functions != null ? 1 : components;
            value = dict.resolve("/Decode");
            // Missing widths come back as 0 from intValue and so fail here. This limits
            // coordinates to 1-32 bits, components to 1-16 bits and type 4 flags to 2-8 bits.
            if (coordBits < 1 || coordBits > 32 || componentBits < 1 || componentBits > 16
                    || hasFlags && (flagBits < 2 || flagBits > 8) || !(value instanceof PdfArray)
                    || ((PdfArray) value).size() < 4 + 2 * colorValues) {
                PdfLog.log(-1, "Bad mesh shading parameters");
                return null;
            }
            PdfArray array = (PdfArray) value;
            double[] decode = new double[4 + 2 * colorValues];
            // Only the first 4 + 2 * colorValues entries are used; a non-numeric entry becomes 0.
            for (int i = 0; i < decode.length; i++) {
                Object n = array.get(i);
                decode[i] = n instanceof Number ? ((Number) n).doubleValue() : 0;
            }
            MeshReader reader = new MeshReader(stream, coordBits, componentBits, flagBits, decode, colorValues);
            reader.functions = functions;
            reader.functionCount = functionCount;
            stream.reset();
            return reader;
        }

        private static int intValue(Object value) {
            return value instanceof Number ? ((Number) value).intValue() : 0;
        }

        /** The next n bits as an unsigned value, or -1 at the end of the data. */
        private long readBits(int n) {
            long result = 0;
            while (n > 0) {
                if (bitsLeft == 0) {
                    int c = stream.readChar();
                    if (c < 0) {
                        eof = true;
                        return -1;
                    }
                    // The mask makes the byte unsigned before shifting.
                    buffer = c & 0xFF;
                    bitsLeft = 8;
                }
                int take = Math.min(n, bitsLeft);
                int shift = bitsLeft - take;
                // Appends the top take bits of the unread part of buffer to the result.
                result = (result << take) | ((buffer >> shift) & ((1 << take) - 1));
                bitsLeft -= take;
                n -= take;
            }
            return result;
        }

        /** Skips to the next byte: every vertex (and patch) starts on a byte boundary. */
        final void flush() {
            // Throws away the unread low bits of the current byte, so the next read starts with a
            // fresh byte.
            bitsLeft = 0;
        }

        final int readFlag() {
            return (int) readBits(flagBits);
        }

        private double readValue(int bits, int decodeIndex) {
            long raw = readBits(bits);
            // The largest raw value, 2^bits - 1, computed as a double so that 32 bits does not
            // overflow the shift.
            double max = bits >= 32 ? 4294967295.0 : (double) ((1L << bits) - 1);
            // Maps raw linearly onto [min, max]: with 8 bits and a decode pair of 0 and 612, raw 0
            // gives 0, raw 255 gives 612 and raw 128 gives 307.2. At the end of the data raw is -1
            // and the value is meaningless, which is why callers check eof.
            return decode[decodeIndex] + raw * (decode[decodeIndex + 1] - decode[decodeIndex]) / max;
        }

        /** One point (x, y). */
        final float[] readPoint(float[] into, int at) {
            into[at] = (float) readValue(coordBits, 0);
            into[at + 1] = (float) readValue(coordBits, 2);
            // Both coordinates are read before eof is checked, so a point cut short anywhere
            // yields null.
            return eof ? null : into;
        }

        /** The colour values of one corner. */
        final double[] readColor() {
            double[] color = new double[colorValues];
            for (int i = 0; i < colorValues; i++) {
                color[i] = readValue(componentBits, 4 + 2 * i);
            }
            return eof ? null : color;
        }

        /** x, y and the colour values of a vertex, or null at the end of the data. */
        final float[] readVertex() {
            // Layout shared with getColor and toColor: x, y, then colorValues floats.
            float[] v = new float[2 + colorValues];
            if (readPoint(v, 0) == null) {
                return null;
            }
            double[] color = readColor();
            if (color == null) {
                return null;
            }
            for (int i = 0; i < colorValues; i++) {
                v[2 + i] = (float) color[i];
            }
            // Drops the padding after the vertex so that the next flag or vertex starts on a byte
            // boundary.
            flush();
            return v;
        }

        /** The colour of the values at values[from..]: through the functions, or the components as they are. */
        static FixedColor toColor(float[] values, int from, int components, PDFFunction[] functions, int functionCount) {
            // Copies every value from from onwards into doubles; the length comes from the array,
            // not from components.
            double[] color = new double[values.length - from];
            for (int i = 0; i < color.length; i++) {
                color[i] = values[from + i];
            }
            return toColor(color, components, functions, functionCount);
        }

        /**
         * Without functions, the first components values are taken as they are. With one function,
         * t gives all components at once. With several, function i gives component i from its
         * first output.
         */
        static FixedColor toColor(double[] color, int components, PDFFunction[] functions, int functionCount) {
            FixedColor result = new FixedColor();
            if (functions == null) {
                for (int i = 0; i < components && i < color.length; i++) {
                    result.values[i] = FixedColor.toFixed(color[i]);
                }
                return result;
            }
            double[] input = new double[] { color[0] };
            // Fixed room for 32 outputs; a single function giving more than that, or components
            // above 32, would not fit.
            double[] output = new double[32];
            if (functionCount == 1) {
                functions[0].evaluate(input, output);
                for (int i = 0; i < components; i++) {
                    result.values[i] = FixedColor.toFixed(output[i]);
                }
            }
            else {
                // Caps the number of functions at 32 so that the output slots are not exceeded.
                for (int i = 0; i < functionCount && i < 32; i++) {
                    functions[i].evaluate(input, output);
                    result.values[i] = FixedColor.toFixed(output[0]);
                }
            }
            return result;
        }
    }
}
