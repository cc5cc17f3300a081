/*
 * Overrides no callback, so the chart part's root element changes no state by itself; each of its
 * children is handled by its own action.
 */
package com.tf.cvcalc.filter.xlsx.reader;

/**
 * <pre>
 * c:chartSpace
 * </pre>
 * The root of a chart part. It has nothing of its own to read: the chart, its text properties, the
 * external data and the user shapes are its children, each with its own action.
 */
class TagChartSpaceAction extends TagAction {

    TagChartSpaceAction() {
    }
}
