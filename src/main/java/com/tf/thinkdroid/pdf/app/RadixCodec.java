/*
 * Converts bytes to fixed-width text in any radix from 2 to 36 and back; the width is the number
 * of digits 255 needs in that radix, so each byte can be cut out of the text by position alone.
 */
package com.tf.thinkdroid.pdf.app;

import java.io.IOException;

/**
 * Writes bytes as text in a radix (2 to 36), each byte as a fixed number of digits (two for
 * radix 16), and reads them back.
 */
final class RadixCodec {
    private RadixCodec() {
    }

    /**
     * Counts digits until the radix raised to that count reaches 256: radix 16 gives 2 (16, 256),
     * radix 10 gives 3 (10, 100, 1000), radix 2 gives 8 and radix 36 gives 2.
     */
    private static int digitsPerByte(int radix) throws IOException {
        if (radix < Character.MIN_RADIX || radix > Character.MAX_RADIX) {
            throw new IOException("Bad radix " + radix);
        }
        int digits = 1;
        for (int max = radix; max < 256; max *= radix) {
            digits++;
        }
        return digits;
    }

    static String encode(byte[] data, int radix) throws IOException {
        int width = digitsPerByte(radix);
        StringBuilder sb = new StringBuilder(data.length * width);
        for (byte b : data) {
            // b & 0xff reads the byte as 0..255, so -1 becomes 255 rather than "-1"; in radix 10
            // the byte 5 becomes "5" and is padded to "005".
            String s = Integer.toString(b & 0xff, radix);
            for (int i = s.length(); i < width; i++) {
                sb.append('0');
            }
            sb.append(s);
        }
        return sb.toString();
    }

    static byte[] decode(String text, int radix) throws IOException {
        int width = digitsPerByte(radix);
        if (text.length() % width != 0) {
            throw new IOException("Bad encoded length");
        }
        byte[] data = new byte[text.length() / width];
        try {
            for (int i = 0; i < data.length; i++) {
                int v = Integer.parseInt(text.substring(i * width, i * width + width), radix);
                // A full-width group can exceed a byte, such as "999" in radix 10 or "zz" (1295)
                // in radix 36, so it is refused.
                if (v > 255) {
                    throw new IOException("Bad encoded byte");
                }
                data[i] = (byte) v;
            }
        } catch (NumberFormatException e) {
            // Characters that are not digits of the radix surface as IOException, with the parse
            // error kept as its cause.
            throw new IOException("Bad encoded text", e);
        }
        return data;
    }
}
