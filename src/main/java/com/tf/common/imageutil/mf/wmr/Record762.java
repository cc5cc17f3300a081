/*
 * Reads style, width, one skipped short and an int colour. On draw it converts the colour with
 * GdiRecordRenderer.toArgb into a Color2 and passes -1, style, width and that colour to
 * drawBrushRect.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.metafile.MetaRecord;
import com.tf.common.imageutil.mf.data.Color2;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * META_CREATEPENINDIRECT (0x02FA): a pen (style, width, colour) into the first free table slot.
 */
public final class Record762 implements MetaRecord {

    private int style;
    private int width;
    private int colorRef;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        style = in.readShort();
        width = in.readShort();
        in.readShort(); // the y of the width POINT is not used
        // The colour follows the two-short width POINT. Without the skipped read above, the colour
        // would be taken from the wrong bytes.
        colorRef = in.readInt();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.drawBrushRect(-1, style, width, new Color2(GdiRecordRenderer.toArgb(colorRef)));
    }
}
