/*
 * Loads glyph names, advance widths and the built-in code-to-name encoding for a standard font
 * from an AFM resource on the class path. load() scans the lines between StartCharMetrics and
 * EndCharMetrics, splits each into semicolon-separated parts and keeps only C, WX and N. A missing
 * resource, a read error or a bad number is logged, and the result holds whatever was gathered so
 * far. Callers therefore always get an object, possibly with no glyphs and an all-null encoding.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * Reads the glyph metrics of one of the 14 standard fonts from its Adobe Font Metrics file, as
 * iText ships them (com/itextpdf/text/pdf/fonts/NAME.afm): the name and width of each glyph, and
 * the font's built-in encoding (the code each glyph is given).
 */
final class AfmMetrics {
    private static final String RESOURCE_PATH = "com/itextpdf/text/pdf/fonts/";

    final GlyphInfo[] glyphs;
    /** Glyph name by code, as the font's own encoding gives it. */
    final String[] encoding = new String[256];

    private AfmMetrics(GlyphInfo[] glyphs) {
        this.glyphs = glyphs;
    }

    /** The metrics of the named standard font; empty when its AFM file cannot be read. */
    static AfmMetrics load(String fontName) {
        Vector<GlyphInfo> glyphs = new Vector<GlyphInfo>(320);
        String[] encoding = new String[256];
        InputStream in = AfmMetrics.class.getClassLoader().getResourceAsStream(RESOURCE_PATH + fontName + ".afm");
        if (in == null) {
            PdfLog.log(-1, "No metrics for standard font " + fontName);
        }
        else {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1));
                boolean inMetrics = false;
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("StartCharMetrics")) {
                        inMetrics = true;
                    }
                    else if (line.startsWith("EndCharMetrics")) {
                        break;
                    }
                    else if (inMetrics) {
                        // C code ; WX width ; N name ; B llx lly urx ury ;
                        int code = -1;
                        int width = 0;
                        String name = null;
                        // Example: "C 65 ; WX 722 ; N A ; B 0 0 1 1 ;" gives code 65, width 722
                        // and name A; the B part matches no key, and parts of fewer than two words
                        // are skipped.
                        for (String part : line.split(";")) {
                            String[] words = part.trim().split("\\s+");
                            if (words.length < 2) {
                                continue;
                            }
                            if (words[0].equals("C")) {
                                code = Integer.parseInt(words[1]);
                            }
                            else if (words[0].equals("WX")) {
                                width = Integer.parseInt(words[1]);
                            }
                            else if (words[0].equals("N")) {
                                name = words[1];
                            }
                        }
                        // Lines without N are dropped. A glyph with C -1 keeps its width but gets
                        // no encoding slot, and a later line with the same code overwrites the
                        // earlier name.
                        if (name != null) {
                            glyphs.addElement(new GlyphInfo(name, width));
                            if (code >= 0 && code < 256) {
                                encoding[code] = name;
                            }
                        }
                    }
                }
            }
            catch (IOException | NumberFormatException e) {
                PdfLog.log(-1, "Bad metrics for standard font " + fontName);
            }
            finally {
                try {
                    in.close();
                }
                catch (IOException e) {
                    // nothing more to read
                }
            }
        }
        // The local encoding array is copied into the object's own array because the constructor
        // only takes the glyph list.
        AfmMetrics metrics = new AfmMetrics(glyphs.toArray(new GlyphInfo[glyphs.size()]));
        System.arraycopy(encoding, 0, metrics.encoding, 0, 256);
        return metrics;
    }
}
