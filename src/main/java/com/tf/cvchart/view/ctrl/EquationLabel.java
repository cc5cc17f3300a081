/*
 * Supplies a trend line's equation as a label's text; the text comes from the equationText field
 * of the TrendlineCtrl parent.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.SeriesFormat;

/**
 * The equation label of a trend line: a text label in the trend line's text format whose text is
 * the equation its TrendlineCtrl fitted. ChartLayoutManager2 places it at the middle of the line.
 */
public final class EquationLabel extends TextLabelController {

    public EquationLabel(SeriesFormat format, TrendlineCtrl parent) {
        super(format, parent);
    }

    @Override
    public String computeAbsoluteOrigin() {
        // The field is read at every call, so the label follows the parent's latest equationText.
        return ((TrendlineCtrl) parent).equationText;
    }
}
