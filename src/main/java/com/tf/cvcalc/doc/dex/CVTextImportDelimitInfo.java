package com.tf.cvcalc.doc.dex;

/**
 * Delimited text import settings, as handed out by {@link DexFactory#createTextImportDelimitInfo(int)}.
 */
public interface CVTextImportDelimitInfo extends TextImportHint {
}
