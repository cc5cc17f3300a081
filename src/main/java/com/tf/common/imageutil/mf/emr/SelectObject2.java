/*
 * Reads an index and a PaletteInfo and, on draw, passes both to the renderer's selectObject; the
 * two private fields are set only by read.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetaInputStream;
import com.tf.common.imageutil.mf.data.PaletteInfo;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;
import java.io.IOException;

public final class SelectObject2 extends EmrRecord {
    private int index;

    private PaletteInfo paletteInfo;

    @Override
    public final void draw(GdiRenderer context) {
        context.selectObject(index, paletteInfo);
    }

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        in.setLimit(this.size - 8);
        // The index comes first, and PaletteInfo then parses the rest of the bounded body from
        // byte 12.
        index = in.readInt();
        paletteInfo = new PaletteInfo(in);
        in.endRecord();
    }
}
