/*
 * Colour-choice callback that saves the picked colour as a preference for the view's current draw
 * mode and then reapplies that mode. Colour type 1 goes to text box text (mode 7), freehand (mode
 * 2) or the drawing colour; any other type goes to text box fill (mode 7) or sticky note colour
 * (mode 1).
 */
package com.tf.thinkdroid.pdf.app;

/**
 * Stores a picked colour as the default for the current draw mode.
 */
final class RenderView$DrawColorListener implements ValueChangeListener {
    // 1 selects the line/text color, anything else the fill color
    final int colorType;
    final RenderView renderView;

    RenderView$DrawColorListener(RenderView renderView, int i) {
        this.renderView = renderView;
        this.colorType = i;
    }

    @Override
    public final void onChoice(int value) {
        if (this.colorType == 1) {
            if (this.renderView.drawMode == 7) {
                PdfPreferences.setTextBoxTextColor(this.renderView.context, value);
            } else if (this.renderView.drawMode == 2) {
                PdfPreferences.setFreehandColor(this.renderView.context, value);
            } else {
                PdfPreferences.setDrawingColor(this.renderView.context, value);
            }
        } else if (this.renderView.drawMode == 7) {
            PdfPreferences.setTextBoxFillColor(this.renderView.context, value);
        } else if (this.renderView.drawMode == 1) {
            PdfPreferences.setStickyNoteColor(this.renderView.context, value);
        }
        // Re-applies the mode so the new preference takes effect at once.
        this.renderView.setDrawMode(this.renderView.drawMode);
    }
}
