/*
 * Reads one int colour value and, when drawn, passes it unchanged to the renderer's setPenColor.
 * No toArgb conversion happens here, unlike in Record762.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.metafile.MetaRecord;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * META_SETBKCOLOR (0x0201): the background colour (COLORREF).
 */
public final class Record513 implements MetaRecord {

    private int colorRef;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        colorRef = in.readInt();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.setPenColor(colorRef);
    }
}
