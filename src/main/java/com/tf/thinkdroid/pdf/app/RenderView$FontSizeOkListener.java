/*
 * Runs when the font size dialog is confirmed. It parses the field with the given NumberFormat and
 * checks the range. It then saves the size under "tfp_text_box_font_size", sets it on the
 * annotation, detaches the controller and redraws. Any failure on this path shows a single
 * invalid-size message.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.AutoCompleteTextView;

import com.tf.thinkdroid.pdf.annotation.Annotation2;
import com.tf.thinkdroid.pdf.annotation.FreeTextAnnotation;
import com.tf.thinkdroid.pdf.lib.R;

import java.text.NumberFormat;

/**
 * Applies a typed font size to a free text annotation and saves it as the default.
 */
final class RenderView$FontSizeOkListener implements DialogInterface.OnClickListener {
    final Annotation2 annotation;
    final NumberFormat format;
    final RenderView renderView;
    final AutoCompleteTextView textField;

    RenderView$FontSizeOkListener(RenderView renderView, NumberFormat numberFormat, AutoCompleteTextView autoCompleteTextView, Annotation2 annotation2) {
        this.renderView = renderView;
        this.format = numberFormat;
        this.textField = autoCompleteTextView;
        this.annotation = annotation2;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            // Parsing uses the supplied format, so the locale's decimal separator is accepted; an
            // unparsable value throws into the alert below.
            float fontSize = this.format.parse(this.textField.getText().toString()).floatValue();
            // Only sizes from 8 to 96 are accepted
            if (!(fontSize >= 8.0f) || !(fontSize <= 96.0f)) {
                throw new Exception();
            }
            // The preference is committed before the cast, so if the annotation is not a
            // FreeTextAnnotation the new default is still stored and then the error is shown.
            PreferenceManager.getDefaultSharedPreferences(this.renderView.getContext()).edit().putFloat("tfp_text_box_font_size", fontSize).commit();
            ((FreeTextAnnotation) this.annotation).setFontSize(fontSize);
            // Detach and redraw happen only after a valid size, so on error the controller stays
            // attached.
            this.renderView.annotController.onDetach();
            this.renderView.redrawAnnotations();
        } catch (Exception e) {
            PdfUiUtils.showMessageDialog(this.renderView.context, R.string.tfp_err_invalid_font_size, false, false);
        }
    }
}
