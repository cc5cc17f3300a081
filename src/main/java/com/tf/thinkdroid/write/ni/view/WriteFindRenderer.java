/*
 * Highlights search hits by asking the write interface for the visible find areas of the document,
 * once for the body and once for headers and footers, and filling each rectangle on the given
 * canvas. Which group gets activeP and which gets findPaint depends on whether the document is in
 * header/footer mode, so hits in the part being edited are set apart from the rest. Nothing is
 * cached, and each draw call queries the areas again.
 */
package com.tf.thinkdroid.write.ni.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.tf.ni.Bounds;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteInterface;

import java.util.ArrayList;

/**
 * Draws the highlighted area of the found results.
 * 
 */
public class WriteFindRenderer {
    private View view;
    private Paint findPaint;
    private Paint activeP;
    private WriteDocument document;
    private WriteInterface writeInterface;
    /**
     * Creates this renderer.
     * 
     * @param document
     *            The write document.
     * @param writeInterface
     *            The write interface
     * @param writeView
     */
    public WriteFindRenderer(WriteDocument document, WriteInterface writeInterface, View writeView) {
        this.document = document;
        this.writeInterface = writeInterface;

        // findPaint fills hits outside the part being edited and activeP fills those inside it;
        // both are fill-only paints.
        findPaint = new Paint();
        findPaint.setColor(0x1951AC53);
        findPaint.setStyle(Paint.Style.FILL);
        activeP = new Paint();
        activeP.setColor(0x4951AC53);
        activeP.setStyle(Paint.Style.FILL);
    }

    /**
     * Draws the found highlighted area.
     * 
     * @param canvas
     *            The canvas to draw.
     * @return True if some areas are highlighted.
     */
    public boolean draw(Canvas canvas) {
        ArrayList<Bounds> bodyAreas = writeInterface.getVisibleBodyFindAreas(document.getDocId());
        ArrayList<Bounds> hfAreas = writeInterface.getVisibleHeaderFooterFindAreas(document.getDocId());

        // Returns false only when both lists are null; an empty but non-null list still yields
        // true without drawing anything.
        if (bodyAreas == null && hfAreas == null) {
            return false;
        }

        boolean drawInHeaderFooterMode = this.writeInterface.isHeaderFooterMode(document.getDocId());

        if (hfAreas != null) {
            Paint brush = drawInHeaderFooterMode ? activeP : findPaint;

            for (int i = 0; i < hfAreas.size(); i++) {
                Bounds area = hfAreas.get(i);
                canvas.drawRect(area.left, area.top, area.right, area.bottom, brush);
            }
        }

        if (bodyAreas != null) {
            Paint brush = drawInHeaderFooterMode ? findPaint : activeP;

            for (int i = 0; i < bodyAreas.size(); i++) {
                Bounds area = bodyAreas.get(i);
                canvas.drawRect(area.left, area.top, area.right, area.bottom, brush);
            }
        }

        return true;
    }
}
