/*
 * Importer created by ImporterFactory; doImport runs it and reports success.
 */
package com.tf.spreadsheet.dex;

public interface CVXlsxImporter2 {
	boolean doImport();
}
