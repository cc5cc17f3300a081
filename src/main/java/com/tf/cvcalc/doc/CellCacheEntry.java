package com.tf.cvcalc.doc;

/**
 * An entry of the sheet view's per-cell cache (SheetScrollController.cellCache, kept by cell key and
 * dropped whenever cell data changes). The view holds no cached cell layout yet, so an entry carries
 * nothing.
 */
public final class CellCacheEntry {
}
