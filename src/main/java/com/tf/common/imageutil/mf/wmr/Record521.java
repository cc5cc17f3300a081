/*
 * Reads one int colour value and, when drawn, passes it unchanged to the renderer's setBrushColor.
 * The raw value goes on without the toArgb conversion Record762 applies.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.metafile.MetaRecord;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * META_SETTEXTCOLOR (0x0209): the text colour (COLORREF).
 */
public final class Record521 implements MetaRecord {

    private int colorRef;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        colorRef = in.readInt();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.setBrushColor(colorRef);
    }
}
