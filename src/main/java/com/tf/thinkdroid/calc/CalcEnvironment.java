/*
 * A named CalcContext subclass that passes its name to the superclass. The static getContext only
 * forwards to CalcContext.getInstance().
 */
package com.tf.thinkdroid.calc;

import com.tf.spreadsheet.doc.CalcContext;

/**
 * The calculation context of the viewer (registered under the name "CMCalc").
 */
public class CalcEnvironment extends CalcContext {

    public CalcEnvironment(String name) {
        super(name);
    }

    /** the current shared context */
    public static CalcContext getContext() {
        return CalcContext.getInstance();
    }
}
