/*
 * Reads a single float rectangle from the record body and, on draw, passes it to the renderer's
 * fillRect.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetaInputStream;
import com.tf.common.imageutil.mf.data.FloatRect;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;
import java.io.IOException;

public class SetViewportOrg extends EmrRecord {
    FloatRect rect;

    @Override
    public void draw(GdiRenderer context) {
        // rect stays null until read has run.
        context.fillRect(rect);
    }

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        in.setLimit(this.size - 8);
        rect = in.readFloatRect();
    }
}
