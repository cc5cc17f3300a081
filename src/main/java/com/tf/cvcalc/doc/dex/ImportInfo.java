package com.tf.cvcalc.doc.dex;

/**
 * Text import settings made by a {@link CalcFilterFactory}; the filter side implements it
 * (com.tf.cvcalc.filter.txt.TextImportInfo).
 */
public interface ImportInfo extends CVTextImportDelimitInfo {
}
