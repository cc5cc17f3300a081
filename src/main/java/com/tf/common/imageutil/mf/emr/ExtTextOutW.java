/*
 * Reads the text as two-byte code units into a Java String, then one integer per character into
 * glyphWidths. draw uses that String rather than raw bytes, and picks textOutEx once widths have
 * been read.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetaInputStream;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;
import java.io.IOException;

public final class ExtTextOutW extends ExtTextOut {
    private int[] glyphWidths = null;

    @Override
    public final void draw(GdiRenderer context) {
        // Every readText that passes the count check creates glyphWidths, even an empty one for
        // charCount 0, so after a successful read the textOutEx branch is always taken.
        if (glyphWidths != null) {
            context.textOutEx(textInfo.position.x, textInfo.position.y, text, textInfo.options, clipRect);
        } else {
            context.drawTextAtEx(textInfo.position.x, textInfo.position.y, text, textInfo.options, clipRect);
        }
    }

    @Override
    public final void readText(MetaInputStream in) throws IOException {
        if (textInfo.charCount < 0 || textInfo.charCount > size) {
            throw new IOException("Invalid character count: " + textInfo.charCount);
        }
        // Two bytes per character; charCount 3 gives a 6-byte buffer.
        byte[] data = new byte[textInfo.charCount * 2];
        // swap each little-endian code unit into big-endian order
        for (int i = 0; i < textInfo.charCount; i++) {
            data[(i * 2) + 1] = in.readByte();
            data[i * 2] = in.readByte();
        }
        // The buffer now starts with the high byte of each unit, which the UTF-16 decoder reads as
        // big-endian when no byte-order mark leads.
        text = new String(data, "UTF-16");

        glyphWidths = new int[textInfo.charCount];
        for (int i = 0; i < textInfo.charCount; i++) {
            int temp = (int) in.readInt();
            // Values above 65535 keep only their upper 16 bits, so 0x00030000 becomes 3. Values
            // below 255, negatives included, become 0, and 255 to 65535 are kept as read.
            if (temp > 65535) {
                glyphWidths[i] = (temp & 0xffff0000) >> 16;
            } else {
                if (temp < 255) {
                    glyphWidths[i] = 0;
                } else {
                    glyphWidths[i] = temp;
                }
            }
        }
    }
}
