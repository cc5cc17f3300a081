/*
 * Colour-choice callback bound to one annotation. Whatever the option, the annotation is then
 * handed to the annotation manager, the controller is detached and the annotations are redrawn, so
 * an option other than 1 or 2 still runs those steps while changing no colour; a fill on a
 * FreeTextAnnotation also becomes the saved text-box fill default.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.annotation.Annotation2;
import com.tf.thinkdroid.pdf.annotation.FreeTextAnnotation;

/**
 * Applies a picked colour to one annotation: option 1 stroke, 2 fill.
 */
final class RenderView$AnnotColorListener implements ValueChangeListener {
    final Annotation2 annotation;
    final int option;
    final RenderView renderView;

    RenderView$AnnotColorListener(RenderView renderView, int i, Annotation2 annotation2) {
        this.renderView = renderView;
        this.option = i;
        this.annotation = annotation2;
    }

    @Override
    public final void onChoice(int value) {
        if (this.option == 1) {
            this.annotation.setColor(value);
            // The stroke colour is also passed to the view along with the annotation type.
            RenderView.access$9300(this.renderView, this.annotation.getType(), value);
        } else if (this.option == 2) {
            this.annotation.setFillColor(value);
            // Only free-text annotations write the fill preference; other types keep the chosen
            // fill on the annotation alone.
            if (this.annotation instanceof FreeTextAnnotation) {
                PdfPreferences.setTextBoxFillColor(this.renderView.getContext(), value);
            }
        }
        this.renderView.viewState.document.annotationManager.updateAnnotation(this.annotation);
        // The controller is detached before the redraw so the new colour is shown.
        this.renderView.annotController.onDetach();
        this.renderView.redrawAnnotations();
    }
}
