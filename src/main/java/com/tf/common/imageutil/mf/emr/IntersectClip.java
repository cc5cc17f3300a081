/*
 * Reads one float rectangle as the whole record body and, on draw, hands it to the renderer's
 * setBounds; toString prints the class name and that rectangle.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetaInputStream;
import com.tf.common.imageutil.mf.data.FloatRect;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;
import java.io.IOException;

public class IntersectClip extends EmrRecord {
    FloatRect clip;

    @Override
    public void draw(GdiRenderer context) {
        context.setBounds(clip);
    }

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        in.setLimit(this.size - 8);
        // The rectangle is the only field, so endRecord follows directly.
        clip = in.readFloatRect();
        in.endRecord();
    }

    @Override
    public String toString() {
        return ("[" + this.getClass().getName() + "]\t" +
            "rectlClip = " + clip);
    }
}
