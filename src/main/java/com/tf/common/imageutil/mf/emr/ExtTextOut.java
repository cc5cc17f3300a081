/*
 * Reads a text record: a float clip rectangle, flags, two float scales and a TextInfo, then hands
 * the string payload to readText. The base readText keeps the text as raw single bytes. draw sends
 * those bytes, with the position and options from TextInfo, to the renderer. Subclasses replace
 * both readText and draw.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetaInputStream;
import com.tf.common.imageutil.mf.data.FloatRect;
import com.tf.common.imageutil.mf.data.TextInfo;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;
import java.io.IOException;

public class ExtTextOut extends EmrRecord {
    int flags;

    float scaleX;

    float scaleY;

    TextInfo textInfo;

    String text;

    byte[] rawBytes;

    FloatRect clipRect;

    @Override
    public void draw(GdiRenderer context) {
        context.drawTextBytes(this.textInfo.position.x, this.textInfo.position.y, this.rawBytes, this.textInfo.options, this.clipRect);
    }

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        in.setLimit(size - 8);
        // The fields must be read in this order, because TextInfo and then readText continue from
        // the stream position left here.
        clipRect = in.readFloatRect();
        flags = in.readInt();
        scaleX = in.readFloat();
        scaleY = in.readFloat();
        textInfo = new TextInfo(in);
        readText(in);
        in.endRecord();
    }

    // Reads the string payload; subclasses override it for other encodings
    public void readText(MetaInputStream in) throws IOException {
        // charCount is checked against the record size before it sizes an array, so a negative or
        // oversized count fails with IOException rather than an allocation error.
        if (textInfo.charCount < 0 || textInfo.charCount > size) {
            throw new IOException("Invalid character count: " + textInfo.charCount);
        }
        // One byte per character; charCount 5 reads exactly 5 bytes.
        rawBytes = new byte[textInfo.charCount];
        in.readFully(rawBytes);
    }
}
