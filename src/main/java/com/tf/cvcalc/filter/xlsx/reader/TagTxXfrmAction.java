/*
 * Accepts dsp:txXfrm and keeps nothing from it: the constructor ignores its importer and start
 * does nothing.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * <pre>
 * dsp:txXfrm
 * </pre>
 * The text rectangle of a shape in a diagram's drawing. Its a:off and a:ext children go to the DrawingML
 * handler, which places shapes by xfrm only; the text of the shape is laid out in the shape's own bounds,
 * so nothing of this element is kept.
 */
class TagTxXfrmAction extends TagAction {

    TagTxXfrmAction(DrawingMLSpreadsheetImporter drawingMLSpreadsheetImporter) {
    }

    @Override
    public void start(String name, Attributes atts) {
    }
}
