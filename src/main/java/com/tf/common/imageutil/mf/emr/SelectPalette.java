/*
 * Reads an index followed by PaletteData and, on draw, forwards both to the renderer's setPenData,
 * so read must run before draw.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetaInputStream;
import com.tf.common.imageutil.mf.data.PaletteData;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;
import java.io.IOException;

public final class SelectPalette extends EmrRecord {
    int index;

    PaletteData paletteData;

    @Override
    public final void draw(GdiRenderer context) {
        context.setPenData(index, paletteData);
    }

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        in.setLimit(this.size - 8);
        index = (int) in.readInt();
        // PaletteData reads from byte 12 of the record onward, inside the limit set above.
        paletteData = new com.tf.common.imageutil.mf.data.PaletteData(in);
        in.endRecord();
    }
}
