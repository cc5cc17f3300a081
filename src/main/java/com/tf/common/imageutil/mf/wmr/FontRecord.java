/*
 * Parses a logical font definition from a metafile record and, on draw, asks the renderer to
 * create a font from it under objectHandle. read must run before draw so the fields hold the
 * record's values. draw passes height, width, escapement, weight, the three style flags, charset,
 * pitch and family, and the face name. objectHandle starts at -1 and nothing in this class changes
 * it.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.metafile.MetaRecord;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

public final class FontRecord implements MetaRecord {
    
    private int height, width;
    private int escapement, weight;
    private int orientation;
    private boolean italic, underline, strikeOut;
    private int charset;
    private byte outPrecision, clipPrecision, quality, pitchAndFamily;
    private String faceName;
    
    private int objectHandle = -1;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        // A height of 0 is replaced with a default height.
        short temp = in.readShort();
        // Only exactly zero is replaced; a negative height is kept as read.
        if (temp == 0) {
            height = 12; // default size
        } else {
            height = temp;
        }
        
        // width
        width = in.readShort();
        
        // escapement
        escapement = in.readShort();
        
        // orientation
        orientation = in.readShort();
        
        // weight
        weight = in.readShort();
        
        // italic
        italic = (in.readByte() != 0);
        
        // underline
        underline = (in.readByte() != 0);
        
        // strikeout
        strikeOut = (in.readByte() != 0);
        
        // character set
        charset = in.readByte() << 24 >>> 24;
        
        // output precision
        outPrecision = in.readByte();
        
        // clipping precision
        clipPrecision = in.readByte();
        
        // quality
        quality = in.readByte();
        
        // pitch and family
        pitchAndFamily = in.readByte();
        
        // face name: up to 32 bytes, terminated by a zero byte
        final int maxLen = 32;
        // Holds the name bytes read so far; the loop consumes at most 32 bytes.
        byte b[] = new byte[maxLen];
        for (int i = 0; i < maxLen; ++i) {
            byte read = in.readByte();
            // At the first zero byte, the first i bytes become the name, decoded with the platform
            // default charset; for example A, r, i, a, l, 0 yields Arial after six reads. When
            // none of the 32 bytes is zero, faceName is not assigned.
            if (read == 0) {
                byte[] nameBytes = new byte[i];
                for (int j = 0; j < i; ++j) {
                    nameBytes[j] = b[j];
                }
                faceName = new String(nameBytes);
                break;
            } else {
                b[i] = (byte) (read << 24 >>> 24);
            }
        }
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.createFont(objectHandle, height, width, escapement, weight, italic,
                underline, strikeOut, charset, pitchAndFamily, faceName);
    }
    
}
