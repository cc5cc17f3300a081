/*
 * Acts on the freehand popup's status string after hiding the popup. Done saves the active
 * FreehandTool's strokes as one annotation, undo drops the last stroke, and cancel resets the
 * interaction. The strokes vector belongs to the tool, so edits here show up on the next
 * invalidate.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.lib.R;
import com.tf.thinkdroid.pdf.render.PagePoint;

import java.util.Vector;

/**
 * Handles the freehand tool's popup: done, undo or cancel.
 */
final class RenderView$FreehandPopupListener implements SelectionListener {
    final RenderView renderView;

    RenderView$FreehandPopupListener(RenderView renderView) {
        this.renderView = renderView;
    }

    @Override
    public final void onSelection(int index, String status) {
        this.renderView.hidePopupBar();
        // Casting assumes the freehand tool is the active controller while this popup is shown.
        Vector<Vector<PagePoint>> strokes = ((FreehandTool) this.renderView.annotController).strokes;
        // The status string decides the action and index is ignored. An unknown status only hides
        // the popup. status must not be null, because equals is called on it.
        if (status.equals("done")) {
            if (!strokes.isEmpty()) {
                // Type 18 is saved only when at least one stroke exists; its colour comes from the
                // drawing-colour preference.
                RenderView.access$4300(this.renderView, 18, this.renderView.resources.getString(R.string.tfp_misc_pencil), null, PdfPreferences.getDrawingColor(this.renderView.getContext()));
                this.renderView.showPopupMenu();
            }
            // With no strokes, done just hides the popup and repaints.
            this.renderView.invalidate();
        } else if (status.equals("undo")) {
            // Undo with no strokes does nothing beyond hiding the popup.
            if (!strokes.isEmpty()) {
                // Undo removes only the most recent stroke.
                strokes.removeElementAt(strokes.size() - 1);
                this.renderView.invalidate();
                // The popup is shown again only while strokes remain to undo or save.
                if (!strokes.isEmpty()) {
                    this.renderView.showPopupMenu();
                }
            }
        } else if (status.equals("cancel")) {
            this.renderView.resetInteraction(false);
            this.renderView.invalidate();
        }
    }
}
