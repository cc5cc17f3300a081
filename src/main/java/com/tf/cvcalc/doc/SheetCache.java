package com.tf.cvcalc.doc;

/**
 * A cache of a sheet (CVSheet.cache, CVSheet.cellRange). No member of it is used by the sheet's callers.
 */
public final class SheetCache {
}
