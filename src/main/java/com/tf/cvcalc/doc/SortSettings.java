/*
 * Both flags start true, and callers change them by assigning the public fields.
 */
package com.tf.cvcalc.doc;

/**
 * A sheet's sort options (CVSheet.sortSettings), read by RangeSorter on every sort level: whether
 * hidden rows or columns take part and whether only the cell data (not the formats) moves.
 */
public final class SortSettings {
    public boolean showHidden = true;
    public boolean dataOnly = true;
}
