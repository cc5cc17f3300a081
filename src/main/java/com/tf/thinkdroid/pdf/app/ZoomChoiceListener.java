/*
 * Turns a list choice into a performZoom value. Positions 0 to 4 map to 1, 2500, 5000, 7500 and
 * 10000, and any larger position does nothing.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.DialogInterface;

final class ZoomChoiceListener implements DialogInterface.OnClickListener {
    final RenderView view;

    ZoomChoiceListener(final RenderView renderView) {
        this.view = renderView;
    }

    @Override
    public final void onClick(final DialogInterface dialog, int item) {
        // the list lacks the first choice in this state, so shift the index
        if (this.view.getRenderState().dirty) {
            // For example, when the state is dirty, the first visible item 0 becomes 1 and zooms
            // with 2500.
            item++;
        }
        if (item == 0) {
            this.view.performZoom(1);
        } else if (item == 1) {
            this.view.performZoom(2500);
        } else if (item == 2) {
            this.view.performZoom(5000);
        } else if (item == 3) {
            this.view.performZoom(7500);
        } else if (item == 4) {
            this.view.performZoom(10000);
        }
    }
}
