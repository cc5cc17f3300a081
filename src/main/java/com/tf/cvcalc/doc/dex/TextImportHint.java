package com.tf.cvcalc.doc.dex;

/**
 * Text import settings carried in a document's import hint ("text import hint").
 */
public interface TextImportHint {
}
